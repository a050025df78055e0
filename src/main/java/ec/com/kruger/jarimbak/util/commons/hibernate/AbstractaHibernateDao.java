/*
 * Extends Spring's HibernateDaoSupport with a mutable set of query settings (object names, key
 * ids, query text, parameters and Hibernate types) that callers store through setters and read
 * back, plus two debug flags and an error-text builder. Because the settings live in instance
 * fields, a shared instance sees whatever values were set last by any caller.
 */
package ec.com.kruger.jarimbak.util.commons.hibernate;

import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AbstractaHibernateDao extends HibernateDaoSupport {

    /**
     * This starts true while isdebug starts false; the two flags move together only through
     * setIsdebug(String).
     */
    private Boolean debug = true;

    private String dtoPackage;
    private boolean isdebug = false;

    private String mensaje;
    private String objAlias;
    private String objId;
    private String[] objKeyId;

    private String objName;
    private String objPojo;
    private String objView;

    private Object[] params;
    
    private String squery;

    private Type[] types;

    public Boolean getDebug() {
        return debug;
    }

    public String getDtoPackage() {
        return dtoPackage;
    }

    /**
     * Joins the current time, objAlias, mensaje, the exception class and its message with ": ".
     * For alias "Area", mensaje "save" and a NullPointerException with message "x", the text after
     * the time reads ": Excepcion en: Area: save: java.lang.NullPointerException: x". An unset
     * alias or mensaje shows as "null".
     */
    public String getErrorMessage(Exception ex) {
        return (new Date().toString() + ": Excepcion" + " en: " + getObjAlias() + ": " + getMensaje() + ": " + ex.getClass().getName() + ": " + ex.getMessage());
    }

    public boolean getIsdebug() {
        return isdebug;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getObjAlias() {
        return objAlias;
    }

    public String getObjId() {
        return objId;
    }

    /**
     * An index outside the array, or a call before setObjKeyId, fails with a runtime exception
     * rather than a JarimbaKException.
     */
    public String getObjIdIndex(int index) throws JarimbaKException {
        return objKeyId[index];
    }

    public String[] getObjKeyId() {
        return objKeyId;
    }

    public String getObjName() {
        return objName;
    }

    public String getObjPojo() {
        return objPojo;
    }

    public String getObjView() {
        return objView;
    }

    public Object[] getParams() {
        return params;
    }

    public String getSquery() {
        return squery;
    }

    public Type[] getTypes() {
        return types;
    }

    public boolean isIsdebug() {
        return isdebug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public void setDtoPackage(String dtoPackage) {
		this.dtoPackage = dtoPackage;
	}

	public void setIsdebug(boolean isdebug) {
        this.isdebug = isdebug;
    }

    /**
     * Only the exact string "1" enables debug: "1" gives true, while "0", "true" or null give
     * false. Debug is then set to the same value.
     */
    public void setIsdebug(String valor) {
        isdebug = null != valor && valor.equals("1");
        setDebug(isdebug);
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setObjAlias(String objAlias) {
        this.objAlias = objAlias;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     * Copies element by element into a new array, so later changes to the caller's array do not
     * reach objKeyId. A null argument throws NullPointerException.
     */
    public void setObjKeyId(String[] keyId) {
        int i = 0;
        objKeyId = new String[keyId.length];
        for (String key : keyId) {
            objKeyId[i++] = key;
        }
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public void setObjPojo(String objPojo) {
        this.objPojo = objPojo;
    }

    public void setObjView(String objView) {
        this.objView = objView;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public void setSquery(String squery) {
		this.squery = squery;
	}

	public void setTypes(Type[] types) {
        this.types = types;
    }
	
	/**
	 * Exposes the inherited getSession() of HibernateDaoSupport under a public name.
	 */
	public Session getHibernateSession() {
    	return this.getSession();
    }
}
