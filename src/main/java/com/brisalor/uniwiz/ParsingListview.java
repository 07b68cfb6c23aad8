package com.brisalor.uniwiz;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the product list XML for the list screens.
 */
public class ParsingListview {

	/**
	 * Returns the DOM of the XML text, or null when it does not parse.
	 */
	public static Document XMLfromString(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (Exception e) {
			System.out.println("XML parse error: " + e.getMessage());
		}
		return doc;
	}

	/**
	 * Returns the text of the element's first child with this tag, or "" when there is none.
	 */
	public static String getValue(Element item, String tag) {
		NodeList n = item.getElementsByTagName(tag);
		if (n.getLength() == 0) {
			return "";
		}
		Node child = n.item(0).getFirstChild();
		return child == null ? "" : child.getNodeValue();
	}
}
