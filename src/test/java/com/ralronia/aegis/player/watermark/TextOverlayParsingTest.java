package com.ralronia.aegis.player.watermark;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.ralronia.aegis.player.drm.PlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextOverlayParsingTest {

    @Test
    public void onlyRotatingTextBecomesAWatermarkWithItsDefaults() throws Exception {
        TextOverlay[] overlays = PlayerUtils.parseTextOverlays("["
                + "{\"type\":\"image\",\"text\":\"skip me\"},"
                + "{\"type\":\"rtext\",\"text\":\"parent 98765\",\"color\":\"0xff0000\",\"alpha\":0.5,\"size\":14,\"interval\":5000,\"skip\":2000},"
                + "{\"type\":\"rtext\",\"text\":\"plain\",\"alpha\":3},"
                + "{\"type\":\"rtext\"}]");
        assertEquals(2, overlays.length);
        assertEquals("parent 98765", overlays[0].text);
        assertEquals(Color.RED, overlays[0].color);
        assertEquals(127, overlays[0].alpha);
        assertEquals(5000, overlays[0].showDelay);
        assertEquals(2000, overlays[0].hideDelay);
        // defaults: white, and an alpha outside [0, 1] is fully opaque
        assertEquals(Color.WHITE, overlays[1].color);
        assertEquals(255, overlays[1].alpha);
        assertEquals(20000, overlays[1].showDelay);
    }
}
