// Stand-in for a small SOAP client's HTTP transport (obfuscated "a"): POSTs envelope.b as a
// SOAP 1.1 envelope with HttpURLConnection and parses the answer's first Body element into
// an org.a.a.h stored in envelope.a. A non-2xx status or a soap:Fault throws an IOException.
package org.a.b;

import org.a.a.h;
import org.a.a.j;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class a {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;

    // Debug flag; the stand-in logs nothing extra.
    public boolean d;

    public a(String url) {
        this.url = url;
    }

    public void a(String soapAction, j envelope) throws Exception {
        byte[] request = envelopeXml((h) envelope.b).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();

            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url + faultText(conn.getErrorStream()));
            }
            Element first = firstBodyElement(parse(readAll(conn.getInputStream())));
            if (first != null && isFault(first)) {
                throw new IOException("SOAP fault" + describeFault(first));
            }
            envelope.a = first == null ? null : toObject(first);
        } finally {
            conn.disconnect();
        }
    }

    private static String envelopeXml(h body) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
        if (body != null) {
            sb.append('<').append(body.getName());
            if (body.getNamespace() != null) {
                sb.append(" xmlns=\"").append(escape(body.getNamespace())).append('"');
            }
            sb.append('>');
            writeProperties(sb, body);
            sb.append("</").append(body.getName()).append('>');
        }
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static void writeProperties(StringBuilder sb, h object) {
        for (int i = 0; i < object.a(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.a_(i);
            sb.append('<').append(name).append('>');
            if (value instanceof h) {
                writeProperties(sb, (h) value);
            } else if (value != null) {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            // Not supported by every parser (e.g. Android's); it fetches no external entities anyway.
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new ByteArrayInputStream(xml));
    }

    private static Element firstBodyElement(Document doc) throws IOException {
        Element root = doc.getDocumentElement();
        if (!isSoap(root, "Envelope")) {
            throw new IOException("Not a SOAP 1.1 envelope: " + root.getNodeName());
        }
        for (Element child = firstChild(root); child != null; child = nextSibling(child)) {
            if (isSoap(child, "Body")) {
                return firstChild(child);
            }
        }
        throw new IOException("SOAP envelope without Body");
    }

    // An element with element children becomes an h; a text-only one becomes a String.
    private static Object toObject(Element element) {
        Element child = firstChild(element);
        if (child == null) {
            return element.getTextContent();
        }
        String ns = element.getNamespaceURI();
        h object = new h(ns == null ? "" : ns, element.getLocalName());
        for (; child != null; child = nextSibling(child)) {
            object.b(child.getLocalName(), toObject(child));
        }
        return object;
    }

    private static boolean isFault(Element element) {
        return isSoap(element, "Fault");
    }

    private static String describeFault(Element fault) {
        StringBuilder sb = new StringBuilder();
        for (Element child = firstChild(fault); child != null; child = nextSibling(child)) {
            String name = child.getLocalName();
            if ("faultcode".equals(name) || "faultstring".equals(name)) {
                sb.append(sb.length() == 0 ? ": " : " - ").append(child.getTextContent());
            }
        }
        return sb.toString();
    }

    private static String faultText(InputStream errorStream) {
        if (errorStream == null) {
            return "";
        }
        try {
            Element first = firstBodyElement(parse(readAll(errorStream)));
            return first != null && isFault(first) ? " (SOAP fault" + describeFault(first) + ")" : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isSoap(Element element, String localName) {
        return SOAP_ENV.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName());
    }

    private static Element firstChild(Node parent) {
        return nextElement(parent.getFirstChild());
    }

    private static Element nextSibling(Node node) {
        return nextElement(node.getNextSibling());
    }

    private static Element nextElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
