/*
 * Sends mail through KJMailManager and KjMailer to a GreenMail server that runs for each test on a
 * free loopback port and only accepts one login and password. GreenMail stores one message for
 * each delivered recipient, so recibidos waits for and checks a running total since the server
 * started. Tests compare the sender's display name, the headers, HTML content with accented text,
 * attachment order, and failures, which must raise JarimbaKException.
 */
package ec.com.kruger.jarimbak.util.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Envios por sesiones propias (Session.getInstance) contra GreenMail, que revisa el login.
 */
public class CorreoTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    private GreenMail greenMail;
    private String puerto;

    @Before
    public void iniciar() throws Exception {
        // The port is chosen by binding port 0 and then letting it go, and is kept as a String
        // because the mail methods take the port as text.
        puerto = String.valueOf(ServidorSmtp.puertoLibre());
        greenMail = new GreenMail(new ServerSetup(Integer.parseInt(puerto), "127.0.0.1", "smtp"));
        greenMail.start();
        greenMail.setUser("envia@a.test", "envia", "clave");
    }

    @After
    public void detener() {
        greenMail.stop();
    }

    /**
     * A raw Vector, because that is the type the mail methods take.
     */
    private static Vector lista(String... direcciones) {
        return new Vector(Arrays.asList(direcciones));
    }

    private MimeMessage[] recibidos(int cuantos) {
        // Waits up to five seconds for the total to reach the count, then requires exactly that
        // many, so a send to too many recipients also fails.
        assertTrue(greenMail.waitForIncomingEmail(5000, cuantos));
        MimeMessage[] mensajes = greenMail.getReceivedMessages();
        assertEquals(cuantos, mensajes.length);
        return mensajes;
    }

    @Test
    public void enviaHtmlATodosConYSinLogin() throws Exception {
        String cuerpo = "<p>Señor Pérez: ¿recibió el acta? Mañana se revisa.</p>";
        // The "null" strings in the CC and BCC lists must yield no delivery: only three messages
        // arrive, for the To, CC and BCC addresses.
        KJMailManager.sendMail("127.0.0.1", puerto, "envia@a.test", "Quien Envia", lista("to@a.test"), lista("null", "cc@b.test"),
                lista("bcc@c.test", "null"), "Asunto", cuerpo, "envia", "clave");
        MimeMessage mensaje = recibidos(3)[0];
        assertEquals("Quien Envia", ((InternetAddress) mensaje.getFrom()[0]).getPersonal());
        assertEquals("cc@b.test", mensaje.getRecipients(Message.RecipientType.CC)[0].toString());
        assertTrue(mensaje.getContentType().startsWith("text/html"));
        // Comparing the decoded content with the original accented text checks that charset and
        // encoding survive the round trip; trim drops the line ending the transport adds.
        assertEquals(cuerpo, ((String) mensaje.getContent()).trim());

        KJMailManager.sendMail("127.0.0.1", puerto, "envia@a.test", null, lista("to@a.test"), null, null, "Otro", "<i>x</i>", null, " ");
        // The total is cumulative, so the second message brings it to four.
        recibidos(4);
    }

    @Test
    public void claveErradaODireccionMalformadaFallan() throws Exception {
        // Each pair is a recipient and a password: the first has a wrong password, the second a
        // malformed address.
        for (String[] datos : new String[][] {{"to@a.test", "mala"}, {"mal@@correo", "clave"}}) {
            try {
                KJMailManager.sendMail("127.0.0.1", puerto, "envia@a.test", null, lista(datos[0]), null, null, "Asunto", "x", "envia", datos[1]);
                fail(datos[0]);
            } catch (JarimbaKException esperado) {
            }
        }
        // Neither failed call may leave a message on the server.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void enviaAdjuntosDespuesDelHtml() throws Exception {
        File archivo = carpeta.newFile("informe.txt");
        FileWriter writer = new FileWriter(archivo);
        writer.write("contenido");
        writer.close();
        KJMailManager.sendMail("127.0.0.1", puerto, "envia@a.test", "Envia", lista("to@a.test"), null, null, "Adjuntos",
                "<p>ver</p>", null, null, new Vector(Arrays.asList(archivo)));
        MimeMultipart partes = (MimeMultipart) recibidos(1)[0].getContent();
        // Two parts: the HTML body first, then the file.
        assertEquals(2, partes.getCount());
        assertTrue(partes.getBodyPart(0).getContentType().startsWith("text/html"));
        assertEquals("informe.txt", partes.getBodyPart(1).getFileName());
        assertEquals("contenido", GreenMailUtil.getBody(partes.getBodyPart(1)));
    }

    @Test
    public void kjMailerEnviaConNombreDelRemitente() throws Exception {
        KjMailer.sendMail("127.0.0.1", puerto, "envia@a.test", "Quien Envia", lista("to@a.test"), lista("cc@b.test", "null"),
                lista("null", "bcc@c.test"), "Asunto", "<b>hola</b>", "envia", "clave");
        MimeMessage mensaje = recibidos(3)[0];
        assertEquals("Quien Envia", ((InternetAddress) mensaje.getFrom()[0]).getPersonal());
        assertEquals("<b>hola</b>", GreenMailUtil.getBody(mensaje));
    }
}
