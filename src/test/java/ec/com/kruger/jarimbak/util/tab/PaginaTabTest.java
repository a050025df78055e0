/*
 * Checks that each Tab registers itself with its page in the order it is built, and that its
 * update sections become a list of single-quoted names, each preceded by a comma, for example
 * ",'a','b'", or an empty string when there are none.
 */
package ec.com.kruger.jarimbak.util.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PaginaTabTest {

    @Test
    public void registraLosTabsEnOrdenConSusSeccionesAjax() {
        PaginaTab pagina = new PaginaTab();
        Tab primero = new Tab(pagina, "Datos", "verDatos", "datos.jsp", true, "a", "b");
        Tab segundo = new Tab(pagina, "Otros", "verOtros", "otros.jsp", false);

        assertEquals(2, pagina.getTabs().size());
        assertSame(primero, pagina.getTabs().get(0));
        assertSame(segundo, pagina.getTabs().get(1));
        assertEquals(",'a','b'", primero.getSeccionesActualizacionFormatoAJAX());
        assertEquals("", segundo.getSeccionesActualizacionFormatoAJAX());
    }
}
