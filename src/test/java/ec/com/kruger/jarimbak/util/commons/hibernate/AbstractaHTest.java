/*
 * Runs AbstractaH against an in-memory H2 database that Hibernate builds from Persona.hbm.xml once
 * per class. Before each test both tables are emptied and four persons are loaded: Ana 30 and Beto
 * 30 in Quito, Andres 25 in Cuenca, and Carla 40 with no city. The tests cover create, update and
 * delete, positional and named HQL parameters, queries that skip null parameters, and Criteria
 * searches. In those searches, markers before and after a property name select equality,
 * inequality or LIKE.
 */
package ec.com.kruger.jarimbak.util.commons.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AbstractaHTest {

    private static final Type[] STRING_LONG = {StandardBasicTypes.STRING, StandardBasicTypes.LONG};
    private static SessionFactory sessionFactory;
    private AbstractaH<Persona> dao;
    private Persona ana;

    @BeforeClass
    public static void crearBase() {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, hbm2ddl
        // create builds the tables when the factory is built, and autocommit makes each statement
        // persist without an explicit transaction.
        sessionFactory = new Configuration()
                .addResource("ec/com/kruger/jarimbak/util/commons/hibernate/Persona.hbm.xml")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", "jdbc:h2:mem:jarimbak;DB_CLOSE_DELAY=-1")
                .setProperty("hibernate.connection.username", "sa")
                .setProperty("hibernate.connection.autocommit", "true")
                .setProperty("hibernate.hbm2ddl.auto", "create")
                .buildSessionFactory();
    }

    @Before
    public void cargarDatos() throws Exception {
        dao = new AbstractaH<Persona>();
        dao.setSessionFactory(sessionFactory);
        // Persons are deleted before cities, clearing rows left by earlier tests, including rows a
        // test created itself.
        dao.getHibernateTemplate().bulkUpdate("delete from Persona");
        dao.getHibernateTemplate().bulkUpdate("delete from Ciudad");
        Ciudad quito = new Ciudad("Quito");
        Ciudad cuenca = new Ciudad("Cuenca");
        dao.getHibernateTemplate().save(quito);
        dao.getHibernateTemplate().save(cuenca);
        ana = new Persona("Ana", 30L, quito);
        dao.create(ana);
        dao.create(new Persona("Andres", 25L, cuenca));
        dao.create(new Persona("Beto", 30L, quito));
        dao.create(new Persona("Carla", 40L, null));
    }

    /**
     * Keeps the order the query returned, for tests in which the ORDER BY matters.
     */
    private static String enOrden(Collection personas) {
        List<String> nombres = new ArrayList<String>();
        for (Object persona : personas)
            nombres.add(((Persona) persona).getNombre());
        return nombres.toString();
    }

    /**
     * Sorts by name first, for results whose order the query does not fix.
     */
    private static String ordenados(Collection personas) {
        List<Object> lista = new ArrayList<Object>(personas);
        Collections.sort(lista, (a, b) -> ((Persona) a).getNombre().compareTo(((Persona) b).getNombre()));
        return enOrden(lista);
    }

    /**
     * Criteria search on one property and value; relaciones maps an association to the alias that
     * can then appear in the property name.
     */
    private Collection<Persona> criteria(String parametro, Object valor, Map<String, String> relaciones) throws Exception {
        return dao.findObjectsCriteria(dao.getHibernateSession(), Persona.class, new String[] {parametro}, new Object[] {valor}, relaciones);
    }

    @Test
    public void creaActualizaYBorra() throws Exception {
        Persona diego = new Persona("Diego", 50L, null);
        dao.create(diego);
        // create must set the generated id on the object that was passed in.
        assertNotNull(diego.getId());
        diego.setEdad(51L);
        dao.update(diego);
        String porId = "from Persona a where a.id = ?";
        Object[] id = {diego.getId()};
        Type[] tipo = {StandardBasicTypes.LONG};
        // A later positional query with an explicit LONG type must see the updated age.
        assertEquals(Long.valueOf(51), dao.findObjets(porId, id, tipo).iterator().next().getEdad());
        dao.delete(diego);
        assertTrue(dao.findObjets(porId, id, tipo).isEmpty());
    }

    @Test
    public void hqlConParametrosPosicionales() throws Exception {
        assertEquals("[Ana, Andres, Beto, Carla]", enOrden(dao.findObjets("from Persona a order by a.nombre")));
        assertEquals("[Ana, Beto]", enOrden(dao.findObjets("from Persona a where a.edad = ? order by a.nombre",
                new Object[] {30L}, new Type[] {StandardBasicTypes.LONG})));
        // The entity itself is bound as the only parameter; when nothing matches, as with id -1,
        // the result is null.
        assertEquals("Ana", dao.findObject(ana, Hibernate.entity(Persona.class), "from Persona a where a = ?").getNombre());
        Persona nadie = new Persona();
        nadie.setId(-1L);
        assertNull(dao.findObject(nadie, Hibernate.entity(Persona.class), "from Persona a where a = ?"));
        // findObjectByQuery reads its parameters and types from the inner DAO, so both setters
        // must be called before the query.
        dao.getAbstractaHibernateDao().setParams(new Object[] {25L});
        dao.getAbstractaHibernateDao().setTypes(new Type[] {StandardBasicTypes.LONG});
        assertEquals("Andres", dao.findObjectByQuery("from Persona a where a.edad = ?").getNombre());
        // Values are passed without a Type array; only Ana both starts with A and is 30.
        assertEquals("[Ana]", enOrden(dao.findObjects("from Persona a where a.nombre like ? and a.edad = ?", new Object[] {"A%", 30L})));
    }

    @Test
    public void busquedasQueSaltanParametrosNulos() throws Exception {
        // Null values are dropped together with their types before binding, so only 30L fills the
        // single placeholder.
        assertEquals("[Ana, Beto]", enOrden(dao.findObjetsWithNullParams("from Persona a where a.edad = ? order by a.nombre",
                new Object[] {null, 30L}, STRING_LONG)));
        assertEquals("[Ana]", enOrden(dao.findObjectsWithNullParams("from Persona a where a.nombre = ?", new Object[] {"Ana", null})));
        dao.setObjView("from Persona a");
        dao.setObjAlias("a");
        // The HQL is built from objView, objAlias and objKeyId: an equality is added for each key
        // whose value is not null, and the given suffix goes at the end.
        dao.setObjKeyId(new String[] {"nombre", "edad"});
        assertEquals("[Ana, Beto]", enOrden(dao.findObjetsBuildQueryWithNullParams("order by a.nombre", new Object[] {null, 30L}, STRING_LONG)));
        assertEquals("[Ana]", enOrden(dao.findObjetsBuildQueryWithNullParams("", new Object[] {"Ana", 30L}, STRING_LONG)));
        // Index 1 picks edad from the keys, giving the view followed by where a.edad = ? and a
        // trailing space.
        assertEquals("from Persona a where a.edad = ? ", dao.buildDinamicQuery(Arrays.asList(1), new Object[] {"nombre", "edad"}));
    }

    @Test
    public void criteriaConComodinesYRelaciones() throws Exception {
        // A leading = means exact match and ! means not equal, while % before or after the name
        // puts a LIKE wildcard on that side. A bare name means equality, and a null value adds no
        // restriction. So %nombre with a matches Ana and Carla.
        assertEquals("[Ana]", ordenados(criteria("=nombre", "Ana", null)));
        assertEquals("[Andres, Beto, Carla]", ordenados(criteria("!nombre", "Ana", null)));
        assertEquals("[Ana, Carla]", ordenados(criteria("%nombre", "a", null)));
        assertEquals("[Andres]", ordenados(criteria("%nombre%", "nd", null)));
        assertEquals("[Ana, Andres]", ordenados(criteria("nombre%", "An", null)));
        assertEquals("[Ana, Beto]", ordenados(criteria("edad", 30L, null)));
        assertEquals("[Ana, Andres, Beto, Carla]", ordenados(criteria("edad", null, null)));
        Map<String, String> relaciones = Collections.singletonMap("ciudad", "c");
        // With ciudad aliased as c, c.nombre filters on the city name, keeping Ana and Beto from
        // Quito.
        assertEquals("[Ana, Beto]", ordenados(criteria("c.nombre", "Quito", relaciones)));
    }

    @Test
    public void criteriaConOrdenYPaginas() throws Exception {
        String[] edad = {"edad"};
        Object[] treinta = {30L};
        Object[] nulo = {null};
        Map<String, String> relaciones = Collections.singletonMap("ciudad", "c");
        assertEquals("[Ana, Beto]", ordenados(dao.findObjectsConstraintFull(dao.getHibernateSession(), Persona.class, edad, treinta)));
        // A null edad adds no filter; ordering by nombre with false gives descending order, Carla
        // first.
        assertEquals("[Carla, Beto, Andres, Ana]", enOrden(dao.findObjectsConstraintFullOrder(dao.getHibernateSession(), Persona.class,
                edad, nulo, "nombre", false)));
        // edad descending, then nombre ascending among the 30-year-olds: Carla 40, Ana, Beto, then
        // Andres 25.
        assertEquals("[Carla, Ana, Beto, Andres]", enOrden(dao.findObjectsConstraintFullOrder(dao.getHibernateSession(), Persona.class,
                edad, nulo, new String[] {"edad", "nombre"}, new Boolean[] {false, true})));
        assertEquals("[Beto, Ana]", enOrden(dao.findObjectsConstraintFullOrderRelations(dao.getHibernateSession(), Persona.class,
                new String[] {"c.nombre"}, new Object[] {"Quito"}, new String[] {"nombre"}, new Boolean[] {false}, relaciones, false)));
        // With names ascending, the trailing 2 and 1 return the two rows at offsets 1 and 2,
        // Andres and Beto.
        assertEquals("[Andres, Beto]", enOrden(dao.findObjectsConstraintFullOrderRelations(dao.getHibernateSession(), Persona.class,
                edad, nulo, new String[] {"nombre"}, new Boolean[] {true}, relaciones, false, 2, 1)));
    }

    @Test
    public void cuentaYDiferentes() throws Exception {
        // Counting uses the same filter rules: 2 persons in Quito, and 4 when the only value is
        // null.
        assertEquals(2, dao.countObjectsCriteria(dao.getHibernateSession(), Persona.class, new String[] {"c.nombre"},
                new Object[] {"Quito"}, Collections.singletonMap("ciudad", "c")));
        assertEquals(4, dao.countObjectsCriteria(dao.getHibernateSession(), Persona.class, new String[] {"edad"}, new Object[] {null}, null));
        // Matches are excluded, and " Ana " still excludes Ana, so string values are trimmed
        // before the comparison.
        assertEquals("[Andres, Beto, Carla]", ordenados(dao.findObjectsCriteriaDifferent(dao.getHibernateSession(), Persona.class,
                new String[] {"nombre"}, new Object[] {" Ana "})));
        assertEquals("[Andres, Carla]", ordenados(dao.findObjectsCriteriaDifferent(dao.getHibernateSession(), Persona.class,
                new String[] {"edad"}, new Object[] {30L})));
    }

    /**
     * Pairs of name and value fill the parameter map, then builQueryParameters runs with the
     * arguments false, 0, 0, -1.
     */
    private Collection consulta(String hql, Object... claveValor) throws Exception {
        Map<String, Object> parametros = new HashMap<String, Object>();
        for (int i = 0; i < claveValor.length; i += 2)
            parametros.put((String) claveValor[i], claveValor[i + 1]);
        return dao.builQueryParameters(new StringBuffer(hql), parametros, false, 0, 0, -1);
    }

    @Test
    public void hqlConParametrosConNombre() throws Exception {
        String porNombre = "from Persona p where p.nombre like :nombre order by p.nombre";
        // For like, the value is wrapped on both sides, so n matches Ana and Andres. A leading =
        // on the key binds the exact value to :nombre.
        assertEquals("[Ana, Andres]", enOrden(consulta(porNombre, "nombre", "n")));
        assertEquals("[Ana]", enOrden(consulta("from Persona p where p.nombre = :nombre", "=nombre", "Ana")));
        assertEquals("[Ana, Beto]", enOrden(consulta("from Persona p where p.edad = :edad order by p.nombre", "edad", 30L)));
        List<Long> ids = new ArrayList<Long>(Arrays.asList(ana.getId(), -1L));
        // A collection value is bound as a list for in (:ids); -1 simply matches nothing.
        assertEquals("[Ana]", enOrden(consulta("from Persona p where p.id in (:ids)", "ids", ids)));
        Map<String, Object> todos = Collections.<String, Object>singletonMap("nombre", "");
        // An empty like value matches all four names; with true, 1, 2 the result is the two rows
        // from offset 1, Andres and Beto.
        assertEquals("[Andres, Beto]", enOrden(dao.builQueryParameters(new StringBuffer(porNombre), todos, true, 1, 2, -1)));
        // The last argument caps the result at one row, leaving Ana.
        assertEquals("[Ana]", enOrden(dao.builQueryParametersEnoughtTemplate(new StringBuffer(porNombre), todos, false, 0, 0, 1)));
    }

    @Test
    public void fallasLleganComoJarimbaKException() throws Exception {
        try {
            dao.findObjets("from NoExiste");
            fail();
        } catch (JarimbaKException esperado) {
        }
        try {
            consulta("from Persona p where p.nada = :nada", "nada", 1L);
            fail();
        } catch (JarimbaKException esperado) {
        }
    }

    @Test
    public void isdebugSigueAlTexto() {
        // setIsdebug takes text: "0" turns both getIsdebug and getDebug off, and "1" turns both
        // on.
        dao.setIsdebug("0");
        assertFalse(dao.getIsdebug());
        assertFalse(dao.getDebug());
        dao.setIsdebug("1");
        assertTrue(dao.getIsdebug());
        assertTrue(dao.getDebug());
    }
}
