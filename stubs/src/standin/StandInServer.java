// Stands in for the app's SOAP web service (/WebService.asmx) and its log server (/SAFUpgradeServer/devlog).
// Runs point the JVM's http.proxyHost/http.proxyPort at it; main takes the port and the catalogue file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    // catalogue lines: profileId, vid, title, url, name, episode
    private final List<String[]> catalogue = new ArrayList<>();
    private final List<Map<String, String>> deviceInfos = new ArrayList<>();
    private final List<String> devlogPosts = new ArrayList<>();
    private volatile boolean verbose;

    /** When true, the log server answers "result: REFUSED" instead of "result: OK". */
    public volatile boolean refusing;

    private StandInServer(int port, File catalogueFile) throws IOException {
        for (String line : Files.readAllLines(catalogueFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port, File catalogue) throws IOException {
        return new StandInServer(port, catalogue);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        s.verbose = true;
        System.out.println("StandInServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Everything updatedeviceinfo was told, oldest first. */
    public synchronized List<Map<String, String>> deviceInfoUpdates() {
        return new ArrayList<>(deviceInfos);
    }

    public synchronized Map<String, String> lastDeviceInfo() {
        return deviceInfos.isEmpty() ? null : deviceInfos.get(deviceInfos.size() - 1);
    }

    /** Bodies posted to the log server, oldest first. */
    public synchronized List<String> devlogPosts() {
        return new ArrayList<>(devlogPosts);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + body);
        }
        try {
            if (path.equals("/SAFUpgradeServer/devlog")) {
                synchronized (this) {
                    devlogPosts.add(body);
                }
                send(ex, 200, "text/plain", refusing ? "result: REFUSED" : "result: OK");
            } else if (path.equals("/WebService.asmx")) {
                soap(ex, body);
            } else {
                send(ex, 404, "text/plain", "no such path: " + path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", fault(e.toString()));
        }
    }

    private void soap(HttpExchange ex, String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node soapBody = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        Element call = element(soapBody.getFirstChild());
        String method = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Element p = element(call.getFirstChild()); p != null; p = element(p.getNextSibling())) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        StringBuilder result = new StringBuilder();
        if (method.equals("updatedeviceinfo")) {
            synchronized (this) {
                deviceInfos.add(params);
            }
            result.append("true");
        } else if (method.equals("getvideourl")) {
            for (String[] v : catalogue) {
                if (v[0].equals(params.get("profileid")) && v[1].equals(params.get("vid"))) {
                    result.append("<url>").append(esc(v[3])).append("</url><name>").append(esc(v[4]))
                            .append("</name><episode>").append(esc(v[5])).append("</episode>");
                }
            }
            if (result.length() == 0) {
                throw new IllegalArgumentException("Unknown video: " + params.get("vid"));
            }
        } else if (method.equals("getvideolist")) {
            for (String[] v : catalogue) {
                if (v[0].equals(params.get("profileid"))) {
                    result.append("<item><vid>").append(esc(v[1])).append("</vid><title>").append(esc(v[2])).append("</title></item>");
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown method: " + method);
        }
        send(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><"
                + method + "Result>" + result + "</" + method + "Result></" + method + "Response>"));
    }

    private static Element element(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String fault(String message) {
        return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
