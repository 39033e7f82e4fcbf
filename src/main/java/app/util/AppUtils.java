/*
 * Turns raw server responses, media bytes and local files into app objects, and checks inputs and
 * signatures along the way. XML directory listings become RemoteEntry lists through
 * parseDavResponse and the recursive findChildElement. JSON with MediaContainer, Hub and Metadata
 * becomes MediaServerItem lists through parsePlexHubs, which feeds each hub's Metadata array to
 * parsePlexMetadata. compareSignatures builds on getSignerHashes and sha256Hex, and
 * getMediaPriority runs isStreamUrl before scoring a URL. The reflection results cached in the
 * four static fields are the only state shared between calls, and only
 * dispatchKeyEventWithFallback uses them.
 */
package app.util;

import kotlin.Pair;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import D.P_2;
import D.Q_2;
import D.m_2;

import kotlin.collections.CollectionsKt;
import E1.w_2;

import T.I_2;
import T.t_2;

import Z1.p_2;

import common.ByteUtilsKt;
import app.common.Counts;
import app.cover.ApiException;
import app.download.SignatureCheckResult;
import app.media2.ItemKind;
import app.media2.MediaServerItem;
import app.media2.MediaSubtitleTrack;
import app.net.ApiInterceptor;
import app.playback.Mp4Box;
import app.playback.Mp4Scan;
import app.playback.ScanResult;
import app.remote2.Protocol;
import app.remote2.RemoteEntry;
import app.remote2.ServerConfig;
import app.remote2.ServerDraft;
import app.remote2.ValueMapper;
import app.remote2.WebDavClient;

import club.alreto.subbox.MainActivity;

import e2.B_2;
import e2.q_2;
import e2.u_2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import m.M0_2;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static helpers for parsing server responses, media data and files, plus no-op hooks for
 * subclasses. The reflection lookups below are cached in static fields shared by all callers.
 */
public abstract class AppUtils {
    /**
     * menuKeyLookedUp is set to true after the first lookup even when no onMenuKeyEvent method is
     * found. That way the lookup runs once per process, and menuKeyEventMethod stays null for good
     * if the method is missing.
     */
    public static boolean menuKeyLookedUp;
    public static Method menuKeyEventMethod;
    /**
     * This works the same way as the menu pair: once dialogListenerLookedUp is true,
     * dialogKeyListenerField is either the accessible Dialog field or null for the rest of the
     * process.
     */
    public static boolean dialogListenerLookedUp;
    public static Field dialogKeyListenerField;

