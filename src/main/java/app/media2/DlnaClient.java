/*
 * Finds DLNA media servers on the local network and lists the contents of their folders.
 * discoverDevices sends one SSDP search, collects LOCATION headers for about 2.5 seconds, and then
 * passes each one to fetchDevice, which downloads the description and returns a Device holding the
 * ContentDirectory control address. browse takes such a Device and a container ID, posts a SOAP
 * Browse request to that address, and parses the nested DIDL-Lite result into Item objects. The
 * XML helpers match elements by local name, so namespace prefixes do not matter. The string
 * helpers also treat Unicode space characters as whitespace.
 */
package app.media2;

import kotlin.text.Charsets;
import e2.y_2;
import e2.z_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DLNA/UPnP MediaServer 客户端：SSDP 发现 + ContentDirectory:Browse
 *
 * SSDP 用 [DatagramSocket] 发送 M-SEARCH，设备描述与 Browse 调用走 HTTP，
 * XML 解析走 JDK 自带的 [javax.xml.parsers]。
 *
 * 所有方法均为阻塞调用，须在后台线程使用。
 */
public final class DlnaClient {

    /**
     * 对某个容器做 BrowseDirectChildren，返回其直接子项（目录在前、按名称排序）
     *
     * @param device 来自 [discoverDevices] 的服务器
     * @param objectId 容器 ID，根目录传 "0"
     */
    public static List<Item> browse(Device device, String objectId)
            throws IOException, ParserConfigurationException, SAXException {
        // "&" must be replaced first; otherwise the "&" inside "&lt;" and "&gt;" would be escaped
        // again. Quotes need no escaping in element text.
        String escaped = objectId
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
        // The service type is used twice: as the namespace of the Browse element and inside the
        // SOAPAction value.
        String serviceType = device.serviceType;
        // trimIndent drops the blank first and last lines and the common 12-space indent, so the
        // XML declaration starts at offset 0, where parsers require it. The request asks for at
        // most 200 children from index 0, and only this single request is made.
        String soap = trimIndent("\n            <?xml version=\"1.0\" encoding=\"utf-8\"?>\n            <s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n              <s:Body>\n                <u:Browse xmlns:u=\""
                + serviceType + "\">\n                  <ObjectID>" + escaped
                + "</ObjectID>\n                  <BrowseFlag>BrowseDirectChildren</BrowseFlag>\n                  <Filter>*</Filter>\n                  <StartingIndex>0</StartingIndex>\n                  <RequestedCount>200</RequestedCount>\n                  <SortCriteria></SortCriteria>\n                </u:Browse>\n              </s:Body>\n            </s:Envelope>\n        ");

        S0.h_2 requestBuilder = new S0.h_2();
        requestBuilder.t(device.controlUrl);
        requestBuilder.l("POST", R.g_2.n(soap, m2.d_2.q("text/xml; charset=utf-8")));
        // The value is the quoted service type followed by #Browse, e.g.
        // "urn:schemas-upnp-org:service:ContentDirectory:1#Browse" with the quotes included.
        requestBuilder.j("SOAPAction", "\"" + serviceType + "#Browse\"");
        requestBuilder.j("Content-Type", "text/xml; charset=utf-8");
        Y.e request = requestBuilder.a();
        String responseXml;
        // try-with-resources closes the response once its text has been read, before any parsing
        // starts.
        try (y_2 response = new e2.u_2().a(request).d()) {
            if (!response.x()) {
                throw new IOException("浏览失败：HTTP " + response.d);
            }
            z_2 body = response.g;
            if (body == null) {
                throw new IOException("响应为空");
            }
            responseXml = body.z();
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is on because the SOAP envelope and DIDL-Lite use prefixed elements;
        // localName then comes straight from getLocalName.
        factory.setNamespaceAware(true);
        // 关闭 DOCTYPE 与外部实体以规避 XXE；解析器不支持时忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Throwable ignored) {
        }
        Document envDoc = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(responseXml.getBytes(Charsets.UTF_8)));
        // Only the first Result element anywhere in the envelope counts. When there is none, or
        // its text is blank, the method returns the immutable empty list.
        List<Element> results = findElements(envDoc, "Result");
        Element resultNode = results.isEmpty() ? null : results.get(0);
        List<Item> sorted = Collections.emptyList();
        if (resultNode != null) {
            // getTextContent has already turned the entities back into markup, so this text can be
            // handed to the parser as a document of its own.
            String resultText = resultNode.getTextContent();
            if (resultText != null && !isBlank(resultText)) {
                // Result 内是转义后的 DIDL-Lite 文档，需再解析一次
                Document didl = factory.newDocumentBuilder()
                        .parse(new ByteArrayInputStream(resultText.getBytes(Charsets.UTF_8)));

                ArrayList<Item> items = new ArrayList<>();
                // Both searches cover the whole DIDL document, so items and containers at any
                // depth are collected. The final sort, not this order, decides the output order.
                ArrayList<Element> nodes = new ArrayList<>(findElements(didl, "item"));
                nodes.addAll(findElements(didl, "container"));
                for (Element node : nodes) {
                    boolean isContainer = localName(node).equals("container");
                    String id = node.getAttribute("id");
                    // A missing attribute comes back from getAttribute as an empty string, which
                    // isBlank rejects. Entries without an id are skipped, and so are entries
                    // without any title element.
                    if (id == null || isBlank(id)) {
                        continue;
                    }
                    // childText searches all descendants depth-first by local name, so a prefixed
                    // dc:title matches.
                    String title = childText(node, "title");
                    if (title == null) {
                        continue;
                    }

                    // Only the first res element is read; any further resources of the entry are
                    // ignored.
                    Element res = findElement(node, "res");

                    String streamUrl = null;
                    if (res != null) {
                        String text = res.getTextContent();
                        if (text != null) {
                            String trimmed = trim(text);
                            // Only values that begin with "http" are kept, which covers https as
                            // well; any other value leaves streamUrl null.
                            if (trimmed.startsWith("http")) {
                                streamUrl = trimmed;
                            }
                        }
                    }

                    String mime = null;
                    if (res != null) {
                        // An absent attribute yields an empty string, which has no colon; the
                        // candidate is then blank and mime stays null. For
                        // "http-get:*:video/mp4:*" the candidate is "video/mp4".
                        String protocolInfo = res.getAttribute("protocolInfo");
                        if (protocolInfo != null) {
                            // Takes the text between the second and third colon: "a:b:c:d" gives
                            // "c". With no colon at all, the whole string is used. A blank result
                            // or "*" leaves mime null.
                            int firstColon = protocolInfo.indexOf(':');
                            String afterFirst = firstColon < 0 ? protocolInfo : protocolInfo.substring(firstColon + 1);
                            int secondColon = afterFirst.indexOf(':');
                            String afterSecond = secondColon < 0 ? afterFirst : afterFirst.substring(secondColon + 1);
                            int nextColon = afterSecond.indexOf(':');
                            String candidate = nextColon < 0 ? afterSecond : afterSecond.substring(0, nextColon);
                            if (!isBlank(candidate) && !candidate.equals("*")) {
                                mime = candidate;
                            }
                        }
                    }

                    long size = 0L;
                    if (res != null) {
                        String sizeAttr = res.getAttribute("size");
                        if (sizeAttr != null) {
                            // A missing, non-numeric or out-of-range size fails to parse and
                            // leaves size at 0.
                            Long parsed = toLongOrNull(sizeAttr);
                            if (parsed != null) {
                                size = parsed;
                            }
                        }
                    }

                    // duration 形如 H:MM:SS(.mmm)
                    String durationAttr = res != null ? res.getAttribute("duration") : null;
                    int duration = 0;
                    if (durationAttr != null && !isBlank(durationAttr)) {
                        // For example, "1:02:03.500" splits into "1", "02" and "03.500", which
                        // gives 3600 + 120 + 3 = 3723 seconds. Any part that fails to parse counts
                        // as 0, and fewer than three parts leaves duration at 0.
                        String[] parts = trim(durationAttr).split(":", -1);
                        if (parts.length >= 3) {
                            Integer h = toIntOrNull(parts[0]);
                            int hours = h != null ? h : 0;
                            Integer m = toIntOrNull(parts[1]);
                            int minutes = m != null ? m : 0;
                            String secondsPart = parts[2];
                            int dot = secondsPart.indexOf('.');
                            Integer s = toIntOrNull(dot < 0 ? secondsPart : secondsPart.substring(0, dot));
                            int seconds = s != null ? s : 0;
                            duration = minutes * 60 + hours * 3600 + seconds;
                        }
                    }

                    // 容器不可播放，丢弃解析到的地址
                    String playable = isContainer ? null : streamUrl;
                    // parentId is the container ID as passed in, not the escaped form sent in the
                    // request.
                    items.add(new Item(id, objectId, title, isContainer, playable, mime, size, duration));
                }
                ArrayList<Item> ordered = new ArrayList<>(items);
                Collections.sort(ordered, new Comparator<Item>() {
                    @Override
                    public int compare(Item left, Item right) {
                        // Negating isDirectory makes directories compare as false, which sorts
                        // before true, so directories come first. Within each kind, titles use
                        // String.compareTo, which is case-sensitive: "B" sorts before "a".
                        int byKind = Boolean.compare(!left.isDirectory, !right.isDirectory);
                        return byKind != 0 ? byKind : left.title.compareTo(right.title);
                    }
                });
                sorted = ordered;
            }
        }
        return sorted;
    }

    /**
     * Returns the trimmed text of the first matching descendant, searched depth-first and not only
     * among direct children, or null when none exists. An empty element yields "" rather than
     * null.
     */
    public static String childText(Element element, String localNameExpected) {
        Node node = findElement(element, localNameExpected);
        if (node != null) {
            String textContent = node.getTextContent();
            if (textContent != null) {
                return trim(textContent);
            }
        }
        return null;
    }

    /**
     * 发现局域网内的 DLNA MediaServer 设备（阻塞，约 2.5 秒后返回）
     */
    public static ArrayList<Device> discoverDevices() throws IOException {
        // Insertion order is kept, and repeated responses that carry the same LOCATION are stored
        // once.
        LinkedHashSet<String> locations = new LinkedHashSet<>();
        DatagramSocket socket = new DatagramSocket();
        try {
            // The 400 ms receive timeout lets the loop recheck the 2.5 s deadline even when
            // nothing arrives. A receive started just before the deadline can stretch the wait to
            // about 2.9 s.
            socket.setSoTimeout(400);
            socket.setBroadcast(true);

            // This is a standard SSDP search: MX 1 asks responders to answer within one second, ST
            // limits replies to MediaServer:1 devices, and the empty CRLF line ends the message.
            byte[] probe = ("M-SEARCH * HTTP/1.1\r\n" +
                    "HOST: 239.255.255.250:1900\r\n" +
                    "MAN: \"ssdp:discover\"\r\n" +
                    "MX: 1\r\n" +
                    "ST: urn:schemas-upnp-org:device:MediaServer:1\r\n" +
                    "\r\n").getBytes(Charsets.US_ASCII);
            socket.send(
                    new DatagramPacket(
                            probe, probe.length,
                            InetAddress.getByName("239.255.255.250"), 1900));

            long deadline = System.currentTimeMillis() + 2500;
            byte[] buffer = new byte[2048];
            while (System.currentTimeMillis() < deadline) {
                try {
                    // A fresh packet restores the full 2048-byte length on each pass, because
                    // receive shrinks the length to the last datagram's size. Longer responses are
                    // truncated to 2048 bytes.
                    DatagramPacket packet = new DatagramPacket(buffer, 2048);
                    socket.receive(packet);
                    // Only getLength bytes are decoded, because the shared buffer can still hold
                    // the tail of an earlier, longer datagram.
                    String response = new String(packet.getData(), 0, packet.getLength(), Charsets.US_ASCII);
                    String location = extractLocation(response);
                    if (location != null) {
                        locations.add(location);
                    }
                } catch (SocketTimeoutException ignored) {
                    // 继续等待直到超过截止时间
                }
            }
        } finally {
            // Errors from close are swallowed so that they neither hide an exception from send or
            // receive nor discard the collected locations.
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

        // Locations are fetched one after another, so their HTTP time adds to the 2.5 s window. A
        // location that throws, or that fetchDevice turns into null (no device element, no
        // ContentDirectory service), is skipped.
        e2.u_2 client = new e2.u_2();
        ArrayList<Device> devices = new ArrayList<>();
        for (String location : locations) {
            Device device;
            try {
                device = fetchDevice(client, location);
            } catch (Throwable t) {
                device = null;
            }
            if (device != null) {
                devices.add(device);
            }
        }
        HashSet<String> seenUdns = new HashSet<>();
        ArrayList<Device> distinct = new ArrayList<>();
        for (Device device : devices) {
            // add returns false for a udn already seen, so only the first Device for each udn is
            // kept, in discovery order.
            if (seenUdns.add(device.udn)) {
                distinct.add(device);
            }
        }
        return distinct;
    }

    /** 按“局部名”收集匹配元素（忽略命名空间前缀）；传入非文档节点时只取其后代 */
    public static List<Element> findElements(Node node, String localNameExpected) {
        // For a Document, every element with the local name matches, in document order. For any
        // other node, the whole owner document is scanned and a match is kept only if its ancestor
        // chain reaches node. The walk starts at the parent, so node itself is never included.
        boolean isDocument = node instanceof Document;
        Document doc = isDocument ? (Document) node : node.getOwnerDocument();
        // A node without an owner document yields an empty list.
        if (doc == null) {
            return Collections.emptyList();
        }
        NodeList list = doc.getElementsByTagName("*");
        ArrayList<Element> result = new ArrayList<>();
        int length = list.getLength();
        outer:
        for (int i = 0; i < length; i++) {
            Node item = list.item(i);
            if (!(item instanceof Element)) {
                continue;
            }
            Element el = (Element) item;
            if (!localName(el).equals(localNameExpected)) {
                continue;
            }
            if (!isDocument) {
                Node parent = el.getParentNode();
                // Climbs toward the root: reaching node accepts the element, while running out of
                // parents means it lies outside the subtree and is skipped.
                while (true) {
                    if (parent == null) {
                        continue outer;
                    }
                    if (parent == node) {
                        break;
                    }
                    parent = parent.getParentNode();
                }
            }
            result.add(el);
        }
        return result;
    }

    /** 深度优先查找第一个局部名匹配的后代元素 */
    public static Element findElement(Element element, String localNameExpected) {
        // The search is pre-order: each child is tested before its own descendants, and an earlier
        // child's whole subtree is searched before its later siblings. The starting element itself
        // is never matched, and recursion depth equals nesting depth.
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        for (int i = 0; i < length; i++) {
            Node node = childNodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                if (localName(child).equals(localNameExpected)) {
                    return child;
                }
                Element nested = findElement(child, localNameExpected);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    public static String localName(Element element) {
        // getLocalName is null for elements parsed without namespace awareness, as in fetchDevice.
        // In that case the prefix before the first colon is cut from the tag name, so "dc:title"
        // becomes "title".
        String localName = element.getLocalName();
        if (localName == null) {
            String tagName = element.getTagName();
            int colon = tagName.indexOf(':');
            localName = colon < 0 ? tagName : tagName.substring(colon + 1);
        }
        return localName;
    }

    /** 从 SSDP 响应中取 LOCATION 头 */
    public static String extractLocation(String response) {
        for (String line : lines(response)) {
            // The header name is matched case-insensitively after trimming. Leading whitespace
            // holds no colon, so the first colon in the untrimmed line is still the header's own.
            // "location:  value" gives "value", any colons inside the value are kept, and only the
            // first such line counts.
            if (trim(line).regionMatches(true, 0, "LOCATION:", 0, "LOCATION:".length())) {
                int colon = line.indexOf(':');
                return trim(colon < 0 ? line : line.substring(colon + 1));
            }
        }
        return null;
    }

    /** 抓取设备描述 XML 并解析出 ContentDirectory 服务的控制地址 */
    public static Device fetchDevice(e2.u_2 client, String location)
            throws IOException, ParserConfigurationException, SAXException {
        S0.h_2 requestBuilder = new S0.h_2();
        requestBuilder.t(location);
        byte[] bytes;
        try (y_2 response = client.a(requestBuilder.a()).d()) {
            if (!response.x()) {
                throw new IOException("取设备描述失败：HTTP " + response.d);
            }
            z_2 body = response.g;
            if (body == null) {
                throw new IOException("设备描述为空");
            }
            // Raw bytes go to the parser so that it honours the encoding declared in the
            // description itself.
            bytes = body.w();
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is off here, so localName falls back to stripping prefixes from tag
        // names.
        factory.setNamespaceAware(false);
        // 关闭 DOCTYPE 与外部实体以规避 XXE；解析器不支持时忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Throwable ignored) {
        }
        Element root = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(bytes))
                .getDocumentElement();

        // Depth-first search returns the outermost device element before any device nested inside
        // it.
        Element deviceEl = findElement(root, "device");
        if (deviceEl == null) {
            return null;
        }
        String friendlyName = childText(deviceEl, "friendlyName");
        // An empty friendlyName element yields "" and is kept; only a missing element gets the
        // default name.
        String name = friendlyName == null ? "DLNA 服务器" : friendlyName;
        String udnText = childText(deviceEl, "UDN");
        // Falling back to the location keeps servers without a UDN distinct during deduplication
        // in discoverDevices.
        String udn = udnText == null ? location : udnText;

        String controlUrl = null;
        String serviceType = "urn:schemas-upnp-org:service:ContentDirectory:1";
        // The search covers the whole device subtree, nested devices included, and the first
        // service in document order whose type contains "ContentDirectory" wins. If none matches,
        // controlUrl stays null and null is returned.
        for (Element service : findElements(deviceEl, "service")) {
            String type = childText(service, "serviceType");
            if (type == null || !type.contains("ContentDirectory")) {
                continue;
            }
            serviceType = type;
            controlUrl = childText(service, "controlURL");
            break;
        }
        if (controlUrl == null) {
            return null;
        }

        // 把相对路径补成绝对地址
        String absolute;
        // Values starting with "http" are used as they are. Others are resolved by java.net.URL
        // against URLBase, or against the location when URLBase is missing or blank. Against the
        // base path /desc/root.xml, "ctl" becomes /desc/ctl and "/ctl" becomes /ctl. A malformed
        // base makes the constructor throw MalformedURLException, which is an IOException.
        if (controlUrl.startsWith("http")) {
            absolute = controlUrl;
        } else {
            String urlBase = childText(root, "URLBase");
            String base = urlBase == null || isBlank(urlBase) ? location : urlBase;
            absolute = new URL(new URL(base), controlUrl).toString();
        }
        return new Device(udn, name, location, absolute, serviceType);
    }

    // ---- 字符串小工具 ----

    private static boolean isWhitespace(char c) {
        // isSpaceChar adds Unicode space characters such as the no-break space, which isWhitespace
        // alone does not report.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * An empty string counts as blank.
     */
    private static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String trim(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /** 按 \r\n、\n、\r 分行，保留末尾空行 */
    private static List<String> lines(String text) {
        // Listing \r\n first makes a CRLF pair one break rather than two. The -1 limit keeps
        // trailing empty strings.
        return Arrays.asList(text.split("\r\n|\n|\r", -1));
    }

    /** 去掉首尾空白行与各行公共缩进，行间以 \n 连接 */
    private static String trimIndent(String text) {
        // Blank lines do not count toward the minimum indent, and an all-blank text uses 0. Only
        // the first and last lines are dropped, and only when blank; inner lines shorter than the
        // indent become empty. "\n  a\n    b\n" becomes "a\n  b".
        List<String> lines = lines(text);
        int minIndent = -1;
        for (String line : lines) {
            if (isBlank(line)) {
                continue;
            }
            int indent = 0;
            while (indent < line.length() && isWhitespace(line.charAt(indent))) {
                indent++;
            }
            if (minIndent < 0 || indent < minIndent) {
                minIndent = indent;
            }
        }
        if (minIndent < 0) {
            minIndent = 0;
        }
        int lastIndex = lines.size() - 1;
        StringBuilder builder = new StringBuilder(text.length());
        boolean first = true;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if ((i == 0 || i == lastIndex) && isBlank(line)) {
                continue;
            }
            if (!first) {
                builder.append('\n');
            }
            builder.append(line.substring(Math.min(minIndent, line.length())));
            first = false;
        }
        return builder.toString();
    }

    /**
     * Returns null for empty, non-numeric or out-of-int-range text. A leading + or - sign is
     * accepted.
     */
    private static Integer toIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Same rules as toIntOrNull, using the long range.
     */
    private static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
