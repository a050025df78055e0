/*
 * Orders arbitrary beans by one property, read through its public no-argument getter, for use as a
 * Comparator in sorts. The two getter results are compared by invoking their own compareTo
 * reflectively, and nulls rank below non-null values. Every result is multiplied by tipoOrden, so
 * the same property can be sorted either way.
 */
package ec.com.kruger.jarimbak.util.commons;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;

public class ComparadorUtil implements Comparator {

    /**
     * Property name without the get prefix; its first letter is upper-cased, so "fecha" reads
     * getFecha. It must be non-empty, and the no-argument constructor leaves it null, which makes
     * compare fail.
     */
    private String ordenarPor;
    /**
     * Sign applied to every result: 1 keeps the natural order and -1 reverses it.
     */
    private int tipoOrden;

    public ComparadorUtil() {
    }

    public ComparadorUtil(String ordenarPor, int tipoOrden) {
        super();
        this.ordenarPor = ordenarPor;
        this.tipoOrden = tipoOrden;
    }

    public int compare(Object objeto1, Object objeto2) {
        Class claseObjeto1 = objeto1.getClass();
        Class claseObjeto2 = objeto2.getClass();
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method mt = null;
        Object primerResultado = null;
        Object segundoResultado = null;
        Object resultado = null;

        try {
            //Primero obtengo el parametro por el cual se ordenará
            mt = claseObjeto1.getMethod("get" + ordenarPor.substring(0, 1).toUpperCase() + ordenarPor.substring(1), parameterTypes);
            primerResultado = mt.invoke(objeto1, arguments);
            mt = claseObjeto2.getMethod("get" + ordenarPor.substring(0, 1).toUpperCase() + ordenarPor.substring(1), parameterTypes);
            segundoResultado = mt.invoke(objeto2, arguments);
            // Un valor nulo va antes que cualquier otro (despues en orden descendente)
            if (primerResultado == null || segundoResultado == null) {
                // With tipoOrden 1, a null against a value gives (0-1)*1 = -1, so the null sorts
                // first. Two nulls give 0.
                return ((primerResultado == null ? 0 : 1) - (segundoResultado == null ? 0 : 1)) * tipoOrden;
            }

            //Esto ordena por compareTo en la clase respectiva
            Class claseResultado = primerResultado.getClass();
            parameterTypes = new Class[1];
            // Timestamp is mapped to Date because getMethod needs an exact parameter type and Date
            // declares only compareTo(Date). This lets a Date first value still be compared with a
            // Timestamp.
            if (segundoResultado instanceof Timestamp) {
                parameterTypes[0] = Date.class;
            } else {
                parameterTypes[0] = segundoResultado.getClass();
            }
            arguments = new Object[1];
            arguments[0] = segundoResultado;
            mt = claseResultado.getMethod("compareTo", parameterTypes);
            resultado = mt.invoke(primerResultado, arguments);

        } catch (NoSuchMethodException e) {
            // A missing getter or compareTo, or a failure inside either, is logged and rethrown
            // unchecked, because compare cannot throw checked exceptions.
            LogJarimbaK.error("Error Jarimba: ", e);
            throw new IllegalArgumentException(e);
        } catch (InvocationTargetException e) {
            LogJarimbaK.error("ERROR JARIMBA ", e);
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            LogJarimbaK.error("ERROR JARIMBA ", e);
            throw new IllegalArgumentException(e);
        }

        return ((Integer) resultado).intValue() * tipoOrden;
    }

    public boolean equals(final Object o) {
        return this == o ? true : false;
    }
}
