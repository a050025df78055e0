/*
 * Provides a generic Hibernate data-access base class that keeps its configuration (view, alias,
 * key names, stored parameters, debug flag, session factory) in a held AbstractaHibernateDao and
 * reads it back through thin accessors. Reads and writes follow three paths. Positional HQL goes
 * through findObjets and the HibernateTemplate. Criteria queries are assembled by
 * getCriteriaQueryFullOrderRelations, whose field names may carry prefix and suffix markers that
 * getExpressionByComodin turns into eq, ne or like restrictions. Named-parameter HQL is bound by
 * value class in builQueryParameters. Failures are rethrown wrapped in JarimbaKException.
 */
package ec.com.kruger.jarimbak.util.commons.hibernate;

import ec.com.kruger.jarimbak.util.commons.LogJarimbaK;
import ec.com.kruger.jarimbak.util.commons.PluginUtil;
import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Every method that needs a template, session or configuration reads it from
 * abstractaHibernateDao, so replacing that delegate through its setter swaps all of them at once.
 */
public class AbstractaH<x> {

	/**
	 * Marker characters for field names. "%", "=" and "!" match the literal set that
	 * getExpressionByComodin tests, and EQUAL_COMODIN also selects exact string binding in
	 * builQueryParameters.
	 */
	public static final String LIKE_COMODIN="%";
	public static final String EQUAL_COMODIN="=";
	public static final String DIFFERENT_COMODIN="!";
	/**
	 * Compared with value.toString() when getCriteriaQueryFullOrderRelations decides whether to
	 * add a restriction.
	 */
	public static final String NULL_COMODIN="-1";
	

	/**
	 * Created in the constructor, so it is non-null unless the setter is given null.
	 */
	AbstractaHibernateDao abstractaHibernateDao = null;

	public AbstractaH() {
		// getClass() is the runtime class, so a subclass registers itself rather than AbstractaH.
		LogJarimbaK.setClass(getClass());
		abstractaHibernateDao = new AbstractaHibernateDao();
	}

	public AbstractaHibernateDao getAbstractaHibernateDao() {
		return abstractaHibernateDao;
	}

	public void setAbstractaHibernateDao(
			AbstractaHibernateDao abstractaHibernateDao) {
		this.abstractaHibernateDao = abstractaHibernateDao;
	}

	/**
	 * The template, session factory and session all come from the delegate; setSessionFactory
	 * hands the factory to it.
	 */
	public HibernateTemplate getHibernateTemplate() {
		return abstractaHibernateDao.getHibernateTemplate();
	}

	public SessionFactory getSessionFactory() {
		return abstractaHibernateDao.getSessionFactory();
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		abstractaHibernateDao.setSessionFactory(sessionFactory);
	}

	public Session getHibernateSession() {
		return abstractaHibernateDao.getHibernateSession();
	}

	/**
	 * Builds "<view> where a.k0 = ?  and a.k2 = ? " from indices such as [0,2]; here "a" is the
	 * alias and kN is the name returned by getObjIdIndex(N). Only the first clause is written
	 * without a leading " and ", whatever its index. Placeholders follow the collection's order.
	 */
	public String buildDinamicQuery(Collection colIndex) throws JarimbaKException {
		try {
			String resultQuery = getObjView() + " where ";
			Integer vIndex[] = PluginUtil
					.arrayObjectToArrayInteger(colIndex.toArray());
			for (Integer i : vIndex) {
				LogJarimbaK.getLog().info("Indice "+i);
				if (resultQuery.endsWith(" where ")) {
					resultQuery = resultQuery + getObjAlias() + "."
							+ getObjIdIndex(i) + " = ? ";
				} else {
					resultQuery = resultQuery + " and " + getObjAlias() + "."
							+ getObjIdIndex(i) + " = ? ";
				}
			}
			return resultQuery;
		} catch (Exception e) {
			// Errors from the Integer conversion or from getObjIdIndex surface here wrapped; an
			// empty collection returns "<view> where " with no clause.
			throw new JarimbaKException(e);
		}
	}
	
