/*
 * Checks JarimbaKXmlMerger, which takes XML resources from the filesystem or the classpath and
 * appends the children of each later root to the first document. Files are written into a JUnit
 * TemporaryFolder that is new for each test. The merger helper registers a file that has a
 * DOCTYPE, then a classpath resource, then a plain file, in that order. The tests read the result
 * as a DOM or as a stream, or check the code at the start of a JarimbaKException message.
 */
package ec.com.kruger.jarimbak.util.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class JarimbaKXmlMergerTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Writes the text with the platform default encoding and returns the absolute path, the form
     * agregarRecurso takes for the filesystem type.
     */
    private String archivo(String nombre, String contenido) throws IOException {
        File file = carpeta.newFile(nombre);
        FileWriter writer = new FileWriter(file);
        writer.write(contenido);
        writer.close();
        return file.getAbsolutePath();
    }

    private JarimbaKXmlMerger merger() throws Exception {
        // The DTD is written first, so that the raiz.dtd named in the DOCTYPE of primero.xml
        // exists next to it.
        archivo("raiz.dtd", "<!ELEMENT raiz ANY><!ELEMENT menu EMPTY><!ATTLIST menu id CDATA #IMPLIED>");
        JarimbaKXmlMerger merger = new JarimbaKXmlMerger();
        merger.agregarRecurso(archivo("primero.xml",
                "<!DOCTYPE raiz SYSTEM \"raiz.dtd\"><raiz><menu id=\"a\"/><menu id=\"b\"/></raiz>"), "filesystem");
        // segundo.xml comes from the test classpath; the total of five menus means it must add two
        // of them.
        merger.agregarRecurso("segundo.xml", "classpath");
        merger.agregarRecurso(archivo("tercero.xml", "<raiz><menu id=\"e\"/></raiz>"), "filesystem");
        return merger;
    }

    @Test
    public void fusionaLosHijosDeCadaRaizEnElPrimero() throws Exception {
        Document documento = merger().getOutputAsDocument();
        assertEquals("raiz", documento.getDocumentElement().getNodeName());
        // Two menus from the first file, two from the classpath file and one from the third give
        // five, and document order puts the third file's e last, at index 4.
        assertEquals(5, documento.getElementsByTagName("menu").getLength());
        assertEquals("e", documento.getElementsByTagName("menu").item(4).getAttributes().getNamedItem("id").getNodeValue());
    }

    @Test
    public void escribeConSuDoctypeEnStreams() throws Exception {
        JarimbaKXmlMerger merger = merger();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        merger.getOutputIntoOutputStream(salida);
        // The serialized output must repeat the first document's DOCTYPE, and the merger also
        // reports that DOCTYPE's system id.
        assertTrue(salida.toString(), salida.toString().contains("<!DOCTYPE raiz SYSTEM \"raiz.dtd\">"));
        assertEquals("raiz.dtd", merger.getDocTypeSystem());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With external DTD loading turned off, the stream can be parsed without looking up
        // raiz.dtd.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document leido = factory.newDocumentBuilder().parse(merger.getOutputAsInputStream());
        assertEquals(5, leido.getElementsByTagName("menu").getLength());
    }

    /**
     * Calls merge when recurso is null and otherwise registers the resource. It passes only if a
     * JarimbaKException is thrown whose message, built as code, colon and value, starts with the
     * expected code.
     */
    private void falla(String codigo, JarimbaKXmlMerger merger, String recurso, String tipo) {
        try {
            if (recurso == null)
                merger.merge();
            else
                merger.agregarRecurso(recurso, tipo);
            fail(codigo);
        } catch (JarimbaKException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith(codigo));
        }
    }

    @Test
    public void recursosInvalidosYListaVacia() throws Exception {
        JarimbaKXmlMerger merger = new JarimbaKXmlMerger();
        // The same empty merger is reused for every case: an unknown type gives 015, a missing
        // classpath resource 016 and a missing file 017. A merge afterwards also gives 017, so
        // none of the failed additions may have been kept.
        falla("KRUGER.JARIMBAK.015", merger, "segundo.xml", "http");
        falla("KRUGER.JARIMBAK.016", merger, "no-existe.xml", "classpath");
        falla("KRUGER.JARIMBAK.017", merger, new File(carpeta.getRoot(), "no-existe.xml").getPath(), "filesystem");
        falla("KRUGER.JARIMBAK.017", merger, null, null);
    }

    @Test
    public void resetVaciaLaLista() throws Exception {
        JarimbaKXmlMerger merger = merger();
        merger.getOutputAsDocument();
        // reset after a merge must clear the DOCTYPE system id and the resource list, so a new
        // merge fails the way an empty list does.
        merger.reset();
        assertEquals(null, merger.getDocTypeSystem());
        falla("KRUGER.JARIMBAK.017", merger, null, null);
    }
}
