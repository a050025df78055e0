/*
 * Covers the KjMailer forms that log in, against a ServidorSmtp class rule that records the
 * envelope recipients and the last user name. The server starts once for the class, and the map of
 * received mail is emptied before each test so key sets can be compared exactly. Delivered text is
 * checked for recipients, the missing Bcc header and the decoded HTML body.
 */
package ec.com.kruger.jarimbak.util.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Formas de KjMailer que inician sesion en el servidor.
 */
public class KjMailerConClaveTest {

    @ClassRule
    public static ServidorSmtp servidor = new ServidorSmtp();

    @Before
    public void limpiar() {
        servidor.recibidos.clear();
    }

    private static Vector lista(String... direcciones) {
        return new Vector(Arrays.asList(direcciones));
    }

    @Test
    public void sendMailEntregaATodosLosDestinatarios() throws Exception {
        String cuerpo = "<p>Señor Pérez: ¿recibió el acta? Mañana se revisa.</p>";
        KjMailer.sendMail("127.0.0.1", servidor.puerto, "envia@a.test", lista("to@a.test"), lista("null", "cc@b.test"),
                lista("bcc@c.test", "null"), "Asunto", cuerpo, "usuario", "clave");
        assertEquals("usuario", servidor.usuario);
        // Keys are envelope recipients, so "null" entries must be skipped while the BCC address
        // still gets a copy.
        assertEquals(new HashSet<String>(Arrays.asList("to@a.test", "cc@b.test", "bcc@c.test")), servidor.recibidos.keySet());
        String texto = servidor.recibidos.get("bcc@c.test");
        // A blind-copy address may receive the message but must not appear in its headers.
        assertTrue(texto, texto.contains("text/html") && !texto.contains("Bcc:"));
        // Parses the raw received text back into a message so the decoded body can be compared
        // with the accented original.
        assertEquals(cuerpo, ((String) new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(texto.getBytes("UTF-8"))).getContent()).trim());

        servidor.recibidos.clear();
        // The overload without user, password or BCC list must still deliver to the To and CC
        // addresses.
        KjMailer.sendMail("127.0.0.1", servidor.puerto, "envia@a.test", lista("to@a.test"), lista("cc@b.test"), "Siete", "x");
        assertEquals(new HashSet<String>(Arrays.asList("to@a.test", "cc@b.test")), servidor.recibidos.keySet());
    }

    @Test
    public void sendMailGoodConUsuario() throws Exception {
        KjMailer.sendMailGood("127.0.0.1", servidor.puerto, "envia@a.test", lista("to@a.test"), null, lista("null", "bcc@c.test"),
                "Asunto", "<b>bueno</b>", "usuario", "clave");
        assertEquals("usuario", servidor.usuario);
        assertEquals(new HashSet<String>(Arrays.asList("to@a.test", "bcc@c.test")), servidor.recibidos.keySet());
        assertTrue(servidor.recibidos.get("to@a.test").contains("<b>bueno</b>"));
    }

    @Test
    public void direccionMalformadaOServidorCaidoFallan() throws Exception {
        try {
            // AddressException extends MessagingException, so the malformed address is caught here
            // by its narrower type.
            KjMailer.sendMail("127.0.0.1", servidor.puerto, "envia@a.test", lista("mal@@correo"), null, null, "Asunto", "x", null, null);
            fail();
        } catch (AddressException esperado) {
        }
        try {
            // A port taken from puertoLibre has no server behind it, so the connection fails with
            // a MessagingException.
            KjMailer.sendMail("127.0.0.1", String.valueOf(ServidorSmtp.puertoLibre()), "envia@a.test", lista("to@a.test"), null, "Asunto", "x");
            fail();
        } catch (MessagingException esperado) {
        }
        assertTrue(servidor.recibidos.isEmpty());
    }
}