	/**
	 * Column names come from params[i].toString() instead of getObjIdIndex, so each collection
	 * value is an index into params. For [1] and params {"id","codigo"} the result is "<view>
	 * where a.codigo = ? ". An index past params' end throws and is wrapped.
	 */
	public String buildDinamicQuery(Collection colIndex, Object [] params) throws JarimbaKException {
		try {
			String resultQuery = getObjView() + " where ";
			Integer vIndex[] = PluginUtil
					.arrayObjectToArrayInteger(colIndex.toArray());
			for (Integer i : vIndex) {
				LogJarimbaK.getLog().info("Indice "+i);
				if (resultQuery.endsWith(" where ")) {
					resultQuery = resultQuery + getObjAlias() + "."
							+ params[i].toString() + " = ? ";
				} else {
					resultQuery = resultQuery + " and " + getObjAlias() + "."
							+ params[i].toString() + " = ? ";
				}
			}
			return resultQuery;
		} catch (Exception e) {
			throw new JarimbaKException(e);
		}
	}

	public void create(x objeto) throws JarimbaKException {
		executeDML(objeto, "create");
	}

	public void delete(x objeto) throws JarimbaKException {
		executeDML(objeto, "delete");
	}

	public void update(x objeto) throws JarimbaKException {
		executeDML(objeto, "update");
	}

	/**
	 * Dispatches on the tag passed by create, delete and update to the template's delete, save or
	 * update. Any other tag matches no branch and returns without touching the session.
	 */
	private void executeDML(x objeto, String stipo) throws JarimbaKException {
		if (getDebug()) {
			LogJarimbaK.getLog().info(new Date().toString() + getMensaje()
					+ " " + getObjAlias());
		}
		try {
			if (stipo.equals("delete")) {
				LogJarimbaK.getLog().info("Voy a borrar");
				getHibernateTemplate().delete(objeto);
				
			} else if (stipo.equals("create")) {
				LogJarimbaK.getLog().info("Voy a crear");
				getHibernateTemplate().save(objeto);
				
			} else if (stipo.equals("update")) {
				LogJarimbaK.getLog().info("Voy a actualizar");
				getHibernateTemplate().update(objeto);
				LogJarimbaK.getLog().info("Ya actualizï¿½");
			}

		} catch (Exception ex) {
			// The cause is logged only in debug mode, but it is always rethrown wrapped.
			if (getDebug()) {
				LogJarimbaK.getLog().info(getErrorMessage(ex));
			}
			throw new JarimbaKException(ex);
		}
	}
	
	/**
	 * Binds ocampo as the single positional parameter. tipo travels to findObjets, which binds
	 * from params by position and does not read the types array. Returns the first element of the
	 * result in the list's order, or null when nothing matches.
	 */
	public x findObject(x ocampo, Type tipo, String query) throws JarimbaKException {
		if (getDebug()) {
			LogJarimbaK.getLog().info(new Date().toString() + getMensaje()
					+ " " + getObjAlias() + " ");
		}
		try {
			Object[] params = { ocampo };
			Type[] types = {tipo};
			Collection<x> lista = findObjets(query, params, types);
			if (lista == null || lista.size() == 0) {
				return null;
			} else
				return (x) lista.toArray()[0];

		} catch (JarimbaKException ex) {
			throw ex;
		} catch (Exception ex) {

			if (getDebug()) {
				LogJarimbaK.getLog().info(getErrorMessage(ex));
			}
			throw new JarimbaKException(ex);
		}

	}

