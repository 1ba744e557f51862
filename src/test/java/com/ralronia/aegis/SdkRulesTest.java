package com.ralronia.aegis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;
import android.util.Pair;

import com.ralronia.aegis.cast.CastVdoPlayer;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.drm.PlayerUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    private static String playbackInfo(String videoId) {
        return Base64.encodeToString(("{\"videoId\":\"" + videoId + "\"}").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static JSONObject decode(String base64) throws Exception {
        return new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void playbackInfoCarriesTheVideoIdAndTheLicenceRequestCarriesTheOtp() throws Exception {
        assertEquals("v42", PlayerUtils.extractVideoId(playbackInfo("v42")));
        try {
            PlayerUtils.extractVideoId("");
            fail("empty playback info accepted");
        } catch (IllegalArgumentException expected) {
            // the SDK's own check
        }
        VdoPlayer.VdoInitParams params = VdoPlayer.VdoInitParams.createParamsWithOtp("otp-1", playbackInfo("v42"));
        JSONObject request = decode(PlayerUtils.buildLicenseRequest("wv", params, new byte[]{1, 2}));
        assertEquals("otp-1", request.getString("otp"));
        assertEquals("wv", request.getString("tech"));
        assertEquals(Base64.encodeToString(new byte[]{1, 2}, Base64.NO_WRAP), request.getString("licenseRequest"));
    }

    @Test
    public void licenceUrlsTakeTheAuthTokenOnlyWhereTheyAskForIt() throws Exception {
        assertEquals("https://lic.example/wv/abc", PlayerUtils.injectAuthToken("https://lic.example/wv/:authToken", "abc"));
        try {
            PlayerUtils.injectAuthToken("https://lic.example/wv/", "abc");
            fail("licence url without :authToken accepted");
        } catch (IllegalArgumentException expected) {
            // the SDK's own check
        }
        String meta = "{\"tech\":[\"dash\"],\"title\":\"T\",\"dash\":{\"manifest\":\"https://m.example/v.mpd\","
                + "\"licenseServers\":{\"com.widevine.alpha\":\"https://lic.example/:authToken\"}}}";
        Pair<String, String> sources = CastVdoPlayer.extractSources(meta, "dash",
                VdoPlayer.VdoInitParams.createParamsWithOtp("otp-1", playbackInfo("v42")));
        assertEquals("https://m.example/v.mpd", sources.first);
        assertEquals("otp-1", decode(sources.second.substring("https://lic.example/".length())).getString("otp"));
    }

    @Test
    public void castPicksDashOnlyWithWidevineElseHlse() throws Exception {
        assertEquals("dash", CastVdoPlayer.pickDeliveryFormat(
                "{\"tech\":[\"dash\",\"hlse\"],\"dash\":{\"licenseServers\":{\"com.widevine.alpha\":\"u\"}}}"));
        assertEquals("hlse", CastVdoPlayer.pickDeliveryFormat("{\"tech\":[\"dash\",\"hlse\"],\"dash\":{}}"));
        assertNull(CastVdoPlayer.pickDeliveryFormat("{\"tech\":[\"mp4\"]}"));
    }

    @Test
    public void errorCodesAreDescribed() {
        assertEquals("permission denied", ErrorMessages.describe(2013));
        assertEquals("keys expired", ErrorMessages.describe(6187));
        assertEquals("error", ErrorMessages.describe(9999));
        assertTrue(CastVdoPlayer.toErrorDescription(new Exception()).errorMsg.contains("bad format"));
    }
}
