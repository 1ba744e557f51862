/*
 * Part of the portal stand-in: news and messages. News items and messages name the children they are for;
 * a child who has read one is kept in its "read" list, a deleted message is gone, and a message sent to
 * staff is stored for the staff members chosen.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class NewsDesk {

    private static final int PAGE = 50;
    private final PortalStandIn portal;

    NewsDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("NEWS.asmx/LOAD_NEWS", this::news);
        portal.api("NEWS.asmx/INSERT_READ_EVENT", form -> read("news", "Event_Id", form.get("NU_IdNo"), form.get("OSIDNO")));
        portal.api("MESSAGE.asmx/LOAD_MESSAGES", this::messages);
        portal.api("MESSAGE.asmx/UPDATE_MESSAGE_READ", form -> read("messages", "MBID", form.get("MB_IdNo"), null));
        portal.api("MESSAGE.asmx/DELETE_MESSAGE", this::delete);
        portal.api("MESSAGE.asmx/LOAD_STAFF_LIST", form -> PortalStandIn.ok("", portal.data.getJSONArray("staff")));
        portal.api("MESSAGE.asmx/SEND_NEW_MESSAGE", this::send);
    }

    private JSONObject news(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        JSONArray items = portal.data.getJSONArray("news");
        JSONArray out = new JSONArray();
        for (int i = items.length() - 1; i >= 0; i--) {
            JSONObject n = items.getJSONObject(i);
            if (PortalStandIn.contains(n.getJSONArray("for"), osIdNo)) {
                out.put(new JSONObject(n.toString()).put("Status", PortalStandIn.contains(n.getJSONArray("read"), osIdNo) ? "Read" : "New"));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No News Found") : PortalStandIn.ok("", out);
    }

    /** Marks the items (a comma list of ids) read by the child, or by every child they are for. */
    private JSONObject read(String collection, String key, String ids, String osIdNo) throws JSONException {
        Set<String> wanted = new HashSet<>(Arrays.asList(String.valueOf(ids).split(",")));
        JSONArray items = portal.data.getJSONArray(collection);
        int marked = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (wanted.contains(item.getString(key))) {
                JSONArray readers = osIdNo != null ? new JSONArray().put(osIdNo) : item.getJSONArray("for");
                for (int r = 0; r < readers.length(); r++) {
                    if (!PortalStandIn.contains(item.getJSONArray("read"), readers.getString(r))) {
                        item.getJSONArray("read").put(readers.getString(r));
                    }
                }
                marked++;
            }
        }
        return marked == 0 ? PortalStandIn.fail("Nothing to mark") : PortalStandIn.ok("Marked as read", new JSONArray());
    }

    /** The child's messages, newest first, fifty at a time: ID lists those already loaded. */
    private JSONObject messages(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        Set<String> loaded = new HashSet<>(Arrays.asList(form.getOrDefault("ID", "0").split(",")));
        JSONArray items = portal.data.getJSONArray("messages");
        JSONArray out = new JSONArray();
        for (int i = items.length() - 1; i >= 0 && out.length() < PAGE; i--) {
            JSONObject m = items.getJSONObject(i);
            if (PortalStandIn.contains(m.getJSONArray("for"), osIdNo) && !m.optBoolean("deleted") && !loaded.contains(m.getString("MBID"))) {
                out.put(new JSONObject().put("MBID", m.getString("MBID")).put("Subject", m.getString("Subject")).put("Date", m.getString("Date"))
                        .put("Message", m.getString("Message")).put("US_StaffName", m.getString("US_StaffName"))
                        .put("Status", PortalStandIn.contains(m.getJSONArray("read"), osIdNo) ? "Read" : "New"));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Messages Found") : PortalStandIn.ok("", out);
    }

    private JSONObject delete(Map<String, String> form) throws JSONException {
        Set<String> wanted = new HashSet<>(Arrays.asList(form.getOrDefault("MB_IdNo", "").split(",")));
        JSONArray items = portal.data.getJSONArray("messages");
        for (int i = 0; i < items.length(); i++) {
            if (wanted.contains(items.getJSONObject(i).getString("MBID"))) {
                items.getJSONObject(i).put("deleted", true);
            }
        }
        return PortalStandIn.ok("Message deleted", new JSONArray());
    }

    private JSONObject send(Map<String, String> form) throws JSONException {
        if (form.getOrDefault("Message", "").trim().isEmpty() || form.getOrDefault("US_IdNo", "").isEmpty()) {
            return PortalStandIn.fail("Choose a staff member and write a message");
        }
        portal.data.getJSONArray("sentMessages").put(new JSONObject(form));
        PortalStandIn.log("message from " + form.get("OSIDNO") + " to staff " + form.get("US_IdNo") + ": " + form.get("Subject"));
        return PortalStandIn.ok("Message sent", new JSONArray());
    }
}
