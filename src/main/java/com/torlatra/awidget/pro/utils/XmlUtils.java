/*
 * Serializes DOM nodes back to markup by recursing over their children. It also parses strings
 * into Documents and reads and writes element text, with a manual fallback for API levels below 8
 * where Node's text-content methods are unavailable. Text and attribute values are escaped through
 * escapeXml unless escaping is turned off. CDATA children are always written unescaped. Child
 * lookups look only at direct children and match on node name.
 */
package com.torlatra.awidget.pro.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {

	public static String nodeToString(Node node) {
		// The one-argument form escapes text and attribute values.
		return nodeToString(node, true);
	}
	
	public static String nodeToString(Node node, boolean escape) {
		StringBuilder result = new StringBuilder();
		short type = node.getNodeType();

		if (type == Node.TEXT_NODE) {
			// Escaping turns text such as "a<b" into "a&lt;b".
			result.append(escape ? escapeXml(node.getNodeValue()) : node.getNodeValue());
		}
		else if (type == Node.CDATA_SECTION_NODE) {
			// The CDATA value is written raw, and its children are serialized with escaping off.
			result.append("<![CDATA[").append(node.getNodeValue());
			
			NodeList childNodes = node.getChildNodes();
			int c = childNodes.getLength();
			for (int i = 0; i < c; i++)
				result.append(nodeToString(childNodes.item(i), false));
			
			result.append("]]>");
		}
		else if (type == Node.COMMENT_NODE) {
			result.append("<!--").append(node.getNodeValue()).append("-->");
		}
		else if (type == Node.PROCESSING_INSTRUCTION_NODE) {
			result.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>");
		}
		else if (type == Node.DOCUMENT_TYPE_NODE) {
			DocumentType doctype = (DocumentType) node;
			result.append("<!DOCTYPE ").append(doctype.getName());
			// A public id writes both the public and system ids; a system id alone is written only
			// when there is no public id.
			if (doctype.getPublicId() != null)
				result.append(" PUBLIC \"").append(doctype.getPublicId()).append("\" \"").append(doctype.getSystemId()).append('"');
			else if (doctype.getSystemId() != null)
				result.append(" SYSTEM \"").append(doctype.getSystemId()).append('"');
			if (doctype.getInternalSubset() != null)
				result.append(" [").append(doctype.getInternalSubset()).append(']');
			result.append('>');
		}
		else {
			// Elements get an opening tag and a closing tag, even when they have no children, so
			// an empty element comes out as <br></br>. The document node instead gets an XML
			// declaration and no closing tag.
			if (type != Node.DOCUMENT_NODE) {
				StringBuffer attrs = new StringBuffer();

				if (node.getAttributes() != null)
					for (int i = 0; i < node.getAttributes().getLength(); i++)
						attrs.append(' ').append(node.getAttributes().item(i).getNodeName()).append("=\"").append(escape ? escapeXml(node.getAttributes().item(i).getNodeValue()) : node.getAttributes().item(i).getNodeValue()).append("\" ");

				result.append('<').append(node.getNodeName()).append(attrs).append('>');	
			}
			else result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			
			NodeList childNodes = node.getChildNodes();

			for (int i = 0, c = childNodes.getLength(); i < c; i++) {
				result.append(nodeToString(childNodes.item(i), escape));
			}

			if (node.getNodeType() != Node.DOCUMENT_NODE)
				result.append("</").append(node.getNodeName()).append('>');
		}
		
		return result.toString();
	}
	
	public static Document parseXml(String xml) {
        try
        {
        	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        	// The string is encoded as UTF-8 bytes for the parser. Any failure is rethrown as an
        	// unchecked RuntimeException rather than reported.
        	InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        	
        	try {
        		return builder.parse(is);
        	}
        	finally {
        		is.close();
        	}    		
        }
        catch (Exception ex) {
        	throw new RuntimeException(ex);
        }    		
	}
	
	public static void appendChildElement(Element parentNode, String tag, String content) {
		Document document = parentNode.getOwnerDocument();
		Element child = document.createElement(tag);
		// A null content leaves the new element empty.
		if (content != null)
			setTextContent(child, content);
		
		parentNode.appendChild(child);
	}
	
	@SuppressLint("NewApi")
	public static String getTextContent(Node element) {		
		// The fallback joins only direct text and CDATA children; for <a>x<b>y</b></a> it returns
		// "x", while getTextContent returns "xy".
		if (Build.VERSION.SDK_INT >= 8) {
			return element.getTextContent();
		}
		else {
			StringBuilder builder = new StringBuilder();
			NodeList list = element.getChildNodes();
			
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				
				switch (child.getNodeType())
				 {
				 	case Node.TEXT_NODE :
				 	case Node.CDATA_SECTION_NODE :
				 		builder.append(child.getNodeValue());
				 		break;
				 }
			}
	
			return builder.toString();
		}
	}
	
	@SuppressLint("NewApi")
	public static void setTextContent(Element element, String string) {
		if (Build.VERSION.SDK_INT >= 8) {
			element.setTextContent(string);
		}
		else if (string != null) {
			Node n;
			while ((n = element.getFirstChild()) != null)
				element.removeChild(n);
			
			element.appendChild(element.getOwnerDocument().createTextNode(string));
		}
	}

	public static Node getChildNode(Element parentNode, String childName) {
		NodeList list = parentNode.getChildNodes();
		
		if (list != null) {
			// The first direct child whose node name equals childName is returned; null means
			// there is no match.
			for (int i = 0, n = list.getLength(); i < n; i++)
				if (list.item(i).getNodeName().equals(childName)) return list.item(i);
		}
		
		return null;
	}
	
	public static ArrayList<Node> getChildNodesByName(Element parentNode, String name) {
		ArrayList<Node> children = new ArrayList<Node>();
		NodeList list = parentNode.getChildNodes();
		
		if (list != null) {
			// Matches are collected from direct children in document order; the list is empty when
			// none match.
			for (int i = 0, n = list.getLength(); i < n; i++)
				if (list.item(i).getNodeName().equals(name)) children.add(list.item(i));
		}
		
		return children;		
	}
	
	public static String escapeXml(String xml) {
		if (xml == null) return null;
		
		// "&" is replaced first so the entities added by later replacements are not escaped again;
		// "<" becomes "&lt;", not "&amp;lt;".
		return xml.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
