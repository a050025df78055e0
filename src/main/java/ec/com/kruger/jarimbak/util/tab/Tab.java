/*
 * Holds one tab of a tabbed page: its title, the action to go to, the page to show, whether it is
 * selected, its order and the sections to refresh. Both constructors store the refresh sections
 * and also build, once, a quoted comma-separated form of them for AJAX use. The first constructor
 * then registers the tab with the given PaginaTab through addTab, while the second leaves
 * registration to the caller.
 */
package ec.com.kruger.jarimbak.util.tab;

public class Tab {
    
    private String titulo;
    private String nombreActionIr;
    private String nombrePaginaMostrar;
    private String[] seccionesActualizacion;
    /**
     * Built from seccionesActualizacion at construction; obtenerSeccionesActualizacionFormatoAJAX
     * shows an example of its format.
     */
    private String seccionesActualizacionFormatoAJAX;
    /**
     * No constructor sets this, so it stays 0 until setOrden is called.
     */
    private int orden;
    private boolean seleccionado;
    
    public Tab(PaginaTab paginaTab, String titulo, String nombreActionIr, String nombrePaginaMostrar, boolean seleccionado, String... seccionesActualizacion) {
        this.titulo=titulo;
        this.nombreActionIr=nombreActionIr;
        this.nombrePaginaMostrar=nombrePaginaMostrar;
        this.seleccionado=seleccionado;
        this.seccionesActualizacion=seccionesActualizacion;
        this.seccionesActualizacionFormatoAJAX=obtenerSeccionesActualizacionFormatoAJAX(seccionesActualizacion);
        // Called last so the page receives the tab with every field already set; a null paginaTab
        // throws NullPointerException here.
        paginaTab.addTab(this);
    }
    
    public Tab(String titulo, String nombreActionIr, String nombrePaginaMostrar, boolean seleccionado, String... seccionesActualizacion) {
        this.titulo=titulo;
        this.nombreActionIr=nombreActionIr;
        this.nombrePaginaMostrar=nombrePaginaMostrar;
        this.seleccionado=seleccionado;
        this.seccionesActualizacion=seccionesActualizacion;
        this.seccionesActualizacionFormatoAJAX=obtenerSeccionesActualizacionFormatoAJAX(seccionesActualizacion);
    }
    
    public int getOrden() {
        return orden;
    }
    
    public void setOrden(int orden) {
        this.orden=orden;
    }

    public String getNombreActionIr() {
        return nombreActionIr;
    }

    public void setNombreActionIr(String nombreActionIr) {
        this.nombreActionIr = nombreActionIr;
    }

    public String getNombrePaginaMostrar() {
        return nombrePaginaMostrar;
    }

    public void setNombrePaginaMostrar(String nombrePaginaMostrar) {
        this.nombrePaginaMostrar = nombrePaginaMostrar;
    }
    
    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
    
    public String[] getSeccionesActualizacion() {
        return seccionesActualizacion;
    }
    
    /**
     * Replaces only the array; seccionesActualizacionFormatoAJAX keeps the string built at
     * construction.
     */
    public void setSeccionesActualizacion(String[] seccionesActualizacion) {
        this.seccionesActualizacion=seccionesActualizacion;
    }

    public String getSeccionesActualizacionFormatoAJAX() {
        return seccionesActualizacionFormatoAJAX;
    }

    public void setSeccionesActualizacionFormatoAJAX(String seccionesActualizacionFormatoAJAX) {
        this.seccionesActualizacionFormatoAJAX = seccionesActualizacionFormatoAJAX;
    }
    
    private String obtenerSeccionesActualizacionFormatoAJAX(String... seccionesActualizacion) {
        final String COMA=",";
        final String APOSTROFE="'";
        StringBuilder formato=null;
        int longitudSecciones=0;
        // Null or zero sections yield an empty string. Otherwise the result starts with a comma,
        // so ("a", "b") gives ",'a','b'" and ("a") gives ",'a'". Names are not escaped, so an
        // apostrophe inside one is copied as is.
        if (seccionesActualizacion!=null && seccionesActualizacion.length>0) {
            longitudSecciones=seccionesActualizacion.length;
            formato=new StringBuilder();
            formato.append(COMA);
            for (int i=0; i<longitudSecciones; i++) {
                formato.append(APOSTROFE);
                formato.append(seccionesActualizacion[i]);
                formato.append(APOSTROFE);                
                // Adds a comma only between items, never after the last one.
                if (i!=longitudSecciones-1)
                    formato.append(COMA);
            }
            return formato.toString();
        }
        return "";
    }
    
}
