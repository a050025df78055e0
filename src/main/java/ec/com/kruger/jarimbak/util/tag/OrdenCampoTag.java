/*
 * A JSP body tag that renders a sort link for one column of a list served by a given action. The
 * sort direction per column lives in a session attribute keyed by a fixed prefix plus action plus
 * name. The container calls doStartTag to reset state, then doAfterBody to build the markup from
 * that direction, then doEndTag to write it. The static updateTagLinks flips the stored direction
 * when the column is chosen, so the next render shows the other link.
 */
package ec.com.kruger.jarimbak.util.tag;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class OrdenCampoTag extends BodyTagSupport
{

	private static final long serialVersionUID = 1L;

	protected String name = null;

	protected String action = null;

	protected String style = null;

	protected String value = null;

	protected String mode = "";

	/**
	 * Holds the built markup; doStartTag sets it to null so doEndTag can tell whether doAfterBody
	 * already ran.
	 */
	protected String cadena = "";

	static
	{
		LogJarimbaK.setClass( OrdenCampoTag.class );
	}

	/**
	 * Starts each use of the handler with no markup and no body of an earlier use.
	 */
	public int doStartTag() throws JspException
	{
		cadena = null;
		bodyContent = null;
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Returns SKIP_BODY, so the body is evaluated only once. The markup is built here,
	 * or by doEndTag when there is no body, and written by doEndTag.
	 */
	public int doAfterBody() throws JspException
	{
		BodyContent body = getBodyContent();
		String res = "D";
		// For action "lista" and name "fecha" the key is "ordencampotag.updownlistafecha", which
		// must match the key updateTagLinks builds.
		String sessionName = "ordencampotag.updown" + action + name;
		// The first render of a column stores "D", so a missing direction is shown as descending.
		if ( pageContext.getSession().getAttribute( sessionName ) == null )
		{
			pageContext.getSession().setAttribute( sessionName, "D" );
		}
		else
		{
			res = (String)pageContext.getSession().getAttribute( sessionName );
		}
		String estilo = style == null ? "linkOrden" : style;
		String actionPath = "./" + action + ".ks?";
		String param1 = "ordenarASC=" + name;
		String param2 = "ordenarDESC=" + name;
		String bodyString = body != null ? body.getString() : null;
		// A null or blank mode becomes "table". Any value other than "div" also takes the table
		// layout below.
		mode = mode != null ? mode.trim().equals( "" ) ? "table" : mode : "table";
		if ( mode.equals( "div" ) )
		{
			// Stored "A" gives the Asc class and the ordenarASC parameter. Every other value gives
			// Desc and ordenarDESC.
			if ( res.equals( "A" ) )
			{
				cadena = getLinkStringBody( estilo, "Asc", actionPath + param1, bodyString != null ? bodyString : value );
			}
			else
			{
				cadena = getLinkStringBody( estilo, "Desc", actionPath + param2, bodyString != null ? bodyString : value );
			}
		}
		else
		{
			cadena = "<table width=\"100%\"><tr>";
			if ( res.equals( "A" ) )
			{
				cadena += "<td width=\"10%\">" + getLinkString( estilo, "Asc", actionPath + param1 ) + "</td>";

			}
			else
			{
				cadena += "<td width=\"10%\">" + getLinkString( estilo, "Desc", actionPath + param2 ) + "</td>";
			}

			// Body text, when present, takes precedence over the value attribute as the column
			// label.
			cadena += "<td width=\"90%\"  align=\"left\">" + ( bodyString != null ? bodyString : value ) + "</td>";
			cadena += "</tr></table>";
		}
		return SKIP_BODY;

	}

	private String getLinkString( String estilo, String astyle, String actionPath )
	{
		String linkStr = "<a class=\"" + estilo + astyle + "\" href=\"" + actionPath + "\"></a>";
		return "<div id=\"" + estilo + "\">" + linkStr + "</div>";
	}

	private String getLinkStringBody( String estilo, String astyle, String actionPath, String body )
	{

		String linkStr = "<a class=\"" + estilo + astyle + "\" href=\"" + actionPath + "\"> " + body + " </a>";
		return "<div id=\"" + estilo + "\">" + linkStr + "</div>";
	}

	public int doEndTag() throws JspException
	{

		// Without a body doAfterBody was not called, so the markup is built here with value.
		if ( cadena == null )
		{
			doAfterBody();
		}
		// With no body, the markup was built above from value.
		TagUtils.getInstance().write( pageContext, cadena );

		return EVAL_PAGE;
	}

	/**
	 * Toggles the sort direction stored for the given attribute and clears the
	 * stored directions of the other attributes of the same action.
	 */
	public static void updateTagLinks( HttpServletRequest request, String actionName, String attribute )
	{
		Enumeration nombresDeSession = request.getSession( true ).getAttributeNames();
		while ( nombresDeSession.hasMoreElements() )
		{
			String nombreDeSession = (String)nombresDeSession.nextElement();
			// Only keys under this action's prefix are removed, so sort state of other actions
			// stays in the session.
			if ( nombreDeSession.startsWith( "ordencampotag.updown" + actionName )
				&& !nombreDeSession.equals( "ordencampotag.updown" + actionName + attribute ) )
			{
				request.getSession( true ).removeAttribute( nombreDeSession );
			}
		}
		String res = (String)request.getSession( true ).getAttribute( "ordencampotag.updown" + actionName + attribute );
		// A missing or "D" value becomes "A", and "A" becomes "D". After a first render stores
		// "D", one call makes it "A", and the next render shows the Asc link.
		res = "A".equals( res ) ? "D" : "A";
		request.getSession( true ).setAttribute( "ordencampotag.updown" + actionName + attribute, res );
	}

	public String getAction()
	{
		return action;
	}

	public void setAction( String action )
	{
		this.action = action;
	}

	/**
	 * Reads the id field inherited from the tag support base class, as setId writes it.
	 */
	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle( String style )
	{
		this.style = style;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode( String mode )
	{
		this.mode = mode;
	}

}
