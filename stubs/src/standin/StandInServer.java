// Stands in for the app's SOAP web service (/WebService.asmx) and its log server (/SAFUpgradeServer/devlog).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String TEMPURI = "http://tempuri.org/";

    /** One catalogue line: profileId, vid, title, url, name, episode. */
    public static final class Video {
        public final String profileId, vid, title, url, name, episode;

        Video(String[] f) {
            profileId = f[0];
            vid = f[1];
            title = f[2];
            url = f[3];
            name = f[4];
            episode = f[5];
        }
    }

    private final HttpServer server;
    private final List<Video> catalogue;
    private final List<Map<String, String>> deviceInfos = new ArrayList<>();
    private final List<String> devlogPosts = new ArrayList<>();
    private final boolean verbose;

    /** When true, the devlog route answers "result: REFUSED" instead of "result: OK". */
    public volatile boolean refusing;

    private StandInServer(HttpServer server, List<Video> catalogue, boolean verbose) {
        this.server = server;
        this.catalogue = catalogue;
        this.verbose = verbose;
    }

    public static StandInServer start(int port, File catalogue) throws IOException {
        return start(port, catalogue, false);
    }

    private static StandInServer start(int port, File catalogue, boolean verbose) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer s = new StandInServer(http, readCatalogue(catalogue), verbose);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Everything updatedeviceinfo was told, oldest first; each map is parameter name to value. */
    public synchronized List<Map<String, String>> deviceInfoUpdates() {
        return new ArrayList<>(deviceInfos);
    }

    /** The parameters of the last updatedeviceinfo call, or null if there was none. */
    public synchronized Map<String, String> lastDeviceInfo() {
        return deviceInfos.isEmpty() ? null : deviceInfos.get(deviceInfos.size() - 1);
    }

    /** Bodies posted to /SAFUpgradeServer/devlog, oldest first. */
    public synchronized List<String> devlogPosts() {
        return new ArrayList<>(devlogPosts);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer <port> <catalogue file>");
            System.exit(2);
        }
        StandInServer s = start(Integer.parseInt(args[0]), new File(args[1]), true);
        System.out.println("StandInServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    static List<Video> readCatalogue(File file) throws IOException {
        List<Video> videos = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            if (f.length != 6) {
                throw new IOException("catalogue line needs 6 tab-separated fields: " + line);
            }
            videos.add(new Video(f));
        }
        return videos;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (verbose) {
                String action = ex.getRequestHeaders().getFirst("SOAPAction");
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI()
                        + (action == null ? "" : " SOAPAction: " + action));
                System.out.println(body);
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only");
            } else if (path.equals("/WebService.asmx")) {
                soap(ex, body);
            } else if (path.equals("/SAFUpgradeServer/devlog")) {
                synchronized (this) {
                    devlogPosts.add(body);
                }
                send(ex, 200, "text/plain", refusing ? "result: REFUSED" : "result: OK");
            } else {
                send(ex, 404, "text/plain", "no such path: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String body) throws IOException {
        Element call;
        try {
            call = bodyElement(body);
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Bad SOAP request: " + e.getMessage()));
            return;
        }
        if (call == null || !TEMPURI.equals(call.getNamespaceURI())) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "No http://tempuri.org/ method in soap:Body"));
            return;
        }
        String method = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        StringBuilder result = new StringBuilder();
        switch (method) {
            case "updatedeviceinfo":
                synchronized (this) {
                    deviceInfos.add(params);
                }
                result.append("true");
                break;
            case "getvideourl": {
                Video v = find(params.get("profileid"), params.get("vid"));
                if (v == null) {
                    send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", "Unknown video: profileid="
                            + params.get("profileid") + " vid=" + params.get("vid")));
                    return;
                }
                result.append("<url>").append(esc(v.url)).append("</url>")
                        .append("<name>").append(esc(v.name)).append("</name>")
                        .append("<episode>").append(esc(v.episode)).append("</episode>");
                break;
            }
            case "getvideolist":
                for (Video v : catalogue) {
                    if (v.profileId.equals(params.get("profileid"))) {
                        result.append("<item><vid>").append(esc(v.vid)).append("</vid><title>")
                                .append(esc(v.title)).append("</title></item>");
                    }
                }
                break;
            default:
                send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Unknown method: " + method));
                return;
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + TEMPURI + "\">"
                + "<" + method + "Result>" + result + "</" + method + "Result>"
                + "</" + method + "Response></soap:Body></soap:Envelope>");
    }

    private Video find(String profileId, String vid) {
        for (Video v : catalogue) {
            if (v.profileId.equals(profileId) && v.vid.equals(vid)) {
                return v;
            }
        }
        return null;
    }

    /** The first element under soap:Body, or null. */
    private static Element bodyElement(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        Document doc = b.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element envelope = doc.getDocumentElement();
        for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && SOAP_NS.equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName())) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        return (Element) c;
                    }
                }
            }
        }
        return null;
    }

    private static String fault(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + esc(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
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
