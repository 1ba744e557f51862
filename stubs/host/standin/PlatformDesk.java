/*
 * Stand-in for the video platform that the video SDK plays from (a server that cannot be had here), served by
 * the portal stand-in's server on the hosts the SDK names: the meta service (a video's title, description,
 * duration, techs, DASH manifest and licence addresses, captions and posters), the HLS meta service (accepts
 * the OTPs the portal made, answers the stream, title, duration and watermark annotations), the DASH manifest,
 * HLS playlists, captions and posters, and the statistics service (keeps each session and its updates). Its
 * DRM licence service is a licence server: it always refuses.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class PlatformDesk {

    private static final String MEDIA = "http://media.example/";
    private static final int[] HEIGHTS = {360, 720};

    private final PortalStandIn portal;

    PlatformDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        for (String host : new String[]{"dev.player-api.example", "media-api.example", "dev.media-host.example"}) {
            portal.route(host + "/api/meta/", (exchange, id) -> json(exchange, meta(id)));
        }
        portal.route("hls-meta.example/a/", (exchange, rest) -> hlsMeta(exchange));
        portal.route("media.example/", this::file);
        portal.route("license.example/", (exchange, rest) -> {
            PortalStandIn.read(exchange.getRequestBody());
            PortalStandIn.log("licence refused");
            PortalStandIn.send(exchange, 403, "text/plain", "Licence refused".getBytes(StandardCharsets.UTF_8));
        });
        portal.route("stats.example/api/v2/", this::stats);
    }

    private JSONObject video(String id) throws JSONException {
        return portal.data.getJSONObject("platformVideos").optJSONObject(id);
    }

    private JSONObject meta(String id) throws JSONException {
        JSONObject v = video(id);
        if (v == null) {
            return null;
        }
        return new JSONObject().put("title", v.getString("title")).put("description", v.getString("description"))
                .put("duration", v.getInt("duration")).put("tech", v.getJSONArray("tech"))
                .put("dash", new JSONObject().put("manifest", MEDIA + id + "/manifest.mpd")
                        .put("licenseServers", new JSONObject().put("com.widevine.alpha", "http://license.example/api/license/wv/:authToken")))
                .put("captions", new JSONArray().put(new JSONObject().put("url", MEDIA + id + "/en.vtt").put("lang", "en").put("label", "English")))
                .put("posters", new JSONArray().put(new JSONObject().put("url", MEDIA + id + "/poster.png").put("width", 64).put("height", 64)));
    }

    /** The OTP must be one the portal made for a video: the answer is base64 of the stream's meta. */
    private void hlsMeta(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = PortalStandIn.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
        JSONObject otps = portal.data.optJSONObject("videoOtps");
        String id = otps == null ? null : otps.optString(query.getOrDefault("o", ""), null);
        JSONObject v = id == null ? null : video(id);
        if (v == null) {
            PortalStandIn.log("OTP not accepted: " + query.get("o"));
            PortalStandIn.send(exchange, 403, "application/json", "{\"message\":\"OTP not accepted\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String meta = new JSONObject().put("url", MEDIA + id + "/index.m3u8").put("id", id).put("title", v.getString("title"))
                .put("description", v.getString("description")).put("duration", String.valueOf(v.getInt("duration")))
                .put("annotations", v.getJSONArray("annotations").toString()).toString();
        PortalStandIn.send(exchange, 200, "text/plain", Base64.getEncoder().encode(meta.getBytes(StandardCharsets.UTF_8)));
    }

    private void file(HttpExchange exchange, String path) throws IOException, JSONException {
        String[] parts = path.split("/", 2);
        JSONObject v = video(parts[0]);
        if (v == null || parts.length < 2) {
            PortalStandIn.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int duration = v.getInt("duration");
        StringBuilder out = new StringBuilder();
        String type = "application/vnd.apple.mpegurl";
        if (parts[1].equals("manifest.mpd")) {
            type = "application/dash+xml";
            out.append("<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" mediaPresentationDuration=\"PT")
                    .append(duration).append("S\">\n<Period id=\"0\">\n<AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\">\n")
                    .append("<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"/>\n");
            for (int h : HEIGHTS) {
                out.append("<Representation id=\"").append(h / 360).append("\" codecs=\"avc1.4d401f\" bandwidth=\"").append(h * 2000)
                        .append("\" width=\"").append(h * 16 / 9).append("\" height=\"").append(h).append("\"><BaseURL>v")
                        .append(h).append(".mp4</BaseURL></Representation>\n");
            }
            out.append("</AdaptationSet>\n<AdaptationSet id=\"1\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">\n")
                    .append("<Representation id=\"0\" codecs=\"mp4a.40.2\" bandwidth=\"128000\"><BaseURL>a128.mp4</BaseURL></Representation>\n")
                    .append("</AdaptationSet>\n</Period>\n</MPD>\n");
        } else if (parts[1].equals("index.m3u8")) {
            out.append("#EXTM3U\n");
            for (int h : HEIGHTS) {
                out.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(h * 2000).append(",RESOLUTION=").append(h * 16 / 9).append('x').append(h)
                        .append('\n').append(h).append(".m3u8\n");
            }
        } else if (parts[1].matches("\\d+\\.m3u8")) {
            out.append("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int s = 0; s < duration; s += 10) {
                out.append("#EXTINF:").append(Math.min(10, duration - s)).append(".0,\n").append(parts[1].replace(".m3u8", "_"))
                        .append(s / 10).append(".ts\n");
            }
            out.append("#EXT-X-ENDLIST\n");
        } else if (parts[1].equals("en.vtt")) {
            type = "text/vtt";
            out.append("WEBVTT\n\n00:00.000 --> 00:05.000\n").append(v.getString("title")).append('\n');
        } else {
            PortalStandIn.send(exchange, 200, Placeholders.type(path), Placeholders.of(path));
            return;
        }
        PortalStandIn.send(exchange, 200, type, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A PUT starts a session (its id answered); a POST to update/<id> adds to that session. */
    private void stats(HttpExchange exchange, String rest) throws IOException, JSONException {
        Object body = new JSONTokener(new String(PortalStandIn.read(exchange.getRequestBody()), StandardCharsets.UTF_8)).nextValue();
        if (!portal.data.has("statsSessions")) {
            portal.data.put("statsSessions", new JSONArray());
        }
        JSONArray sessions = portal.data.getJSONArray("statsSessions");
        if (rest.isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(new JSONObject().put("session", id).put("start", body).put("updates", new JSONArray()));
            json(exchange, new JSONObject().put("session", id));
            return;
        }
        for (int i = 0; i < sessions.length(); i++) {
            if (rest.equals("update/" + sessions.getJSONObject(i).getString("session"))) {
                sessions.getJSONObject(i).getJSONArray("updates").put(body);
                json(exchange, new JSONObject().put("status", "ok"));
                return;
            }
        }
        PortalStandIn.send(exchange, 404, "text/plain", "No such session".getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        if (answer == null) {
            PortalStandIn.send(exchange, 404, "application/json", "{\"message\":\"No such video\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            PortalStandIn.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
