package com.vue.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers: parsing, writing and finding child elements.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * A new factory and builder for each call, since a DocumentBuilder is not guaranteed to be
	 * thread-safe.
	 */
	private static DocumentBuilder newBuilder(boolean validating, boolean namespaceAware) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		factory.setNamespaceAware(namespaceAware);
		try {
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Only the validating and namespace flags are set, so a configuration failure is
			// unexpected and is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** @return a new empty document */
	public static Document newDocument() {
		return newBuilder(false, false).newDocument();
	}

	/**
	 * Parses a file.
	 * 
	 * @throws IOException if the file can't be read
	 * @throws IllegalStateException if the file is not well-formed xml
	 */
	public static Document fileToDocument(File file, boolean validating, boolean namespaceAware) throws IOException {
		try {
			return newBuilder(validating, namespaceAware).parse(file);
		} catch (SAXException e) {
			// The absolute path in the message tells which file failed to parse.
			throw new IllegalStateException(file.getAbsolutePath(), e);
		}
	}

	/**
	 * Parses a string.
	 * 
	 * @throws IllegalStateException if the string is not well-formed xml
	 */
	public static Document stringToDocument(String xml, boolean namespaceAware) {
		try {
			return newBuilder(false, namespaceAware).parse(new InputSource(new StringReader(xml)));
		} catch (SAXException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			// A StringReader does no real I/O, so this is rethrown unchecked like a parse failure.
			throw new IllegalStateException(e);
		}
	}

	/** Writes the document to the file, indented, in UTF-8. */
	public static void documentToFile(Document document, File file) throws IOException {
		try {
			// A new transformer each call, since transformers are not thread-safe.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (TransformerException e) {
			// Wrapped so callers handle a single checked type for writing.
			throw new IOException(e);
		}
	}

	/** @return the first child element of the parent with the tag name, or null */
	public static Element getChildElement(Node parent, String name) {
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Only direct children are searched, and by qualified name, so "x:item" does not match
			// "item".
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	/** @return the child elements of the parent with the tag name (all of them for null), in document order */
	public static List<Element> getChildElements(Node parent, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/** @return the first child element of the parent with the tag name whose attribute has the value, or null */
	public static Element getChildElementWithAttributeValue(Node parent, String name, String attribute, String value) {
		for (Element e : getChildElements(parent, name)) {
			// A null value never matches.
			if (e.getAttribute(attribute).equals(value)) {
				return e;
			}
		}
		return null;
	}

}
