// Stand-in: a DLNA/UPnP MediaServer on 127.0.0.1 (device description at location(), ContentDirectory
// Browse over SOAP answering DIDL-Lite built from a real folder, media served with Range). No SSDP:
// discovery multicast does not stay on loopback, so callers are given location() directly.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers a UPnP MediaServer's device description and ContentDirectory Browse requests over HTTP
 * on loopback, building DIDL-Lite from the folder given to start, and streams that folder's files
 * under /media/. route dispatches by path and method. browse resolves the ObjectID, which is the
 * '/'-separated path under root or "0" for root itself, and pages the matches. object turns each
 * folder into a container and each video into an item, whose res URLs come from url.
 */
public final class DlnaServer {
    private static final String CDS = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private final HttpServer http;
    private final File root;
    private final String name;
    public final String udn;

    private DlnaServer(int port, File root, String name) throws IOException {
        this.root = root.getCanonicalFile();
        this.name = name;
        this.udn = "uuid:" + UUID.nameUUIDFromBytes(("dlna:" + this.root.getPath()).getBytes(StandardCharsets.UTF_8));
        http = MediaFiles.serve(port, this::route);
    }

    /** Serves root as the ContentDirectory of a device called name. */
    public static DlnaServer start(int port, File root, String name) throws IOException {
        return new DlnaServer(port, root, name);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The LOCATION an SSDP reply would carry: the device description. */
    public String location() {
        return base() + "/description.xml";
    }

    public void stop() {
        http.stop(0);
    }

    private void route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] raw = MediaFiles.readAll(ex.getRequestBody());
        if (path.equals("/description.xml") && method.equals("GET")) {
            // The SCPDURL and eventSubURL advertised here get 404 from route in this stub, whereas
            // a UPnP device serves its service description and takes event subscriptions at those
            // paths.
            MediaFiles.send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"
                    + "<friendlyName>" + MediaFiles.xml(name) + "</friendlyName><manufacturer>SubBox tests</manufacturer>"
                    + "<modelName>DlnaServer</modelName><UDN>" + udn + "</UDN><serviceList><service>"
                    + "<serviceType>" + CDS + "</serviceType><serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>"
                    + "<SCPDURL>/ContentDirectory.xml</SCPDURL><controlURL>/ctl/ContentDirectory</controlURL>"
                    + "<eventSubURL>/evt/ContentDirectory</eventSubURL></service></serviceList></device></root>");
            return;
        }
        if (path.equals("/ctl/ContentDirectory") && method.equals("POST")) {
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            if (action == null || !action.replace("\"", "").equals(CDS + "#Browse")) {
                fault(ex, 401, "Invalid Action");
                return;
            }
            browse(ex, raw);
            return;
        }
        if (path.startsWith("/media/") && (method.equals("GET") || method.equals("HEAD"))) {
            String rel = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(7), StandardCharsets.UTF_8);
            File f = MediaFiles.resolve(root, rel);
            if (f == null || !f.isFile()) MediaFiles.send(ex, 404, "text/plain", "Not found");
            else MediaFiles.sendFile(ex, f);
            return;
        }
        MediaFiles.send(ex, 404, "text/plain", "Not found");
    }

    private void browse(HttpExchange ex, byte[] raw) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document soap = factory.newDocumentBuilder().parse(new ByteArrayInputStream(raw));
        String objectId = arg(soap, "ObjectID");
        String flag = arg(soap, "BrowseFlag");
        int start = Integer.parseInt(arg(soap, "StartingIndex").isEmpty() ? "0" : arg(soap, "StartingIndex"));
        int count = Integer.parseInt(arg(soap, "RequestedCount").isEmpty() ? "0" : arg(soap, "RequestedCount"));
        File target = objectId.equals("0") ? root : MediaFiles.resolve(root, objectId);
        if (target == null || objectId.isEmpty() || !(target.isDirectory() || MediaFiles.isVideo(target))) {
            fault(ex, 701, "No such object");
            return;
        }
        List<File> objects = new ArrayList<>();
        if (flag.equals("BrowseMetadata")) {
            objects.add(target);
        } else if (flag.equals("BrowseDirectChildren") && target.isDirectory()) {
            objects.addAll(MediaFiles.children(target));
        } else {
            fault(ex, 402, "Invalid Args");
            return;
        }
        int total = objects.size();
        List<File> page = objects.subList(Math.min(start, total), count == 0 ? total : Math.min(total, start + count));
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (File f : page) didl.append(object(f));
        didl.append("</DIDL-Lite>");
        // UpdateID is fixed at 1 in this stub, whereas a ContentDirectory raises it when its
        // content changes, so a client that caches by it never sees a change here.
        MediaFiles.send(ex, 200, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:BrowseResponse xmlns:u=\"" + CDS + "\"><Result>" + MediaFiles.xml(didl.toString()) + "</Result>"
                + "<NumberReturned>" + page.size() + "</NumberReturned><TotalMatches>" + total + "</TotalMatches>"
                + "<UpdateID>1</UpdateID></u:BrowseResponse></s:Body></s:Envelope>");
    }

    /** One DIDL-Lite container (folder) or item (video, with its subtitle files as extra res). */
    private String object(File f) {
        String id = f.equals(root) ? "0" : MediaFiles.relative(root, f);
        String parent = f.equals(root) ? "-1" : f.getParentFile().equals(root) ? "0" : MediaFiles.relative(root, f.getParentFile());
        String attrs = " id=\"" + MediaFiles.xml(id) + "\" parentID=\"" + MediaFiles.xml(parent) + "\" restricted=\"1\"";
        if (f.isDirectory()) {
            return "<container" + attrs + " childCount=\"" + MediaFiles.children(f).size() + "\"><dc:title>"
                    + MediaFiles.xml(f.equals(root) ? name : f.getName()) + "</dc:title>"
                    + "<upnp:class>object.container.storageFolder</upnp:class></container>";
        }
        StringBuilder item = new StringBuilder("<item" + attrs + "><dc:title>" + MediaFiles.xml(MediaFiles.base(f)) + "</dc:title>"
                + "<upnp:class>object.item.videoItem</upnp:class>");
        long ms = SampleMedia.mp4DurationMs(f);
        item.append("<res protocolInfo=\"http-get:*:").append(MediaFiles.mime(f)).append(":*\" size=\"").append(f.length()).append('"');
        if (ms > 0) {
            item.append(String.format(Locale.ROOT, " duration=\"%d:%02d:%02d.%03d\"", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000));
        }
        item.append('>').append(MediaFiles.xml(url(f))).append("</res>");
        for (File s : MediaFiles.subtitles(f)) {
            item.append("<res protocolInfo=\"http-get:*:text/").append(MediaFiles.ext(s)).append(":*\">")
                    .append(MediaFiles.xml(url(s))).append("</res>");
        }
        return item.append("</item>").toString();
    }

    private String url(File f) {
        StringBuilder sb = new StringBuilder(base()).append("/media");
        for (String part : MediaFiles.relative(root, f).split("/")) {
            sb.append('/').append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString();
    }

    private static String arg(Document soap, String localName) {
        NodeList nodes = soap.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0) return "";
        return ((Element) nodes.item(0)).getTextContent().trim();
    }

    private static void fault(HttpExchange ex, int code, String description) throws IOException {
        MediaFiles.send(ex, 500, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
    }
}
