/*
 * Checks the directory connector against an in-memory UnboundID server that is filled in the class
 * setup and shared by every test. The setup builds the base, two units, four person accounts, one
 * computer account and three groups, then starts listening on a free loopback port and keeps the
 * URL. Each test opens a new connector bound as the admin entry and compares sorted results. A
 * test that adds an entry has to remove it in its finally block, because the next test reads the
 * same data.
 */
package ec.com.kruger.jarimbak.util.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultReference;

public class LdapConectorTest {

    private static final String BASE = "DC=empresa,DC=test";
    private static InMemoryDirectoryServer servidor;
    private static String url;

    @BeforeClass
    public static void crearDirectorio() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        config.addAdditionalBindCredentials("CN=admin", "secreto");
        // A null schema turns off schema checking, so the entries can carry attributes such as
        // sAMAccountName, memberOf and objectCategory that the default schema does not define.
        config.setSchema(null);
        // With four person accounts the searches stay within this limit; a fifth matching entry
        // makes the server answer with a size-limit error instead of the entries.
        config.setMaxSizeLimit(4);
        // Como un Active Directory buscado desde su raiz: cada busqueda trae una referencia
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            // Runs when each search finishes and adds a reference to a loopback port the tests
            // never serve, so the expected results show the connector has to keep its entries
            // despite a reference it cannot follow.
            public void processSearchResult(InMemoryInterceptedSearchResult resultado) {
                try {
                    resultado.sendSearchReference(new SearchResultReference(new String[] {"ldap://127.0.0.1:1/DC=DomainDnsZones," + BASE}, new Control[0]));
                } catch (LDAPException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        // Port 0 lets the system choose a free port, so the URL can only be built after
        // startListening, from getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        servidor = new InMemoryDirectoryServer(config);
        servidor.add("dn: " + BASE, "objectClass: domain", "dc: empresa");
        servidor.add("dn: OU=Usuarios," + BASE, "objectClass: organizationalUnit", "ou: Usuarios");
        servidor.add("dn: OU=Grupos," + BASE, "objectClass: organizationalUnit", "ou: Grupos");
        usuario("Ana Perez", "aperez", "Ventas");
        usuario("Luis Mora", "lmora", "Ventas", "Sistemas");
        // The account name holds filter characters, so a connector that put it into a filter
        // without escaping would match the wrong entries or send a broken filter.
        usuario("Raro", "r*)");
        // A common name with a comma checks that DNs are escaped, for example CN=Perez\,
        // Juan,OU=Usuarios.
        usuario("Perez, Juan", "jperez", "Ventas, Norte");
        // Has a sAMAccountName but objectCategory computer, so the expected list from getUsers
        // shows that only person entries count.
        servidor.add("dn: CN=PC01," + BASE, "objectClass: user", "objectCategory: computer", "sAMAccountName: PC01$", "cn: PC01");
        grupo("Ventas", "Ana Perez", "Luis Mora");
        grupo("Sistemas", "Luis Mora");
        grupo("Ventas, Norte", "Perez, Juan");
        servidor.startListening();
        url = "ldap://127.0.0.1:" + servidor.getListenPort();
    }

    /**
     * Adds a user under OU=Usuarios with escaped DN, mail built from the account and one memberOf
     * per group; givenName is the text before the first space, so "Ana Perez" gives "Ana".
     */
    private static void usuario(String cn, String cuenta, String... grupos) throws Exception {
        List<String> ldif = new ArrayList<String>(Arrays.asList("dn: CN=" + cn.replace(",", "\\,") + ",OU=Usuarios," + BASE, "objectClass: user",
                "objectCategory: person", "sAMAccountName: " + cuenta, "cn: " + cn, "sn: " + cn,
                "givenName: " + cn.split(" ")[0], "mail: " + cuenta + "@empresa.test"));
        for (String grupo : grupos)
            ldif.add("memberOf: CN=" + grupo.replace(",", "\\,") + ",OU=Grupos," + BASE);
        servidor.add(ldif.toArray(new String[0]));
    }

    /**
     * The member values here and the memberOf values written by usuario are both set by hand,
     * because the in-memory server keeps no link between them; they have to agree so that lookups
     * in either direction match.
     */
    private static void grupo(String nombre, String... miembros) throws Exception {
        List<String> ldif = new ArrayList<String>(Arrays.asList("dn: CN=" + nombre.replace(",", "\\,") + ",OU=Grupos," + BASE, "objectClass: group",
                "objectCategory: group", "sAMAccountName: " + nombre));
        for (String miembro : miembros)
            ldif.add("member: CN=" + miembro.replace(",", "\\,") + ",OU=Usuarios," + BASE);
        servidor.add(ldif.toArray(new String[0]));
    }

    @AfterClass
    public static void detener() {
        servidor.shutDown(true);
    }

    private static LdapConector conector() throws NamingException {
        return new LdapConector(url, "CN=admin", "secreto", BASE);
    }

    /**
     * Sorts a copy, so each assertion does not depend on the order in which the connector gathers
     * values.
     */
    private static List<String> ordenada(Collection<String> valores) {
        List<String> lista = new ArrayList<String>(valores);
        Collections.sort(lista);
        return lista;
    }

    @Test
    public void listaLasCuentasDePersonas() throws Exception {
        assertEquals(Arrays.asList("aperez", "jperez", "lmora", "r*)"), ordenada(conector().getUsers()));
    }

    @Test
    public void masCuentasQueElLimiteFallanEnVezDeCortarLaLista() throws Exception {
        // Five person accounts are now above the limit of four, and the test expects an exception
        // rather than a list cut down to four.
        usuario("Quinto", "quinto");
        try {
            conector().getUsers();
            fail();
        } catch (NamingException esperado) {
        } finally {
            // Runs whether or not the call failed, so the other tests still see exactly four
            // accounts.
            servidor.delete("CN=Quinto,OU=Usuarios," + BASE);
        }
    }

    @Test
    public void leeLosAtributosDeUnUsuario() throws Exception {
        Map<String, String> ana = conector().getUser("aperez");
        assertEquals("aperez@empresa.test", ana.get("mail"));
        assertEquals("Ana", ana.get("givenName"));
        assertEquals("Ana Perez", ana.get("cn"));
        assertEquals("aperez", ana.get("sAMAccountName"));
        // An unknown account gives an empty map, not null.
        assertTrue(conector().getUser("nadie").isEmpty());
        // "*" must be searched as a literal value; as a wildcard it would match every account.
        assertTrue(conector().getUser("*").isEmpty());
        assertEquals("r*)", conector().getUser("r*)").get("sAMAccountName"));
    }

    @Test
    public void listaGruposYMiembros() throws Exception {
        LdapConector conector = conector();
        assertEquals(Arrays.asList("Sistemas", "Ventas", "Ventas, Norte"), ordenada(conector.getGroups()));
        assertEquals(Arrays.asList("Sistemas", "Ventas"), ordenada(conector.getGroupsOfUser("lmora")));
        assertEquals(Arrays.asList("Ventas, Norte"), ordenada(conector.getGroupsOfUser("jperez")));
        assertEquals(Arrays.asList("aperez", "lmora"), ordenada(conector.getUsersOfGroup("Ventas")));
        // The group name with a comma must still find its member through the escaped DN.
        assertEquals(Arrays.asList("jperez"), ordenada(conector.getUsersOfGroup("Ventas, Norte")));
        assertEquals(Arrays.asList("lmora"), ordenada(conector.getUsersOfGroup("Sistemas")));
    }

    @Test(expected = NamingException.class)
    public void claveErradaDelAdministradorFalla() throws Exception {
        // The constructor already binds, so a wrong password fails while the object is being
        // built.
        new LdapConector(url, "CN=admin", "errada", BASE);
    }
}
