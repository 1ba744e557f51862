/* For tests: what the portal stand-in sent and keeps, as a parent or the school office would see it. */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

public final class PortalTestAccess {
    private PortalTestAccess() {
    }

    /** A parent signs in: mobile number, then the password the SMS brought. */
    public static void signIn(Host host, PortalStandIn portal, String mobile) {
        host.type("et_mobile_number", mobile);
        host.tap("tv_register", null);
        host.type("et_otp", lastOtp(portal, mobile));
        host.tap("tv_submit", null);
    }

    /** The record of a child, which a test may change as the office would. */
    public static JSONObject student(PortalStandIn portal, String osIdNo) throws JSONException {
        JSONObject student = PortalStandIn.find(portal.data.getJSONArray("students"), "OS_IdNo", osIdNo);
        if (student == null) {
            throw new IllegalArgumentException(osIdNo);
        }
        return student;
    }

    /** The fee bills of a child. */
    public static int bills(PortalStandIn portal, String osIdNo) throws JSONException {
        int n = 0;
        for (int i = 0; i < portal.data.getJSONObject("fees").getJSONArray("bills").length(); i++) {
            n += portal.data.getJSONObject("fees").getJSONArray("bills").getJSONObject(i).getString("OS_IdNo").equals(osIdNo) ? 1 : 0;
        }
        return n;
    }

    /** The latest payment transaction recorded. */
    public static JSONObject lastTransaction(PortalStandIn portal) throws JSONException {
        org.json.JSONArray all = portal.data.getJSONObject("fees").getJSONArray("transactions");
        return all.getJSONObject(all.length() - 1);
    }

    /** The last mail the mail gateway stand-in sent. */
    public static JSONObject lastMail(PortalStandIn portal) throws JSONException {
        org.json.JSONArray mails = portal.data.getJSONObject("canteen").getJSONArray("mails");
        return mails.getJSONObject(mails.length() - 1);
    }

    public static int sentMessages(PortalStandIn portal) throws JSONException {
        return portal.data.getJSONArray("sentMessages").length();
    }

    public static boolean examRead(PortalStandIn portal, String examId, String osIdNo) throws JSONException {
        JSONObject exam = PortalStandIn.find(portal.data.getJSONArray("exams"), "ES_IdNo", examId);
        return exam != null && PortalStandIn.contains(exam.getJSONArray("read"), osIdNo);
    }

    /**
     * The device's time zone set so that it is midday there now: the app refuses payments from 23:45 to
     * 00:05 by the device's clock, and a test should not depend on the hour it runs at. Answers the zone to restore.
     */
    public static java.util.TimeZone middayOnTheDevice() {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.time.LocalTime utc = java.time.LocalTime.now(java.time.ZoneOffset.UTC);
        int minutes = 12 * 60 - (utc.getHour() * 60 + utc.getMinute());
        minutes = minutes > 14 * 60 ? minutes - 24 * 60 : minutes < -12 * 60 ? minutes + 24 * 60 : minutes;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format(java.util.Locale.ROOT, "GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        return before;
    }

    /** Whether the child has read the item of the collection with that id. */
    public static boolean read(PortalStandIn portal, String collection, String key, String id, String osIdNo) throws JSONException {
        for (int i = 0; i < portal.data.getJSONArray(collection).length(); i++) {
            JSONObject item = portal.data.getJSONArray(collection).getJSONObject(i);
            if (item.getString(key).equals(id)) {
                return PortalStandIn.contains(item.getJSONArray("read"), osIdNo);
            }
        }
        return false;
    }

    /** The password in the last SMS sent to the mobile. */
    public static String lastOtp(PortalStandIn portal, String mobile) {
        for (int i = portal.smsLog.size() - 1; i >= 0; i--) {
            String sms = portal.smsLog.get(i);
            if (sms.startsWith("to " + mobile + ": ")) {
                return sms.substring(("to " + mobile + ": ").length(), ("to " + mobile + ": ").length() + 4);
            }
        }
        throw new IllegalStateException("No SMS to " + mobile);
    }

    public static int smsCount(PortalStandIn portal) {
        return portal.smsLog.size();
    }

    public static String deviceToken(PortalStandIn portal, String mobile) {
        JSONObject device = device(portal, mobile);
        return device == null ? "" : device.optString("Token");
    }

    /** What the app last registered for the mobile's device. */
    public static JSONObject device(PortalStandIn portal, String mobile) {
        return portal.devices.get(mobile);
    }

    /** The school's record, which a test may change as the office would. */
    public static JSONObject school(PortalStandIn portal) throws JSONException {
        return portal.data.getJSONObject("school");
    }

    /** What the app recorded under that name (a class joined, a paper downloaded, a support message...). */
    public static org.json.JSONArray recorded(PortalStandIn portal, String list) throws JSONException {
        return portal.data.getJSONArray(list);
    }
}
