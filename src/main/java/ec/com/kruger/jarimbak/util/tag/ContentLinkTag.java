/*
 * JSP tag that writes, at its end tag, an anchor to contenido.ks for a content object found in
 * page scope under the name attribute. It reads contenidoid, descripcion, nivel and titulo from
 * that object through PropertyUtils and passes them to getLinkString. getLinkString picks the
 * request parameter from nivel and builds either a plain href or an onClick call to requestAjax
 * that loads into the ajaxlayout element. Extra query text from param and an optional tooltip span
 * from descripcion are added to the link.
 */
package ec.com.kruger.jarimbak.util.tag;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * Clase para crear un HREF.
 * 
 */
public class ContentLinkTag extends BodyTagSupport
{
    
    /**
     * Variables
     */
    private static final long serialVersionUID = 1L;
    protected String name = null;
    protected String style = null;
    protected String param = null;
    protected String useajax = null;
    protected String usetooltip = null;
    protected String ajaxlayout = null;
    
    public int doStartTag() throws JspException
    {
        // With SKIP_BODY the container never calls setBodyContent, so getBodyContent in doEndTag
        // normally returns null and the title comes from the object.
        return SKIP_BODY;
    }
    
    public int doEndTag() throws JspException
    {
        /* Obtiene el atributo correspondiente al objeto especificado */
        BodyContent body = getBodyContent();
        Object objeto = pageContext.getAttribute(name);
        Long contenidoid = null;
        String titulo = null;
        String descripcion = null;
        String nivel = null;
        // All reads and the write share one try block. If a read throws one of the caught
        // reflection exceptions, the error is logged and nothing at all is written.
        try
        {
            contenidoid = (Long) PropertyUtils.getProperty(objeto, "contenidoid");
            descripcion = (String) PropertyUtils.getProperty(objeto, "descripcion");
            nivel = (String) PropertyUtils.getProperty(objeto, "nivel");
            titulo = (String) PropertyUtils.getProperty(objeto, "titulo");
            // A body, when present, is used as the title without filtering; otherwise the titulo
            // property is HTML-filtered.
            titulo = body != null ? body.getString() : TagUtils.getInstance().filter(titulo);
            // Only the exact lowercase string "true" turns either option on.
            boolean useAjax = (useajax != null && useajax.equals("true") ? true : false);
            boolean useTooltip = (usetooltip != null && usetooltip.equals("true") ? true : false);
            /* Obtiene el link correspondiente al campo */
            String linkString = "";
            // Without contenidoid or nivel the empty string is written, so no anchor appears.
            if (contenidoid != null && nivel != null)
            {
                linkString = getLinkString(style, "contenido.ks", titulo, descripcion, contenidoid.toString(), nivel,
                    useTooltip, useAjax, ajaxlayout);
            }
            TagUtils.getInstance().write(pageContext, linkString);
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
        return EVAL_PAGE;
    }
    
    
    /* Devuelve el link correspondiente al estilo, actionPath e id indicados */
    private String getLinkString(String estilo, String actionPath, String titulo, String descripcion, String contenidoid, String nivel, boolean tooltip,
        boolean usarajax, String divname)
    {
        /* Link estandar */
        String linkStr = "<a class=\"" + estilo + "\"  ";
        /* Caso especial para las secciones, las categorias o cualquier otro contenido */
        String paramIdName = (nivel.equals("1") ? "seccionId" : (nivel.equals("2") ? "categoriaId" : "contenidoId"));
        /* Caso de ajax */
        if (usarajax)
        {
            // The href is only a placeholder and the onClick handler makes the request. Example:
            // nivel "1", id 7, ajaxlayout "centro" and no param give
            // requestAjax('contenido.ks',['centro'],{parameters: 'seccionId=7',evalScripts:true}).
            // A null ajaxlayout is concatenated as the text null.
            linkStr = linkStr + "href=\"#\" ";
            linkStr = linkStr + "onClick=\"";
            linkStr = linkStr + "requestAjax('" + actionPath + "',['" + divname + "'],{parameters: '" + paramIdName + "=" + contenidoid
                + (param != null ? "&" + param : "") + "',evalScripts:true});";
            linkStr = linkStr + "\"";
        }
        else
        {
            // Example: nivel "2", id 15 and param "pag=3" give
            // href="contenido.ks?categoriaId=15&pag=3". Any nivel other than "1" or "2" uses
            // contenidoId.
            linkStr = linkStr + "href=\"" + actionPath + "?" + paramIdName + "=" + contenidoid + (param != null ? "&" + param : "") + "\" ";
        }
        linkStr = linkStr + ">";
        /* Caso con tooltips */
        if (tooltip && descripcion != null && !descripcion.equals(""))
        {
            // The tooltip span goes inside the anchor, before the title, only when tooltips were
            // asked for and descripcion is non-empty.
            linkStr = linkStr + "<span>" + TagUtils.getInstance().filter(descripcion) + "</span>";
        }
        linkStr = linkStr + titulo;
        linkStr = linkStr + "</a>";
        return linkStr;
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
    
    /* Atributo de Parametro */
    public String getParam()
    {
        return param;
    }
    
    public void setParam(String param)
    {
        this.param = param;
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
    
    /* Atributo de Ajax */
    public String getUseajax()
    {
        return useajax;
    }
    
    public void setUseajax(String useajax)
    {
        this.useajax = useajax;
    }
    
    /* Atributo de Tooltip */
    public String getUsetooltip()
    {
        return usetooltip;
    }
    
    public void setUsetooltip(String usetooltip)
    {
        this.usetooltip = usetooltip;
    }
    
    /* Atributo de Capa Ajax */
    public String getAjaxlayout()
    {
        return ajaxlayout;
    }
    
    public void setAjaxlayout(String ajaxlayout)
    {
        this.ajaxlayout = ajaxlayout;
    }
}
