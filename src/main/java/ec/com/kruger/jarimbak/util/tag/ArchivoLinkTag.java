/*
 * JSP tag that writes, at its end tag, the markup for a link to a file. It looks up a page-scope
 * attribute named by name, reads its url, nombre and descripcion properties through PropertyUtils,
 * and hands them to getFileHTML. A URL ending in .swf becomes tiles:insert markup for a video
 * component chosen by mode. Any other URL becomes a two-cell table holding an icon anchor, whose
 * CSS class getImagen derives from the file extension, and a text anchor. The tag body is never
 * evaluated.
 */
package ec.com.kruger.jarimbak.util.tag;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * Clase para crear un link a un archivo.
 * 
 */
public class ArchivoLinkTag extends BodyTagSupport
{
    
    /**
     * Variables
     */
    private static final long serialVersionUID = 1L;
    protected String name = null;
    protected String mode = null;
    protected String style = null;
    static
    {
        // Runs once when the class loads, before any instance logs through LogJarimbaK.
        LogJarimbaK.setClass(ArchivoLinkTag.class);
    }
    
    public int doStartTag() throws JspException
    {
        // The body is skipped, so the output depends only on the attributes and the looked-up
        // object.
        return SKIP_BODY;
    }
    
    public int doEndTag() throws JspException
    {
        /* Obtiene el atributo correspondiente al objeto especificado */
        Object objeto = pageContext.getAttribute(name);
        String url = null;
        String nombre = null;
        String descripcion = null;
        // Properties are read in order. If one read fails, the exception is logged, that value and
        // any later ones stay null, and rendering still goes ahead with the null values.
        try
        {
            url = (String) PropertyUtils.getProperty(objeto, "url");
            nombre = (String) PropertyUtils.getProperty(objeto, "nombre");
            descripcion = (String) PropertyUtils.getProperty(objeto, "descripcion");
        }
        catch (IllegalAccessException e)
        {
            LogJarimbaK.error("Error Jarimba: ", e);
        }
        catch (InvocationTargetException e)
        {
            LogJarimbaK.error("Error Jarimba: ", e);
        }
        catch (NoSuchMethodException e)
        {
            LogJarimbaK.error("Error Jarimba: ", e);
        }
        /* Obtiene el código HTML correspondiente al archivo */
        String cadena = getFileHTML(url, nombre, descripcion);
        LogJarimbaK.getLog().info("Entrando al m\u00ef\u00bf\u00bdtodo doEndTag con _descripcion = " + descripcion + " _nombre = " + name + " _url = " + url
            + " cadena = " + cadena);
        // Writes to the page's current output; EVAL_PAGE then lets the rest of the page run.
        TagUtils.getInstance().write(pageContext, cadena);
        return EVAL_PAGE;
    }
    
    /* Devuelve el archivo correspondiente al objeto y modo indicados */
    private String getFileHTML(String url, String nombre, String descripcion)
    {
        String cadena = null;
        TagUtils tagUtils = TagUtils.getInstance();
        String urlHtml = tagUtils.filter(url);
        String nombreHtml = tagUtils.filter(nombre);
        String descripcionHtml = tagUtils.filter(descripcion);
        // The suffix match is case-sensitive, so a URL ending in .SWF takes the table branch.
        if (url != null && url.endsWith(".swf"))
        {
            // Mode "preview" passes only the url to comvideo.jsp, while null or "complete" passes
            // url, name and style to comvideoloader.jsp. Any other mode leaves cadena null, and
            // that null is returned.
            if (getMode() != null && getMode().equals("preview"))
            {
                cadena = "<tiles:insert page=\"/componentes/comvideo/comvideo.jsp\" >";
                cadena = cadena + "<put name=\"url\" value=\"" + urlHtml + "\"/>";
                cadena = cadena + "</tiles:insert>";
            }
            else if (getMode() == null || getMode().equals("complete"))
            {
                cadena = "<tiles:insert page=\"/componentes/comvideo/comvideoloader.jsp\" >";
                cadena = cadena + "<put name=\"url\" value=\"" + urlHtml + "\"/>";
                cadena = cadena + "<put name=\"name\" value=\"" + nombreHtml + "\"/>";
                cadena = cadena + "<put name=\"style\" value=\"" + style + "\"/>";
                cadena = cadena + "</tiles:insert>";
            }
        }
        else
        {
            // Also reached when url is null; getImagen then falls back to the txt icon.
            String imagen = getImagen(url);
            /* Imagen Link */
            cadena = "<table><tr><td>";
            // Example: url "docs/guia.pdf" gives an anchor with class "pdf" that opens the file in
            // a new window, next to a second anchor whose text is the filtered descripcion.
            cadena = cadena + "<div id=\"linkDoc\"><a href=\"" + urlHtml + "\" class=\"" + imagen
                + "\" target=\"_blank\" alt=\"" + nombreHtml
                + "\"/></div></td><td><a href=\"" + urlHtml
                + "\" target=\"_blank\">" + descripcionHtml + "</a></td></tr></table>";
        }
        return cadena;
    }
    
    
    /* Obtenemos el nombre de la imagen dependiendo del tipo de url*/
    private String getImagen(String url)
    {
        // Matching is by exact, case-sensitive suffix, and the first match wins. "informe.docx" or
        // "FOTO.JPG" match none and, like a null url, get "txt".
        if(url != null)
        {
            if(url.endsWith(".pdf"))
            {
                return "pdf";
            }
            else if(url.endsWith(".doc"))
            {
                return "doc";
            }
            else if(url.endsWith(".txt"))
            {
                return "txt";
            }
            else if(url.endsWith(".jpg"))
            {
                return "jpg";
            }
            else if(url.endsWith(".png"))
            {
                return "png";
            }
            else if(url.endsWith(".flv"))
            {
                return "flv";
            }
            else if(url.endsWith(".xls"))
            {
                return "xls";
            }
            else if(url.endsWith(".zip"))
            {
                return "zip";
            }
            else if(url.endsWith(".rar"))
            {
                return "rar";
            }
            else if(url.endsWith(".ppt"))
            {
                return "ppt";
            }
            else if(url.endsWith(".pps"))
            {
                return "pps";
            }
        }
        return "txt";
    }

    /* Atributo de identificador */
    public String getId()
    {
        // id is the field inherited from TagSupport; this class declares none of its own.
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    /* Atributo de Objeto Contenido */
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    /* Atributo de Modo */
    public String getMode()
    {
        return mode;
    }
    
    public void setMode(String mode)
    {
        this.mode = mode;
    }
    
    /* Atributo de Estilo */
    public String getStyle()
    {
        return style;
    }
    
    public void setStyle(String style)
    {
        this.style = style;
    }
}