	/**
	 * The parameters and types come from the delegate's stored state, not from arguments. If they
	 * are null, the failure happens inside findObjets and arrives as JarimbaKException.
	 */
	public x findObjectByQuery(String query) throws JarimbaKException {
		if (getDebug()) {
			LogJarimbaK.getLog().info(new Date().toString() + getMensaje()
					+ " " + getObjAlias() + " ");
		}
		try {
			Object[] params = getParams();
			Type[] types = getTypes();
			Collection<x> lista = findObjets(query, params, types);
			if (lista == null || lista.size() == 0) {
				return null;
			} else
				return (x) lista.toArray()[0];

		} catch (JarimbaKException ex) {
			throw ex;
		} catch (Exception ex) {

			if (getDebug()) {
				LogJarimbaK.getLog().info(getErrorMessage(ex));
			}
			throw new JarimbaKException(ex);
		}

	}

	public Collection<x> findObjets(String query)
			throws JarimbaKException {
		// Empty arrays make findObjets take the find(query) branch with no binding.
		Object[] params = {};
		Type[] types = {};
		return findObjets(query, params, types);
	}

	public Collection<x> findObjets(String query, Object[] params,
			Type[] types) throws JarimbaKException {
		if (getDebug()) {
			LogJarimbaK.getLog().info(new Date().toString() + getMensaje()
					+ " " + getObjAlias() + " ");
		}
		try {
			Collection<x> lista = null;
			// Chooses find with positional parameters only when there is at least one; the types
			// array is never consulted.
			if (params.length > 0) {
				LogJarimbaK.getLog().info("findObjets] Buscando con parametros");
				lista = getHibernateTemplate().find(query, params);
			} else {

				lista = getHibernateTemplate().find(query);
			}
			return lista;
		} catch (Exception ex) {
			if (getDebug()) {
				LogJarimbaK.getLog().info(getErrorMessage(ex));
			}
			throw new JarimbaKException(ex);
		}
	}

	

	/**
	 * Each name/value pair with a non-null value becomes a restriction through
	 * getExpressionByComodin, so prefix markers work here. values must be at least as long as
	 * params. relations maps an association path to an alias and is joined with LEFT_JOIN.
	 */
	public Collection<x> findObjectsCriteria(Session hibernateSession,
			Class classname, String params[], Object values[],
			Map<String, String> relations) throws JarimbaKException {
		Collection<x> objetos = null;
		try {
			Criteria criteria = hibernateSession.createCriteria(classname);
			for (int indice = 0; indice < params.length; indice++) {
				LogJarimbaK.getLog().info(
						"Criteria[" + indice + "] with [" + params[indice]
								+ " , " + values[indice] + "]");
				if (values[indice] != null) {
					criteria.add(getExpressionByComodin(params[indice],
							values[indice]));
				}
			}

			if (relations != null) {
				

				for (String relation : relations.keySet()) {
					
					criteria.createAlias(relation, relations.get(relation), Criteria.LEFT_JOIN);
				}
			}
			objetos = criteria.list();
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}
		// Logged after the try block, so a failed list never reaches this line.
		LogJarimbaK.getLog().info(
				"findObjectsCriteria] Tenemos: " + objetos.size() + " objetos.");
		return objetos;

	}
	
	/**
	 * Reuses the shared builder with notIgnoreNulls true and no ordering, then replaces the
	 * selection with a row count. Failures from uniqueResult are not wrapped here.
	 */
	public int countObjectsCriteria(Session hibernateSession,
			Class classname, String params[], Object values[],
			Map<String, String> relations) throws JarimbaKException {
		Criteria criteria = getCriteriaQueryFullOrderRelations(hibernateSession, classname, params, values, null, null, relations, true);
		criteria.setProjection(Projections.rowCount());
		return ((Number)criteria.uniqueResult()).intValue();

	}

