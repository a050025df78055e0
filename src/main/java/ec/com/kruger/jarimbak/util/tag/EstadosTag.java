/*
 * JSP tag that writes a status icon link for an object found in page scope under the name
 * attribute. The id, status and tieneWorkflow attributes hold property names, not values, and
 * doEndTag reads those properties through PropertyUtils only when isclickeable is "true". A
 * workflow flag of "S" limits the link to objects in state "P". The link targets ./action.ks with
 * the id as its query parameter and a CSS class chosen by getEstadoImagen from the state code.
 */
package ec.com.kruger.jarimbak.util.tag;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * Clase para crear el link del estado de un objeto.
 * 
 */
public class EstadosTag extends TagSupport
{

    /**
     * Variables
     */
    private static final long serialVersionUID = 1L;

    protected String name = null;
    protected String status = null;
    /**
     * Declaring id here hides the id field inherited from TagSupport, so getId and setId below
     * work on this field.
     */
    protected String id = null;
    protected String action = null;
    protected String isclickeable = null;
    protected String idname = null;
    protected String tieneWorkflow = null;
    protected String publicador = null;
    static
    {
        LogJarimbaK.setClass(EstadosTag.class);
    }

    
    public String getTieneWorkflow() 
    {
        return tieneWorkflow;
    }

    public void setTieneWorkflow(String tieneWorkflow) 
    {
        this.tieneWorkflow = tieneWorkflow;
    }

    public int doStartTag() throws JspException
    {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        final String verdadero = "true";
        
        /* Obtiene el atributo correspondiente al objeto especificado */
        Object objeto = pageContext.getAttribute(name);
        // Only the exact lowercase string "true" makes the link clickable.
        boolean esClickeable = (isclickeable != null ? isclickeable.equals(verdadero) : false);
        Long idLong = null;
        String estado = null;
        String tieneWF = null;

        // Properties are read in order, and a failure is logged and leaves that value and any
        // later ones null. A null idLong then suppresses the link, while a null tieneWF means no
        // workflow check is applied.
        try
        {
            if (esClickeable)
            {
                idLong = (Long) PropertyUtils.getProperty(objeto, id);
                estado = (String) PropertyUtils.getProperty(objeto, status);
                tieneWF = (String) PropertyUtils.getProperty(objeto, tieneWorkflow);
            }
        }
        catch (IllegalAccessException e)
        {
            LogJarimbaK.error("Error Jarimba: ", e);
        }
        catch (InvocationTargetException e)
        {
            LogJarimbaK.error("Error Jarimba: ", e);
        }
        catch (Exception e) { LogJarimbaK.error("Error Jarimba: ", e); }

        // Stays empty when no link is shown, so nothing visible is written. Under workflow "S", a
        // null estado also counts as not published.
        String cadena = "";
        /* Con workflow solo los objetos publicados son clickeables; sin id no hay link */
        if("S".equals(tieneWF) && !"P".equals(estado))
            esClickeable = false;
        if (esClickeable && idLong != null)
        {
            /* Obtiene el botón del estado */
            String imagen = getEstadoImagen(estado);
            String actionPath = (action != null ? "./" + action + ".ks" : "#");
            String nombreId=(idname==null?id:idname);
            // Example: action "editar", idname null, id "usuarioId" with value 42 and estado "A"
            // give <div id="linkFila"><a href="./editar.ks?usuarioId=42"
            // class="activo"></a></div>. A null action gives href "#?usuarioId=42".
            cadena = "<div id=\"linkFila\"><a href=\"" + actionPath + "?" + nombreId + "=" + idLong.toString() + "\" class=\"" + imagen + "\"></a></div>";
        }
        TagUtils.getInstance().write(pageContext, cadena);
        return EVAL_PAGE;
    }
    
    private String getEstadoImagen(String estado)
    {
        // Codes R, A, I, P and D map to their class names. Null or any other code falls back to
        // "registrado", the same as R.
        if(estado != null)
        {
            if(estado.equals("R"))
            {
                return "registrado";
            }
            else if(estado.equals("A"))
            {
                return "activo";
            }
            else if(estado.equals("I"))
            {
                return "inactivo";
            }
            else if(estado.equals("P"))
            {
                return "publicado";
            }
            else if(estado.equals("D"))
            {
                return "despublicado";
            }
        }
        return "registrado";
    }

    /* Atributo de Accion a invocar */
    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    /* Atributo de Objeto Contenido */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /* Atributo de Status */
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /* Atributo para obtener el nombre del objeto */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /* Atributo para obtener el nombre del identificador para llamar a la pagina */
    public String getIdname()
    {
        return idname;
    }

    public void setIdname(String idname)
    {
        this.idname = idname;
    }

    /* Atributo para determinar si es clickeable o no */
    public String getIsclickeable()
    {
        return isclickeable;
    }

    public void setIsclickeable(String isclickeable)
    {
        this.isclickeable = isclickeable;
    }

    public String getPublicador() {
        return publicador;
    }

    public void setPublicador(String publicador) {
        this.publicador = publicador;
    }
}
