/*
 * Static logging front end over one SLF4J logger obtained at class load. Each message is emitted
 * only when the configured debug flag equals "1", and is prefixed with the class registered
 * through setClass.
 */
package ec.com.kruger.jarimbak.util.commons;

import ec.com.kruger.jarimbak.util.commons.resources.KrugerMessages;
import ec.com.kruger.utilitario.loggin.KLogFactory;
import ec.com.kruger.utilitario.loggin.resources.LogUtilMessages;

import org.slf4j.Logger;

public class LogJarimbaK {

    /** The class name. */
    private static Class className;
    /**
     * Read once in the static block. Every method except getLog checks it, so with any value other
     * than "1" even errors are dropped.
     */
    private static String activarLog = null;
    private static String nombreSistemaLog = null;

    /** Log for the class */
    private static final Logger LOG = KLogFactory.getLog(LogUtilMessages.getInstancia().getString("log.sistema.JARIMBA", new String[0]));    

    public static Logger getLog() {
        return LOG;
    }

    static {
		activarLog = KrugerMessages.getString("ec.com.kruger.jarimbak.commons.isdebug");
        nombreSistemaLog = "";
    }

    /**
     * className is static, so the last class set labels messages from every caller until it is
     * replaced.
     */
    public static void setClass(Class clase) {
        className = clase;
    }

    /**
     * Writes at info level, the same as info. With className set and the empty system name, the
     * text reads " - com.x.Y - msg".
     */
    public static void debug(String mensaje) {
        if (activarLog.equals("1")) {
            if (className != null) {
				LOG.info(nombreSistemaLog + " - " + className.getName() + " - " + mensaje);
            } else {
				LOG.info(nombreSistemaLog + mensaje);
            }
        }
    }

    public static void error(String mensaje) {
        if (activarLog.equals("1")) {
            if (className != null) {
				LOG.error(nombreSistemaLog + " - " + className.getName() + " - " + mensaje);
            } else {
				LOG.error(nombreSistemaLog + mensaje);
            }
        }
    }

    public static void error(String mensaje, Throwable error) {
        if (activarLog.equals("1")) {
            if (className != null) {
				LOG.error(nombreSistemaLog + " - " + className.getName() + " - " + mensaje, error);
            } else {
				LOG.error(nombreSistemaLog + mensaje, error);
            }
        }
    }

    public static void info(String mensaje) {
        if (activarLog.equals("1")) {
            if (className != null) {
				LOG.info(nombreSistemaLog + " - " + className.getName() + " - " + mensaje);
            } else {
				LOG.info(nombreSistemaLog + mensaje);
            }
        }
    }
}
