/*
 * Collects XML sources from the classpath or the file system and merges them into one DOM. The
 * first parsed document becomes the result, and each later document adds deep copies of its root's
 * children. agregarRecurso checks each source and queues it in two parallel lists, and merge
 * parses them in insertion order. The output methods merge lazily, then serialize with an identity
 * transform that carries the first document's DOCTYPE identifiers.
 */
package ec.com.kruger.jarimbak.util.commons;

import ec.com.kruger.jarimbak.util.commons.exception.JarimbaKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fusiona varios recursos XML en un solo documento, agregando los hijos de
 * la raiz de cada recurso a la raiz del primero.
 */
public class JarimbaKXmlMerger {

	/**
	 * Lista de recursos XML a fusionar
	 */
	private Collection<String> listaFuentes = new Vector<String>();

	/**
	 * Lista de tipos de recursos XML a fusionar
	 */
	private Collection<String> listaTiposFuente = new Vector<String>();

	/**
	 * Documento resultado de fusionado
	 */
	private Document documentoFusionado;

	/**
	 * DOCTYPE system identifier written on output. merge resets it and copies it from the first
	 * document, so a value set before the merge is lost and one set after it applies to the next
	 * serialization.
	 */
	private String docTypeSystem;

	private String docTypePublic;

	public String getDocTypePublic() {
		return docTypePublic;
	}

	public void setDocTypePublic(String docTypePublic) {
		this.docTypePublic = docTypePublic;
	}

	public String getDocTypeSystem() {
		return docTypeSystem;
	}

	public void setDocTypeSystem(String docTypeSystem) {
		this.docTypeSystem = docTypeSystem;
	}

	/**
	 * Clears sources and output so the instance can be reused for a new merge.
	 */
	public void reset() {
		this.eliminarSalida();
		listaFuentes.clear();
		listaTiposFuente.clear();

	}

	/**
	 * Drops the cached document together with both DOCTYPE identifiers, which forces the next
	 * output call to merge again.
	 */
	private void eliminarSalida() {
		documentoFusionado = null;
		docTypePublic = null;
		docTypeSystem = null;

	}

	/**
	 * Only "classpath" and "filesystem" are accepted, each with its own error code. Existence is
	 * checked now, but parsing waits for merge, so an unparsable file fails only later. Duplicate
	 * paths are allowed and are merged twice.
	 */
	public void agregarRecurso(String pathRecurso, String tipoRecurso) throws JarimbaKException {
		if (!tipoRecurso.equals("classpath") && !tipoRecurso.equals("filesystem")) {
			throw new JarimbaKException("KRUGER.JARIMBAK.015", pathRecurso);
		} else {
			if (tipoRecurso.equals("classpath")) {
				// Solo se comprueba que exista, sin abrir un flujo que quede sin cerrar
				if (this.getClass().getResource(pathRecurso) == null) {
					throw new JarimbaKException("KRUGER.JARIMBAK.016", pathRecurso);
				}
			} else if (tipoRecurso.equals("filesystem")) {
				File file = new File(pathRecurso);
				if (!file.exists()) {
                    LogJarimbaK.getLog().info("El archivo no existe: " + pathRecurso);
					throw new JarimbaKException("KRUGER.JARIMBAK.017", pathRecurso);
				}
			}
			// A new source makes any earlier merge stale.
			this.eliminarSalida();
			listaFuentes.add(pathRecurso);
			// Both lists grow together, which keeps each path aligned with its type for the paired
			// iterators in merge.
			listaTiposFuente.add(tipoRecurso);

		}
	}

