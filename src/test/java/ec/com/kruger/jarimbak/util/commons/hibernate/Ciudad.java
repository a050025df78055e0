/*
 * Small city bean mapped for the tests; persons refer to it, and Criteria queries filter on its
 * nombre through an alias.
 */
package ec.com.kruger.jarimbak.util.commons.hibernate;

public class Ciudad {
    private Long id;
    private String nombre;

    public Ciudad() {
    }

    public Ciudad(String nombre) {
        this.nombre = nombre;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
}
