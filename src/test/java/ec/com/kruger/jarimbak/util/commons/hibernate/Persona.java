/*
 * Person entity for the DAO tests, with an id that create fills in, a name, an age and an optional
 * city. Hibernate and the tests build and change instances through the no-argument constructor and
 * the setters.
 */
package ec.com.kruger.jarimbak.util.commons.hibernate;

public class Persona {
    private Long id;
    private String nombre;
    private Long edad;
    private Ciudad ciudad;

    public Persona() {
    }

    public Persona(String nombre, Long edad, Ciudad ciudad) {
        this.nombre = nombre;
        this.edad = edad;
        this.ciudad = ciudad;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public Long getEdad() { return edad; }
    public void setEdad(Long edad) { this.edad = edad; }
    public Ciudad getCiudad() { return ciudad; }
    public void setCiudad(Ciudad ciudad) { this.ciudad = ciudad; }
}
