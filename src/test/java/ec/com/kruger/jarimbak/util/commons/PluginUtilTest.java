/*
 * Checks PluginUtil's static helpers, grouped by kind: strings, number conversion and formatting,
 * date parsing and arithmetic, array and collection reshaping, and JavaBean reflection. The last
 * test sorts a collection by a named property. Dates are built with parseStringToDate from
 * yyyy-MM-dd text, so most date assertions depend on that parser. The nested Persona bean supplies
 * the getters and the single setter that the reflection and sorting tests read.
 */
package ec.com.kruger.jarimbak.util.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.junit.Test;

public class PluginUtilTest {

    /**
     * The bean has three readable properties but only one setter, setNombre; the setter-count and
     * sort-by-attribute tests depend on that shape.
     */
    public static class Persona {
        private String nombre;
        private Long edad;
        private Date fecha;

        public Persona(String nombre, Long edad, Date fecha) {
            this.nombre = nombre;
            this.edad = edad;
            this.fecha = fecha;
        }

        public String getNombre() { return nombre; }
        public void setNombre(String nombre) { this.nombre = nombre; }
        public Long getEdad() { return edad; }
        public Date getFecha() { return fecha; }
    }

    /**
     * The parsed Date is at midnight, so it equals the result of trunc on a date with a time of
     * day, as checked further down.
     */
    private static Date fecha(String texto) {
        return PluginUtil.parseStringToDate(texto);
    }

    @Test
    public void mainLlegaAlFinal() throws Exception {
        // Only checks that main returns without throwing.
        PluginUtil.main(new String[0]);
    }

    @Test
    public void textos() throws Exception {
        // Trailing empty pieces are dropped, and a null input gives null rather than an empty
        // array.
        assertArrayEquals(new String[] {"a", "b"}, PluginUtil.splitString("a,b,,", ","));
        assertNull(PluginUtil.splitString(null, ","));
        assertEquals("abc", PluginUtil.removeToken("a-b-c", "-"));
        try {
            PluginUtil.removeToken(null, "-");
            fail();
        } catch (Exception esperado) {
        }
        // Padding "ab" to length 5 gives ab000 with R and 000ab with L, while B gives 00ab00. A
        // text longer than the length, like abcdef with 3, is cut to abc even with L.
        assertEquals("ab000", PluginUtil.fillString("ab", "0", "R", 5));
        assertEquals("000ab", PluginUtil.fillString("ab", "0", "L", 5));
        assertEquals("00ab00", PluginUtil.fillString("ab", "0", "B", 5));
        assertEquals("abc", PluginUtil.fillString("abcdef", "0", "L", 3));
        assertEquals("5102", PluginUtil.reverseString("2015"));
        assertTrue(PluginUtil.isDigit("0123456789"));
        assertFalse(PluginUtil.isDigit("12a4"));
        assertFalse(PluginUtil.isDigit(""));
        // removeBlankSpace removes every blank. replaceBlankForCharacter trims the ends first, so
        // " a b c " becomes a_b_c with no underscore at the edges.
        assertEquals("abc", PluginUtil.removeBlankSpace("  a b  c "));
        assertEquals("a_b_c", PluginUtil.replaceBlankForCharacter(" a b c ", "_"));
        assertEquals("c", PluginUtil.getLastSplit("a/b/c", "/"));
        // With a null separator the text comes back unchanged.
        assertEquals("a/b", PluginUtil.getLastSplit("a/b", null));
        // apos trims before it quotes. returnAposString splits on commas, then trims and quotes
        // each item.
        assertEquals("'x'", PluginUtil.apos(" x "));
        assertNull(PluginUtil.apos(null));
        assertEquals("'ACT','REM','CDE'", PluginUtil.returnAposString("ACT, REM,CDE"));
        assertEquals("ABC", PluginUtil.toUpperCase("abc"));
        assertNull(PluginUtil.toUpperCase(null));
    }

    @Test
    public void numeros() throws Exception {
        // Keeps two decimals and drops the point: 34.9 gives 3490, 1.236 rounds to 1.24 and gives
        // 124, and null gives 000.
        assertEquals("3490", PluginUtil.doubleToFormatString(34.9));
        assertEquals("124", PluginUtil.doubleToFormatString(1.236));
        assertEquals("000", PluginUtil.doubleToFormatString(null));
        assertEquals(1.24, PluginUtil.roundNum(1.236), 0);
        // The string argument is the number of decimals: 1.23456 to 3 places is 1.235, while "0"
        // returns the value unchanged instead of rounding it to an integer.
        assertEquals(1.235, PluginUtil.roundNum(1.23456, "3"), 0);
        assertEquals(1.23456, PluginUtil.roundNum(1.23456, "0"), 0);
        // The last two digits are read as decimals, so 0000000345126 becomes 3451.26. Text with a
        // letter, and the one-character text "1", must throw.
        assertEquals(3451.26, PluginUtil.stringToFormatDouble("0000000345126"), 0);
        for (String invalida : new String[] {"12a4", "1"}) {
            try {
                PluginUtil.stringToFormatDouble(invalida);
                fail(invalida);
            } catch (Exception esperado) {
            }
        }
        // Null converts to zero, and fractions are cut toward zero: 7.9 gives 7 and 2.7 gives 2.
        assertEquals(Integer.valueOf(0), PluginUtil.fromBigDecimalToInteger(null));
        assertEquals(Long.valueOf(7), PluginUtil.fromBigDecimalToLong(new BigDecimal("7.9")));
        assertEquals(Float.valueOf(0), PluginUtil.fromBigDecimalToFloat(null));
        assertEquals(Double.valueOf(2.5), PluginUtil.fromBigDecimalToDouble(new BigDecimal("2.5")));
        assertEquals(Integer.valueOf(2), PluginUtil.fromDoubleToInteger(2.7));
        assertEquals(Float.valueOf(0), PluginUtil.fromDoubleToFloat(null));
        assertEquals("0", PluginUtil.fromFloatToString(null));
        assertEquals("5", PluginUtil.fromLongToString(5L));
        assertEquals("0", PluginUtil.fromDoubleToString(null));
        // The BigDecimal keeps its scale, so 1.50 stays 1.50.
        assertEquals("1.50", PluginUtil.fromBigDecimalToString(new BigDecimal("1.50")));
    }

