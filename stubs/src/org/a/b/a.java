// Stand-in for a small SOAP client's HTTP transport (obfuscated "a"): posts envelope.b as a SOAP 1.1
// envelope with HttpURLConnection and parses the answer's first Body element into an org.a.a.h
// (nested elements into nested h, text-only ones into Strings) kept in envelope.a.
package org.a.b;

import org.a.a.h;
import org.a.a.j;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class a {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;

    // debug flag; the stand-in logs nothing
    public boolean d;

    public a(String url) {
        this.url = url;
    }

    public void a(String soapAction, j envelope) throws Exception {
        h body = (h) envelope.b;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(SOAP_ENV).append("\"><soap:Body><").append(body.getName())
                .append(" xmlns=\"").append(body.getNamespace()).append("\">");
        for (int i = 0; i < body.a(); i++) {
            String name = body.getPropertyName(i);
            String value = String.valueOf(body.a_(i) == null ? "" : body.a_(i));
            xml.append('<').append(name).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = conn.getOutputStream();
        out.write(xml.toString().getBytes("UTF-8"));
        out.close();
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node soapBody = factory.newDocumentBuilder().parse(conn.getInputStream())
                .getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
        Element answer = element(soapBody.getFirstChild());
        envelope.a = answer == null ? null : toObject(answer);
    }

    private static Object toObject(Element element) {
        Element child = element(element.getFirstChild());
        if (child == null) {
            return element.getTextContent();
        }
        h object = new h(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = element(child.getNextSibling())) {
            object.b(child.getLocalName(), toObject(child));
        }
        return object;
    }

    private static Element element(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