	/**
	 * Every non-null value becomes a not-equal restriction; prefixes on names are not interpreted.
	 * Types come from getTypes, so for values {" abc ", 5L} the result is ne(p0,"abc") with the
	 * string trimmed, then ne(p1,5L). Values of other classes get the generic ne.
	 */
	public Collection<x> findObjectsCriteriaDifferent(Session hibernateSession,
			Class classname, String params[], Object values[])
			throws JarimbaKException {
		Collection<x> objetos = null;
		try {
			Type[] tipos = getTypes(values);
			Criteria criteria = hibernateSession.createCriteria(classname);
			for (int indice = 0; indice < params.length; indice++) {
				LogJarimbaK.getLog().info(
						"Criteria[" + indice + "] with [" + params[indice]
								+ " , " + values[indice] + "]");
				if (values[indice] != null) {
					if (tipos[indice] == StandardBasicTypes.STRING) {
						LogJarimbaK.getLog().info("STRING TYPE");
						criteria.add(Restrictions.ne(params[indice],
								((String) values[indice]).trim()));
					} else if (tipos[indice] == StandardBasicTypes.LONG) {

						LogJarimbaK.getLog().info("LONG TYPE");
						criteria.add(Restrictions.ne(params[indice],
								((Long) values[indice]).longValue()));

					} else if (tipos[indice] == StandardBasicTypes.INTEGER) {

						criteria.add(Restrictions.ne(params[indice],
								((Integer) values[indice]).intValue()));
					} else if (tipos[indice] == StandardBasicTypes.DATE) {
						criteria.add(Restrictions.ne(params[indice],
								((Date) values[indice])));
					} else {
						LogJarimbaK.getLog().info("OTHER TYPE");
						criteria.add(Restrictions
								.ne(params[indice], values[indice]));
					}

				}
			}
			objetos = criteria.list();
			LogJarimbaK.getLog().info(
					"findObjectsCriteriaDifferent] Tenemos: " + objetos.size()
							+ " objetos.");
			return objetos;
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}
	}

	public Collection<x> findObjectsConstraintFull(
			Session hibernateSession, Class classname, String params [], Object values[])
			throws JarimbaKException {
		
		
		// No ordering: orderField null leads the next overload to pass null order arrays.
		return findObjectsConstraintFullOrder(hibernateSession,classname,params, values, null, false);
	}
	
	/**
	 * Wraps the single order field into one-element arrays. A null field yields null orderFields,
	 * so the builder skips ordering even though the asc array is filled.
	 */
	public Collection<x> findObjectsConstraintFullOrder(
			Session hibernateSession, Class classname, String params[], Object values[], String orderField, boolean asc) throws JarimbaKException {
		String [] orderFields = null;
		if (orderField == null)
			orderFields = null;
		else
			orderFields = new String [1];
		if (orderField != null)
			orderFields[0] = orderField;
		else
			orderFields = null;
		
		Boolean [] ascsB = new Boolean [1];
		ascsB[0] = asc;
		
		return 
		findObjectsConstraintFullOrder(hibernateSession,classname,params, values, orderFields, ascsB);
	}

	/**
	 * No relations and notIgnoreNulls false. orderField and asc are parallel arrays, and asc needs
	 * at least as many entries as orderField.
	 */
	public Collection<x> findObjectsConstraintFullOrder(
			Session hibernateSession, Class classname, String params[], Object values[], String [] orderField, Boolean [] asc)
			throws JarimbaKException {
		Collection<x> objetos = null;
		try {
			LogJarimbaK.getLog().info("findObjectsContraintFullOrder has started with orderField "+orderField);
			Criteria criteria = getCriteriaQueryFullOrderRelations(hibernateSession, classname, params, values, orderField, asc, null, false);
			objetos = criteria.list();
			LogJarimbaK.getLog().info(
					"findObjectsContraintFull] Tenemos: " + objetos.size()
							+ " objetos.");
			return objetos;
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}
	}
	
