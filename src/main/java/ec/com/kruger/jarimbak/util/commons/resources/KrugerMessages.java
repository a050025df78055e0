package ec.com.kruger.jarimbak.util.commons.resources;

import java.util.ResourceBundle;

/**
 * Lee los valores de configuracion del archivo messages.properties de este paquete.
 */
public class KrugerMessages {

    private static final ResourceBundle RESOURCE_BUNDLE =
            ResourceBundle.getBundle("ec.com.kruger.jarimbak.util.commons.resources.messages");

    private KrugerMessages() {
    }

    /**
     * Una clave que no existe lanza MissingResourceException.
     */
    public static String getString(String key) {
        return RESOURCE_BUNDLE.getString(key);
    }
}
