/*
 * Runs the four JSP tag handlers against Spring's mock page context and compares the exact HTML
 * they write to the response. Each helper fills an Elemento bean, stores it as a page attribute,
 * names that attribute and its property names on the tag, runs the tag calls and returns only the
 * text written since the last helper. A separate test reads the tag library descriptor and checks
 * that every declared tag class and attribute setter exists.
 */
package ec.com.kruger.jarimbak.util.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TagsTest {

    /**
     * The tags read these values through getters by property name, so the fields stay
     * package-private for the helpers to set directly.
     */
    public static class Elemento {
        String url, nombre, descripcion, nivel, titulo, estado, workflow;
        Long contenidoid, objetoId;

        public String getUrl() { return url; }
        public String getNombre() { return nombre; }
        public String getDescripcion() { return descripcion; }
        public String getNivel() { return nivel; }
        public String getTitulo() { return titulo; }
        public String getEstado() { return estado; }
        public String getWorkflow() { return workflow; }
        public Long getContenidoid() { return contenidoid; }
        public Long getObjetoId() { return objetoId; }
    }

    /**
     * JUnit makes a new test object for each test, so each test starts with an empty response.
     */
    private final MockPageContext pagina = new MockPageContext();

    private int escrito = 0;

    /**
     * Returns only the output added since the previous call: with 30 characters written and
     * escrito at 10, it returns characters 10 to 29 and moves escrito to 30.
     */
    private String salida() throws Exception {
        String todo = ((MockHttpServletResponse) pagina.getResponse()).getContentAsString();
        String nuevo = todo.substring(escrito);
        escrito = todo.length();
        return nuevo;
    }

    private String archivo(String url, String modo) throws Exception {
        Elemento elemento = new Elemento();
        elemento.url = url;
        // The name and description hold characters that must be escaped in HTML.
        elemento.nombre = "<n>";
        elemento.descripcion = "Informe \"final\"";
        pagina.setAttribute("archivo", elemento);
        ArchivoLinkTag tag = new ArchivoLinkTag();
        tag.setPageContext(pagina);
        tag.setName("archivo");
        tag.setMode(modo);
        tag.setStyle("video");
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        return salida();
    }

    @Test
    public void tldDeclaraCadaTagConSusSetters() throws Exception {
        Document tld = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/META-INF/jarimbak.tld"));
        NodeList tags = tld.getElementsByTagName("tag");
        // The descriptor must declare exactly four tags.
        assertEquals(4, tags.getLength());
        for (int i = 0; i < tags.getLength(); i++) {
            Element tag = (Element) tags.item(i);
            Class<?> clase = Class.forName(tag.getElementsByTagName("tag-class").item(0).getTextContent());
            assertTrue(Tag.class.isAssignableFrom(clase));
            NodeList atributos = tag.getElementsByTagName("attribute");
            for (int j = 0; j < atributos.getLength(); j++) {
                String nombre = ((Element) atributos.item(j)).getElementsByTagName("name").item(0).getTextContent();
                // getMethod throws NoSuchMethodException when there is no matching String setter,
                // so an attribute "useajax" needs setUseajax(String).
                clase.getMethod("set" + Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1), String.class);
            }
        }
    }

    @Test
    public void archivoLinkConIconoYValoresEscapados() throws Exception {
        String html = archivo("/docs/a&b.pdf", null);
        // The ampersand in the URL must become &amp;, the .pdf ending gives the pdf class, and the
        // name is escaped.
        assertTrue(html, html.contains("<a href=\"/docs/a&amp;b.pdf\" class=\"pdf\" target=\"_blank\" alt=\"&lt;n&gt;\"/>"));
        assertTrue(html, html.contains(">Informe &quot;final&quot;</a>"));
        // A null URL still writes the escaped description.
        assertTrue(archivo(null, null).contains(">Informe &quot;final&quot;</a>"));
    }

    @Test
    public void archivoLinkDeVideoSegunElModo() throws Exception {
        // Preview mode writes a comvideo.jsp insert that passes the URL.
        assertTrue(archivo("/v/a.swf", "preview").startsWith("<tiles:insert page=\"/componentes/comvideo/comvideo.jsp\" ><put name=\"url\" value=\"/v/a.swf\"/>"));
        String completo = archivo("/v/a.swf", "complete");
        // Complete mode uses the loader page and also passes the escaped name and the style.
        assertTrue(completo, completo.contains("comvideoloader.jsp\" ><put name=\"url\" value=\"/v/a.swf\"/><put name=\"name\" value=\"&lt;n&gt;\"/><put name=\"style\" value=\"video\"/>"));
    }

    private String contenido(String nivel, String ajax) throws Exception {
        Elemento elemento = new Elemento();
        elemento.contenidoid = 7L;
        elemento.nivel = nivel;
        elemento.titulo = "<T>";
        elemento.descripcion = "Ayuda";
        pagina.setAttribute("contenido", elemento);
        ContentLinkTag tag = new ContentLinkTag();
        tag.setPageContext(pagina);
        tag.setName("contenido");
        tag.setStyle("link");
        tag.setParam("menuId=3");
        // One value turns on both AJAX and the tooltip, so "true" enables both and null enables
        // neither.
        tag.setUseajax(ajax);
        tag.setUsetooltip(ajax);
        tag.setAjaxlayout("centro");
        // Only doEndTag is called, so the tag has to write all of its output there.
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        return salida();
    }

    @Test
    public void contentLinkSegunElNivel() throws Exception {
        // Level "1" links by seccionId, level "2" by categoriaId, and the title is escaped in each
        // case.
        assertEquals("<a class=\"link\"  href=\"contenido.ks?seccionId=7&menuId=3\" >&lt;T&gt;</a>", contenido("1", null));
        assertTrue(contenido("2", null).contains("contenido.ks?categoriaId=7&menuId=3"));
        // Level "3" with AJAX writes a requestAjax call into the 'centro' layout with contenidoId
        // and the extra parameter, and puts the description in a span as the tooltip.
        assertEquals("<a class=\"link\"  href=\"#\" onClick=\"requestAjax('contenido.ks',['centro'],{parameters: "
                + "'contenidoId=7&menuId=3',evalScripts:true});\"><span>Ayuda</span>&lt;T&gt;</a>", contenido("3", "true"));
    }

    private String estado(String estado, String workflow, String clickeable) throws Exception {
        return estado(7L, estado, workflow, clickeable);
    }

    private String estado(Long id, String estado, String workflow, String clickeable) throws Exception {
        Elemento elemento = new Elemento();
        elemento.objetoId = id;
        elemento.estado = estado;
        elemento.workflow = workflow;
        pagina.setAttribute("fila", elemento);
        EstadosTag tag = new EstadosTag();
        tag.setPageContext(pagina);
        tag.setName("fila");
        // The tag gets property names, not values, and reads objetoId, estado and workflow from
        // the bean.
        tag.setId("objetoId");
        tag.setStatus("estado");
        tag.setTieneWorkflow("workflow");
        tag.setAction("ver");
        tag.setIsclickeable(clickeable);
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        tag.doEndTag();
        return salida();
    }

    @Test
    public void estadosSoloConLinkCuandoEsClickeable() throws Exception {
        // Status "A" without workflow and clickable gives a link to the action with the id and the
        // class activo.
        assertEquals("<div id=\"linkFila\"><a href=\"./ver.ks?objetoId=7\" class=\"activo\"></a></div>", estado("A", "N", "true"));
        assertTrue(estado("P", "S", "true").contains("class=\"publicado\""));
        // A workflow value of "S" with status "A", a non-clickable row, or a null id each write
        // nothing.
        assertEquals("", estado("A", "S", "true"));
        assertEquals("", estado("A", "N", "false"));
        assertEquals("", estado(null, "A", "N", "true"));
    }

    private OrdenCampoTag ordenCampo(String nombre) {
        OrdenCampoTag tag = new OrdenCampoTag();
        tag.setPageContext(pagina);
        tag.setName(nombre);
        tag.setAction("listar");
        return tag;
    }

    private String orden(OrdenCampoTag tag, String modo) throws Exception {
        tag.setMode(modo);
        tag.setBodyContent(new MockBodyContent("Nombre", (MockHttpServletResponse) pagina.getResponse()));
        // The body "Nombre" goes through doAfterBody before doEndTag writes it inside the link
        // markup.
        tag.doAfterBody();
        tag.doEndTag();
        return salida();
    }

    @Test
    public void ordenCampoAlternaLaDireccionDelCampo() throws Exception {
        // With no mode the link sits in a table with the body in a second cell; the first link for
        // a field sorts descending.
        assertEquals("<table width=\"100%\"><tr><td width=\"10%\"><div id=\"linkOrden\"><a class=\"linkOrdenDesc\" "
                + "href=\"./listar.ks?ordenarDESC=nombre\"></a></div></td><td width=\"90%\"  align=\"left\">Nombre</td></tr></table>", orden(ordenCampo("nombre"), null));
        HttpServletRequest request = (HttpServletRequest) pagina.getRequest();
        request.getSession().setAttribute("ordencampotag.updownlistaredad", "D");
        // Session keys are "ordencampotag.updown" plus action plus field; this update clears the
        // key of the other field, edad, under the same action.
        OrdenCampoTag.updateTagLinks(request, "listar", "nombre");
        assertNull(request.getSession().getAttribute("ordencampotag.updownlistaredad"));
        // After that update the "div" mode link for nombre sorts ascending and has the body
        // between spaces.
        assertEquals("<div id=\"linkOrden\"><a class=\"linkOrdenAsc\" href=\"./listar.ks?ordenarASC=nombre\"> Nombre </a></div>", orden(ordenCampo("nombre"), "div"));
        OrdenCampoTag.updateTagLinks(request, "listar", "nombre");
        // A second update for the same field stores "D" for it.
        assertEquals("D", request.getSession().getAttribute("ordencampotag.updownlistarnombre"));
    }

    @Test
    public void ordenCampoSinCuerpoMuestraSuValor() throws Exception {
        OrdenCampoTag tag = ordenCampo("otro");
        tag.setValue("Otro");
        // An earlier use of the same handler, with a body.
        orden(tag, null);
        // Without a body the start tag still asks for a buffered body; the output below must show
        // the value Otro and not the earlier body Nombre, so the handler keeps no body from its
        // last use.
        assertEquals(BodyTag.EVAL_BODY_BUFFERED, tag.doStartTag());
        tag.doEndTag();
        assertEquals("<table width=\"100%\"><tr><td width=\"10%\"><div id=\"linkOrden\"><a class=\"linkOrdenDesc\" "
                + "href=\"./listar.ks?ordenarDESC=otro\"></a></div></td><td width=\"90%\"  align=\"left\">Otro</td></tr></table>", salida());
    }
}
