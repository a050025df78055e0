package ec.com.kruger.jarimbak.util.commons;

import ec.com.kruger.jarimbak.util.commons.resources.KrugerMessages;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class EncryptionUtil {

    // Clave de encriptación sencilla 
    private static String claveEncriptacion = 
            KrugerMessages.getString("ec.com.kruger.jarimbak.encriptacion.encryptionkey");
    // Vector de inicialización (IV) utilizado con el modo de encriptación
    // CBC
    private static String vectorInicializacion = 
            KrugerMessages.getString("ec.com.kruger.jarimbak.encriptacion.vectorInicializacion");
    // Algoritmo de encriptación usado
    private static final String ALGORITMO_ENCRIPTACION = 
            KrugerMessages.getString("ec.com.kruger.jarimbak.encriptacion.algoritmoEncriptacion");
    // Proveedor de encriptación usado
    private static final String PROVEEDOR_ALGORITMO_ENCRIPTACION = 
            KrugerMessages.getString("ec.com.kruger.jarimbak.encriptacion.proveedorAlgoritmoEncriptacion");
    public static final int MODO_ENCRIPTACION_CBC = 0;
    public static final int MODO_ENCRIPTACION_ECB_1 = 1;
    public static final int MODO_ENCRIPTACION_ECB_2 = 2;

    // Main utilizado para probar los métodos de cifrado y decifrado 
    public static void main(String[] args) {
        // Genera una clave de encriptación
        try {
            //Leemos la clave
            Base64.Decoder decoder = Base64.getMimeDecoder();
            KeyGenerator kg = KeyGenerator.getInstance(ALGORITMO_ENCRIPTACION);
            SecretKey key = kg.generateKey();
            key.getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(decoder.decode(claveEncriptacion), ALGORITMO_ENCRIPTACION);
            Cipher c = Cipher.getInstance(PROVEEDOR_ALGORITMO_ENCRIPTACION);
            c.init(Cipher.ENCRYPT_MODE, keySpec);
            LogJarimbaK.getLog().info("clave = [****]");
            LogJarimbaK.getLog().info("vectorValidacion = [****]");
        } catch (Exception ex) {
            LogJarimbaK.error("Error Jarimba: ", ex);
        }
        
        LogJarimbaK.getLog().info("CARS_CRIPT\tEFECTIVO\tCADENAMUESTRA\t\tCADENAENCRIPTADA");
        for(int i=0; i<=64; i++) {
            String original = getAleatoryString(i);
            // Cifra
            try {
	            String encriptado = cifrar(original);
	            // Decifra
	            String desEncriptado = decifrar(encriptado);
	            LogJarimbaK.getLog().info("" + encriptado.length() + "\t" + original.equals(desEncriptado) + "\t" + original + "\t" + encriptado);
            } catch(Exception ex) {
            	if(i==0) LogJarimbaK.error("Error Jarimba: ", ex);
            	LogJarimbaK.getLog().info("ERROR\t\t" + original);
            }
        }
    }

    // Cifra la cadena de texto de entrada y la devuelve en Base64
    public static String cifrar(String textoNoCifrado) throws Exception {
    	return cifrar(textoNoCifrado, claveEncriptacion, vectorInicializacion);
    }

    // Cifra la cadena de texto de entrada y la devuelve en Base64
    public static String cifrar(String textoNoCifrado, String clave, String vector)
            throws Exception {
        // Codificador a base 64
        Base64.Encoder encoder = Base64.getMimeEncoder();
        Base64.Decoder decoder = Base64.getMimeDecoder();
        // Genera una clave de encriptación
        SecretKeySpec keySpec = new SecretKeySpec(decoder.decode(clave), ALGORITMO_ENCRIPTACION);
        // Genera un vector de inicialización (IV)
        IvParameterSpec iv = new IvParameterSpec(decoder.decode(vector));
        // Genera los parametros para el algoritmo de encriptación usando el IV
        // generado
        AlgorithmParameters ap = AlgorithmParameters.getInstance(ALGORITMO_ENCRIPTACION);
        ap.init(iv);
        // Crea el cifrador
        Cipher c = Cipher.getInstance(PROVEEDOR_ALGORITMO_ENCRIPTACION);
        // Inicia el cifrador en modo de encriptación con la clave y los
        // parámetros de encriptación
        c.init(Cipher.ENCRYPT_MODE, keySpec, ap);
        // Convierte el texto no cifrado en bytes para poder cifrarlo
        byte[] bytesNoCifrado = textoNoCifrado.getBytes("UTF-8");
        // Cifra la cadena de bytes
        byte[] bytesCifrado = c.doFinal(bytesNoCifrado);
        // Convierte los bytes del texto cifrado en Base 64 para poder
        // almacenarlo o mostrarlo
        return encoder.encodeToString(bytesCifrado);
    }

    // Decifra la cadena de texto de entrada en base 64
    public static String decifrar(String textoCifrado) throws Exception {
    	 return decifrar(textoCifrado, claveEncriptacion, vectorInicializacion);
    }

    // Decifra la cadena de texto de entrada en base 64
    public static String decifrar(String textoCifrado, String clave, String vector)
            throws Exception {
        // Decodificador de base 64
        Base64.Decoder decoder = Base64.getMimeDecoder();
        // Genera una clave de encriptación
        SecretKeySpec keySpec = new SecretKeySpec(decoder.decode(clave), ALGORITMO_ENCRIPTACION);
        // Genera un vector de inicialización (IV)
        IvParameterSpec iv = new IvParameterSpec(decoder.decode(vector));
        // Genera los parametros para el algoritmo de encriptación usando el IV
        // generado
        AlgorithmParameters ap = AlgorithmParameters.getInstance(ALGORITMO_ENCRIPTACION);
        ap.init(iv);
        // Crea el cifrador
        Cipher c = Cipher.getInstance(PROVEEDOR_ALGORITMO_ENCRIPTACION);
        // Inicia el cifrador en modo de desencriptación con la clave y los
        // parametros de encriptación
        c.init(Cipher.DECRYPT_MODE, keySpec, ap);
        // Convierte el texto cifrado en Base64 a bytes para poder decifrarlo
        byte[] bytesCifrado = decoder.decode(textoCifrado);
        // Decifra la cadena de bytes
        byte[] bytesNoCifrado = c.doFinal(bytesCifrado);
        // Convierte los bytes decifrados en texto
        return new String(bytesNoCifrado, "UTF-8");
    }
    
    
    // Cifra la cadena de texto de entrada y la devuelve en Base64
    public static String cifrar1(String textoNoCifrado) throws Exception {
    	return cifrar(textoNoCifrado, claveEncriptacion, vectorInicializacion);
    }

    // Decifra la cadena de texto de entrada en base 64
    public static String decifrar1(String textoCifrado) throws Exception {
    	 return decifrar(textoCifrado, claveEncriptacion, vectorInicializacion);
    }
    
    public static String cifrar(String textoNoCifrado, String clave,
            String vector, int modoEncriptacion) throws Exception{
    	if (modoEncriptacion == MODO_ENCRIPTACION_CBC) {
    		return cifrar(textoNoCifrado, clave, vectorInicializacion);
    	} else if (modoEncriptacion == MODO_ENCRIPTACION_ECB_2) {
    		return cifrar(textoNoCifrado, clave, vector);
    	} else {
    		return cifrar(textoNoCifrado, clave, vector);
    	}
    }
    
    public static String decifrar(String textoCifrado,
            String clave, String vector, int modoEncriptacion) throws Exception{
    	if (modoEncriptacion == MODO_ENCRIPTACION_CBC) {
    		return decifrar(textoCifrado, clave, vectorInicializacion);
    	} else if (modoEncriptacion == MODO_ENCRIPTACION_ECB_2) {
    		return decifrar(textoCifrado, clave, vector);
    	} else {
    		return decifrar(textoCifrado, clave, vector);
    	}
    }
    
    private static String getAleatoryString(int longitud) {
    	char[] caracteres = new char[62];
    	char car = 'A';
    	int indice = 0;
    	int contadorMayusculas = 0;
    	while(car<='Z') {
    		caracteres[indice++] = car++;
    		contadorMayusculas++;
    	}
    	car = 'a';
    	int contadorMinusculas = 0;
    	while(car<='z') {
    		caracteres[indice++] = car++;
    		contadorMinusculas++;
    	}
    	car = '0';
    	int contadorNumeros = 0;
    	while(car<='9') {
    		caracteres[indice++] = car++;
    		contadorNumeros++;
    	}
    	String result = "";
    	
    	for(int posicion = 0; posicion < longitud; posicion++) {
    		result += caracteres[(int)Math.floor(Math.random()*caracteres.length)];
    	}
    	return result;
    }
}
