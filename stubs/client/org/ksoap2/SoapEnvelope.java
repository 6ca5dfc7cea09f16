// Stand-in for the ksoap2 SOAP client library (org.ksoap2.SoapEnvelope): a SOAP 1.1 envelope that
// writes itself as XML (its body written by the subclass) and reads a reply's result or Fault.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The request body, and the parsed reply (a SoapPrimitive, or a SoapFault). */
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The envelope as UTF-8 XML. */
	public byte[] write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Header/><v:Body>");
		writeBody(sb);
		return sb.append("</v:Body></v:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Writes the content of the Body element; a plain envelope has none. */
	protected void writeBody(StringBuilder sb) {
	}

	/**
	 * Reads a reply envelope: the Body's first element is the method's response, whose first child
	 * element's text becomes bodyIn; a Fault becomes a SoapFault in bodyIn. Unreadable XML throws.
	 */
	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throws on fatal errors instead of printing them
			root = b.parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = ENV.equals(root.getNamespaceURI()) && "Envelope".equals(root.getLocalName())
				? firstChild(root, "Body") : null;
		Element response = body == null ? null : firstChild(body, null);
		if (response == null) {
			throw new IOException("not a SOAP envelope with a body");
		}
		if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
			Element code = firstChild(response, "faultcode"), text = firstChild(response, "faultstring");
			bodyIn = new SoapFault(code == null ? "" : code.getTextContent(),
					text == null ? "" : text.getTextContent());
			return;
		}
		Element result = firstChild(response, null);
		bodyIn = result == null ? null
				: new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
	}

	/** The first child element, or the first with that local name. */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	protected static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