	public Collection<x> findObjectsConstraintFullOrderRelations(
			Session hibernateSession, Class classname, String params[], Object values[], String [] orderField, Boolean [] asc, Map<String, String> relations, boolean notIgnoreNulls)
			throws JarimbaKException {
		Collection<x> objetos = null;
		try {
			LogJarimbaK.getLog().info("findObjectsConstraintFullOrderRelations has started with orderField "+orderField);
			Criteria criteria = getCriteriaQueryFullOrderRelations(hibernateSession, classname, params, values, orderField, asc, relations, notIgnoreNulls);
			objetos = criteria.list();
			LogJarimbaK.getLog().info(
					"findObjectsConstraintFullOrderRelations] Tenemos: " + objetos.size()
							+ " objetos.");
			return objetos;
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}
	}
	

	/**
	 * Paging applies only to positive arguments. For maxResult 10 and primerRegistro 20, rows from
	 * offset 20 are returned, at most 10; zero or negative values leave that bound unset.
	 */
	public Collection<x> findObjectsConstraintFullOrderRelations(
			Session hibernateSession, Class classname, String params[], Object values[], String [] orderField, Boolean [] asc, Map<String, String> relations, boolean notIgnoreNulls, int maxResult, int primerRegistro)
			throws JarimbaKException {
		Collection<x> objetos = null;
		try {
			LogJarimbaK.getLog().info("findObjectsConstraintFullOrderRelations has started with orderField "+orderField);
			Criteria criteria = getCriteriaQueryFullOrderRelations(hibernateSession, classname, params, values, orderField, asc, relations, notIgnoreNulls);
			if (primerRegistro > 0 )
				criteria.setFirstResult(primerRegistro);
			if (maxResult > 0)
				criteria.setMaxResults(maxResult);
			objetos = criteria.list();
			LogJarimbaK.getLog().info(
					"findObjectsConstraintFullOrderRelations] Tenemos: " + objetos.size()
							+ " objetos.");
			return objetos;
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}
	}

	

	/**
	 * Builds the Criteria in a fixed order: restrictions, then orders in array order (earlier
	 * fields sort first), then left-join aliases. Any failure, including a missing asc entry, is
	 * wrapped.
	 */
	private Criteria getCriteriaQueryFullOrderRelations(
			Session hibernateSession, Class classname, String params[], Object values[], String [] orderField, Boolean [] asc, Map relations, boolean notIgnoreNulls)
			throws JarimbaKException {
		Criteria criteria = null;

		try {
			LogJarimbaK.getLog().info("findObjectsContraintFullOrder has started with orderField "+orderField);
			criteria = hibernateSession.createCriteria(classname);
			for (int indice = 0; indice < params.length; indice++) {
				Object value = values[indice];
				LogJarimbaK.getLog().info(
						"Criteria[" + indice + "] with [" + params[indice]
								+ " , " + value + "]");
				// A restriction is added only when both the name and the value are non-null; the
				// notIgnoreNulls clause also requires a non-null value. A value of "-1" is passed
				// on unchanged, for example eq(name, "-1") for a plain name.
				if (((value != null && params[indice] != null)) || (notIgnoreNulls && params[indice] != null && value != null && value.toString().equals(NULL_COMODIN)) )
					criteria.add(getExpressionByComodin(params[indice], values[indice]));
			}

			// Ordering needs both arrays; if either is null, results come back unordered.
			if (orderField != null && asc != null ) {
				for (int indice = 0; indice < orderField.length; indice++) {
					LogJarimbaK.getLog().info(indice+"] Estableciendo campo de orden en modo "+ ((asc[indice].booleanValue()) ? "ascendente." : "descendente."));
					if (asc[indice].booleanValue())
						criteria.addOrder(Order.asc(orderField[indice]));
					else 
						criteria.addOrder(Order.desc(orderField[indice]));
				}
			}

			if (relations != null) {
				for (Iterator it = relations.keySet().iterator(); it.hasNext();) {
					String relation = (String) it.next();
					LogJarimbaK.getLog().info("getCriteriaQueryFullOrderRelations] Estableciendoo la relacion "+relation+ " as "+relations.get(relation));
					criteria.createAlias(relation, (String) relations.get(relation), Criteria.LEFT_JOIN);
				}
			}
			
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}
		
		return criteria;
		
	}
	
