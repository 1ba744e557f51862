package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends PortalFixture {

    private RecyclerView grid() {
        return (RecyclerView) host.find("rv_menu_items");
    }

    /** The grid item's label and badge. */
    private String item(int index) {
        View item = grid().getChildAt(index);
        TextView badge = item.findViewById(com.dalmelix.cncentral.R.id.tv_badge_notification_count);
        String count = badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
        return ((TextView) item.findViewById(com.dalmelix.cncentral.R.id.tv_custom_text)).getText() + (count.isEmpty() ? "" : " " + count);
    }

    private int indexOf(String label) {
        for (int i = 0; i < grid().getChildCount(); i++) {
            if (item(i).equals(label) || item(i).startsWith(label + " ")) {
                return i;
            }
        }
        throw new IllegalArgumentException(label);
    }

    @Test
    public void theDashboardShowsTheChildItsMenuAndItsBadges() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        assertEquals("ASHA MENON", text("tv_profile_name"));
        assertEquals("CN1001", text("tv_roll_no"));
        assertEquals("Welcome to the new academic year", text("tv_homeMessage"));
        assertEquals(18, grid().getChildCount());
        assertEquals("NEWS 2", item(4));
        assertEquals("MESSAGE 3", item(6));
        assertEquals("EXAM", item(5));
        assertEquals(View.GONE, host.top().findViewById(com.dalmelix.cncentral.R.id.fab_menu).getVisibility());
    }

    @Test
    public void everyGridItemOpensItsScreen() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        List<String> expected = Arrays.asList("ProfileActivity", "AttendanceActivity", "FeesMainActivity", "FeesPaidListActivity",
                "NewsActivity", "ExamActivity", "MessgingActivity", "DownloadsActivity", "ActivityDetailstActivity", "CanteenActivity",
                "BusActivity", "LessonActivity", "EClassActivity", "LiveClassActivity", "OnlineExamActivity", "SupportActivity",
                null, "UploadsActivity");
        for (int i = 0; i < expected.size(); i++) {
            host.history.clear();
            host.tap("rv_menu_items", i);
            if (expected.get(i) == null) {
                Intent web = host.externalIntents.get(host.externalIntents.size() - 1);
                assertEquals("http://school-portal.example/", web.getDataString());
                continue;
            }
            assertEquals("item " + i, expected.get(i), host.history.isEmpty() ? null : host.history.get(0));
            while (!(host.top() instanceof StudentDetailActivity)) {
                host.back();
            }
        }
    }

    @Test
    public void aDisabledItemTellsWhyAndTheMenuFollowsThePortal() throws Exception {
        PortalTestAccess.signIn(host, portal, "9123456780");
        host.tap("rv_student_list", 0);
        host.tap("rv_menu_items", indexOf("CANTEEN"));
        assertEquals("The canteen is closed for renovation", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        host.back();

        // the office takes UPLOADS off the menu: on return from a screen the dashboard shows it
        int items = grid().getChildCount();
        org.json.JSONObject ravi = PortalTestAccess.student(portal, "1002");
        ravi.put("MenuList", ravi.getString("MenuList").replace(",UPLOADS_VISIBLE", ""));
        host.tap("rv_menu_items", indexOf("PROFILE"));
        host.back();
        assertEquals(items - 1, grid().getChildCount());
    }

    @Test
    public void theFloatingMenuSwitchesBetweenTwoChildren() {
        PortalTestAccess.signIn(host, portal, "9123456780");
        host.tap("rv_student_list", 0);
        assertEquals("RAVI KUMAR", text("tv_profile_name"));
        host.tap("FloatingActionButton", null);
        host.tap("fab_menu", 1);
        assertEquals("MEERA KUMAR", text("tv_profile_name"));
        assertEquals("Sports day on Friday", text("tv_homeMessage"));
        assertEquals(7, grid().getChildCount());
    }

    @Test
    public void theProfileShowsTheDetailsAndThePhoto() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 0);
        assertTrue(host.top() instanceof ProfileActivity);
        assertEquals("ASHA MENON", text("tv_profile_name"));
        assertEquals("14/03/2016", text("tv_dob"));
        host.tap("tv_parental_details", null);
        assertEquals("SURESH MENON", text("tv_father_name"));
        host.tap("tv_personal_details", null);
        assertEquals("Lake Junction", text("tv_buspoint"));
        host.tap("iv_profile_image", null);
        assertNotNull(host.openDialog().findViewById(com.dalmelix.cncentral.R.id.iv_photo));
    }

    @Test
    public void appInfoChecksForUpdatesAndTheUpdateScreenOpensTheStore() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 15);
        host.tap("ll_appinfo", null);
        assertTrue(host.top() instanceof AboutActivity);
        assertEquals("0484-2400100, 0484-2400101", text("tv_school_contact"));
        host.tap("tv_chk_update", null);
        assertEquals("No new update available now!!", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        host.back();

        PortalTestAccess.school(portal).put("LatestVer", "116");
        host.start();
        host.tap("rv_menu_items", 15);
        host.tap("ll_appinfo", null);
        host.tap("tv_chk_update", null);
        assertTrue(host.top() instanceof UpdateAvailableActivity);
        host.tap("tv_update", null);
        assertEquals("market://details?id=com.dalmelix.cncentral", host.externalIntents.get(host.externalIntents.size() - 1).getDataString());
    }

    @Test
    public void aPushIsCountedShownAndOpensItsScreen() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        Map<String, String> push = new HashMap<>();
        push.put("type", "Exam");
        push.put("title", "Marks published");
        push.put("message", "Term 1 marks are out");
        push.put("OS_IdNo", "1001");
        int before = PreferenceHelper.getFromPreference(RuntimeEnvironment.getApplication(), "home_exam_count1001", 0);
        for (String type : Arrays.asList("News", "Download")) {
            Map<String, String> earlier = new HashMap<>(push);
            earlier.put("type", type);
            host.push(earlier);
        }
        host.push(push);
        assertEquals(before + 1, (int) PreferenceHelper.getFromPreference(RuntimeEnvironment.getApplication(), "home_exam_count1001", 0));
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> BadgeUtils.ACTION_BADGE_COUNT_UPDATE.equals(i.getAction())).reduce((a, b) -> b).get();
        assertTrue(badge.getIntExtra("badge_count", 0) > 0);
        assertEquals("Marks published", host.latestNotification().extras.getString("android.title"));

        host.history.clear();
        host.tap("notification", null);
        assertEquals(Arrays.asList("HomeActivity", "StudentDetailActivity", "ExamActivity"), host.history);

        host.push(push);
        Notification dismissed = host.latestNotification();
        host.tap("DISMISS", null);
        assertNotSame(dismissed, host.latestNotification());
        assertTrue(host.top() instanceof ExamActivity);
    }

    @Test
    public void aNewTokenIsRegisteredWithThePortalOnceAtTheNextStart() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.newToken();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals(token, PortalTestAccess.deviceToken(portal, "9876543210"));
        host.start();
        assertEquals(token, PortalTestAccess.deviceToken(portal, "9876543210"));
        JSONObject registered = PortalTestAccess.device(portal, "9876543210");
        host.start();
        assertSame(registered, PortalTestAccess.device(portal, "9876543210"));
    }
}
