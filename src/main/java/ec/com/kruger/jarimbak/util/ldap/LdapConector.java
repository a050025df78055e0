/*
 * Connects to a directory server over JNDI with a simple bind and answers user and group questions
 * using subtree searches under baseName, with Active Directory attributes such as sAMAccountName,
 * memberOf and member. The constructor opens one LdapContext that every search reuses. baseName is
 * set only by the four-argument constructor or by setBaseName. Each search escapes caller input
 * with escapeFilterValue, walks results with hayMas and turns DNs into names with
 * valorPrimeraParte. getUsersOfGroup chains into getUsersByName, running one extra search per
 * group member.
 */
package ec.com.kruger.jarimbak.util.ldap;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * Util que permite los accesos al servicio LDAP
 */
public class LdapConector {

    /**
     * The LDAP context factory bundled with the JDK.
     */
    private static final String CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * "simple" binds with the principal and password exactly as given.
     */
    private static final String CONNECTION_METHOD = "simple";
    /**
     * These attribute names are requested in the searches; getUser keys its map by the IDs the
     * server reports for them.
     */
    public static final String ACCOUNT_NAME = "sAMAccountName";
    public static final String GIVEN_NAME = "givenName";
    public static final String COMMON_NAME = "cn";
    public static final String MAIL = "mail";
    public static final String COMPANY = "company";
    public static final String SIMPLE_NAME = "sn";
    public static final String COUNTRY = "c";
    public static final String TITLE = "title";
    public static final String MODIFY_TIME = "ModifyTimeStamp";
    public static final String DISPLAY_NAME = "displayName";
    public static final String USERPRINCIPAL_NAME = "userPrincipalName";
    public static final String NAME = "name";
    public static final String MEMBER_OF = "memberOf";
    public static final String MEMBER = "member";
    
    /**
     * Created once in the constructor and shared by every search; setContext swaps it for all
     * later calls.
     */
    private LdapContext context;
    /**
     * Left null by the three-argument constructor; every search passes it as the starting point.
     */
    private String baseName;
    