	/**
	 * Forwards unchanged; only the return type differs, being a raw Collection.
	 */
	public Collection builQueryParametersEnoughtTemplate(StringBuffer queryBuf, Map parametros,
			boolean paginar, int desde, int hasta, int maxresults) throws JarimbaKException {
		return builQueryParameters(queryBuf,parametros, paginar, desde, hasta, maxresults);
	}

	/**
	 * Binds each named parameter according to its value's exact runtime class, runs the query and
	 * collects the rows into a LinkedHashSet. Equal rows therefore collapse while the query's
	 * order is kept.
	 */
	public Collection<x> builQueryParameters(StringBuffer queryBuf,
			Map parametros, boolean paginar, int desde, int hasta, int maxresults)
			throws JarimbaKException {
		try {
			String hqlQuery = queryBuf.toString();
			

			Query query = getHibernateSession().createQuery(hqlQuery);

			Iterator iter = parametros.keySet().iterator();

			while (iter.hasNext()) {
				String name = (String) iter.next();
				
				Object value = parametros.get(name);
				// Exact class comparison: only an ArrayList binds as a list. Other collection
				// classes, such as a HashSet, fall through to setParameter at the end.
				if (value != null
						&& (value.getClass().equals(Collection.class) || value
								.getClass().equals(ArrayList.class)))
					query.setParameterList(name, (Collection) value);
				else if (value != null && value.getClass().equals(String.class)){
					// A key such as "=codigo" with "A1" is bound to :codigo exactly as "A1". A key
					// "nombre" with "ana" is bound as "%ana%" for a LIKE, and the key keeps its
					// name.
					if (name.startsWith(EQUAL_COMODIN)) {
						name = name.substring(1);
						query.setString(name, (String) value);	
					}
					else
						query.setString(name, "%" + value + "%");
				} else if (value != null && value.getClass().equals(Long.class))
					query.setLong(name, ((Long) value).longValue());
				else if (value != null
						&& value.getClass().equals(Integer.class))
					query.setInteger(name, ((Integer) value).intValue());
				else if (value != null && value.getClass().equals(Date.class))
					query.setDate(name, (java.util.Date) value);
				else
					query.setParameter(name, value);
			}
			

			Collection<x> resultados = null;
			// hasta is a row count, not an end index. desde 20 with hasta 10 returns up to 10 rows
			// starting at offset 20. Without paging, a non-negative maxresults caps the rows and a
			// negative one returns all.
			if (paginar)
				resultados = new LinkedHashSet( query.setFirstResult(desde).setMaxResults(hasta).list());
			else if (maxresults >= 0 )
				resultados = new LinkedHashSet(query.setMaxResults(maxresults).list());
			else
				resultados = new LinkedHashSet(query.list());

			return resultados;
		} catch (NestableRuntimeException ex) {
			throw new JarimbaKException(ex);
		} catch (Exception ex) {
			throw new JarimbaKException(ex);
		}

	}

	
	
