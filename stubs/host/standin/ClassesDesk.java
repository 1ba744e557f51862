/*
 * Part of the portal stand-in: live classes, online exams and help. Classes and exams are dated relative to
 * the day the stand-in runs (days before are completed, days after upcoming, today's as the seed says); what
 * the app records (a class or exam read, a question paper downloaded, a support message) is kept.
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

final class ClassesDesk {

    private final PortalStandIn portal;

    ClassesDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("GW_LIVE_CLASS.asmx/GET_CLASS_DETAILS", form -> classes(day(form), form.getOrDefault("OSIDNO", "")));
        portal.api("GW_LIVE_CLASS.asmx/INSERT_READ_LIVECLASS", this::readClasses);
        portal.api("GW_LIVE_CLASS.asmx/SAVE_LAST_LOGIN", form -> portal.record("joins", form));
        portal.api("GM_ONLINE_EXAM.asmx/GET_EXAM_DETAILS", form -> exams(day(form), form.getOrDefault("OSIDNO", ""), null));
        portal.api("GM_ONLINE_EXAM.asmx/GET_EXAM_DETAILS_BYID", form -> exams(day(form), form.getOrDefault("OSIDNO", ""), form.get("ID")));
        portal.api("GM_ONLINE_EXAM.asmx/UPDATE_EXAM_QUESTION_DOWNLOAD", form -> portal.record("questionDownloads", form));
        portal.api("GM_ONLINE_EXAM.asmx/UPDATE_READ_EXAM_VIDEO", form -> portal.record("examJoins", form));
        portal.api("SUPPORT.asmx/HELP_FAQLINK", form -> PortalStandIn.ok("", new JSONArray().put(new JSONObject().put("Link", "http://school-portal.example/faq.html"))));
        portal.api("SUPPORT.asmx/HELP_SUBJECTS_NEW", form -> PortalStandIn.ok("", portal.data.getJSONArray("helpSubjects")));
        portal.api("GENERAL.asmx/LOAD_STUDENT_TEACHERS", form -> PortalStandIn.ok("", portal.data.getJSONArray("teachers")));
        portal.api("SUPPORT.asmx/HELP_SENDMAIL_NEW", this::support);
    }

    private static LocalDate day(Map<String, String> form) {
        return LocalDate.parse(form.getOrDefault("Date", "").trim(), AttendanceDesk.POSTED);
    }

    private static String status(LocalDate on, JSONObject item) {
        return on.isBefore(LocalDate.now()) ? "Completed" : on.isAfter(LocalDate.now()) ? "Upcoming" : item.optString("statusToday", "Upcoming");
    }

    private static String stamp(LocalDate on, String time) {
        return on.format(AttendanceDesk.US) + " " + time;
    }

    private JSONObject classes(LocalDate day, String osIdNo) throws JSONException {
        JSONArray items = portal.data.getJSONArray("liveClasses");
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            LocalDate on = LocalDate.now().plusDays(c.getInt("day"));
            if (on.equals(day) && PortalStandIn.contains(c.getJSONArray("for"), osIdNo)) {
                String status = status(on, c);
                out.put(new JSONObject().put("CD_ID", c.getString("CD_ID")).put("StaffName", c.getString("StaffName")).put("Subject", c.getString("Subject"))
                        .put("Date", stamp(on, "12:00:00")).put("Title", c.getString("Title")).put("Description", c.getString("Description"))
                        .put("Duration", c.getString("Duration")).put("StartTime", stamp(on, c.getString("start"))).put("EndTime", stamp(on, c.getString("end")))
                        .put("AttendeeUrl", c.getString("AttendeeUrl")).put("ClassStatus", status)
                        .put("RecordStatus", status.equals("Completed") ? "Yes" : "No").put("RecordingUrl", status.equals("Completed") ? c.getString("RecordingUrl") : ""));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Class found") : PortalStandIn.ok("", out);
    }

    /** Marks the classes read by the child; answers that day's list again, which the app shows. */
    private JSONObject readClasses(Map<String, String> form) throws JSONException {
        Set<String> ids = new HashSet<>(Arrays.asList(form.getOrDefault("ID", "").split(",")));
        JSONArray items = portal.data.getJSONArray("liveClasses");
        Integer day = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            if (ids.contains(c.getString("CD_ID"))) {
                if (!PortalStandIn.contains(c.getJSONArray("read"), form.get("OSIDNO"))) {
                    c.getJSONArray("read").put(form.get("OSIDNO"));
                }
                day = c.getInt("day");
            }
        }
        return day == null ? PortalStandIn.fail("No Class found") : classes(LocalDate.now().plusDays(day), form.get("OSIDNO"));
    }

    private JSONObject exams(LocalDate day, String osIdNo, String id) throws JSONException {
        JSONArray items = portal.data.getJSONArray("onlineExams");
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject e = items.getJSONObject(i);
            LocalDate on = LocalDate.now().plusDays(e.getInt("day"));
            if (on.equals(day) && PortalStandIn.contains(e.getJSONArray("for"), osIdNo) && (id == null || id.equals(e.getString("EDSID")))) {
                String status = status(on, e);
                out.put(new JSONObject(e.toString()).put("Date", stamp(on, "12:00:00")).put("StartTime", stamp(on, e.getString("start")))
                        .put("EndTime", stamp(on, e.getString("end"))).put("ExamStatus", status)
                        .put("DownloadAnswer", status.equals("Completed") ? "Yes" : "No").put("ShowJoin", status.equals("On Going") ? "Yes" : "No")
                        .put("UploadPaper", status.equals("On Going") ? "Yes" : "No")
                        .put("UploadURL", "http://school-portal.example/upload?category=exam" + e.getString("EDSID") + "&student=" + osIdNo));
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Exam found") : PortalStandIn.ok("", out);
    }

    private JSONObject support(Map<String, String> form) throws JSONException {
        if (form.getOrDefault("description", "").trim().isEmpty()) {
            return PortalStandIn.fail("Description is Empty");
        }
        PortalStandIn.log("support message from " + form.get("OSIDNO") + " about " + form.get("HS_IdNo") + " to teacher " + form.get("US_IdNo"));
        return portal.record("supportMessages", form);
    }
}
