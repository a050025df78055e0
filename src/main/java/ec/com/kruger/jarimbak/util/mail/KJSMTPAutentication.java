package ec.com.kruger.jarimbak.util.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Entrega al servidor SMTP el usuario y la clave con que se construye.
 */
public class KJSMTPAutentication extends Authenticator {

    private String user;
    private String pwd;

    public KJSMTPAutentication(String user, String pwd) {
        this.user = user;
        this.pwd = pwd;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, pwd);
    }
}