	/**
	 * Reads an optional leading marker. "=estado" gives eq and "!estado" gives ne. "%nombre" with
	 * "an" gives like "%an", and "%nombre%" gives like "%an%". "nombre%" gives like "an%", and a
	 * plain name gives eq. An empty name throws from substring.
	 */
	private SimpleExpression getExpressionByComodin(String nombreParametro, Object valor) {
		
		
		
		
		String comodin = nombreParametro.substring(0,1);
		comodin = "%=!".indexOf(comodin) >= 0 ? comodin : "";
		String nombreParametroExp = comodin.length() > 0 ? nombreParametro.substring(1) : nombreParametro;
		LogJarimbaK.getLog().info("nombreParametro = "+nombreParametroExp+" - comodin \""+comodin+"\" valor = "+valor);
		if (comodin.equals("=")) {
			LogJarimbaK.getLog().info("EQUAL] Es otro tipo");
			return Restrictions.eq(nombreParametroExp, valor);
		}
		else if (comodin.equals("!")) {
			// Both branches give the same ne restriction and differ only in the log line.
			if (valor.getClass().equals(String.class)) {
				LogJarimbaK.getLog().info("DIFFERENT] Es string: '"+valor+"'");
			    return Restrictions.ne(nombreParametroExp, (String)valor);
			}  else {
				LogJarimbaK.getLog().info("DIFFERENT] Es otro tipo");
				return Restrictions.ne(nombreParametroExp, valor);
			}
		}
		else if (comodin.equals("%")) {
			String comodinFinal=nombreParametroExp.endsWith("%") ? "%" :"";
			nombreParametroExp = comodinFinal.length() > 0 ? nombreParametroExp.substring(0, nombreParametroExp.length() -1) : nombreParametroExp;
			return Restrictions.like(nombreParametroExp,comodin+valor+comodinFinal);
		}
		else if (nombreParametroExp.endsWith("%")) {
			return Restrictions.like(nombreParametroExp.substring(0, nombreParametroExp.length() -1),valor+"%");
		} else 
			return Restrictions.eq(nombreParametroExp, valor);
		
		
	}

	public Collection<x> findObjetsBuildQueryWithNullParams(
			String query, Object[] params, Type[] types) throws JarimbaKException {
		try {
			// The "indices" entry drives both the key clauses that buildDinamicQuery generates and
			// which types are removed, so clauses, remaining values and types stay aligned by
			// position. The caller's query text is appended directly after the generated clauses.
			HashMap map = PluginUtil.removeObjectNull(params);
			Object[] paramsObj = (Object[]) map.get("objetos");
			Type[] typesObj = PluginUtil.arrayObjectToArrayHibernateType(PluginUtil
					.removeObjectsByIndex(types, (Collection) map.get("indices")));

			String squery = buildDinamicQuery((Collection) map.get("indices"));
			squery += query;
			return findObjets(squery, paramsObj, typesObj);
		} catch (Exception e) {
			throw new JarimbaKException(e);
		}

	}

	public Collection<x> findObjetsWithNullParams(String query,
			Object[] params, Type[] types) throws JarimbaKException {
		try {
			// Same filtering as findObjetsBuildQueryWithNullParams, but the query text is used as
			// given, so its placeholders must match the filtered values.
			HashMap map = PluginUtil.removeObjectNull(params);

			Object[] paramsObj = (Object[]) map.get("objetos");
			Type[] typesObj = PluginUtil.arrayObjectToArrayHibernateType(PluginUtil
					.removeObjectsByIndex(types, (Collection) map.get("indices")));
			LogJarimbaK.getLog().info("QUERY = " + query);
			LogJarimbaK.getLog().info("TYPES = " + typesObj.length);
			LogJarimbaK.getLog().info("PARAMS = " + paramsObj.length);

			return findObjets(query, paramsObj, typesObj);
		} catch (Exception e) {
			throw new JarimbaKException(e);
		}

	}
	
	
	
	public Collection<x> findObjects(String query, Object[] params)
			throws JarimbaKException {
		try {
			
			// Types are derived from the values, though findObjets binds only by position.
			Type tipos[] = getTypes(params);
			return findObjets(query, params, tipos);
		} catch (Exception e) {
			throw new JarimbaKException(e);
		}

	}

	public Collection<x> findObjectsWithNullParams(String query,
			Object[] params) throws JarimbaKException {
		try {
			
			Type tipos[] = getTypes(params);
			return findObjetsWithNullParams(query, params, tipos);
		} catch (Exception e) {
			throw new JarimbaKException(e);
		}

	}
	