    /**
     * Acts only when an input connection exists and the editor has no hint text. The loop climbs
     * parent links until it reaches a parent that is not a View, such as the view root.
     */
    public static void walkViewParents(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        if(inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = textView.getParent();
            while(parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Returns one RemoteEntry for each response element that describes a child of path. The
     * element for path itself is dropped, and so is any href whose final name comes out empty.
     * Directories always get size 0. A missing or unparseable length or modified date also becomes
     * 0, so a single bad field never drops the whole entry. XML parse errors and builder setup
     * errors propagate to the caller.
     */
    public static ArrayList parseDavResponse(String path, byte[] responseBody) throws IOException, ParserConfigurationException, SAXException {
        int endIdx;
        // The requested path goes through the same normalizer that is later applied to each href,
        // so the equality check that drops the folder's own entry compares like with like.
        String normalizedPath = ByteUtilsKt.normalizePath(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets getLocalName return "response" for a prefixed tag such as
        // "D:response". The features sit in a try block because a parser that does not support one
        // throws; parsing then continues with whatever settings were applied before the failure.
        factory.setNamespaceAware(true);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch(Throwable unused_ex) {
        }

        DocumentBuilder xmlParser = factory.newDocumentBuilder();
        Document xmlDocument = xmlParser.parse(new ByteArrayInputStream(responseBody));
        ArrayList result = new ArrayList();
        ArrayList responseElements = new ArrayList();
        // The "*" wildcard returns every element in document order, so response elements are
        // gathered at any nesting depth. The result list therefore follows the order of the
        // response body.
        NodeList nodeList = xmlDocument.getElementsByTagName("*");
        if(nodeList != null) {
            int nodeCount = nodeList.getLength();
            for(int nodeIndex = 0; nodeIndex < nodeCount; ++nodeIndex) {
                Node nodeResponse = nodeList.item(nodeIndex);
                Element elementResponse = nodeResponse instanceof Element ? (Element)nodeResponse : null;
                if(elementResponse != null) {
                    String nodeName = elementResponse.getLocalName();
                    // getLocalName returns null for elements built without namespace support. In
                    // that case the name is taken from the full tag name by the Z1.i.G0 helper.
                    if(nodeName == null) {
                        String fullName = elementResponse.getTagName();
                        nodeName = Z1.i.G0(fullName, ':', fullName);
                    }

                    if(nodeName.equals("response")) {
                        responseElements.add(elementResponse);
                    }
                }
            }
        }

        for(Object responseElementObj : responseElements) {
            Element responseElement = (Element)responseElementObj;
            // findChildElement searches all descendants, not just direct children. A response
            // without any href element is skipped entirely.
            Node hrefNode = AppUtils.findChildElement(responseElement, "href");
            String href = hrefNode != null ? hrefNode.getTextContent() : null;
            if(href == null) {
                continue;
            }
            else {
                http.ApiLog davMediaType = WebDavClient.xmlType;
                String hrefWithoutQuery = Z1.i.J0(href, '?');
                String joinedUrl = Z1.i.J0(hrefWithoutQuery, '#');
                String hostPathBase = Z1.i.H0(joinedUrl, "://", joinedUrl);
                // An href may be a full URL or a bare path. If no '/' is found in the remaining
                // text, the path falls back to the root "/".
                endIdx = Z1.i.r0(hostPathBase, '/', 0, false, 6);
                String urlPath;
                if(endIdx >= 0) {
                    urlPath = hostPathBase.substring(endIdx);
                }
                else {
                    urlPath = "/";
                }

                // Each segment is passed through ValueMapper(3) and the segments are rejoined with
                // "/". The result is normalized so it can be compared with the requested path and
                // stored as the entry's path.
                String normalizedHref = E1.i.Y(Z1.i.D0(urlPath, new char[]{'/'}, 0, 6), "/", null, null, new ValueMapper(3), 30);
                String hrefPath = ByteUtilsKt.normalizePath(normalizedHref);
                // A match means this response describes the listed folder itself, which the caller
                // already knows, so it is left out.
                if(!Objects.equals(hrefPath, normalizedPath)) {
                    String normalizedHrefLocal = ByteUtilsKt.normalizePath(hrefPath);
                    String fileName = Z1.i.I0(normalizedHrefLocal, '/', normalizedHrefLocal);
                    // An empty final name, as for the root, cannot be shown as a child, so that
                    // entry is skipped.
                    if(fileName.length() == 0) {
                        continue;
                    }
                    else {
                        Element resourceTypeElement = AppUtils.findChildElement(responseElement, "resourcetype");
                        boolean isDirectory;
                        // The entry counts as a directory only when a collection element appears
                        // somewhere under resourcetype. An empty resourcetype marks a plain file.
                        if(resourceTypeElement != null && AppUtils.findChildElement(resourceTypeElement, "collection") != null) {
                            isDirectory = true;
                        }
                        else {
                            isDirectory = false;
                        }

                        Node lengthElement = AppUtils.findChildElement(responseElement, "getcontentlength");
                        String lengthText = lengthElement != null ? lengthElement.getTextContent() : null;
                        long fileSize;
                        if(lengthText != null) {
                            String trimmedLength = Z1.i.O0(lengthText).toString();
                            // The text is trimmed before parsing. A null parse result gives size 0
                            // rather than dropping the entry.
                            Long parsedSize = trimmedLength != null ? p_2.d0(trimmedLength) : null;
                            fileSize = parsedSize != null ? parsedSize.longValue() : 0L;
                        }
                        else {
                            fileSize = 0L;
                        }

                        Node modifiedElement = AppUtils.findChildElement(responseElement, "getlastmodified");
                        String modifiedText = modifiedElement != null ? modifiedElement.getTextContent() : null;
                        long lastModifiedMillis;
                        if(modifiedText != null) {
                            Object parseResult;
                            try {
                                // The pattern uses Locale.US so English day and month names parse
                                // whatever the device locale is. A new SimpleDateFormat is made
                                // for each entry because that class keeps mutable parse state. Any
                                // exception is wrapped and then treated as a null time.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                                Date parsedDate = dateFormat.parse(modifiedText);
                                parseResult = parsedDate != null ? Long.valueOf(parsedDate.getTime()) : null;
                            }
                            catch(Throwable ex) {
                                parseResult = new D1.c_2(ex);
                            }

                            if(parseResult instanceof D1.c_2) {
                                parseResult = null;
                            }

                            lastModifiedMillis = parseResult != null ? ((Long)parseResult).longValue() : 0L;
                        }
                        else {
                            lastModifiedMillis = 0L;
                        }

                        // A directory's size is forced to 0 even when the server sent
                        // getcontentlength for it.
                        long finalFileSize = isDirectory ? 0L : fileSize;
                        RemoteEntry newEntry = new RemoteEntry(finalFileSize, lastModifiedMillis, fileName, hrefPath, isDirectory);
                        result.add(newEntry);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Joins the Metadata arrays of every hub, in hub order, into one list of parsed items. A
     * missing MediaContainer or Hub returns an empty list, and hubs without Metadata add nothing.
     */
    public static List parsePlexHubs(String responseText) throws JSONException {
        JSONObject mediaContainer = new JSONObject(responseText).optJSONObject("MediaContainer");
        List emptyList = CollectionsKt.emptyList();
        if(mediaContainer == null) {
            return emptyList;
        }
        else {
            JSONArray hubsArray = mediaContainer.optJSONArray("Hub");
            if(hubsArray == null) {
                return emptyList;
            }
            else {
                ArrayList metadataList = new ArrayList();
                int hubCount = hubsArray.length();
                for(int hubIndex = 0; hubIndex < hubCount; ++hubIndex) {
                    // Entries of the Hub array that are not objects are skipped, and so are hubs
                    // without a Metadata array.
                    JSONObject hubObject = hubsArray.optJSONObject(hubIndex);
                    if(hubObject != null) {
                        JSONArray metadataArray = hubObject.optJSONArray("Metadata");
                        if(metadataArray != null) {
                            ArrayList parsedMetadata = AppUtils.parsePlexMetadata(metadataArray);
                            metadataList.addAll(parsedMetadata);
                        }
                    }
                }

                return metadataList;
            }
        }
    }

    /**
     * Builds one MediaServerItem per object in the array, in input order. An item is skipped when
     * it has no usable id, no usable title, or a type that maps to OTHER. The list is sized to the
     * array length up front, but it can end up shorter because of these skips.
     */
    public static ArrayList parsePlexMetadata(JSONArray jsonArray) {
        String summaryField;
        String summary;
        ArrayList result = new ArrayList(jsonArray.length());
        int length = jsonArray.length();
        for(int i = 0; i < length; ++i) {
            JSONObject metadataItem = jsonArray.optJSONObject(i);
            if(metadataItem != null) {
                String ratingKey = metadataItem.optString("ratingKey");
                // ratingKey is the preferred id. When Z1.i.u0 rejects it, a value derived from
                // "key" is tried. If that is rejected too, the item is skipped.
                if(Z1.i.u0(ratingKey)) {
                    ratingKey = null;
                }

                if(ratingKey == null) {
                    String keyString = metadataItem.optString("key");
                    ratingKey = Z1.i.I0(keyString, '/', keyString);
                    if(Z1.i.u0(ratingKey)) {
                        ratingKey = null;
                    }

                    if(ratingKey == null) {
                        continue;
                    }
                }

                String title = metadataItem.optString("title");
                if(Z1.i.u0(title)) {
                    title = null;
                }

                if(title == null) {
                    continue;
                }
                else {
                    String type = metadataItem.optString("type");
                    ItemKind episodeKind = ItemKind.EPISODE;
                    ItemKind videoKind = ItemKind.VIDEO;
                    ItemKind movieKind = ItemKind.MOVIE;
                    ItemKind otherKind = ItemKind.OTHER;
                    ItemKind defaultKind = otherKind;
                    // The switch runs on String.hashCode, and equals confirms each case, since
                    // different strings can share a hash. collection and directory map to FOLDER,
                    // show to SERIES, season to SEASON, episode to EPISODE, movie to MOVIE, and
                    // clip and video to VIDEO. artist, album and track match a case but keep
                    // OTHER, so they are dropped below just like unknown types.
                    switch(type.hashCode()) {
                        case -1741312354: {
                            if(type.equals("collection")) {
                                defaultKind = ItemKind.FOLDER;
                            }

                            break;
                        }
                        case -1544438277: {
                            if(type.equals("episode")) {
                                defaultKind = episodeKind;
                            }

                            break;
                        }
                        case -1409097913: {
                            type.equals("artist");
                            break;
                        }
                        case -962584979: {
                            if(type.equals("directory")) {
                                defaultKind = ItemKind.FOLDER;
                            }

                            break;
                        }
                        case -906335517: {
                            if(type.equals("season")) {
                                defaultKind = ItemKind.SEASON;
                            }

                            break;
                        }
                        case 3056464: {
                            if(type.equals("clip")) {
                                defaultKind = videoKind;
                            }

                            break;
                        }
                        case 3529469: {
                            if(type.equals("show")) {
                                defaultKind = ItemKind.SERIES;
                            }

                            break;
                        }
                        case 92896879: {
                            type.equals("album");
                            break;
                        }
                        case 104087344: {
                            if(type.equals("movie")) {
                                defaultKind = movieKind;
                            }

                            break;
                        }
                        case 110621003: {
                            type.equals("track");
                            break;
                        }
                        case 112202875: {
                            if(type.equals("video")) {
                                defaultKind = videoKind;
                            }

                            break;
                        }
                    }

                    if(defaultKind == otherKind) {
                        continue;
                    }
                    else {
                        String contentKey = metadataItem.optString("key");
                        // Items flagged here become "lib:" paths and are never playable, whatever
                        // their type.
                        boolean isRootFolder = Z1.i.m0(contentKey, "/library/sections/", false);
                        boolean isPlayable = false;
                        // Only episode, movie and video kinds can be playable. Folders, series and
                        // seasons always browse through "meta:" paths.
                        if(!isRootFolder && (defaultKind == episodeKind || defaultKind == movieKind || defaultKind == videoKind)) {
                            isPlayable = true;
                        }

                        JSONArray mediaArray = metadataItem.optJSONArray("Media");
                        String mediaKey = null;
                        if(mediaArray != null) {
                            JSONObject mediaObject = mediaArray.optJSONObject(0);
                            if(mediaObject != null) {
                                JSONArray partArray = mediaObject.optJSONArray("Part");
                                if(partArray != null) {
                                    JSONObject detectedPart = partArray.optJSONObject(0);
                                    if(detectedPart != null) {
                                        String pathKey = detectedPart.optString("key");
                                        if(Z1.i.u0(pathKey)) {
                                            pathKey = null;
                                        }

                                        mediaKey = pathKey;
                                    }
                                }
                            }
                        }

                        String fullPath;
                        // Path choice, by example. A library item with ratingKey 5 gets "lib:5". A
                        // playable movie whose first Media/Part has a key gets that key as its
                        // path. A season with ratingKey 9, or a playable item without a part key,
                        // gets "meta:9".
                        if(isRootFolder) {
                            fullPath = "lib:" + ratingKey;
                        }
                        else {
                            fullPath = !isPlayable || mediaKey == null ? "meta:" + ratingKey : mediaKey;
                        }

                        // First part id and its subtitle tracks
                        JSONArray mediaArray2 = metadataItem.optJSONArray("Media");
                        List emptySubtitles = CollectionsKt.emptyList();
                        Pair metaPair;
                        if(mediaArray2 == null) {
                            metaPair = new Pair(null, emptySubtitles);
                        }
                        else {
                            JSONObject firstMedia = mediaArray2.optJSONObject(0);
                            if(firstMedia == null) {
                                metaPair = new Pair(null, emptySubtitles);
                            }
                            else {
                                JSONArray idParts = firstMedia.optJSONArray("Part");
                                JSONObject idPart;
                                String partId;
                                // The part id is null when Media, its first Part, or that Part's
                                // id is missing, or when Z1.i.u0 rejects the id.
                                if(idParts == null || (idPart = idParts.optJSONObject(0)) == null
                                        || (partId = idPart.optString("id")) == null || Z1.i.u0(partId)) {
                                    partId = null;
                                }

                                JSONArray subtitleParts = firstMedia.optJSONArray("Part");
                                if(subtitleParts == null) {
                                    metaPair = new Pair(partId, emptySubtitles);
                                }
                                else {
                                    JSONObject subtitlePart = subtitleParts.optJSONObject(0);
                                    if(subtitlePart == null) {
                                        metaPair = new Pair(partId, emptySubtitles);
                                    }
                                    else {
                                        JSONArray subtitleArray = subtitlePart.optJSONArray("Subtitle");
                                        if(subtitleArray == null) {
                                            metaPair = new Pair(partId, emptySubtitles);
                                        }
                                        else {
                                            ArrayList trackList = new ArrayList();
                                            int subtitleCount = subtitleArray.length();
                                            for(int subtitleIndex = 0; subtitleIndex < subtitleCount; ++subtitleIndex) {
                                                JSONObject subtitleObject = subtitleArray.optJSONObject(subtitleIndex);
                                                if(subtitleObject != null) {
                                                    String subtitleKey = subtitleObject.optString("key");
                                                    if(Z1.i.u0(subtitleKey)) {
                                                        subtitleKey = null;
                                                    }

                                                    // Subtitle entries without a key are skipped. The
                                                    // track index is the position in the Subtitle array,
                                                    // counting skipped entries, so indices can have gaps
                                                    // (for example 0 and 2).
                                                    if(subtitleKey != null) {
                                                        String codecName = subtitleObject.optString("codec");
                                                        if(Z1.i.u0(codecName)) {
                                                            // A missing codec defaults to "srt". A missing
                                                            // language is stored as null, and "forced" defaults
                                                            // to false when absent.
                                                            codecName = "srt";
                                                        }

                                                        String languageName = subtitleObject.optString("language");
                                                        if(Z1.i.u0(languageName)) {
                                                            languageName = null;
                                                        }

                                                        boolean isForced = subtitleObject.optBoolean("forced");
                                                        trackList.add(new MediaSubtitleTrack(subtitleIndex, languageName, subtitleKey, isForced, codecName));
                                                    }
                                                }
                                            }

                                            metaPair = new Pair(partId, trackList);
                                        }
                                    }
                                }
                            }
                        }

                        String partIdValue = (String)metaPair.getFirst();
                        List subtitleTracks = (List)metaPair.getSecond();
                        // The summary joins up to three parts with " · ". Example: year 2020 on an
                        // episode with parentIndex 1 and index 3 gives "2020 · S01E03". A movie
                        // with duration 5430000 ms gives 90 whole minutes plus a unit suffix.
                        ArrayList summaryParts = new ArrayList(3);
                        int yearValue = metadataItem.optInt("year");
                        if(yearValue > 0) {
                            summaryParts.add(String.valueOf(yearValue));
                        }

                        int typeHash = type.hashCode();
                        // The same hash and equals pairing as the switch above picks the second
                        // summary part. Only episodes get a season and episode tag, and only clips
                        // and movies get a duration.
                        if(typeHash == -1544438277) {
                            if(type.equals("episode")) {
                                int parentIndexValue = metadataItem.optInt("parentIndex");
                                Integer parentIndex = parentIndexValue <= 0 ? null : Integer.valueOf(parentIndexValue);
                                int indexValue = metadataItem.optInt("index");
                                Integer episodeNumber = indexValue <= 0 ? null : Integer.valueOf(indexValue);
                                if(parentIndex != null && episodeNumber != null) {
                                    // %02d pads to at least two digits, so season 1 episode 3
                                    // prints S01E03, while episode 123 prints in full as E123.
                                    String formattedEpisodeTag = String.format("S%02dE%02d", parentIndex, episodeNumber);
                                    summaryParts.add(formattedEpisodeTag);
                                }
                            }
                        }
                        else if(typeHash == 3056464 ? type.equals("clip") : typeHash == 104087344 && type.equals("movie")) {
                            long durationMillis = metadataItem.optLong("duration");
                            if(durationMillis > 0L) {
                                long durationMinutes = durationMillis / 60000L;
                                // Durations under 60000 ms round down to 0 minutes and add
                                // nothing, so short clips show only their year.
                                if(durationMinutes > 0L) {
                                    summaryParts.add(durationMinutes + " \u5206\u949f");
                                }
                            }
                        }

                        summary = E1.i.Y(summaryParts, " \u00b7 ", null, null, null, 62);
                        String imageUrl = metadataItem.optString("thumb");
                        if(Z1.i.u0(imageUrl)) {
                            imageUrl = null;
                        }

                        String showName = metadataItem.optString("grandparentTitle");
                        if(Z1.i.u0(showName)) {
                            showName = null;
                        }

                        // grandparentTitle is preferred and parentTitle is the fallback. An
                        // episode therefore carries its show's name when the server provides it.
                        summaryField = showName;
                        if(summaryField == null) {
                            summaryField = metadataItem.optString("parentTitle");
                            if(Z1.i.u0(summaryField)) {
                                summaryField = null;
                            }
                        }

                        // optInt returns 0 for a missing field, so only positive values are kept
                        // and 0 becomes null.
                        int parentIndexRaw = metadataItem.optInt("parentIndex");
                        Integer seasonNumberValue = parentIndexRaw > 0 ? Integer.valueOf(parentIndexRaw) : null;
                        int episodeNumberRaw = metadataItem.optInt("index");
                        Integer seasonEpisodeNumber = episodeNumberRaw > 0 ? Integer.valueOf(episodeNumberRaw) : null;
                        MediaServerItem parsedItem = new MediaServerItem(fullPath, title, defaultKind, summary, isPlayable, imageUrl, summaryField, seasonNumberValue, seasonEpisodeNumber, partIdValue, subtitleTracks);
                        result.add(parsedItem);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Decodes the byte source into a list with one entry per block of the expected tag, skipping
     * other blocks. It returns null on any header, length, count or index check that fails, so the
     * caller gets either all blocks or none. When the type value matches the first constant, the
     * payload is first inflated as raw deflate data, since Inflater(true) expects no zlib header.
     */
    public static ArrayList parseAudioChunks(t_2 byteReader) {
        t_2 sourceBuffer = byteReader;
        if(byteReader.B() != 0) {
            return null;
        }

        byteReader.P(7);
        int type3 = byteReader.o();
        if(type3 == 1684433976) {
            sourceBuffer = new t_2();
            // The inflater is ended on every path (exception, failed inflate and success) so its
            // native memory is released right away.
            Inflater inflater = new Inflater(true);
            boolean inflated;
            try {
                inflated = I_2.G(byteReader, sourceBuffer, inflater);
            }
            catch(Throwable throwable) {
                inflater.end();
                throw throwable;
            }

            if(!inflated) {
                inflater.end();
                return null;
            }

            inflater.end();
        }
        else if(type3 != 1918990112) {
            return null;
        }

        ArrayList blockList = new ArrayList();
        // The bounds come from whichever buffer is being parsed, which is the inflated copy when
        // decompression happened.
        int dataStart = sourceBuffer.b;
        int dataEnd = sourceBuffer.c;
        while(dataStart < dataEnd) {
            int blockEnd = sourceBuffer.o() + dataStart;
            // The block end must lie strictly after the block start and inside the data. This
            // rejects zero or negative lengths, which would otherwise loop forever, and lengths
            // that run past the end.
            if(blockEnd <= dataStart || blockEnd > dataEnd) {
                return null;
            }

            int blockType = sourceBuffer.o();
            // Blocks with any other tag are skipped by seeking straight to their end.
            if(blockType != 1835365224) {
                sourceBuffer.O(blockEnd);
                dataStart = blockEnd;
                continue;
            }

            int vectorCount = sourceBuffer.o();
            // The caps of 10000 vectors, 32000 coordinates and 128000 rows put an upper bound on
            // the arrays allocated from counts read out of the data.
            if(vectorCount > 10000) {
                return null;
            }

            float[] vectorData = new float[vectorCount];
            for(int vectorIndex = 0; vectorIndex < vectorCount; ++vectorIndex) {
                vectorData[vectorIndex] = sourceBuffer.n();
            }

            int coordinateCount = sourceBuffer.o();
            if(coordinateCount > 32000) {
                return null;
            }

            double log2Value = Math.log(2.0);
            // Each index needs ceil(log2(2 * vectorCount)) bits, the extra bit carrying the zigzag
            // sign. Example: vectorCount 100 gives ceil(log2 200) = ceil(7.64) = 8 bits.
            int bitsPerVector = (int)Math.ceil(Math.log(vectorCount * 2.0) / log2Value);
            int channels = 5;
            byte[] data = sourceBuffer.a;
            N0.f_2 bitReaderData = new N0.f_2(data, data.length);
            bitReaderData.r(sourceBuffer.b * 8);
            // Every coordinate has 5 channels. Each channel is decoded as a delta from that
            // channel's previous index, and every channel starts from index 0.
            float[] scaledVectors = new float[coordinateCount * channels];
            int[] previousOffsets = new int[channels];
            int outputIndex = 0;
            for(int coordinateIndex = 0; coordinateIndex < coordinateCount; ++coordinateIndex) {
                for(int offsetIndex = 0; offsetIndex < channels; ++offsetIndex) {
                    int currentIndex = previousOffsets[offsetIndex];
                    int encodedOffset = bitReaderData.i(bitsPerVector);
                    // zigzag-encoded delta to the previous index of this channel
                    int newIndex = (encodedOffset >> 1 ^ -(encodedOffset & 1)) + currentIndex;
                    // Examples of the zigzag delta: an encoded 4 gives +2, and an encoded 5 gives
                    // (2 ^ -1) = -3. The resulting index must fall inside vectorData, or the whole
                    // decode returns null.
                    if(newIndex >= vectorCount || newIndex < 0) {
                        return null;
                    }

                    scaledVectors[outputIndex] = vectorData[newIndex];
                    previousOffsets[offsetIndex] = newIndex;
                    ++outputIndex;
                }
            }

            // The position is rounded up to the next multiple of 8 before the 32-bit count is
            // read, for example 1203 to 1208.
            bitReaderData.r(bitReaderData.g() + 7 & ~7);
            int matrixCount = bitReaderData.i(32);
            // each entry carries at least a version, a type and a row count (48 bits) inside this block
            long remainingBits = ((long)blockEnd) * 8L - bitReaderData.g();
            // The product is computed in long so that a large count cannot overflow int and slip
            // past the check.
            if(matrixCount < 0 || ((long)matrixCount) * 48L > remainingBits) {
                return null;
            }

            J0.g_2[] matrixEntries = new J0.g_2[matrixCount];
            for(int entryIndex = 0; entryIndex < matrixCount; ++entryIndex) {
                int matrixVersion = bitReaderData.i(8);
                int matrixType = bitReaderData.i(8);
                int matrixRows = bitReaderData.i(32);
                if(matrixRows > 128000) {
                    return null;
                }

                // Row offsets use the same bit-width formula, based on coordinateCount this time.
                // Each matrix entry restarts its running offset at 0.
                int matrixBits = (int)Math.ceil(Math.log(coordinateCount * 2.0) / log2Value);
                float[] vectorXBuffer = new float[matrixRows * 3];
                float[] vectorYBuffer = new float[matrixRows * 2];
                int matrixOffset = 0;
                for(int rowIndex = 0; rowIndex < matrixRows; ++rowIndex) {
                    int matrixOffsetDelta = bitReaderData.i(matrixBits);
                    matrixOffset = (matrixOffsetDelta >> 1 ^ -(matrixOffsetDelta & 1)) + matrixOffset;
                    if(matrixOffset < 0 || matrixOffset >= coordinateCount) {
                        return null;
                    }

                    // Channels 0 to 2 of the chosen coordinate fill the row's triple in the X
                    // buffer, and channels 3 and 4 fill its pair in the Y buffer.
                    vectorXBuffer[rowIndex * 3] = scaledVectors[matrixOffset * channels];
                    vectorXBuffer[rowIndex * 3 + 1] = scaledVectors[matrixOffset * channels + 1];
                    vectorXBuffer[rowIndex * 3 + 2] = scaledVectors[matrixOffset * channels + 2];
                    vectorYBuffer[rowIndex * 2] = scaledVectors[matrixOffset * channels + 3];
                    vectorYBuffer[rowIndex * 2 + 1] = scaledVectors[matrixOffset * channels + 4];
                }

                matrixEntries[entryIndex] = new J0.g_2(matrixVersion, vectorXBuffer, vectorYBuffer, matrixType);
            }

            blockList.add(new o0.e(matrixEntries));
            // Seeking to blockEnd ignores any unread bits, so trailing padding inside a block does
            // no harm.
            sourceBuffer.O(blockEnd);
            dataStart = blockEnd;
        }

        return blockList;
    }

    /**
     * Walks two tables inside the mapped file to find the metadata list. A duplicate is used so
     * the caller's buffer keeps its own position and byte order. It throws IOException when the
     * table count exceeds 100, when no entry has the wanted tag, or when no record matches either
     * accepted tag.
     */
    public static J.b_2 readMetadataChunk(MappedByteBuffer mappedByteBuffer) throws IOException {
        ByteBuffer byteBuffer = mappedByteBuffer.duplicate();
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.position(byteBuffer.position() + 4);
        // The header is 4 skipped bytes, an unsigned 16-bit count and 6 more skipped bytes, so the
        // entries start 12 bytes in. Masking with 65535 keeps a count of 0x8000 or more positive.
        int attrCount = byteBuffer.getShort() & 65535;
        if(attrCount > 100) {
            throw new IOException("Cannot read metadata.");
        }

        byteBuffer.position(byteBuffer.position() + 6);
        long moovOffset = -1L;
        int atomIndex = 0;
        while(true) {
            if(atomIndex >= attrCount) {
                break;
            }

            // Each table entry is 16 bytes: a tag, 4 skipped bytes, an unsigned 32-bit offset and
            // 4 more skipped bytes. The loop stops at the first entry carrying the wanted tag.
            int headerTag = byteBuffer.getInt();
            byteBuffer.position(byteBuffer.position() + 4);
            long nextOffset = byteBuffer.getInt() & 0xffffffffL;
            byteBuffer.position(byteBuffer.position() + 4);
            if(1835365473 == headerTag) {
                moovOffset = nextOffset;
                break;
            }

            ++atomIndex;
        }

        if(moovOffset != -1L) {
            // The stored offset is absolute, so the position moves forward by the difference from
            // where the table scan ended.
            int requiredSize = (int)(moovOffset - byteBuffer.position());
            byteBuffer.position(byteBuffer.position() + requiredSize);
            // The inner table starts with 12 skipped bytes and a record count. Each record is 12
            // bytes: a tag, an offset relative to the table start, and one unused int.
            byteBuffer.position(byteBuffer.position() + 12);
            long recSize = byteBuffer.getInt() & 0xffffffffL;
            for(int recordIndex = 0; recordIndex < recSize; ++recordIndex) {
                int recordTag = byteBuffer.getInt();
                long recordOffset = byteBuffer.getInt() & 0xffffffffL;
                byteBuffer.getInt();
                if(1164798569 == recordTag || 1701669481 == recordTag) {
                    byteBuffer.position((int)(recordOffset + moovOffset));
                    J.b_2 metadataRef = new J.b_2();
                    // The tables are big-endian, but the data they point to is little-endian. The
                    // absolute getInt and getShort reads that follow leave the position where the
                    // record offset set it.
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int extSize = byteBuffer.getInt(byteBuffer.position());
                    // Example: at position 200 with extSize 8, field a is 208. If the int at 208
                    // is 20, field b is 188, and field c is the short stored at 188.
                    int listStart = byteBuffer.position() + extSize;
                    metadataRef.d = byteBuffer;
                    metadataRef.a = listStart;
                    int offsetSize = byteBuffer.getInt(listStart);
                    metadataRef.b = listStart - offsetSize;
                    metadataRef.c = metadataRef.d.getShort(metadataRef.b);
                    return metadataRef;
                }
            }
        }

        throw new IOException("Cannot read metadata.");
    }

    /**
     * Reads a whole file into memory. The array is preallocated from length(). If the file shrinks
     * while being read, the array is cut to the bytes actually read; if it grows, the extra bytes
     * are appended. Checked I/O errors leave through sneakyThrow without being declared.
     */
    public static byte[] readFileBytes(File file) {
        try {
            FileInputStream input = new FileInputStream(file);
            byte[] outputBytes;
            try {
                long fileSize = file.length();
                // A length above Integer.MAX_VALUE cannot be held in one array, so it fails early
                // with OutOfMemoryError.
                if(fileSize > 2147483647L) {
                    throw new OutOfMemoryError("File " + file + " is too big (" + fileSize + " bytes) to fit in memory.");
                }

                int availableBytes = (int)fileSize;
                outputBytes = new byte[availableBytes];
                int remainingBytes = availableBytes;
                int offset = 0;
                while(remainingBytes > 0) {
                    int bytesRead = input.read(outputBytes, offset, remainingBytes);
                    if(bytesRead < 0) {
                        break;
                    }

                    remainingBytes -= bytesRead;
                    offset += bytesRead;
                }

                if(remainingBytes > 0) {
                    outputBytes = Arrays.copyOf(outputBytes, offset);
                }
                else {
                    // After the expected size is filled, one more byte is read to probe for data
                    // written since length() was called. A result of -1 means the array is already
                    // complete.
                    int bytesRead = input.read();
                    if(bytesRead != -1) {
                        O1.a_2 outputStream = new O1.a_2(8193);
                        outputStream.write(bytesRead);
                        R.g_2.k(input, outputStream);
                        int combinedSize = outputStream.size() + availableBytes;
                        // A negative sum means int overflow past 2 GB once the extra data is
                        // added.
                        if(combinedSize < 0) {
                            throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                        }

                        byte[] extraBuffer = outputStream.w();
                        outputBytes = Arrays.copyOf(outputBytes, combinedSize);
                        E1.h_2.V(availableBytes, extraBuffer, 0, outputBytes, outputStream.size());
                    }
                }
            }
            catch(Throwable throwable) {
                // On failure the stream is passed to the helper together with the pending
                // throwable before that throwable propagates. On success the same helper gets
                // null.
                try {
                    throw throwable;
                }
                finally {
                    android.support.v4.media.session.a_2.p(input, throwable);
                }
            }

            android.support.v4.media.session.a_2.p(input, null);
            return outputBytes;
        }
        catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes the whole file with the given charset. The reader goes through the same helper as in
     * readFileBytes on both the success path and the failure path.
     */
    public static String readFileText(File file, Charset charset) throws IOException {
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
        String readText;
        try {
            readText = m2.l_2.I(reader);
        }
        catch(Throwable throwable) {
            try {
                throw throwable;
            }
            finally {
                android.support.v4.media.session.a_2.p(reader, throwable);
            }
        }

        android.support.v4.media.session.a_2.p(reader, null);
        return readText;
    }

    /**
     * Null group and null names give null. Null group and one name return the map's own value,
     * which may be null. Null group and several names give a new group with each mapped value
     * added in order. A non-null group has the mapped values added to it and is returned. Empty or
     * null names leave the group as it was, so a null group stays null.
     */
    public static S0.g_2 mergeByNames(S0.g_2 itemGroup, String[] names, Map map) {
        if(itemGroup == null) {
            if(names == null) {
                return null;
            }
            else if(names.length == 1) {
                itemGroup = (S0.g_2)map.get(names[0]);
                return itemGroup;
            }
            else if(names.length > 1) {
                S0.g_2 mergedGroup = new S0.g_2();
                for(String name : names) {
                    mergedGroup.a((S0.g_2)map.get(name));
                }

                itemGroup = mergedGroup;
                return itemGroup;
            }
        }
        else if(names != null && names.length == 1) {
            itemGroup.a((S0.g_2)map.get(names[0]));
            return itemGroup;
        }
        else if(names != null && names.length > 1) {
            for(String name : names) {
                itemGroup.a((S0.g_2)map.get(name));
            }
        }

        return itemGroup;
    }

    public static boolean isNotFoundResponse(ApiException error) {
        // Only 404 and 405 without an errorCode count as not found. A 404 that carries an
        // errorCode is treated as a different failure.
        if((error.statusCode == 404 || error.statusCode == 405) && error.errorCode == null) {
            return true;
        }

        return false;
    }

    /**
     * Walks top-level box headers from startOffset. It stops at the first "moov" box (FOUND), when
     * a header no longer fits (END), when the reader returns null (UNAVAILABLE), or on a bad
     * header (INVALID). Every result carries the boxes collected so far and the offset where
     * scanning stopped, so the caller can resume there once more data arrives.
     */
    public static Mp4Scan parseMp4Boxes(Q1.p_2 dataReader, long totalSize, long startOffset) {
        ArrayList boxList = new ArrayList();
        long currentOffset = startOffset;
        while(true) {
            long nextOffset = currentOffset + 8;
            // A full 8-byte header must fit before totalSize. Reaching exactly totalSize counts as
            // a normal END.
            if(nextOffset > totalSize) {
                return new Mp4Scan(boxList, null, currentOffset, ScanResult.END);
            }

            byte[] buffer = (byte[])dataReader.d(currentOffset, 8);
            if(buffer == null) {
                return new Mp4Scan(boxList, null, currentOffset, ScanResult.UNAVAILABLE);
            }

            long boxSize = AppUtils.readUInt32(buffer, 0);
            String boxType = new String(buffer, 4, 4, Charsets.ISO_8859_1);
            int typeIndex = 0;
            while(true) {
                int typeLength = boxType.length();
                ScanResult errorResult = ScanResult.INVALID;
                if(typeIndex >= typeLength) {
                    break;
                }

                char typeChar = boxType.charAt(typeIndex);
                // Every type character must be printable ASCII from 0x20 to 0x7E. Random bytes are
                // therefore reported as INVALID rather than read as a box.
                if(0x20 <= typeChar && typeChar < 0x7F) {
                    ++typeIndex;
                    continue;
                }

                return new Mp4Scan(boxList, null, currentOffset, errorResult);
            }

            // A size of 1 means a 64-bit size follows in the next 8 bytes, and it must be at least
            // 16 because the header is then 16 bytes. A size of 0 means the box runs to totalSize.
            // Sizes 2 to 7 are shorter than the header and are INVALID.
            if(boxSize == 1L) {
                byte[] sizeBuffer = (byte[])dataReader.d(nextOffset, 8);
                if(sizeBuffer == null) {
                    return new Mp4Scan(boxList, null, currentOffset, ScanResult.UNAVAILABLE);
                }

                // The high word is shifted up 32 bits and ORed with the low word. A result with
                // the top bit set is a negative long, which fails the check below and becomes
                // INVALID.
                boxSize = (AppUtils.readUInt32(sizeBuffer, 0) << 32) | AppUtils.readUInt32(sizeBuffer, 4);
                if(boxSize < 16) {
                    return new Mp4Scan(boxList, null, currentOffset, ScanResult.INVALID);
                }
            }
            else if(boxSize == 0L) {
                boxSize = totalSize - currentOffset;
            }
            else if(boxSize < 8) {
                return new Mp4Scan(boxList, null, currentOffset, ScanResult.INVALID);
            }

            Mp4Box boxInfo = new Mp4Box(currentOffset, boxSize, boxType);
            boxList.add(boxInfo);
            if(boxType.equals("moov")) {
                return new Mp4Scan(boxList, boxInfo, currentOffset, ScanResult.FOUND);
            }

            // A size-0 box moves the offset exactly to totalSize, so the next pass returns END.
            currentOffset += boxSize;
        }
    }

    /**
     * Stores a span-preserving copy of text, plus its selection head and end, in the EditorInfo
     * extras under the androidx EditorInfoCompat keys. The extras Bundle is created when it is
     * absent. A null text stores null under the text key.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence text, int startIndex, int endIndex) {
        if(editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }

        SpannableStringBuilder surroundingText = text != null ? new SpannableStringBuilder(text) : null;
        Bundle extras = editorInfo.extras;
        Bundle extraBundles = editorInfo.extras;
        Bundle extraBundles2 = editorInfo.extras;
        extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surroundingText);
        extraBundles.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", startIndex);
        extraBundles2.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", endIndex);
    }

    public static String sha256Hex(byte[] rawBytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] digestBytes = digest.digest(rawBytes);
        // Each digest byte is mapped by ValueMapper(19) and the results are joined with no
        // separator. The same function serves the signature comparisons below, so both sides
        // always use one format.
        String hexDigest = E1.h_2.d0(digestBytes, "", new ValueMapper(19));
        return hexDigest;
    }

    public static final boolean isStreamUrl(String raw) {
        boolean containsKeyword;
        URI uri;
        // Input longer than 2048 characters is rejected before URI parsing. So is input that URI
        // cannot parse, and any scheme other than http or https.
        if(raw.length() > 2048) {
            return false;
        }
        else {
            try {
                uri = new URI(raw);
            }
            catch(Exception unused_ex) {
                containsKeyword = false;
                return containsKeyword;
            }

            String scheme = uri.getScheme();
            if(scheme != null) {
                // Locale.ROOT lowercasing avoids locale-specific case rules, such as the Turkish
                // dotless i, that would break the comparisons with ASCII literals.
                Locale locale = Locale.ROOT;
                String schemeLower = scheme.toLowerCase(locale);
                if(schemeLower.equals("http") || schemeLower.equals("https")) {
                    String path = uri.getPath();
                    if(path == null) {
                        path = "";
                    }

                    String pathLower = path.toLowerCase(locale);
                    String query = uri.getRawQuery();
                    if(query == null) {
                        query = "";
                    }

                    String queryLower = query.toLowerCase(locale);
                    // The lowercased path is checked against five media extensions, and the raw
                    // query against "mime=video" or "mime=audio". Any one match is enough.
                    if(Z1.q_2.f0(pathLower, ".m3u8") || Z1.q_2.f0(pathLower, ".mpd") || Z1.q_2.f0(pathLower, ".mp4") || Z1.q_2.f0(pathLower, ".webm") || Z1.q_2.f0(pathLower, ".mkv") || Z1.i.m0(queryLower, "mime=video", false) || Z1.i.m0(queryLower, "mime=audio", false)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Adding 0.5 before truncation rounds halves up for positive products: 10 * 1.25 = 12.5
     * becomes 13. Negative products truncate toward zero, so -12.5 becomes -12.
     */
    public static final int roundScaled(int dimension, float scale) {
        return (int)(((float)dimension) * scale + 0.5f);
    }

    public static W1.a_2 step(W1.c_2 intProgression, int step) {
        if(step <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }

        // The source's a and b are kept unchanged. The new positive step takes the sign of the
        // source's c, so a descending source stays descending.
        return new W1.a_2(intProgression.a, intProgression.b, intProgression.c > 0 ? step : -step);
    }

    public static long readUInt32(byte[] bytes, int offset) {
        // Reads 4 bytes as a big-endian unsigned value. Each byte is masked before shifting, so
        // bytes FF FF FF FF give 4294967295 and not -1. The caller must ensure that offset + 3 is
        // inside the array.
        return ((long)(bytes[offset] & 255)) << 24 | ((long)(bytes[offset + 1] & 255)) << 16 | ((long)(bytes[offset + 2] & 255)) << 8 | ((long)(bytes[offset + 3] & 255));
    }

    public static W1.c_2 rangeUntil(int start, int end) {
        // For end equal to Integer.MIN_VALUE, end - 1 would wrap to Integer.MAX_VALUE, so the
        // preset W1.c_2.d is returned instead. Otherwise the exclusive end becomes an inclusive
        // end - 1 with step 1.
        if(end <= Integer.MIN_VALUE) {
            return W1.c_2.d;
        }

        W1.c_2 intProgression = new W1.c_2(start, end - 1, 1);
        return intProgression;
    }

    /**
     * Checks a user's draft and turns it into a ServerConfig. Any problem throws
     * IllegalArgumentException with a message meant for the user. The host field may hold a
     * scheme, a path, a bracketed IPv6 address or a port, and each part is moved into its own
     * field. Fields that another protocol would ignore are cleared.
     */
    public static final ServerConfig buildServerConfig(ServerDraft draft, String id) {
        String hostInput = Z1.i.O0(draft.host).toString();
        String shareInput = Z1.i.P0(Z1.i.O0(draft.share).toString(), '/', '\\');
        String pathInput = Z1.i.O0(draft.path).toString();
        String portInput = Z1.i.O0(draft.port).toString();
        Pattern schemePattern = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://");
        Matcher schemeMatcher = schemePattern.matcher(hostInput);
        Z1.d_2 schemeMatch = android.support.v4.media.session.a_2.a(schemeMatcher, 0, hostInput);
        Protocol inferredProtocol = Protocol.WEBDAV;
        Protocol selectedProtocol = draft.protocol;
        boolean useSSL = draft.secure;
        // If WEBDAV is selected and the scheme is http, https, webdav or dav, the secure flag
        // follows the scheme: only "https" sets it, and the others clear it. Any other scheme must
        // equal the selected protocol's name in lowercase, or the draft is rejected. The scheme
        // text is then removed from the host.
        if(schemeMatch != null) {
            String schemePart = ((String)((w_2)schemeMatch.a()).get(1)).toLowerCase(Locale.ROOT);
            String selectedScheme = selectedProtocol.name().toLowerCase(Locale.ROOT);
            if(selectedProtocol == inferredProtocol && R.g_2.R(new String[]{"http", "https", "webdav", "dav"}).contains(schemePart)) {
                useSSL = schemePart.equals("https");
            }
            else if(!schemePart.equals(selectedScheme)) {
                throw new IllegalArgumentException("地址协议和所选类型不一致");
            }

            hostInput = hostInput.substring(schemeMatch.c().length());
        }

        String normalizedHost = Z1.i.S0(Z1.q_2.i0(hostInput, '\\', '/'), '/');
        int slashIndex = Z1.i.r0(normalizedHost, '/', 0, false, 6);
        Protocol smbProtocol = Protocol.SMB;
        // Text after the first slash is moved out of the host. For SMB with no share entered, it
        // supplies both the share and the path. Otherwise it becomes the path, but only when no
        // path was typed. A typed share or path always wins.
        if(slashIndex >= 0) {
            String trailingPath = normalizedHost.substring(slashIndex + 1);
            trailingPath = Z1.i.P0(trailingPath, '/');
            normalizedHost = normalizedHost.substring(0, slashIndex);
            if(trailingPath.length() > 0) {
                if(selectedProtocol == smbProtocol && shareInput.length() == 0) {
                    shareInput = Z1.i.J0(trailingPath, '/');
                    String remaining = Z1.i.G0(trailingPath, '/', "");
                    if(pathInput.length() == 0) {
                        pathInput = remaining;
                    }

                    trailingPath = remaining;
                }
                else if(pathInput.length() == 0) {
                    pathInput = trailingPath;
                }
            }
        }

        // Credentials written into the host with '@' are rejected, because username and password
        // have their own fields.
        if(Z1.i.v0(normalizedHost, '@', 0, 6) >= 0) {
            throw new IllegalArgumentException("用户名和密码请填在下面的输入框里");
        }
        else {
            int closingBracketIndex;
            // For a bracketed IPv6 host the brackets are removed, and a ":port" after the closing
            // bracket fills an empty port field. A host starting with '[' that has no ']' after
            // index 0 is rejected.
            if(Z1.q_2.l0(normalizedHost, "[", false)) {
                closingBracketIndex = Z1.i.r0(normalizedHost, ']', 0, false, 6);
                if(closingBracketIndex <= 0) {
                    throw new IllegalArgumentException("地址格式不对");
                }

                String hostSuffix = normalizedHost.substring(closingBracketIndex + 1);
                normalizedHost = normalizedHost.substring(1, closingBracketIndex);
                if(Z1.q_2.l0(hostSuffix, ":", false) && portInput.length() == 0) {
                    portInput = hostSuffix.substring(1);
                }
            }
            else {
                int colonCount = 0;
                for(int i = 0; i < normalizedHost.length(); ++i) {
                    if(normalizedHost.charAt(i) == ':') {
                        ++colonCount;
                    }
                }

                // Exactly one colon is read as host:port. With two or more colons, as in a bare
                // IPv6 address, the host is left as it is.
                if(colonCount == 1) {
                    if(portInput.length() == 0) {
                        portInput = Z1.i.G0(normalizedHost, ':', normalizedHost);
                    }

                    normalizedHost = Z1.i.J0(normalizedHost, ':');
                }
            }

            if(normalizedHost.length() <= 0) {
                throw new IllegalArgumentException("请填写服务器地址");
            }

            for(int i = 0; i < normalizedHost.length(); ++i) {
                if(R.g_2.A(normalizedHost.charAt(i))) {
                    throw new IllegalArgumentException("服务器地址不能有空格");
                }
            }

            Integer portNumber;
            if(portInput.length() != 0) {
                portNumber = p_2.c0(portInput);
                // A port entry that is non-numeric, or outside 1 to 65535, is rejected. An empty
                // port field simply means no explicit port.
                if(portNumber != null && 1 <= portNumber.intValue() && portNumber.intValue() < 65536) {
                    portNumber = portNumber.intValue();
                }
                else {
                    portNumber = null;
                }

                if(portNumber == null) {
                    throw new IllegalArgumentException("端口应为 1 到 65535");
                }
            }
            else {
                portNumber = null;
            }

            for(int i = 0; i < shareInput.length(); ++i) {
                char currentChar = shareInput.charAt(i);
                if(currentChar == '/' || currentChar == '\\') {
                    throw new IllegalArgumentException("共享名不能包含斜杠");
                }
            }

            Protocol derivedProtocol = draft.protocol;
            int defaultPort;
            // Secure WEBDAV defaults to 443, and every other case uses the protocol's defaultPort.
            // A typed port equal to that default is stored as null, so a WEBDAV https draft with
            // port 443 saves null, while 8443 is kept.
            if(derivedProtocol == inferredProtocol && useSSL) {
                defaultPort = 443;
            }
            else {
                defaultPort = derivedProtocol.defaultPort;
            }

            String displayName = Z1.i.O0(draft.name).toString();
            Integer optionalPort = portNumber != null && portNumber.intValue() == defaultPort ? null : portNumber;
            // The share and domain are kept only for SMB, and the secure flag only for WEBDAV. Any
            // other protocol stores empty strings and false for them.
            String shareValue = selectedProtocol == smbProtocol ? shareInput : "";
            String normalizedPath = ByteUtilsKt.normalizePath(pathInput);
            String trimmedUser = Z1.i.O0(draft.username).toString();
            String sambaDomain = selectedProtocol == smbProtocol ? Z1.i.O0(draft.domain).toString() : "";
            boolean finalSecure = selectedProtocol == inferredProtocol ? useSSL : false;
            boolean trustSelfSigned = draft.trustSelfSigned;
            // The switch uses ordinal values, which follow the declaration order of Protocol.
            // Ordinal 2 keeps trustSelfSigned only when SSL is on, ordinal 3 keeps the draft's
            // choice, and every other protocol clears it.
            switch(selectedProtocol.ordinal()) {
                case 2: {
                    trustSelfSigned = useSSL && trustSelfSigned;
                    break;
                }
                case 3: {
                    break;
                }
                default: {
                    trustSelfSigned = false;
                }
            }

            return new ServerConfig(id, derivedProtocol, displayName, normalizedHost, optionalPort, shareValue, normalizedPath, trimmedUser, sambaDomain, finalSecure, trustSelfSigned);
        }
    }

    /**
     * Writes the whole array in one call, replacing any existing content. The stream goes through
     * the same helper on both paths, and checked errors leave through sneakyThrow.
     */
    public static void writeFileBytes(File file, byte[] data) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(data);
            }
            catch(Throwable throwable) {
                try {
                    throw throwable;
                }
                finally {
                    android.support.v4.media.session.a_2.p(stream, throwable);
                }
            }

            android.support.v4.media.session.a_2.p(stream, null);
        }
        catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void writeFileText(File file, String text, Charset charset) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        try {
            AppUtils.writeTextTo(stream, text, charset);
        }
        catch(Throwable throwable) {
            try {
                throw throwable;
            }
            finally {
                android.support.v4.media.session.a_2.p(stream, throwable);
            }
        }

        android.support.v4.media.session.a_2.p(stream, null);
    }

    /**
     * Always writes UTF-8 through writeFileText, whatever the platform's default charset is.
     */
    public static void writeFileTextDefault(File file, String content) throws IOException {
        Charset utf8Charset = Charsets.UTF_8;
        AppUtils.writeFileText(file, content, utf8Charset);
    }

    public static final void writeTextTo(FileOutputStream fileOutputStream, String text, Charset charset) throws IOException {
        // Text under 16384 chars is encoded in one go with getBytes. Longer text goes through a
        // reusable encoder in 8192-char chunks, which keeps the temporary byte arrays small.
        if(text.length() < 8192 * 2) {
            byte[] bytes = text.getBytes(charset);
            fileOutputStream.write(bytes);
            return;
        }

        CharsetEncoder encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer remainingCharBuffer = CharBuffer.allocate(8192);
        // The byte buffer is sized for the worst case of every char at the charset's maximum
        // width, so one encode call on a full chunk cannot overflow. That is why any result other
        // than underflow is treated as a failed check.
        ByteBuffer textByteBuffer = ByteBuffer.allocate(8192 * ((int)Math.ceil(encoder.maxBytesPerChar())));
        // number of chars carried over from the previous chunk
        int bytesWritten = 0;
        int charCount = 0;
        while(true) {
            if(charCount >= text.length()) {
                break;
            }

            int charsRemaining = text.length() - charCount;
            int remainingSpace = 8192 - bytesWritten;
            int minChars = Math.min(remainingSpace, charsRemaining);
            int targetOffset = charCount + minChars;
            char[] tempArray = remainingCharBuffer.array();
            text.getChars(charCount, targetOffset, tempArray, bytesWritten);
            remainingCharBuffer.limit(bytesWritten + minChars);
            int isFinalChunk = text.length();
            // Only the chunk that reaches the end of the text passes endOfInput as true. Malformed
            // or unmappable input is replaced rather than raising an error.
            CoderResult encodeResult = encoder.encode(remainingCharBuffer, textByteBuffer, targetOffset == isFinalChunk);
            if(!encodeResult.isUnderflow()) {
                throw new IllegalStateException("Check failed.");
            }

            fileOutputStream.write(textByteBuffer.array(), 0, textByteBuffer.position());
            // When the encoder leaves a char unconsumed, such as a high surrogate whose low half
            // is in the next chunk, that char is moved to index 0. The next copy then starts at
            // index 1 and takes one char less.
            if(remainingCharBuffer.position() != remainingCharBuffer.limit()) {
                remainingCharBuffer.put(0, remainingCharBuffer.get());
                bytesWritten = 1;
            }
            else {
                bytesWritten = 0;
            }

            remainingCharBuffer.clear();
            textByteBuffer.clear();
            charCount = targetOffset;
        }

    }

    /**
     * A converter, when given, takes priority over all other rules. Null and CharSequence values
     * are appended directly, and StringBuilder writes "null" for null. A Character is appended as
     * one char, and anything else goes through String.valueOf.
     */
    public static void appendValue(StringBuilder outputBuilder, Object value, Q1.l_2 converter) throws IOException {
        if(converter != null) {
            outputBuilder.append((CharSequence)converter.a(value));
        }
        else if(value == null ? true : value instanceof CharSequence) {
            outputBuilder.append((CharSequence)value);
        }
        else if(value instanceof Character) {
            outputBuilder.append(((Character)value).charValue());
        }
        else {
            String stringValue = String.valueOf(value);
            outputBuilder.append((CharSequence)stringValue);
        }
    }

    /**
     * Returns the set of digests of the package's signing certificates, or null when none can be
     * found. On API 28 and higher, multiple signers give all content signers, while a single
     * signer gives only the last entry of its certificate history. Older releases use the
     * signatures array. Duplicate certificates collapse into one set entry, and an empty set
     * becomes null.
     */
    public static Set getSignerHashes(PackageInfo packageInfo) throws NoSuchAlgorithmException {
        Set signerHashes = null;
        Signature[] signatures;
        if(Build.VERSION.SDK_INT >= 28) {
            SigningInfo signInfo = packageInfo.signingInfo;
            if(signInfo == null) {
                return null;
            }
            else if(signInfo.hasMultipleSigners()) {
                signatures = signInfo.getApkContentsSigners();
            }
            else {
                Signature[] historySignatures = signInfo.getSigningCertificateHistory();
                if(historySignatures != null) {
                    Signature latestSignature;
                    if(historySignatures.length == 0) {
                        latestSignature = null;
                    }
                    else {
                        latestSignature = historySignatures[historySignatures.length - 1];
                    }

                    signatures = latestSignature != null ? new Signature[]{latestSignature} : null;
                }
                else {
                    signatures = null;
                }
            }
        }
        else {
            signatures = packageInfo.signatures;
        }

        if(signatures != null) {
            ArrayList signatureHashes = new ArrayList(signatures.length);
            for(Signature signature : signatures) {
                byte[] signBytes = signature.toByteArray();
                String signatureHash = AppUtils.sha256Hex(signBytes);
                signatureHashes.add(signatureHash);
            }

            Set hashSet = E1.i.k0(signatureHashes);
            if(!hashSet.isEmpty()) {
                signerHashes = hashSet;
            }
        }

        return signerHashes;
    }

    public static SignatureCheckResult compareSignatures(MainActivity context, File apk) throws NoSuchAlgorithmException {
        PackageManager packageManager = context.getPackageManager();
        Object installedSignatureResult;
        try {
            // Per the Android PackageManager constants, 134217728 is GET_SIGNING_CERTIFICATES (API
            // 28 and higher) and 64 is GET_SIGNATURES, matching the fields that getSignerHashes
            // reads.
            PackageInfo installedPackageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    Build.VERSION.SDK_INT >= 28 ? 134217728 : 64);
            installedSignatureResult = AppUtils.getSignerHashes(installedPackageInfo);
        }
        catch(Throwable ex) {
            installedSignatureResult = new D1.c_2(ex);
        }

        // A failure from either lookup is wrapped and turned into null, so a missing package or
        // unreadable archive gives UNKNOWN rather than an exception.
        Set installedSignatureHashes = (Set)((installedSignatureResult instanceof D1.c_2) ? null : installedSignatureResult);
        Object archivePackageInfoResult;
        try {
            archivePackageInfoResult = packageManager.getPackageArchiveInfo(apk.getPath(),
                    Build.VERSION.SDK_INT >= 28 ? 134217728 : 64);
        }
        catch(Throwable ex) {
            archivePackageInfoResult = new D1.c_2(ex);
        }

        PackageInfo packageInfo = (PackageInfo)((archivePackageInfoResult instanceof D1.c_2) ? null : archivePackageInfoResult);
        Collection selectedSignatureHashes = packageInfo != null ? AppUtils.getSignerHashes(packageInfo) : null;
        Set collection = null;
        // The archive's full certificate history is collected only for a single signer on API 28
        // and higher. It is the only input to the rotation check below.
        if(packageInfo != null && Build.VERSION.SDK_INT >= 28) {
            SigningInfo signInfo = packageInfo.signingInfo;
            if(signInfo != null && !signInfo.hasMultipleSigners()) {
                Signature[] historySignatures = signInfo.getSigningCertificateHistory();
                if(historySignatures != null) {
                    ArrayList historyHashList = new ArrayList(historySignatures.length);
                    for(Signature historySignature : historySignatures) {
                        byte[] historyHashBytes = historySignature.toByteArray();
                        String historyHash = AppUtils.sha256Hex(historyHashBytes);
                        historyHashList.add(historyHash);
                    }

                    collection = E1.i.k0(historyHashList);
                }
            }
        }

        SignatureCheckResult miMatchResult;
        // UNKNOWN means either side had no hashes. SAME means the sets are equal, or the installed
        // package has exactly one hash that appears in the archive's history. Every other case is
        // MISMATCH.
        if(installedSignatureHashes != null && !installedSignatureHashes.isEmpty() && selectedSignatureHashes != null && !selectedSignatureHashes.isEmpty()) {
            if(installedSignatureHashes.equals(selectedSignatureHashes)) {
                miMatchResult = SignatureCheckResult.SAME;
            }
            else {
                if(collection == null) {
                    collection = SetsKt.emptySet();
                }

                // A rotated signing key still counts as the same signer
                if(installedSignatureHashes.size() == 1 && collection.contains(E1.i.S(installedSignatureHashes))) {
                    miMatchResult = SignatureCheckResult.SAME;
                }
                else {
                    miMatchResult = SignatureCheckResult.MISMATCH;
                }
            }
        }
        else {
            miMatchResult = SignatureCheckResult.UNKNOWN;
        }

        return miMatchResult;
    }

    public static void requireNonNegative(long value, String property) {
        if(value < 0) {
            throw new IllegalArgumentException(property + " (" + value + ") must be >= 0");
        }
    }

    public static void checkRangeBounds(int fromIndex, int toIndex, int listSize) {
        // Bad ends are checked first and throw IndexOutOfBoundsException, then reversed ends throw
        // IllegalArgumentException. Examples: (-1, 3, 5) gives the former, (3, 2, 5) the latter,
        // and (0, 0, 0) passes as an empty range.
        if(fromIndex < 0 || toIndex > listSize) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + listSize);
        }

        if(fromIndex > toIndex) {
            throw new IllegalArgumentException(Counts.rangeMessage(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    public static void checkRoundingExact(boolean roundingExact) {
        if(!roundingExact) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * Equal inputs return value1. The same holds for minLong.
     */
    public static long maxLong(long value1, long value2) {
        if(value1 < value2) {
            return value2;
        }

        return value1;
    }

    public static long minLong(long value1, long value2) {
        if(value1 > value2) {
            return value2;
        }

        return value1;
    }

    /**
     * An empty range (minimum above maximum) throws. A NaN value fails both comparisons and comes
     * back unchanged, and the float version does the same. Example: coercing 7.5 into [0, 5] gives
     * 5.
     */
    public static double coerceDouble(double value, double minimumValue, double maximumValue) {
        if(minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }

        if(value < minimumValue) {
            return minimumValue;
        }

        if(value > maximumValue) {
            return maximumValue;
        }

        return value;
    }

    public static float coerceFloat(float value, float min, float max) {
        if(min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }

        if(value < min) {
            return min;
        }

        if(value > max) {
            return max;
        }

        return value;
    }

    /**
     * Works like the double version. An example clamp: coerceInt(-3, 0, 10) returns 0, and a range
     * with min equal to max always returns that value.
     */
    public static int coerceInt(int value, int minimumValue, int maximumValue) {
        if(minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }

        if(value < minimumValue) {
            return minimumValue;
        }

        if(value > maximumValue) {
            return maximumValue;
        }

        return value;
    }

    public static long coerceLong(long value, long min, long max) {
        if(min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }

        if(value < min) {
            return min;
        }

        if(value > max) {
            return max;
        }

        return value;
    }

    /**
     * Depth-first pre-order search of the descendants, not including parent itself. Each child's
     * name is tested before its subtree is searched, so the first match in document order wins.
     * Names fall back to the tag name in the same way as in parseDavResponse.
     */
    public static Element findChildElement(Element parent, String localName) {
        NodeList childNodes = parent.getChildNodes();
        int childCount = childNodes.getLength();
        for(int childIndex = 0; childIndex < childCount; ++childIndex) {
            Node childNode = childNodes.item(childIndex);
            if(childNode instanceof Element) {
                Element childElement = (Element)childNode;
                String lName = childElement.getLocalName();
                if(lName == null) {
                    String qualifiedName = childElement.getTagName();
                    lName = Z1.i.G0(qualifiedName, ':', qualifiedName);
                }

                if(lName.equals(localName)) {
                    return childElement;
                }

                Element foundElement = AppUtils.findChildElement(childElement, localName);
                if(foundElement != null) {
                    return foundElement;
                }
            }
        }

        return null;
    }

    /**
     * Runs only below API 28, and always returns false from API 28 on. A record stored on the view
     * under a tag id remembers the last event seen, held weakly, so a repeated call for the same
     * event returns false. It returns true when a view reference is registered for the event's key
     * code. On key up (action 1), that registration is removed.
     */
    public static boolean handleKeyEvent(View targetView, KeyEvent event) {
        WeakHashMap keyHandlers = Q_2.a;
        boolean bool = false;
        if(Build.VERSION.SDK_INT < 28) {
            ArrayList keyTagPool = P_2.d;
            P_2 existingKeyTag = (P_2)targetView.getTag(2131362076);
            Reference keyViewRef = null;
            if(existingKeyTag == null) {
                existingKeyTag = new P_2();
                existingKeyTag.a = null;
                existingKeyTag.b = null;
                existingKeyTag.c = null;
                targetView.setTag(2131362076, existingKeyTag);
            }

            Reference existingEventRef = existingKeyTag.c;
            // Holding the last event through a WeakReference lets the record recognize a repeat
            // without keeping old events alive.
            if(existingEventRef == null || existingEventRef.get() != event) {
                existingKeyTag.c = new WeakReference<>(event);
                if(existingKeyTag.b == null) {
                    existingKeyTag.b = new SparseArray<>();
                }

                SparseArray keyViews = existingKeyTag.b;
                if(event.getAction() == 1) {
                    int existingViewsIndex = keyViews.indexOfKey(event.getKeyCode());
                    if(existingViewsIndex >= 0) {
                        keyViewRef = (WeakReference)keyViews.valueAt(existingViewsIndex);
                        keyViews.removeAt(existingViewsIndex);
                    }
                }

                if(keyViewRef == null) {
                    keyViewRef = (WeakReference)keyViews.get(event.getKeyCode());
                }

                if(keyViewRef != null) {
                    View boundView = (View)keyViewRef.get();
                    if(boundView != null && boundView.isAttachedToWindow()) {
                        ArrayList behaviorList = (ArrayList)boundView.getTag(2131362077);
                        if(behaviorList != null) {
                            int behaviorIndex = behaviorList.size() - 1;
                            if(behaviorIndex >= 0) {
                                behaviorList.get(behaviorIndex).getClass();
                                throw new ClassCastException();
                            }
                        }
                    }

                    bool = true;
                }
            }
        }

        return bool;
    }

    /**
     * Below API 28 this copies the platform's key routing. It tries the action bar menu handler
     * for KEYCODE_MENU (82) on an Activity whose window has feature 8, FEATURE_ACTION_BAR. It then
     * tries the window's own dispatch, then the Q_2.b helper on the decor view, and finally
     * KeyEvent.dispatch to the Activity. Dialogs go through their private key listener first. Any
     * other callback tries the view, then the dispatcher. On API 28 and higher, the dispatcher
     * alone handles the event.
     */
    public static boolean dispatchKeyEventWithFallback(m_2 keyDispatcher, View targetView, Window.Callback windowCallback, KeyEvent event) {
        boolean menuHandled = false;
        if(keyDispatcher == null) {
            return false;
        }

        if(Build.VERSION.SDK_INT >= 28) {
            return keyDispatcher.b(event);
        }

        boolean bool = true;
        if(windowCallback instanceof Activity) {
            Activity dispatcherCallback = (Activity)windowCallback;
            // onUserInteraction is called before any routing, as the framework does for every key
            // event that reaches an Activity.
            dispatcherCallback.onUserInteraction();
            Window dispatcherWindow = dispatcherCallback.getWindow();
            if(dispatcherWindow.hasFeature(8)) {
                ActionBar actionBar = dispatcherCallback.getActionBar();
                if(event.getKeyCode() == 82 && actionBar != null) {
                    if(!AppUtils.menuKeyLookedUp) {
                        try {
                            // The method is found by reflection, and the result is cached in the
                            // static fields. A lookup that fails leaves the method null, and the
                            // menu key then falls through to normal window dispatch.
                            AppUtils.menuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        }
                        catch(NoSuchMethodException unused_ex) {
                        }

                        AppUtils.menuKeyLookedUp = true;
                    }

                    Method menuMethod = AppUtils.menuKeyEventMethod;
                    if(menuMethod != null) {
                        try {
                            Object invokeResult = menuMethod.invoke(actionBar, event);
                            if(invokeResult != null) {
                                menuHandled = (Boolean)invokeResult;
                            }
                        }
                        catch(IllegalAccessException | InvocationTargetException unused_ex) {
                        }
                    }

                    if(menuHandled) {
                        return bool;
                    }
                }
            }

            if(!dispatcherWindow.superDispatchKeyEvent(event)) {
                View decorView = dispatcherWindow.getDecorView();
                if(!Q_2.b(decorView, event)) {
                    bool = event.dispatch(dispatcherCallback, decorView != null ? decorView.getKeyDispatcherState() : null,
                            dispatcherCallback);
                }
            }

            return bool;
        }

        if(windowCallback instanceof Dialog) {
            Dialog dialog = (Dialog)windowCallback;
            if(!AppUtils.dialogListenerLookedUp) {
                try {
                    // mOnKeyListener is a private Dialog field, so it is read by reflection with
                    // setAccessible. If the field is missing or cannot be read, the listener is
                    // null and the dialog's window handles the event directly.
                    AppUtils.dialogKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    AppUtils.dialogKeyListenerField.setAccessible(true);
                }
                catch(NoSuchFieldException unused_ex) {
                }

                AppUtils.dialogListenerLookedUp = true;
            }

            Field listenerField = AppUtils.dialogKeyListenerField;
            DialogInterface.OnKeyListener keyListener;
            if(listenerField != null) {
                try {
                    keyListener = (DialogInterface.OnKeyListener)listenerField.get(dialog);
                }
                catch(IllegalAccessException unused_ex) {
                    keyListener = null;
                }
            }
            else {
                keyListener = null;
            }

            // A listener that returns true consumes the event, and the method returns true without
            // any window dispatch.
            if(keyListener == null || !keyListener.onKey(dialog, event.getKeyCode(), event)) {
                Window dialogWindow = dialog.getWindow();
                if(!dialogWindow.superDispatchKeyEvent(event)) {
                    View decorView = dialogWindow.getDecorView();
                    if(!Q_2.b(decorView, event)) {
                        bool = event.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : null,
                                dialog);
                    }
                }
            }

            return bool;
        }

        return targetView != null && Q_2.b(targetView, event) || keyDispatcher.b(event);
    }

    public static B_2 parseTlsVersion(String javaName) {
        // The switch on hashCode is narrowed by equals, and only the five exact Java protocol
        // names are accepted. Anything else, including different case such as "tlsv1.2", throws
        // IllegalArgumentException.
        switch(javaName.hashCode()) {
            case -503070503: {
                if (javaName.equals("TLSv1.1")) {
                    return B_2.TLS_1_1;
                }

                break;
            }
            case -503070502: {
                if (javaName.equals("TLSv1.2")) {
                    return B_2.TLS_1_2;
                }

                break;
            }
            case -503070501: {
                if (javaName.equals("TLSv1.3")) {
                    return B_2.TLS_1_3;
                }

                break;
            }
            case 79201641: {
                if (javaName.equals("SSLv3")) {
                    return B_2.SSL_3_0;
                }

                break;
            }
            case 79923350: {
                if (javaName.equals("TLSv1")) {
                    return B_2.TLS_1_0;
                }

                break;
            }
        }

        throw new IllegalArgumentException("Unexpected TLS version: " + javaName);
    }

    /**
     * Parses "type/subtype; name=value ..." into a q_2. The type/subtype match must start at the
     * beginning of the string, or it throws. Parameters are then matched one after another from
     * the end of that match, and each must begin exactly where the previous one ended, or the rest
     * of the text is reported as badly formatted.
     */
    public static q_2 parseMediaType(String mimeType) {
        Matcher typeMatcher = q_2.d.matcher(mimeType);
        if(!typeMatcher.lookingAt()) {
            throw new IllegalArgumentException("No subtype found for: \"" + mimeType + "\"");
        }

        String group1 = typeMatcher.group(1);
        Locale typeLocale = Locale.US;
        String typeName = group1.toLowerCase(typeLocale);
        String group2 = typeMatcher.group(2);
        group2.toLowerCase(typeLocale);
        ArrayList paramPairs = new ArrayList();
        Matcher parameterMatcher = q_2.e.matcher(mimeType);
        int paramStart = typeMatcher.end();
        while(paramStart < mimeType.length()) {
            parameterMatcher.region(paramStart, mimeType.length());
            if(!parameterMatcher.lookingAt()) {
                String remainingText = mimeType.substring(paramStart);
                throw new IllegalArgumentException("Parameter is not formatted correctly: \"" + remainingText + "\" for: \"" + mimeType + "\"");
            }

            String paramName = parameterMatcher.group(1);
            // A match with no name group, such as a stray separator, consumes text without adding
            // a parameter.
            if(paramName == null) {
                paramStart = parameterMatcher.end();
                continue;
            }

            String paramValue = parameterMatcher.group(2);
            if(paramValue == null) {
                // If group 2 is null, the value comes from group 3. A group 2 value wrapped in
                // single quotes and longer than 2 chars loses its quotes, so 'x' becomes x, while
                // a bare '' stays as it is.
                paramValue = parameterMatcher.group(3);
            }
            else if(Z1.q_2.l0(paramValue, "\'", false) && Z1.q_2.f0(paramValue, "\'") && paramValue.length() > 2) {
                paramValue = paramValue.substring(1, paramValue.length() - 1);
            }

            // Names and values are stored alternately in one flat array, so "text/plain;
            // charset=utf-8" yields ["charset", "utf-8"].
            paramPairs.add(paramName);
            paramPairs.add(paramValue);
            paramStart = parameterMatcher.end();
        }

        return new q_2(mimeType, typeName, (String[])paramPairs.toArray(new String[0]));
    }

    /**
     * Looks up a cache keyed by resources and theme while holding the shared lock. An entry is
     * reused only when the configuration is equal and the stored theme hash matches (0 when there
     * is no theme), and a stale entry is removed. On a miss, a resource that is not a literal
     * color int is inflated from XML and cached. A literal color, or a failed inflate, is passed
     * to the framework and not cached.
     */
    public static ColorStateList getColorStateListCompat(Context context, int resourceId) {
        ColorStateList result;
        ColorStateList inflated = null;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        v.i key = new v.i(resources, theme);
        synchronized(v.k_2.c) {
            SparseArray themeCache = (SparseArray)v.k_2.b.get(key);
            result = null;
            if(themeCache != null && themeCache.size() > 0) {
                v.h_2 entry = (v.h_2)themeCache.get(resourceId);
                if(entry != null) {
                    if(entry.b.equals(resources.getConfiguration()) && (theme == null && entry.c == 0 || theme != null && entry.c == theme.hashCode())) {
                        result = entry.a;
                    }
                    else {
                        themeCache.remove(resourceId);
                    }
                }
            }
        }

        if(result == null) {
            // The TypedValue is kept per thread and reused, which avoids an allocation on every
            // lookup and any sharing between threads.
            ThreadLocal tlsValue = v.k_2.a;
            TypedValue typedValue = (TypedValue)tlsValue.get();
            if(typedValue == null) {
                typedValue = new TypedValue();
                tlsValue.set(typedValue);
            }

            resources.getValue(resourceId, typedValue, true);
            int valueType = typedValue.type;
            // TypedValue types 28 to 31 are the color int types (TYPE_FIRST_COLOR_INT through
            // TYPE_LAST_COLOR_INT). Any other type is treated as an XML color state list.
            if(valueType < 28 || valueType > 31) {
                XmlResourceParser xmlParser = resources.getXml(resourceId);
                try {
                    inflated = v.c_2.a(resources, xmlParser, theme);
                }
                catch(Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }

            if(inflated != null) {
                synchronized(v.k_2.c) {
                    WeakHashMap cache2 = v.k_2.b;
                    SparseArray themeCache2 = (SparseArray)cache2.get(key);
                    if(themeCache2 == null) {
                        themeCache2 = new SparseArray<>();
                        cache2.put(key, themeCache2);
                    }

                    themeCache2.append(resourceId, new v.h_2(inflated, key.a.getConfiguration(), theme));
                    result = inflated;
                }
            }
            else {
                result = resources.getColorStateList(resourceId, theme);
            }
        }

        return result;
    }

    public static Drawable loadDrawable(Context context, int iconRes) {
        return M0_2.b().c(context, iconRes);
    }

    /**
     * Below API 34, the untyped getParcelable result is returned only if it is an ActivityResult. A missing
     * key or any other type gives null.
     */
    public static Object getParcelableCompat(Bundle sourceBundle, String key) {
        if(Build.VERSION.SDK_INT >= 34) {
            return E.e.a(sourceBundle, key);
        }

        Class<androidx.activity.result.ActivityResult> parcelableValueClass = androidx.activity.result.ActivityResult.class;
        Parcelable bundleParcelable = sourceBundle.getParcelable(key);
        if(!parcelableValueClass.isInstance(bundleParcelable)) {
            return null;
        }

        return bundleParcelable;
    }

    /**
     * Each call builds a new client. A 20-second value goes into builder.u, and an ApiInterceptor
     * built from task is added to the builder's c list.
     */
    public static u_2 buildHttpClient(Q1.a_2 task) {
        e2.t_2 builder = new e2.t_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.u = f2.b_2.b(20L, timeUnit);
        ApiInterceptor tokenInterceptor = new ApiInterceptor(task);
        builder.c.add(tokenInterceptor);
        return new u_2(builder);
    }

    public static boolean isDebugBuild() {
        return DataApi.debug;
    }

    /**
     * Returns a connected, logged-in client that the caller must disconnect when done. Timeouts
     * are 10 s for connect, 30 s for the default socket and 30 s for data transfer. If connect or
     * login fails, or any other step up to passive-mode setup, the client is disconnected and the
     * exception is rethrown without being declared.
     */
    public static FTPClient connectFtp(ServerConfig config, String cachedPassword) {
        try {
            String username = config.username;
            FTPClient ftpClient = new FTPClient();
            ftpClient.setControlEncoding("UTF-8");
            ftpClient.setConnectTimeout(10000);
            ftpClient.setDefaultTimeout(30000);
            ftpClient.setDataTimeout(Duration.ofSeconds(30));
            try {
                ftpClient.connect(config.host, config.effectivePort());
                if(!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                    String reply = ftpClient.getReplyString();
                    String trimmedReply = reply != null ? Z1.i.O0(reply).toString() : null;
                    throw new IOException("服务器拒绝连接：" + trimmedReply);
                }

                // If Z1.i.u0 rejects the username, the client logs in as "anonymous" with a fixed
                // placeholder password. Otherwise a null cached password becomes an empty string.
                String loginUser = Z1.i.u0(username) ? "anonymous" : username;
                if(Z1.i.u0(username)) {
                    cachedPassword = "subbox@";
                }
                else if(cachedPassword == null) {
                    cachedPassword = "";
                }

                if(!ftpClient.login(loginUser, cachedPassword)) {
                    throw new IOException("530 用户名或密码不对");
                }

                try {
                    // Not every server supports OPTS UTF8, so any failure here is ignored. The
                    // control encoding is already UTF-8 in any case.
                    ftpClient.sendCommand("OPTS UTF8 ON");
                }
                catch(Throwable unused_ex) {
                }

                // Passive mode with EPSV over IPv4 lets the client open data connections itself.
                // File type 2 is FTP.BINARY_FILE_TYPE, which keeps transferred bytes unchanged.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setUseEPSVwithIPv4(true);
                ftpClient.setFileType(2);
                return ftpClient;
            }
            catch(Exception e) {
                try {
                    ftpClient.disconnect();
                }
                catch(Throwable unused_ex) {
                }

                throw e;
            }
        }
        catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Ranks media URLs, and the first rule that matches wins: .m3u8 100, .mpd 90, .mp4 or .webm
     * 70, .mkv 60, a mime=video or mime=audio query 50, and 0 otherwise. Anything isStreamUrl
     * rejects scores 0. That check also means the URI here has already parsed once, so the second
     * parse does not throw.
     */
    public static final int getMediaPriority(String raw) {
        try {
            int categoryScore;
            if(!AppUtils.isStreamUrl(raw)) {
                categoryScore = 0;
                return categoryScore;
            }
            else {
                URI uri = new URI(raw);
                String pathRaw = uri.getPath();
                if(pathRaw == null) {
                    pathRaw = "";
                }

                Locale rootLocale = Locale.ROOT;
                String path = pathRaw.toLowerCase(rootLocale);
                String query = uri.getRawQuery();
                if(query == null) {
                    query = "";
                }

                String lowerQuery = query.toLowerCase(rootLocale);
                if(Z1.q_2.f0(path, ".m3u8")) {
                    categoryScore = 100;
                }
                else if(Z1.q_2.f0(path, ".mpd")) {
                    categoryScore = 90;
                }
                else if(Z1.q_2.f0(path, ".mp4") || Z1.q_2.f0(path, ".webm")) {
                    categoryScore = 70;
                }
                else if(Z1.q_2.f0(path, ".mkv")) {
                    categoryScore = 60;
                }
                else if(Z1.i.m0(lowerQuery, "mime=video", false) || Z1.i.m0(lowerQuery, "mime=audio", false)) {
                    categoryScore = 50;
                }
                else {
                    categoryScore = 0;
                }

                return categoryScore;
            }
        }
        catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * These instance hooks do nothing by default, and the two pass-throughs return their argument
     * unchanged. A subclass overrides the ones it needs.
     */
    public void setShowPassword(boolean show) {
    }

    public void setShowHint(boolean show) {
    }

    public TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
        return transformationMethod;
    }

    public InputFilter[] applyInputFilters(InputFilter[] filters) {
        return filters;
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isActive() {
        return false;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object propagates
        // unchanged. The RuntimeException return type is never produced, but it lets callers write
        // "throw sneakyThrow(e)" so that the path ends without a throws clause.
        throw (T) thrown;
    }
}
