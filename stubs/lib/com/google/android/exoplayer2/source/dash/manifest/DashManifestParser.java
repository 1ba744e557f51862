/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/** Parses an MPD: its duration, periods, adaptation sets, representations with their formats and resolved base URLs, and Widevine protection. */
public final class DashManifestParser {

    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?");
    private static final String WIDEVINE_SCHEME = "urn:uuid:" + C.WIDEVINE_UUID;

    public DashManifest parse(Uri uri, byte[] mpd) throws ParserException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(mpd)).getDocumentElement();
            if (!"MPD".equals(root.getLocalName())) {
                throw new ParserException("Not an MPD: " + root.getLocalName());
            }
            String base = baseUrl(root, uri.toString());
            byte[] protection = null;
            List<Period> periods = new ArrayList<>();
            for (Element period : children(root, "Period")) {
                String periodBase = baseUrl(period, base);
                List<AdaptationSet> sets = new ArrayList<>();
                for (Element set : children(period, "AdaptationSet")) {
                    String setBase = baseUrl(set, periodBase);
                    for (Element cp : children(set, "ContentProtection")) {
                        if (protection == null && WIDEVINE_SCHEME.equalsIgnoreCase(cp.getAttribute("schemeIdUri"))) {
                            List<Element> pssh = children(cp, "pssh");
                            protection = pssh.isEmpty() ? cp.getAttribute("schemeIdUri").getBytes() : Base64.decode(pssh.get(0).getTextContent().trim(), Base64.DEFAULT);
                        }
                    }
                    List<Representation> representations = new ArrayList<>();
                    for (Element rep : children(set, "Representation")) {
                        String mime = attr(rep, "mimeType", attr(set, "mimeType", attr(set, "contentType", "") + "/mp4"));
                        Format format = new Format(rep.getAttribute("id"), mime, attr(rep, "codecs", attr(set, "codecs", null)),
                                number(attr(rep, "bandwidth", null)), number(attr(rep, "width", attr(set, "width", null))),
                                number(attr(rep, "height", attr(set, "height", null))), attr(set, "lang", null));
                        representations.add(new Representation(format, baseUrl(rep, setBase)));
                    }
                    int type = representations.isEmpty() ? C.INDEX_UNSET : representations.get(0).format.getTrackType();
                    sets.add(new AdaptationSet(set.hasAttribute("id") ? number(set.getAttribute("id")) : AdaptationSet.ID_UNSET, type, representations));
                }
                periods.add(new Period(attr(period, "id", null), sets));
            }
            return new DashManifest(durationMs(attr(root, "mediaPresentationDuration", null)), protection, periods);
        } catch (ParserException e) {
            throw e;
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> found = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                found.add((Element) n);
            }
        }
        return found;
    }

    private static String attr(Element element, String name, String fallback) {
        return element.hasAttribute(name) ? element.getAttribute(name) : fallback;
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? Format.NO_VALUE : Integer.parseInt(value.trim());
    }

    private static String baseUrl(Element element, String parentBase) {
        List<Element> bases = children(element, "BaseURL");
        return bases.isEmpty() ? parentBase : URI.create(parentBase).resolve(bases.get(0).getTextContent().trim()).toString();
    }

    static long durationMs(String iso) {
        if (iso == null) {
            return C.TIME_UNSET;
        }
        Matcher m = DURATION.matcher(iso.trim().toUpperCase(Locale.US));
        if (!m.matches()) {
            return C.TIME_UNSET;
        }
        double seconds = (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * 86400)
                + (m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * 3600)
                + (m.group(3) == null ? 0 : Long.parseLong(m.group(3)) * 60)
                + (m.group(4) == null ? 0 : Double.parseDouble(m.group(4)));
        return Math.round(seconds * 1000);
    }
}
