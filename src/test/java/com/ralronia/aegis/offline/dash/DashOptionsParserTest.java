package com.ralronia.aegis.offline.dash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.ralronia.aegis.media.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DashOptionsParserTest {

    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" mediaPresentationDuration=\"PT1M30S\">\n"
            + " <Period id=\"0\">\n"
            + "  <AdaptationSet id=\"1\" mimeType=\"video/mp4\">\n"
            + "   <Representation id=\"11\" bandwidth=\"400000\" width=\"640\" height=\"360\"><BaseURL>v360.mp4</BaseURL></Representation>\n"
            + "   <Representation id=\"12\" bandwidth=\"900000\" width=\"1280\" height=\"720\"><BaseURL>v720.mp4</BaseURL></Representation>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet id=\"2\" mimeType=\"audio/mp4\" lang=\"en\">\n"
            + "   <Representation id=\"21\" bandwidth=\"64000\"><BaseURL>a.mp4</BaseURL></Representation>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";

    private static TrackInfo parse(String mpd) throws Exception {
        return new DashOptionsParser().parse(new DashManifestParser().parse(
                Uri.parse("https://media.example/v42/manifest.mpd"), mpd.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void tracksComeAudioFirstThenVideoWithTheirFilesAddresses() throws Exception {
        TrackInfo info = parse(MPD);
        assertEquals(3, info.tracks.length);
        Track audio = info.tracks[0];
        assertEquals(64000, audio.bitrate);
        assertEquals("en", audio.language);
        assertEquals(720, info.tracks[2].height);
        assertArrayEquals(new String[]{"https://media.example/v42/a.mp4", "https://media.example/v42/v360.mp4",
                "https://media.example/v42/v720.mp4"}, info.languages);
    }

    @Test
    public void aManifestWithoutAudioOffersNothing() throws Exception {
        String videoOnly = MPD.replaceAll("(?s)<AdaptationSet id=\"2\".*?</AdaptationSet>", "");
        assertSame(TrackInfo.EMPTY, parse(videoOnly));
    }
}
