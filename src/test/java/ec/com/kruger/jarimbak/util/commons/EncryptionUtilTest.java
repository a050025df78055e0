/*
 * Checks EncryptionUtil round trips. Text encrypted with the configured key, or with a
 * caller-supplied Base64 key and vector, must decrypt back to the same text. Each mode constant
 * must handle the vector in its own way, and a wrong key or a shortened ciphertext must throw. The
 * last test swaps System.err out while main runs so the printed table can be inspected, and puts
 * the original stream back afterwards.
 */
package ec.com.kruger.jarimbak.util.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EncryptionUtilTest {

    /**
     * The tests rely only on CLAVE and OTRA_CLAVE being different keys, so text made with one
     * cannot be read with the other.
     */
    private static final String CLAVE = "AAECAwQFBgcICQoLDA0ODw==";
    private static final String OTRA_CLAVE = "Dw4NDAsKCQgHBgUEAwIBAA==";
    private static final String VECTOR = "EBESExQVFhcYGRobHB0eHw==";

    @Test
    public void cifraYDecifraConLaClaveConfigurada() throws Exception {
        String cifrado = EncryptionUtil.cifrar("texto de prueba");
        assertNotEquals("texto de prueba", cifrado);
        assertEquals("texto de prueba", EncryptionUtil.decifrar(cifrado));
        assertEquals("otro", EncryptionUtil.decifrar1(EncryptionUtil.cifrar1("otro")));
        // cifrar and cifrar1 must give the same ciphertext for the same input, so encryption with
        // the configured key is deterministic; a fresh random vector per call would break this
        // assertion.
        assertEquals(cifrado, EncryptionUtil.cifrar1("texto de prueba"));
    }

    @Test
    public void cifraYDecifraConClavesDelLlamador() throws Exception {
        String cifrado = EncryptionUtil.cifrar("hola", CLAVE, VECTOR);
        // Passing a key of its own must change the result compared with the configured key.
        assertNotEquals(EncryptionUtil.cifrar("hola"), cifrado);
        assertEquals("hola", EncryptionUtil.decifrar(cifrado, CLAVE, VECTOR));
    }

    @Test
    public void cadaModoUsaSuVector() throws Exception {
        // CBC toma el vector configurado y deja de lado el que se pasa
        String cbc = EncryptionUtil.cifrar("hola", CLAVE, VECTOR, EncryptionUtil.MODO_ENCRIPTACION_CBC);
        // Decryption still succeeds with OTRA_CLAVE in the vector slot, which is how the test
        // shows that CBC ignores the vector argument.
        assertEquals("hola", EncryptionUtil.decifrar(cbc, CLAVE, OTRA_CLAVE, EncryptionUtil.MODO_ENCRIPTACION_CBC));
        String ecb1 = EncryptionUtil.cifrar("hola", CLAVE, VECTOR, EncryptionUtil.MODO_ENCRIPTACION_ECB_1);
        String ecb2 = EncryptionUtil.cifrar("hola", CLAVE, VECTOR, EncryptionUtil.MODO_ENCRIPTACION_ECB_2);
        // The three-argument default and ECB_1 must agree, ECB_2 must match them, and CBC must
        // differ, all for the same text and key.
        assertEquals(EncryptionUtil.cifrar("hola", CLAVE, VECTOR), ecb1);
        assertEquals(ecb1, ecb2);
        assertNotEquals(cbc, ecb1);
        // A ciphertext made under ECB_1 has to decrypt under ECB_2.
        assertEquals("hola", EncryptionUtil.decifrar(ecb1, CLAVE, VECTOR, EncryptionUtil.MODO_ENCRIPTACION_ECB_2));
    }

    @Test
    public void claveErradaOTextoDanadoFallan() throws Exception {
        String cifrado = EncryptionUtil.cifrar("un texto algo mas largo", CLAVE, VECTOR);
        try {
            EncryptionUtil.decifrar(cifrado, OTRA_CLAVE, VECTOR);
            fail("clave errada");
        } catch (Exception esperado) {
        }
        try {
            // Dropping the last six characters of the ciphertext must make decryption throw rather
            // than return altered text.
            EncryptionUtil.decifrar(cifrado.substring(0, cifrado.length() - 6), CLAVE, VECTOR);
            fail("texto danado");
        } catch (Exception esperado) {
        }
    }

    @Test
    public void mainRecorreLaTablaSinErrores() {
        PrintStream original = System.err;
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // Autoflush is on so that everything main prints is in the buffer before it is read; the
        // finally block restores System.err even if main throws.
        System.setErr(new PrintStream(salida, true));
        try {
            EncryptionUtil.main(new String[0]);
        } finally {
            System.setErr(original);
        }
        String log = salida.toString();
        assertFalse(log, log.contains("ERROR"));
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // equals the number of tab-true-tab occurrences, which must be 65.
        assertEquals(65, log.split("\ttrue\t", -1).length - 1);
        // The log must show the key masked as ****.
        assertTrue(log.contains("clave = [****]"));
    }
}
