/*
 * Part of the stand-in travel service (see TravelServer): reads its data files and the posted XML, and writes
 * the XML replies.
 */
package com.cylelor.stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Xml {

	private Xml() {
	}

	/** The root element of a data file under stubs/server/data, e.g. data("flight/timetable.xml"). */
	public static Element data(String name) throws Exception {
		InputStream in = Xml.class.getResourceAsStream("/stubserver/" + name);
		if (in == null) {
			throw new IllegalArgumentException("no data file " + name);
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}

	/** The text of a data file under stubs/server/data. */
	public static String file(String name) throws Exception {
		InputStream in = Xml.class.getResourceAsStream("/stubserver/" + name);
		if (in == null) {
			throw new IllegalArgumentException("no data file " + name);
		}
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** The child elements of that name, at any depth; all elements for "*". */
	public static List<Element> all(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	/** The direct child elements. */
	public static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** The trimmed text of the first element of that name under parent, or of its attribute of that name; "" if none. */
	public static String text(Element parent, String tag) {
		if (parent == null) {
			return "";
		}
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() > 0) {
			return nodes.item(0).getTextContent().trim();
		}
		return parent.getAttribute(tag).trim();
	}

	public static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** <tag>escaped value</tag> */
	public static String el(String tag, Object value) {
		return "<" + tag + ">" + escape(String.valueOf(value)) + "</" + tag + ">";
	}

	/** A copy of an element of a data file as XML text, for replies that hand data rows on as they are. */
	public static String copy(Element e) throws Exception {
		javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
		java.io.StringWriter out = new java.io.StringWriter();
		t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(out));
		return out.toString();
	}
}
