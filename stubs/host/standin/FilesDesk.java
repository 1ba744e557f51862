/*
 * Part of the portal stand-in: shared files (downloads), upload categories with the teacher's file and an
 * upload page, class activities of the last few days (dated relative to the day the stand-in runs, as a
 * live portal's would be), and lesson notes by subject. Files are blank placeholders of their types.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class FilesDesk {

    private final PortalStandIn portal;

    FilesDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("DOWNLOADS.asmx/LOAD_DOWNLOADS", this::downloads);
        portal.api("DOWNLOADS.asmx/INSERT_READ_DOWNLOAD", this::readDownload);
        portal.api("UPLOADS.asmx/LOAD_UPLOAD_CATEGORY", this::categories);
        portal.api("UPLOADS.asmx/LOAD_UPLOAD_FILES", this::categoryFiles);
        portal.api("CLASS_ACTIVITY.asmx/LOAD_ACTIVITY", this::activities);
        portal.api("CLASS_ACTIVITY.asmx/INSERT_READ_ACTIVITY_DOWNLOAD", this::readActivities);
        portal.api("LESSON.asmx/LOAD_SUBJECT", form -> PortalStandIn.ok("", portal.data.getJSONArray("subjectsForNotes")));
        portal.api("LESSON.asmx/LOAD_LESSON", this::lessons);
    }

    private JSONObject downloads(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        JSONArray items = portal.data.getJSONArray("downloads");
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject d = items.getJSONObject(i);
            if (PortalStandIn.contains(d.getJSONArray("for"), osIdNo)) {
                out.put(new JSONObject(d.toString()).put("STATUS", PortalStandIn.contains(d.getJSONArray("read"), osIdNo) ? "Read" : "New"));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Downloads Found") : PortalStandIn.ok("", out);
    }

    private JSONObject readDownload(Map<String, String> form) throws JSONException {
        JSONArray items = portal.data.getJSONArray("downloads");
        for (int i = 0; i < items.length(); i++) {
            JSONObject d = items.getJSONObject(i);
            if (d.getString("DID").equals(form.get("D_IdNo")) && !PortalStandIn.contains(d.getJSONArray("read"), form.get("OSIDNO"))) {
                d.getJSONArray("read").put(form.get("OSIDNO"));
            }
        }
        return PortalStandIn.ok("", new JSONArray());
    }

    private JSONObject categories(Map<String, String> form) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray categories = portal.data.getJSONArray("uploadCategories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getString("year").equals(form.get("ACADEMICYEAR"))) {
                out.put(new JSONObject().put("UC_ID", c.getString("UC_ID")).put("CategoryName", c.getString("CategoryName")).put("LastDate", c.getString("LastDate")));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Available Category") : PortalStandIn.ok("", out);
    }

    private JSONObject categoryFiles(Map<String, String> form) throws JSONException {
        JSONObject c = PortalStandIn.find(portal.data.getJSONArray("uploadCategories"), "UC_ID", form.get("ID"));
        if (c == null) {
            return PortalStandIn.fail("No Files Found");
        }
        boolean uploaded = false;
        JSONArray uploads = portal.data.getJSONArray("uploads");
        for (int u = 0; u < uploads.length(); u++) {
            uploaded |= uploads.getJSONObject(u).optString("category").equals(c.getString("UC_ID"))
                    && uploads.getJSONObject(u).optString("student").equals(form.get("OSIDNO"));
        }
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject(c.getJSONObject("file").toString())
                .put("UploadURL", "http://school-portal.example/upload?category=" + c.getString("UC_ID") + "&student=" + form.get("OSIDNO"))
                .put("UploadStatus", uploaded ? "Uploaded" : "Yes")));
    }

    private JSONObject activities(Map<String, String> form) throws JSONException {
        LocalDate day = LocalDate.parse(form.getOrDefault("Activity_Date", "").trim(), AttendanceDesk.POSTED);
        return activitiesOn(day, form.getOrDefault("OSIDNO", ""));
    }

    private JSONObject activitiesOn(LocalDate day, String osIdNo) throws JSONException {
        JSONArray items = portal.data.getJSONArray("activities");
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject a = items.getJSONObject(i);
            LocalDate on = LocalDate.now().minusDays(a.getInt("daysAgo"));
            if (on.equals(day) && PortalStandIn.contains(a.getJSONArray("for"), osIdNo)) {
                out.put(new JSONObject(a.toString()).put("AsDate", on.format(AttendanceDesk.US) + " 08:30:00"));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Activity found") : PortalStandIn.ok("", out);
    }

    /** Marks the activities read (and downloaded) by the child; answers the day's list again, which the app shows. */
    private JSONObject readActivities(Map<String, String> form) throws JSONException {
        Set<String> ids = new HashSet<>(Arrays.asList(form.getOrDefault("A_IdNo", "").split(",")));
        JSONArray items = portal.data.getJSONArray("activities");
        Integer daysAgo = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject a = items.getJSONObject(i);
            if (ids.contains(a.getString("A_ID"))) {
                if (!PortalStandIn.contains(a.getJSONArray("read"), form.get("OSIDNO"))) {
                    a.getJSONArray("read").put(form.get("OSIDNO"));
                }
                daysAgo = a.getInt("daysAgo");
            }
        }
        return daysAgo == null ? PortalStandIn.fail("No Activity found") : activitiesOn(LocalDate.now().minusDays(daysAgo), form.get("OSIDNO"));
    }

    private JSONObject lessons(Map<String, String> form) throws JSONException {
        JSONArray lessons = portal.data.getJSONArray("lessons");
        JSONArray out = new JSONArray();
        for (int i = 0; i < lessons.length(); i++) {
            JSONObject l = lessons.getJSONObject(i);
            if (l.getString("Subject_ID").equals(form.get("SS_ID"))) {
                out.put(l);
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Notes Found") : PortalStandIn.ok("", out);
    }
}