	/**
	 * Maps values by instanceof, so subclasses count too (a java.sql.Date becomes DATE). Null
	 * values and other classes leave a null entry. For {"a", 3, null, true} the result is {STRING,
	 * INTEGER, null, null}.
	 */
	public Type [] getTypes (Object [] params) {
		Type [] tipos = new Type [params.length]; 
		
		for (int i = 0; i < tipos.length; i ++) {
			if (params[i] != null) {
				if (params[i] instanceof String)
					tipos[i] = StandardBasicTypes.STRING;
				else if (params[i] instanceof Integer)
					tipos[i] = StandardBasicTypes.INTEGER;
				else if (params[i] instanceof Long)
					tipos[i] = StandardBasicTypes.LONG;
				else if (params[i] instanceof Date)
					tipos[i] = StandardBasicTypes.DATE;
				
			}
			
		}
		return tipos;
	}

	public Boolean getDebug() {
		return abstractaHibernateDao.getDebug();
	}
	
	public String getDtoPackage() {
		return abstractaHibernateDao.getDtoPackage();
	}

	private String getErrorMessage(Exception ex) {
		return abstractaHibernateDao.getErrorMessage(ex);
	}

	/**
	 * isIsdebug reads the same delegate flag.
	 */
	public boolean getIsdebug() {
		return abstractaHibernateDao.getIsdebug();
	}
	
	public String getMensaje() {
		return abstractaHibernateDao.getMensaje();
	}


	public String getObjAlias() {
		return abstractaHibernateDao.getObjAlias();
	}

	public String getObjId() {
		return abstractaHibernateDao.getObjId();
	}

	public String getObjIdIndex(int index) throws JarimbaKException {
		return abstractaHibernateDao.getObjIdIndex(index);
	}

	public String[] getObjKeyId() {
		return abstractaHibernateDao.getObjKeyId();
	}

	public String getObjName() {
		return abstractaHibernateDao.getObjName();
	}

	public String getObjPojo() {
		return abstractaHibernateDao.getObjPojo();
	}

	public String getObjView() {
		return abstractaHibernateDao.getObjView();
	}

	/**
	 * Read by findObjectByQuery as its positional parameters, together with getTypes().
	 */
	public Object[] getParams() {
		return abstractaHibernateDao.getParams();
	}

	public String getSquery() {
		return abstractaHibernateDao.getSquery();
	}

	public Type[] getTypes() {
		return abstractaHibernateDao.getTypes();
	}

	public boolean isIsdebug() {
		return abstractaHibernateDao.getIsdebug();
	}

	/**
	 * When debug is off, the message is discarded and the stored one is kept.
	 */
	public void setMensaje(String mensaje) {
		if (this.isIsdebug()) {
			abstractaHibernateDao.setMensaje(mensaje);
		}
	}


	public void setDtoPackage(String dtoPackage) {
		abstractaHibernateDao.setDtoPackage(dtoPackage);
	}
	
	public void setObjAlias(String objAlias) {
		abstractaHibernateDao.setObjAlias(objAlias);
	}

	public void setObjId(String objId) {
		abstractaHibernateDao.setObjId(objId);
	}

	public void setObjKeyId(String[] keyId) {
		abstractaHibernateDao.setObjKeyId(keyId);
	}

	public void setObjName(String objName) {
		abstractaHibernateDao.setObjName(objName);
	}

	public void setObjPojo(String objPojo) {
		abstractaHibernateDao.setObjPojo(objPojo);
	}

	public void setObjView(String objView) {
		abstractaHibernateDao.setObjView(objView);
	}

	public void setIsdebug(boolean isdebug) {
		abstractaHibernateDao.setIsdebug(isdebug);
	}

	/**
	 * Conversion of the text to a flag is left to the delegate.
	 */
	public void setIsdebug(String valor) {
		abstractaHibernateDao.setIsdebug(valor);
	}
}
