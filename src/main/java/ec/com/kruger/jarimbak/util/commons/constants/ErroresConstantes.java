/*
 * Error-code strings whose values are the same as their own constant names.
 */
package ec.com.kruger.jarimbak.util.commons.constants;

public interface ErroresConstantes {
    final String SINROLES = "SINROLES";
    final String SINSECCIONES = "SINSECCIONES";
}
