/*
 * Shared constant strings and numbers for the application: record states, content and menu types,
 * hierarchy levels, permission names, sort directions, yes/no flags and several dotted keys. As
 * interface fields they are implicitly public, static and final, so any class can read them
 * directly or by implementing the interface. Several values repeat under different names, so
 * callers should compare against the constant meant for their case rather than a literal.
 */
package ec.com.kruger.jarimbak.util.commons.constants;

public interface JarimbaKConstantes {

    final String DTOPACKAGE_CONST = "ec.com.kruger.jarimbak.admin.dto";
    final String DTOIDPACKAGE_CONST = "ec.com.kruger.jarimbak.admin.dto.id";

    /**
     * This matches the test in AbstractaHibernateDao.setIsdebug(String), which turns debug on only
     * for the exact string "1".
     */
    final String LOGACTIVE_CONST = "1";

    final String ESTADOREGISTRADO_CONST = "R";
    final String ESTADOACTIVO_CONST = "A";
    final String ESTADOINACTIVO_CONST = "I";
    final String ESTADOPUBLICADO_CONST = "P";
    final String ESTADODESPUBLICADO_CONST = "D";
    final String ESTADOELIMINADO_CONST = "E";
    final String ESTADOVERSIONADO_CONST = "V";

    /**
     * These three defaults point to other constants rather than to literals, so changing
     * ESTADOACTIVO_CONST or ESTADODESPUBLICADO_CONST also changes the state that new records start
     * with.
     */
    final String ESTADO_NEWENTITYDEFAULT_CONST = JarimbaKConstantes.ESTADOACTIVO_CONST;
    final String ESTADO_NEWCONTENTDEFAULT_CONST = JarimbaKConstantes.ESTADODESPUBLICADO_CONST;
    final String ESTADO_NEWFOROCONTENTCOMMENT_CONST = JarimbaKConstantes.ESTADODESPUBLICADO_CONST;

    final String CONTENTORDERFIELDDEFAULT_CONST = "contenidoid";
    final Long PLANTILLADESPLIEGUEDEFAULT_CONST = 1L;

    final String TIPOARCHIVOCLASSPATH_CONST = "classpath";
    final String TIPOARCHIVOFILESYSTEM_CONST = "filesystem";
    final String TIPOADMINISTRADOR_CONST = "A";

    /**
     * This is declared as an int while the nearby type codes are Long. Passing it to Long.equals
     * boxes it as an Integer, which never equals a Long.
     */
    final int TIPOCONTENIDOESTATICO_CONST = 5;
    final Long TIPOCONTENIDORSS_CONST = 4L;
    final Long TIPOFORMULARIO_CONST = 3L;
    final Long TIPOCONTENIDOFORO_CONST = 2L;
    final String TIPOCONTENIDONAMECONTENT_CONST = "Contenido";

    final String TIPOPORTAL_CONST = "P";
    final String TIPOPERFILPORTAL_CONST = "PORTAL";
    final String TIPOPORTALPRINCIPAL_CONST = "S";

    /**
     * Level strings run from "1" to "6". MENUFIRSTLEVEL_CONST and SECCIONLEVEL_CONST share "1",
     * and NIVEL_SECCION to NIVEL_SUBCONTENIDO below repeat "1" to "4", so a level string alone
     * does not show which group it came from.
     */
    final String MENUFIRSTLEVEL_CONST = "1";
    final String SECCIONLEVEL_CONST = "1";
    final String CATEGORIALEVEL_CONST = "2";
    final String CONTENIDOLEVEL_CONST = "3";
    final String SUBORDINADOLEVEL_CONST = "4";
    final String SUBORDINADOITEMLEVEL_CONST = "5";
    final String LISTATRABAJO_CONST = "6";

    final String PERMISOVER_CONST = "Ver";
    final String PERMISOEDITAR_CONST = "Editar";
    final String PERMISOPUBLICAR_CONST = "Publicar";
    final String PERMISOACTIVAR_CONST = "Activar";
    final String PERMISOBORRAR_CONST = "Borrar";
    final String PERMISOELIMINAR_CONST = "Eliminar";
    final String PERMISOREVISAR_CONST = "Revisar";
    final String PERMISODESPUBLICAR_CONST = "Despublicar";
    /**
     * ROLADMIN_CONST is the string "1", while ROLADMINISTRADOR_CONST below is the word
     * "administrador". The two forms are not interchangeable in comparisons.
     */
    final String ROLADMIN_CONST = "1";
    final String ROLPUBLICO_CONST = "Publico";

