/*
 * Stand-in for KLogFactory of the maker's separate logging library, which no registry serves.
 * It hands on to slf4j's LoggerFactory.
 */
package ec.com.kruger.utilitario.loggin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KLogFactory {

    public static Logger getLog(String nombre) {
        return LoggerFactory.getLogger(nombre);
    }
}
