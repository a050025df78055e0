/*
 * Stand-in for LogUtilMessages of the maker's separate logging library, which no registry serves.
 * It reads its own small bundle, messages.properties beside it, and formats the arguments with
 * MessageFormat.
 */
package ec.com.kruger.utilitario.loggin.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LogUtilMessages {

    private static final LogUtilMessages INSTANCIA = new LogUtilMessages();

    private final ResourceBundle bundle =
            ResourceBundle.getBundle("ec.com.kruger.utilitario.loggin.resources.messages");

    public static LogUtilMessages getInstancia() {
        return INSTANCIA;
    }

    public String getString(String key, String[] args) {
        return MessageFormat.format(bundle.getString(key), (Object[]) args);
    }
}
