/*
 * Runs a SubEthaSMTP server on the loopback interface as a JUnit rule: the port is fixed when the
 * object is built, the server starts in before and stops in after. Each accepted recipient leads
 * to one deliver call, which stores the full message text under that recipient, so a later message
 * to the same address replaces the earlier one. Logins are accepted with any password, and the
 * last user name is kept.
 */
package ec.com.kruger.jarimbak.util.mail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.rules.ExternalResource;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.UsernamePasswordValidator;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Servidor SMTP de prueba en 127.0.0.1 que guarda el texto recibido por cada destinatario del sobre
 * y el ultimo usuario que inicio sesion (acepta cualquier clave).
 */
public class ServidorSmtp extends ExternalResource implements SimpleMessageListener, UsernamePasswordValidator {

    /**
     * A concurrent map and a volatile user field, because deliver and login run on server threads
     * while the test thread reads them.
     */
    public final Map<String, String> recibidos = new ConcurrentHashMap<String, String>();
    public volatile String usuario;
    /**
     * Chosen in the constructor, so a test can read it before the rule starts the server.
     */
    public final String puerto;
    private final SMTPServer server = new SMTPServer(new SimpleMessageListenerAdapter(this));

    public ServidorSmtp() {
        try {
            puerto = String.valueOf(puertoLibre());
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected void before() throws Throwable {
        server.setBindAddress(InetAddress.getByName("127.0.0.1"));
        server.setPort(Integer.parseInt(puerto));
        // The factory checks logins through login below, and login never rejects, so any password
        // works.
        server.setAuthenticationHandlerFactory(new EasyAuthenticationHandlerFactory(this));
        server.start();
    }

    protected void after() {
        server.stop();
    }

    public static int puertoLibre() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // getLocalPort still returns the bound port after close, so the caller gets a number that
        // was free a moment before.
        return socket.getLocalPort();
    }

    public void login(String username, String password) {
        // Keeps only the name; the password is ignored.
        usuario = username;
    }

    public boolean accept(String from, String recipient) {
        return true;
    }

    public void deliver(String from, String recipient, InputStream data) throws IOException {
        ByteArrayOutputStream texto = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream; a read into a non-empty buffer
        // otherwise returns at least one byte.
        for (int leidos; (leidos = data.read(buffer)) > 0;)
            texto.write(buffer, 0, leidos);
        // Decodes the whole message as UTF-8, which lets the tests look for accented HTML in it.
        recibidos.put(recipient, texto.toString("UTF-8"));
    }
}
