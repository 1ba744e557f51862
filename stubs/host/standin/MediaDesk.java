/*
 * Part of the portal stand-in: the e-class videos and audios of a day (dated relative to the day the stand-in
 * runs), the OTP and playback info made for a video when it is played, and the views the app records.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class MediaDesk {

    private final PortalStandIn portal;

    MediaDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("VIDEO_STREAMING.asmx/LOAD_MEDIA_FILES", this::mediaFiles);
        portal.api("VIDEO_STREAMING.asmx/GET_VIDEO_DETAILS", this::videoDetails);
        portal.api("VIDEO_STREAMING.asmx/SAVE_VIEW_STATUS", form -> portal.record("videoViews", form));
    }

    private JSONObject mediaFiles(Map<String, String> form) throws JSONException {
        LocalDate day = LocalDate.parse(form.getOrDefault("Date", "").trim(), AttendanceDesk.POSTED);
        JSONArray items = portal.data.getJSONArray("mediaFiles");
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject m = items.getJSONObject(i);
            if (LocalDate.now().plusDays(m.getInt("day")).equals(day) && PortalStandIn.contains(m.getJSONArray("for"), form.get("OSIDNO"))) {
                out.put(new JSONObject(m.toString()));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Videos Available") : PortalStandIn.ok("", out);
    }

    /** A new OTP for the video, kept so the video platform can accept it, and its playback info. */
    private JSONObject videoDetails(Map<String, String> form) throws JSONException {
        JSONObject m = PortalStandIn.find(portal.data.getJSONArray("mediaFiles"), "MF_ID", form.get("ID"));
        if (m == null) {
            return PortalStandIn.fail("No Video found");
        }
        // a file the seed gives an OTP of its own hands that one on, which the platform never made
        String otp = m.optString("OTP", UUID.randomUUID().toString().replace("-", ""));
        if (!portal.data.has("videoOtps")) {
            portal.data.put("videoOtps", new JSONObject());
        }
        if (!m.has("OTP")) {
            portal.data.getJSONObject("videoOtps").put(otp, m.getString("FileID"));
        }
        String info = new JSONObject().put("videoId", m.getString("FileID")).toString();
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject().put("OTP", otp)
                .put("PlayBackInfo", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)))));
    }
}
