/*
 * Filters a DASH manifest file down to a chosen set of tracks and moves it to a new path. The
 * constructor unpacks each int into a TrackIndex of Period, AdaptationSet and Representation ids.
 * apply parses the source into a DOM and removes every Period, AdaptationSet or Representation
 * whose numeric id attribute no selection names. It then writes the result to the destination and
 * deletes the source. Parser, transformer, SAX and number-format failures all reach the caller
 * wrapped in IOException.
 */
package com.ralronia.aegis.offline.dash;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.ralronia.aegis.player.drm.PlayerUtils;

// rewrites a DASH manifest keeping only the selected Period / AdaptationSet / Representation entries
public final class ManifestEditor {

    private final String sourcePath;
    private final String destPath;
    /**
     * Used at three levels: a Period or AdaptationSet is kept if any entry names it, while a
     * Representation is kept only if one entry matches all three ids.
     */
    private final TrackIndex[] tracks;

    public ManifestEditor(String manifestPath, String outPath, int[] rendererTracks) {
        this.sourcePath = manifestPath;
        this.destPath = outPath;
        this.tracks = new TrackIndex[rendererTracks.length];
        for (int i = 0; i < rendererTracks.length; i++) {
            // The group becomes the Period id, the index the AdaptationSet id and the track the
            // Representation id, in the order TrackIndex expects.
            final int group = PlayerUtils.unpackGroup(rendererTracks[i]);
            final int index = PlayerUtils.unpackIndex(rendererTracks[i]);
            final int track = PlayerUtils.unpackTrack(rendererTracks[i]);
            tracks[i] = new TrackIndex(group, index, track);
        }
    }

    /**
     * Callers see a single checked exception type, with the original failure kept as its cause.
     */
    public void apply() throws IOException {
        try {
            rewrite();
        } catch (IOException | ParserConfigurationException | TransformerException | SAXException | NumberFormatException e) {
            throw new IOException(e);
        }
    }

    private void rewrite() throws IOException, ParserConfigurationException, SAXException, TransformerException, NumberFormatException {
        // The source is deleted after the output is written, so equal path strings are rejected
        // before anything is read.
        if (sourcePath.equals(destPath)) {
            throw new IOException();
        }
        // The manifest is fully parsed and the input closed before the destination is touched.
        final InputStream inputStream = openSource();
        final Document doc;
        try {
            doc = filterDocument(inputStream, this.tracks);
        } finally {
            inputStream.close();
        }
        // write filtered manifest to destination
        File destFile = new File(destPath);
        // An existing destination file is removed first, and a failed delete stops the run before
        // any output is written.
        if (destFile.exists() && !destFile.delete()) {
            throw new IOException("del error");
        }
        final DOMSource source = new DOMSource(doc);
        final FileOutputStream fos = new FileOutputStream(destPath, false);
        try {
            final StreamResult streamResult = new StreamResult(fos);
            TransformerFactory tf = TransformerFactory.newInstance();
            // A transformer created without a stylesheet copies the filtered DOM to the stream
            // unchanged.
            Transformer transformer = tf.newTransformer();
            transformer.transform(source, streamResult);
        } finally {
            fos.close();
        }
        // delete source file
        File sourceFile = new File(sourcePath);
        // Failing to delete the source is only logged, so apply still returns normally.
        if (!sourceFile.delete()) {
            PlayerUtils.logInfo("MEditor", "ori del error");
        }
    }

