package ec.com.kruger.jarimbak.util.commons.exception;

/**
 * Error de la libreria: un codigo como "KRUGER.JARIMBAK.017" con el valor que lo causo, o la
 * excepcion original envuelta.
 */
public class JarimbaKException extends Exception {

    private static final long serialVersionUID = 1L;

    public JarimbaKException(String codigo, String valor) {
        super(codigo + ": " + valor);
    }

    public JarimbaKException(Throwable causa) {
        super(causa);
    }
}