	public void merge() throws JarimbaKException {
		this.eliminarSalida();
		// An empty source list is rejected with the same code used for a missing file.
		if (listaFuentes.size() == 0) {
			throw new JarimbaKException("KRUGER.JARIMBAK.017", "Lista Vacia");
		}
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		try {
			factory = DocumentBuilderFactory.newInstance();
			// Evita la resolucion de entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			throw new JarimbaKException("KRUGER.JARIMBAK.018", "ex");
		}
		try {
			documentoFusionado = builder.newDocument();
			boolean primero = true;

			Iterator iteratorFuentes = listaFuentes.iterator();
			Iterator iteratorTiposFuente = listaTiposFuente.iterator();
			Element elementoRaiz = null;

			while (iteratorFuentes.hasNext()) {
				String fuente = (String) iteratorFuentes.next();
				String tipofuente = (String) iteratorTiposFuente.next();
				Document documentoAux = null;

				try {
                    if (tipofuente.equals("classpath")) {
                        // Classpath paths resolve relative to this class's package unless they
                        // start with a slash.
                        InputStream inputStream = this.getClass().getResourceAsStream(fuente);
                        if (inputStream == null) {
                            throw new Exception("Archivo de recurso no encontrado: " + fuente);
                        }
                        try {
                            documentoAux = builder.parse(inputStream);
                        } catch (Exception ex) {
                            throw new Exception("Archivo de recurso no parseado: " + fuente);
                        }
                    } else if (tipofuente.equals("filesystem")) {
                        File file = new File(fuente);
                        if (!file.exists()) {
                            throw new Exception("Archivo no encontrado: " + fuente);
                        }
                        try {
                            documentoAux = builder.parse(file);
                        } catch (Exception ex) {
                            throw new Exception("Archivo de sistema no parseado: " + fuente);
                        }
					}
				} catch (Exception ex) {
					throw new JarimbaKException("KRUGER.JARIMBAK.019", "ex");
				}

				// The first document is kept as the result itself, so its root element name,
				// attributes and DOCTYPE define the output.
				if (primero) {
					documentoFusionado = documentoAux;
					elementoRaiz = documentoFusionado.getDocumentElement();

					if (documentoFusionado.getDoctype() != null) {
						docTypeSystem = documentoFusionado.getDoctype().getSystemId();
						docTypePublic = documentoFusionado.getDoctype().getPublicId();
					}
					primero = false;
				} else {
					// Later documents contribute only the children of their root, including
					// whitespace text nodes; their root element and DOCTYPE are dropped. For
					// example, <a><x/></a> then <b><y/></b> yields <a><x/><y/></a>.
					NodeList hijos = documentoAux.getDocumentElement().getChildNodes();
					for (int index = 0; index < hijos.getLength(); index++) {
						// importNode with deep set to true copies each subtree into
						// documentoFusionado, since appending a node owned by another Document
						// raises a DOM error.
						elementoRaiz.appendChild(documentoFusionado.importNode(hijos.item(index), true));
					}
				}
			}
		} catch (JarimbaKException ex) {
			// On any failure the partial document is discarded, so a later output call retries the
			// whole merge instead of returning half a result.
			docTypePublic = null;
			docTypeSystem = null;
			documentoFusionado = null;
			throw ex;
		} catch (Exception ex) {
			docTypePublic = null;
			docTypeSystem = null;
			documentoFusionado = null;
			throw new JarimbaKException("KRUGER.JARIMBAK.019", "ex");
		}
	}

	/**
	 * Merges on first use and then returns the same cached document, so a caller that modifies it
	 * changes later serialized output.
	 */
	public Document getOutputAsDocument() throws JarimbaKException {
		if (documentoFusionado == null) {
			this.merge();
		}
		if (documentoFusionado == null) {
			throw new JarimbaKException("KRUGER.JARIMBAK.019", "ex");
		}
		return documentoFusionado;
	}

	public void getOutputIntoOutputStream(OutputStream outputStream) throws JarimbaKException {
		Document output = this.getOutputAsDocument();
		TransformerFactory tfactory = TransformerFactory.newInstance();
		Transformer transformer = null;
		try {
			transformer = tfactory.newTransformer();
		} catch (TransformerConfigurationException ex) {
			throw new JarimbaKException("KRUGER.JARIMBAK.018", "xls");
		}
		// Null or empty identifiers are skipped, so no DOCTYPE is requested from the transformer.
		if (docTypePublic != null && !docTypePublic.equals("")) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docTypePublic);
		}

		if (docTypeSystem != null && !docTypeSystem.equals("")) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docTypeSystem);
		}

		DOMSource domsource = new DOMSource(output);
		StreamResult result = new StreamResult(outputStream);

		try {
			transformer.transform(domsource, result);
		} catch (TransformerException ex) {
			throw new JarimbaKException("KRUGER.JARIMBAK.018", "xls");
		}

	}

	/**
	 * Serializes the whole document into memory first, then exposes those bytes as a stream.
	 */
	public InputStream getOutputAsInputStream() throws JarimbaKException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		this.getOutputIntoOutputStream(outputStream);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		return inputStream;
	}

}