    private InputStream openSource() throws IOException {
        final File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            throw new IOException("no file");
        }
        return new FileInputStream(sourceFile);
    }

    private Document filterDocument(InputStream sourceStream, TrackIndex[] selectedTracks)
            throws ParserConfigurationException, IOException, SAXException, NumberFormatException {
        if (sourceStream == null) throw new NullPointerException();
        PlayerUtils.logDebug("MEditor", "keep " + Arrays.toString(selectedTracks));
        // prepare for parsing
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities; parsers without these features are left as they are
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        dBuilder.setErrorHandler(errorHandler);
        // parse manifest
        final Document manifestDocument = dBuilder.parse(sourceStream);
        // These child-node lookups feed only the debug log.
        final NodeList children = manifestDocument.getChildNodes();
        PlayerUtils.logDebug("MEditor", children.getLength() + " nodes for doc " + manifestDocument.getNodeName());
        for (int i = 0; i < children.getLength(); i++) {
            PlayerUtils.logDebug("MEditor", i + ": " + children.item(i).getNodeName());
        }
        // getElementsByTagName returns a live list of every Period in document order, so removing
        // one shifts later items down by one.
        final NodeList periods = manifestDocument.getElementsByTagName("Period");
        PlayerUtils.logDebug("MEditor", periods.getLength() + " periods");
        if (periods.getLength() < 1) throw new IOException("no Period");
        Set<Integer> keepPeriods = new HashSet<>();
        for (TrackIndex t : selectedTracks) {
            keepPeriods.add(t.period);
        }
        for (int i = 0; i < periods.getLength(); i++) {
            final Element period = (Element) periods.item(i);
            // getAttribute returns "" when id is missing, so a Period without a numeric id throws
            // NumberFormatException.
            final int periodId = Integer.parseInt(period.getAttribute("id"));
            if (keepPeriods.contains(periodId)) {
                filterPeriod(periodId, period, selectedTracks);
            } else {
                // delete this period
                PlayerUtils.logDebug("MEditor", "deleting Period " + periodId);
                period.getParentNode().removeChild(period);
                // Steps back to match the shifted live list. Example: with periods 0, 1 and 2 and
                // keepPeriods {0, 2}, removing period 1 at i=1 sets i back to 0, and the loop then
                // reads period 2 at i=1.
                i--;
            }
        }
        return manifestDocument;
    }

    private void filterPeriod(int periodId, Node period, TrackIndex[] selectedTracks)
            throws IOException, NumberFormatException {
        final NodeList children = period.getChildNodes();
        // The count includes whitespace text nodes, so only a Period with no child nodes at all is
        // rejected here.
        if (children.getLength() < 1) throw new IOException("empty Period " + periodId);
        Set<Integer> keepASets = new HashSet<>();
        for (TrackIndex t : selectedTracks) {
            if (t.period == periodId) keepASets.add(t.adaptationSet);
        }
        // The child list is live, so each removal below is paired with i-- to avoid skipping the
        // next sibling.
        for (int i = 0; i < children.getLength(); i++) {
            final Node item = children.item(i);
            // Text, comments and elements other than AdaptationSet are left in place untouched.
            if (!item.getNodeName().equals("AdaptationSet")) {
                PlayerUtils.logInfo("MEditor",
                        "unexpected node " + item.getNodeName() + " found in period " + periodId);
                continue;
            }
            final Element adapSet = (Element) item;
            final int adapSetId = Integer.parseInt(adapSet.getAttribute("id"));
            if (keepASets.contains(adapSetId)) {
                filterAdaptationSet(periodId, adapSetId, adapSet, selectedTracks);
            } else {
                // delete this adaptationSet
                PlayerUtils.logDebug("MEditor", "deleting Period " + periodId + " AdapSet " + adapSetId);
                adapSet.getParentNode().removeChild(adapSet);
                i--;
            }
        }
    }

    private void filterAdaptationSet(int periodId, int adapSetId, Node adapSet, TrackIndex[] selectedTracks)
            throws IOException, NumberFormatException {
        final NodeList children = adapSet.getChildNodes();
        // As with Period, the length counts text nodes, so only a node with no children fails.
        if (children.getLength() < 1) throw new IOException("empty AdaptationSet [" +
                periodId + ", " + adapSetId + "]");
        for (int i = 0; i < children.getLength(); i++) {
            final Node item = children.item(i);
            if (item.getNodeName().equals("Representation")) {
                final Element element = (Element) item;
                // Representation ids must parse as int; other strings end in
                // NumberFormatException, which apply wraps.
                final int representationId = Integer.parseInt(element.getAttribute("id"));
                final TrackIndex thisTrack = new TrackIndex(periodId, adapSetId, representationId);
                boolean keepRepresentation = false;
                // Linear search with TrackIndex.equals. Example: the selection [0,1,3] keeps
                // Representation 3 only inside AdaptationSet 1 of Period 0.
                for (TrackIndex track : selectedTracks) {
                    if (track.equals(thisTrack)) {
                        keepRepresentation = true;
                        break;
                    }
                }
                if (keepRepresentation) {
                    PlayerUtils.logDebug("MEditor", "keeping " + thisTrack.toString());
                } else {
                    PlayerUtils.logDebug("MEditor", "deleting " + thisTrack.toString());
                    element.getParentNode().removeChild(element);
                    // Same live-list step back as for Periods and AdaptationSets.
                    i--;
                }
            } else {
                // skip non-Representation elements
                PlayerUtils.logDebug("MEditor", "skipping node " + item.getNodeName());
            }
        }
    }

    // holds a (period, adaptation set, representation) index triple
    private static class TrackIndex {
        /**
         * Compared field by field in equals and printed by toString.
         */
        final int period;
        final int adaptationSet;
        final int representation;

        TrackIndex(int periodIndex, int adaptationSetIndex, int representationIndex) {
            period = periodIndex;
            adaptationSet = adaptationSetIndex;
            representation = representationIndex;
        }

        @Override
        public boolean equals(Object o) {
            // Two triples are equal only when period, adaptation set and representation all match.
            if (o == null) return false;
            if (o instanceof TrackIndex) {
                TrackIndex other = (TrackIndex) o;
                return other.period == period &&
                        other.adaptationSet == adaptationSet &&
                        other.representation == representation;
            }
            return false;
        }

        @NonNull
        @Override
        public String toString() {
            // Locale.US keeps the digits ASCII whatever the device locale, for example "[0,1,3]".
            return String.format(Locale.US, "[%d,%d,%d]", period, adaptationSet, representation);
        }
    }

    /**
     * Errors and warnings are logged and parsing continues. Only fatalError rethrows, so parse
     * aborts with a SAXException that apply wraps.
     */
    private ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public void error(SAXParseException exception) throws SAXException {
            PlayerUtils.logInfo("MEditor", "error");
            exception.printStackTrace();
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            PlayerUtils.logInfo("MEditor", "fatalError");
            exception.printStackTrace();
            throw exception;
        }

        @Override
        public void warning(SAXParseException exception) throws SAXException {
            PlayerUtils.logInfo("MEditor", "warning");
            exception.printStackTrace();
        }
    };
}