    final String ROLADMINISTRADOR_CONST = "administrador";
    final String TEMPLETAADMIN_CONST = "A";
    final String TEMPLETACLIENTE_CONST = "P";

    final String ORDENARASC_CONST = "ASC";
    final String ORDENARDESC_CONST = "DESC";
    final String SEQUENCE_DOMINIO = "DESC";

    final String TIPOMENUCONTENIDO_CONST = "contenido";
    final String TIPOMENUSECCION_CONST = "seccion";
    final String TIPOMENUCATEGORIA_CONST = "categoria";
    final String TIPOMENUCOMPONENTE_CONST = "componente";
    final String TIPOMENUFORMULARIO_CONST = "formulario";
    final String TIPOMENUAREASECCION_CONST = "seccion area";
    final String TIPOMENUAREACATEGORIA_CONST = "categoria area";

    final String URLCLIENTE_CONST = "CLIENTE";
    final String URLADMIN_CONST = "ADMIN";

    final String TIPOPAPELERACONTENIDO_CONST = "PAPELERA_CONTENIDO";
    final String TIPOPAPELERAAREA_CONST = "PAPELERA_AREA";

    /**
     * VALOR_SI and VALOR_NO are single letters, whereas RESPONDER_SI is the two-letter "Si", so
     * each must be compared against the form its caller stores.
     */
    final String VALOR_SI = "S";
    final String VALOR_NO = "N";
    final String RESPONDER_SI = "Si";


    final String BUSCAR_LINK = "BL";
    final String BUSCAR_DOCUMENTO = "BD";
    final String BUSCAR_CONTENIDO = "BC";
    final String CONTENIDO = "CONTENIDO";
    final String SECCION = "SECCION";
    final String AREA = "AREA";
    final String INVITADO = "invitado";
    final String CATEGORIA = "CATEGORIA";
    final int MAXITEMSPERDAD = 5;

    final String IDIOMA_DEFAULT = "es";
    final String CHECKED = "CHECKED";

	/**
	 * Unlike the short codes around them, these are full dotted names rather than data values.
	 */
	final String AREASDTOCOL_SESSION = "ec.com.kruger.jarimbak.admin.areaDTOCol";
	final String HOSTCLIENTE = "kruger.jarimbak.hostcliente";
	final String SEPARADORURL = "/";
	
	final String NOMBREWAR = "kruger.jarimbak.prjadminname";
	final String PATHORIGNIAL = "src=\"";
	final String PREFIJOURLIMAG = "src=\"http://";

    final String TIPOPERFIL = "PERFIL";
    final Long CODIGOPERFIL_DEFAULT = 2L;
    final String PAGINACION_BDD = "kruger.jarimbak.paginacion.bdd";

    final String EMAILOCULTO_CONST = "EMAILOCULTO";
    final String FORMULARIOOCULTO_CONST = "FORMULARIOOCULTO";
    final String CAMPOOCULTO_CONST = "CAMPOOCULTO";
    final String ORDENFIELD_CONST = "orden";
    final String PREVIEWMODE_CONST = "preview";
    final String COMPLETEMODE_CONST = "complete";
    /**
     * This begins with "&", so it can only be appended to a query string that already has its
     * first parameter.
     */
    final String MENUID_PARAM = "&menuId=";

    /**
     * The default is the string "1", kept as text rather than as a number.
     */
    final String REGISTRATION_PERIOD = "kruger.jarimbak.periodo.registro.busqueda";
	final String REGISTRATION_PERIOD_DEFAULT = "1";

    final String SECURITYPOINTPREFIX = "K1995";
    final String SECURITYIPNUMBER = "10.1.2.10";
    final String SECURITYOSNAME = "SunOS";
    
    /**
     * Action codes overlap with state codes: for example, ACCION_PUBLICADO and
     * ESTADOPUBLICADO_CONST are both "P". ACCION_RECHAZO is the only two-letter code.
     */
    final String ACCION_EDITAR = "E";
	final String ACCION_REVISAR = "R";
	final String ACCION_RECHAZO = "RE";
	final String ACCION_ACEPTAR = "A";
	final String ACCION_PUBLICADO = "P";
	final String ACCION_DESPUBLICADO = "D";
	
	final String COD_WORKFLOWERROR = "COD_WORKFLOWERROR";
	final String NIVEL_SECCION = "1";
	final String NIVEL_CATEGORIA = "2";
	final String NIVEL_CONTENIDO = "3";
	final String NIVEL_SUBCONTENIDO = "4";
}
