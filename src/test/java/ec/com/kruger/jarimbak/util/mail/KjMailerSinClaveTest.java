/*
 * Covers the KjMailer forms that send without logging in, against two separate ServidorSmtp class
 * rules. The first server's received map is emptied before each test, and the second one checks
 * that a later call goes to the port it is given. The attachment test requires the HTML body to
 * come before the file part in the raw text.
 */
package ec.com.kruger.jarimbak.util.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Formas de KjMailer que envian sin iniciar sesion.
 */
public class KjMailerSinClaveTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    @ClassRule
    public static ServidorSmtp servidor = new ServidorSmtp();
    @ClassRule
    public static ServidorSmtp otro = new ServidorSmtp();

    @Before
    public void limpiar() {
        servidor.recibidos.clear();
    }

    @Test
    public void sendMailGoodSinUsuario() throws Exception {
        KjMailer.sendMailGood("127.0.0.1", servidor.puerto, "envia@a.test", new Vector(Arrays.asList("to@a.test")),
                new Vector(Arrays.asList("cc@b.test", "null")), null, "Asunto", "<b>hola</b>", null, null);
        assertEquals(new HashSet<String>(Arrays.asList("to@a.test", "cc@b.test")), servidor.recibidos.keySet());
        assertTrue(servidor.recibidos.get("cc@b.test").contains("<b>hola</b>"));
        // Un segundo envio en la misma JVM va al servidor que se le da
        KjMailer.sendMailGood("127.0.0.1", otro.puerto, "envia@a.test", new Vector(Arrays.asList("to@a.test")), null, null,
                "Otro", "x", null, null);
        // Delivery to the second server shows that the port is read on each call and not reused
        // from the earlier send.
        assertTrue(otro.recibidos.containsKey("to@a.test"));
    }

    @Test
    public void sendWithAttachmentsAgregaCadaArchivo() throws Exception {
        File archivo = carpeta.newFile("reporte.pdf");
        KjMailer.sendWithAttachments("127.0.0.1", servidor.puerto, "envia@a.test", "to@a.test", "Adjuntos", "<p>ver</p>",
                new Vector(Collections.singletonList(archivo)));
        String texto = servidor.recibidos.get("to@a.test");
        // The file is empty, so only its name in the part headers is checked.
        assertTrue(texto, texto.contains("<p>ver</p>") && texto.contains("filename=reporte.pdf"));
        // The body text must appear before the file part in the raw message.
        assertTrue(texto.indexOf("<p>ver</p>") < texto.indexOf("filename=reporte.pdf"));
    }
}