	/**
	 * The InitialLdapContext constructor binds immediately, so an unreachable server or rejected
	 * credentials surface here as a NamingException and no object is created.
	 */
	public LdapConector(String ldapURL, String adminUser, String adminPwd) throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
		env.put(Context.SECURITY_AUTHENTICATION, CONNECTION_METHOD);
		env.put(Context.SECURITY_PRINCIPAL, adminUser);
		env.put(Context.SECURITY_CREDENTIALS, adminPwd);
		env.put(Context.PROVIDER_URL, ldapURL);
		// The catch only rethrows the same exception, so the caller sees the original error
		// unchanged.
		try {
			this.context = new InitialLdapContext(env, null);
		} catch (NamingException e) {
			throw e;
		}
	}
    
	/**
	 * Runs the three-argument constructor first, so baseName is assigned only after a successful
	 * bind.
	 */
	public LdapConector(String ldapURL, String adminUser, String adminPwd, String baseName) throws NamingException {
		this(ldapURL, adminUser, adminPwd);
		this.baseName = baseName;
	}

    /**
     * Escapa los caracteres especiales de un valor usado dentro de un filtro LDAP.
     */
    private static String escapeFilterValue(String value) {
        // A null value stays null; string concatenation in the callers then writes the four
        // characters "null" into the filter.
        if (value == null) {
            return null;
        }
        // Each special character becomes a backslash followed by its two-digit hex code. For
        // example, "a*b(c)" becomes "a\2ab\28c\29", so input cannot add wildcards or close the
        // filter's parentheses.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                // A literal backslash must be escaped too, or it would start an escape sequence of
                // its own inside the filter.
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                // The NUL character is escaped as \00 like the others.
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Como hasMoreElements, pero un limite de tamano excedido u otro error llega al llamador en vez
     * de cortar la lista. Solo las referencias que el contexto ignora (PartialResultException, como
     * las de un Active Directory buscado desde su raiz) terminan la lista.
     */
    private static boolean hayMas(NamingEnumeration answer) throws NamingException {
        try {
            return answer.hasMore();
        } catch (PartialResultException e) {
            return false;
        }
    }

    /**
     * Valor de la primera parte de un DN, sin escapes: "CN=Ventas\, Norte,OU=Grupos" da
     * "Ventas, Norte", asi una coma dentro del CN queda en el nombre.
     */
    private static String valorPrimeraParte(String dn) throws NamingException {
        // Parsing throws a NamingException subclass when the text is not a valid DN.
        LdapName nombre = new LdapName(dn);
        // LdapName numbers the parts from the right, so the leftmost part is at size() - 1. For
        // "CN=Ventas,OU=Grupos,DC=ej" the index is 2 and the value is "Ventas". An empty DN has
        // size 0, and index -1 throws.
        return nombre.getRdn(nombre.size() - 1).getValue().toString();
    }
	
    /**
     * Returns every sAMAccountName of entries that are both users and persons, in the order the
     * server sends them. No match gives an empty list.
     */
    public Collection<String> getUsers() throws NamingException {

        //Create the search controls		
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //specify the LDAP search filter
        String searchFilter = "(&(objectClass=user)(objectcategory=person))";

        //Specify the attribute     
        String[] returnedAtts = {ACCOUNT_NAME};
        // Only this attribute is requested, so the nested loops below collect just its values.
        searchCtls.setReturningAttributes(returnedAtts);

        //Search for objects using the filter		
        
        NamingEnumeration answer = context.search(baseName, searchFilter, searchCtls);
        Collection<String> users = new ArrayList<String>();

        // The loop stops at the end of the results or at a referral the context ignores. Other
        // errors, such as an exceeded size limit, are thrown.
        while (hayMas(answer)) {
            SearchResult sr = (SearchResult) answer.next();
            Attributes attrs = sr.getAttributes();
            // Entries returned with no attributes are skipped.
            if (attrs != null) {
                try {
                    for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
                        Attribute attr = (Attribute) ae.next();
                        for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
                        	String user = (String) e.next();
                            users.add(user);
                        }
                    }
                } catch (NamingException e) {
                    LogJarimbaK.error("Problem listing membership: " + e);
                    throw e;
                }
            }
        }

        return users;
    }
    
    /**
     * Looks up an account by sAMAccountName and returns a map from attribute ID to value. An
     * unknown account gives an empty map, and attributes the entry lacks are absent. For a
     * multi-valued attribute, or when more than one entry matches, the last value read overwrites
     * earlier ones under the same key.
     */
    public Map<String,String> getUser(String user) throws NamingException {

        //Create the search controls    
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //specify the LDAP search filter
        String searchFilter = "(&(objectClass=user)("+ACCOUNT_NAME+"="+escapeFilterValue(user)+"))";

        //Specify the attribute     
        String[] returnedAtts = {SIMPLE_NAME, MODIFY_TIME, GIVEN_NAME, MAIL, COMPANY, TITLE, COUNTRY, ACCOUNT_NAME, COMMON_NAME,USERPRINCIPAL_NAME, NAME};
        searchCtls.setReturningAttributes(returnedAtts);

        //Search for objects using the filter       
        
        NamingEnumeration answer = context.search(baseName, searchFilter, searchCtls);
        Map<String,String> datUser = new HashMap<String, String>();
        
        while (hayMas(answer)) {
            SearchResult sr = (SearchResult) answer.next();
            Attributes attrs = sr.getAttributes();
            if (attrs != null) {
                try {
                    for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
                        Attribute attr = (Attribute) ae.next();
                        // Each attribute ID and each of its values are written to the info log.
                        LogJarimbaK.getLog().info("Attribute: "+attr.getID());
                        for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
                        	String valor = (String) e.next();
                        	LogJarimbaK.getLog().info("Valor: "+valor);
                            
                        	datUser.put(attr.getID(), valor);
                        }
                    }
                } catch (NamingException e) {
                    LogJarimbaK.error("Problem listing membership: " + e);
                    throw e;
                }
            }
        }

        return datUser;
    }

    /**
     * Returns the first-part value of the DN of every group entry. No returning attributes are
     * set, so the server sends all attributes, although only the DN is read.
     */
    public Collection<String> getGroups() throws NamingException {
        //Create the search controls    
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //specify the LDAP search filter
        String searchFilter = "(objectcategory=group)";

        //Search for objects using the filter

        NamingEnumeration answer = context.search(baseName, searchFilter, searchCtls);
        Collection<String> groups = new ArrayList<String>();

        while (hayMas(answer)) {
            SearchResult sr = (SearchResult) answer.next();
            // getNameInNamespace gives the full DN, for example "CN=Ventas,OU=Grupos,DC=ej", which
            // becomes "Ventas".
            groups.add(valorPrimeraParte(sr.getNameInNamespace()));
        }
        return groups;
    }
    
    /**
     * Finds the account by sAMAccountName and returns the names taken from its memberOf values. An
     * unknown account, or one with no memberOf values, gives an empty list.
     */
    public Collection<String> getGroupsOfUser(String user) throws NamingException {

        //Create the search controls    
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //specify the LDAP search filter
        String searchFilter = "(&(objectClass=user)(sAMAccountName="+escapeFilterValue(user)+"))";

        //Specify the attribute     
        String[] returnedAtts = {MEMBER_OF};
        searchCtls.setReturningAttributes(returnedAtts);

        //Search for objects using the filter       
        
        NamingEnumeration answer = context.search(baseName, searchFilter, searchCtls);
        Collection<String> groups = new ArrayList<String>();

        while (hayMas(answer)) {
            SearchResult sr = (SearchResult) answer.next();
            Attributes attrs = sr.getAttributes();
            if (attrs != null) {
                try {
                    for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
                        Attribute attr = (Attribute) ae.next();
                        for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
                        	// Each memberOf value is a full DN; only the value of its first part is kept.
                            groups.add(valorPrimeraParte(e.next().toString()));
                        }
                    }
                } catch (NamingException e) {
                    LogJarimbaK.error("Problem listing membership: " + e);
                    throw e;
                }
            }
        }
        return groups;
    }
    
    /**
     * Finds the group by sAMAccountName, reduces each member DN to its first-part value, looks
     * that value up as a cn with getUsersByName and collects the sAMAccountNames found. A member
     * whose cn matches no user entry, such as a nested group, adds nothing. A cn shared by several
     * users adds all of them.
     */
    public Collection<String> getUsersOfGroup(String groupName) throws NamingException {

        //Create the search controls    
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //specify the LDAP search filter
        String searchFilter = "(&(objectCategory=group)(sAMAccountName="+escapeFilterValue(groupName)+"))";

        //Specify the attribute     
        String[] returnedAtts = {MEMBER};
        searchCtls.setReturningAttributes(returnedAtts);

        //Search for objects using the filter       
        
        NamingEnumeration answer = context.search(baseName, searchFilter, searchCtls);
        Collection<String> users = new ArrayList<String>();

        while (hayMas(answer)) {
            SearchResult sr = (SearchResult) answer.next();
            // Reset for each result; it holds the outcome of the latest getUsersByName call.
            Collection<String> usersCol = null;
            Attributes attrs = sr.getAttributes();
            if (attrs != null) {
                try {
                    for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
                        Attribute attr = (Attribute) ae.next();
                        for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
                        	String nombre = valorPrimeraParte(e.next().toString());
                        	
                        	// Runs a separate search on the same context for each member value, so
                        	// one matching group with n members costs n + 1 searches.
                        	usersCol = getUsersByName(nombre);
                        	
                        	if(!usersCol.isEmpty()) {
                        		users.addAll(usersCol);
                        	}
                            
                        }
                    }
                } catch (NamingException e) {
                    LogJarimbaK.error("Problem listing membership: " + e);
                    throw e;
                }
            }
        }
        return users;
    }
    
    /**
     * Returns the sAMAccountNames of user entries whose cn equals the escaped name exactly;
     * getUsersOfGroup calls it once per member.
     */
    private Collection<String> getUsersByName(String userName) throws NamingException {

        //Create the search controls    
        SearchControls searchCtls = new SearchControls();

        //Specify the search scope
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        //specify the LDAP search filter
        String searchFilter = "(&(objectClass=user)(cn="+escapeFilterValue(userName)+"))";

        //Specify the attribute     
        String[] returnedAtts = {ACCOUNT_NAME};
        searchCtls.setReturningAttributes(returnedAtts);

        //Search for objects using the filter       
        
        NamingEnumeration answer = context.search(baseName, searchFilter, searchCtls);
        Collection<String> users = new ArrayList<String>();

        while (hayMas(answer)) {
            SearchResult sr = (SearchResult) answer.next();
            Attributes attrs = sr.getAttributes();
            if (attrs != null) {
                try {
                    for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
                        Attribute attr = (Attribute) ae.next();
                        for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
                            users.add((String) e.next());
                        }
                    }
                } catch (NamingException e) {
                    LogJarimbaK.error("Problem listing membership: " + e);
                    throw e;
                }
            }
        }

        return users;
    }

	public LdapContext getContext() {
		return context;
	}

	/**
	 * Replaces the context for all later searches; the previous context is not closed here.
	 */
	public void setContext(LdapContext context) {
		this.context = context;
	}

	public String getBaseName() {
		return baseName;
	}

	/**
	 * Changes the search root for all later calls.
	 */
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}
    
}