    @Test
    public void fechas() throws Exception {
        Date marzo = fecha("2024-03-05");
        // Null formats as an empty string, and text that cannot be parsed gives null instead of an
        // exception.
        assertEquals("2024-03-05", PluginUtil.parseDateToString(marzo));
        assertEquals("", PluginUtil.parseDateToString(null));
        assertNull(PluginUtil.parseStringToDate("fecha"));
        assertEquals(marzo, PluginUtil.parseStringToDate("05/03/2024", "dd/MM/yyyy"));
        assertEquals("2024-03-05", PluginUtil.gregorianCalendarToString(new GregorianCalendar(2024, Calendar.MARCH, 5)));
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5), PluginUtil.stringToGregorianCalendar("2024-03-05"));
        // stringToGregorianCalendario is an instance method, unlike the static
        // stringToGregorianCalendar; here only its month and day are checked.
        GregorianCalendar calendario = new PluginUtil().stringToGregorianCalendario("2024-03-05");
        assertEquals(Calendar.MARCH, calendario.get(Calendar.MONTH));
        assertEquals(5, calendario.get(Calendar.DATE));

        // January 1 to January 5 is 4 days. With calendars, the 36 hours between the two values
        // count as 1 whole day.
        assertEquals(4, PluginUtil.returnDateDiff("2024-01-01", "2024-01-05"));
        Calendar inicio = new GregorianCalendar(2024, Calendar.JANUARY, 1, 0, 0);
        Calendar fin = new GregorianCalendar(2024, Calendar.JANUARY, 2, 12, 0);
        assertEquals(1, PluginUtil.returnDateDiff(inicio, fin));

        // Starting from 2024-01-31: adding 3 days gives February 3, one month is clamped to
        // February 29 of the leap year, and one year gives 2025-01-31.
        assertEquals(fecha("2024-02-03"), PluginUtil.returnDateAdd(fecha("2024-01-31"), "d", 3));
        assertEquals(fecha("2024-02-29"), PluginUtil.returnDateAdd(fecha("2024-01-31"), "m", 1));
        assertEquals(fecha("2025-01-31"), PluginUtil.returnDateAdd(fecha("2024-01-31"), "y", 1));
        assertEquals(fecha("2024-05-05"), PluginUtil.addMonthToDate(marzo, 2));
        Calendar dia = new GregorianCalendar(2024, Calendar.MARCH, 5);
        // addDate takes negative amounts and returns a Calendar, which is turned into a Date for
        // the comparison.
        assertEquals(fecha("2024-03-04"), PluginUtil.addDate(dia, "d", -1).getTime());

        Date conHora = new GregorianCalendar(2024, Calendar.MARCH, 5, 17, 45).getTime();
        // The 17:45 time is dropped, leaving the same midnight Date that parsing gives.
        assertEquals(marzo, PluginUtil.trunc(conHora));
        // A string, a Date or a Calendar all split into zero-padded year, month and day strings.
        assertArrayEquals(new String[] {"2024", "03", "05"}, PluginUtil.returnPartDate("2024-03-05"));
        assertArrayEquals(new String[] {"2024", "03", "05"}, PluginUtil.returnPartDate(conHora));
        assertArrayEquals(new String[] {"2024", "03", "05"}, PluginUtil.returnPartDate(new GregorianCalendar(2024, 2, 5, 9, 0)));
        // Today is formatted here as yyyy-MM-dd, and both current-date helpers must match that
        // text.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(hoy, PluginUtil.returnCurrentDate());
        assertArrayEquals(hoy.split("-"), PluginUtil.returnCurrentPartDate());
    }

    @Test
    public void arreglosYColecciones() throws Exception {
        List<Object> lista = new ArrayList<Object>(Arrays.asList("a", "b", "c", "d", "e"));
        assertArrayEquals(lista.toArray(), PluginUtil.collectionToArrayObjets(lista));
        // A null first array counts as empty.
        assertArrayEquals(new Object[] {"a", "b", "c"}, PluginUtil.joinArray(new Object[] {"a"}, new Object[] {"b", "c"}));
        assertArrayEquals(new Object[] {"b"}, PluginUtil.joinArray(null, new Object[] {"b"}));
        assertArrayEquals(new String[] {"a"}, PluginUtil.arrayObjectToArrayString(new Object[] {"a"}));
        // An empty array converts to null, not to an empty String array.
        assertNull(PluginUtil.arrayObjectToArrayString(new Object[0]));
        assertArrayEquals(new Long[] {1L}, PluginUtil.arrayObjectToArrayLong(new Object[] {1L}));
        assertArrayEquals(new Integer[] {2}, PluginUtil.arrayObjectToArrayInteger(new Object[] {2}));
        assertArrayEquals(new Type[] {StandardBasicTypes.LONG},
                PluginUtil.arrayObjectToArrayHibernateType(new Object[] {StandardBasicTypes.LONG}));

        // The map holds the kept indices under indices, the kept values as a collection under
        // coleccion, and the same values as an array under objetos.
        HashMap sinNulos = PluginUtil.removeObjectNull(new Object[] {"a", null, "b"});
        assertEquals(Arrays.asList(0, 2), sinNulos.get("indices"));
        assertEquals(Arrays.asList("a", "b"), sinNulos.get("coleccion"));
        assertArrayEquals(new Object[] {"a", "b"}, (Object[]) sinNulos.get("objetos"));
        // Kept values are turned into strings, so 1 and 2L become "1" and "2", and the indices 0
        // and 2 are recorded.
        HashMap<String, Collection> textos = PluginUtil.removeStringNull(new Object[] {1, null, 2L});
        assertEquals(Arrays.asList("1", "2"), textos.get("objetos"));
        assertEquals(Arrays.asList(0, 2), textos.get("indices"));
        // The result holds the elements whose indices are listed, in array order: indices 2 and 0
        // give a and c, and an empty index list gives an empty array.
        assertArrayEquals(new Object[] {"a", "c"}, PluginUtil.removeObjectsByIndex(new Object[] {"a", "b", "c"}, Arrays.asList(2, 0)));
        assertArrayEquals(new Object[0], PluginUtil.removeObjectsByIndex(new Object[] {"a"}, new ArrayList<Integer>()));
        // Starting at index 1 with 2 gives b and c; a bound past the end is cut at the last
        // element, so 3 with 10 gives d and e.
        assertEquals(Arrays.asList("b", "c"), PluginUtil.obtenerSubElementos(lista, 1, 2));
        assertEquals(Arrays.asList("d", "e"), PluginUtil.obtenerSubElementos(lista, 3, 10));
    }

    @Test
    public void propiedadesDeBeans() {
        Persona persona = new Persona("Ana", 30L, null);
        // Lookups go through the bean's getters. An unknown name gives false or null rather than
        // an exception, and the property list also contains class, from getClass.
        assertTrue(PluginUtil.existePropiedad(persona, "nombre"));
        assertFalse(PluginUtil.existePropiedad(persona, "apellido"));
        assertEquals("Ana", PluginUtil.tomaPropiedad(persona, "nombre"));
        assertNull(PluginUtil.tomaPropiedad(persona, "apellido"));
        assertTrue(PluginUtil.getPropertiesByObject(persona).containsAll(Arrays.asList("nombre", "edad", "fecha", "class")));
        // setNombre is the only setter, so exactly one method is found.
        Collection<Method> setters = PluginUtil.obtieneMetodosSettersByObject(persona);
        assertEquals(1, setters.size());
        assertEquals("setNombre", setters.iterator().next().getName());
    }

    private static String nombres(Collection personas) {
        StringBuilder nombres = new StringBuilder();
        for (Object persona : personas)
            nombres.append(((Persona) persona).getNombre());
        return nombres.toString();
    }

    @Test
    public void ordenaPorAtributo() {
        // b holds a Timestamp while the others hold plain Dates, so sorting by fecha has to
        // compare the two types with each other.
        List<Persona> personas = new ArrayList<Persona>(Arrays.asList(
                new Persona("b", 20L, new Timestamp(fecha("2024-01-03").getTime())),
                new Persona("c", 5L, fecha("2024-01-01")),
                new Persona("a", 100L, fecha("2024-01-02"))));
        assertEquals("abc", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "nombre", "ASC")));
        assertEquals("cba", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "nombre", "DESC")));
        // edad sorts by number (5, 20, 100), not as text. A null direction sorts descending, as
        // the next line shows.
        assertEquals("cba", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "edad", "ASC")));
        assertEquals("abc", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "edad", null)));
        // Jan 1 (c), Jan 2 (a) and Jan 3 (b) in ascending order give cab.
        assertEquals("cab", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "fecha", "ASC")));
        assertEquals("bac", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "fecha", "DESC")));
        // d has no date; it sorts first ascending and last descending.
        personas.add(new Persona("d", 1L, null));
        assertEquals("dcab", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "fecha", "ASC")));
        assertEquals("bacd", nombres(PluginUtil.ordenarColeccionByAtributo(personas, "fecha", "DESC")));
    }
}
