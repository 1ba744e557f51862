package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends PortalFixture {

    private static final List<String> MONTHS = Arrays.asList("June", "July", "August", "September", "October",
            "November", "December", "January", "February", "March");

    private void openAttendance(String mobile) {
        PortalTestAccess.signIn(host, portal, mobile);
        if (host.top() instanceof HomeActivity) {
            host.tap("rv_student_list", 1);
        }
        host.tap("rv_menu_items", 1);
        assertTrue(host.top() instanceof AttendanceActivity);
    }

    private void goTo(String month) {
        int steps = MONTHS.indexOf(month) - Math.max(0, MONTHS.indexOf(text("tv_month")));
        for (int i = 0; i < Math.abs(steps); i++) {
            host.tap(steps > 0 ? "iv_month_next" : "iv_month_back", null);
        }
        assertEquals(month, text("tv_month"));
    }

    /** Taps the calendar's cell of that day of the month shown. */
    private void tapDay(int day) {
        GridView calendar = (GridView) host.find("gv_calendar");
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (((TextView) calendar.getChildAt(i).findViewById(R.id.tv_calendar_cell_day)).getText().toString().equals(String.valueOf(day))) {
                host.tap("gv_calendar", i);
                return;
            }
        }
        throw new IllegalArgumentException("no day " + day);
    }

    private int background(int day) {
        GridView calendar = (GridView) host.find("gv_calendar");
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TextView cell = calendar.getChildAt(i).findViewById(R.id.tv_calendar_cell_day);
            if (cell.getText().toString().equals(String.valueOf(day))) {
                return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
            }
        }
        return -1;
    }

    @Test
    public void theMonthCalendarCountsAndColoursTheDays() {
        openAttendance("9876543210");
        goTo("November");
        assertEquals(Arrays.asList("20", "16", "2", "1", "2", "1"), Arrays.asList(text("tv_no_working"), text("tv_present_count"),
                text("tv_absent_count"), text("tv_late_count"), text("tv_halfday_count"), text("tv_holiday_count")));
        assertEquals(R.drawable.red_round, background(4));
        assertEquals(R.drawable.orange_round, background(12));
        assertEquals(R.drawable.blue_round, background(9));
        assertEquals(R.drawable.half_left_green_round, background(20));
        assertEquals(R.drawable.green_round, background(2));

        host.tap("iv_month_back", null);
        assertEquals("October", text("tv_month"));
        assertEquals("21", text("tv_no_working"));
        host.tap("iv_month_next", null);
        host.tap("iv_month_next", null);
        assertEquals("December", text("tv_month"));
        assertEquals("7", text("tv_no_working"));

        host.tap("tv_academic_year", null);
        host.tap("ListView", 0);
        host.tap("button1", null);
        assertEquals("2025-2026", text("tv_academic_year"));
        assertEquals("December", text("tv_month"));
        assertEquals("22", text("tv_no_working"));
        assertEquals("22", text("tv_present_count"));
    }

    @Test
    public void aMonthWithNoRecordsSaysSo() {
        openAttendance("9876543210");
        goTo("January");
        assertEquals("No Attendance Found", alert());
        assertFalse(host.top().findViewById(R.id.tv_present_count).isShown());
    }

    @Test
    public void aDayShowsItsPunchTimesLateReasonOrHoliday() {
        openAttendance("9876543210");
        goTo("November");
        tapDay(18);
        assertEquals("08:52 AM", text("tv_punchin"));
        assertEquals("02:40 PM", text("tv_punchout"));
        assertEquals("0.50 hrs.", text("tv_earlyby"));
        host.back();
        tapDay(4);
        assertEquals("Your ward is absent on 04 Nov 2026", text("tv_absent"));
        host.back();
        tapDay(9);
        assertEquals("Diwali", alert());
        host.back();
        tapDay(12);
        assertEquals("Timing of 12 Nov 2026", ((TextView) host.find("alertTitle")).getText().toString());
    }

    @Test
    public void withoutPunchingTheLateReasonIsShown() {
        openAttendance("9123456780");
        goTo("November");
        tapDay(17);
        assertEquals("Missed the school bus", text("tv_reason"));
    }

    @Test
    public void theSummaryHolidaysAndPunchingOfTheYear() {
        openAttendance("9876543210");
        goTo("November");
        host.tap("tv_attendance_summary", null);
        RecyclerView rows = (RecyclerView) host.find("rv_attendance");
        assertEquals(8, rows.getChildCount());
        View november = rows.getChildAt(5);
        assertEquals("November 20 17 3", ((TextView) november.findViewById(R.id.tv_month)).getText() + " "
                + ((TextView) november.findViewById(R.id.tv_no_working)).getText() + " "
                + ((TextView) november.findViewById(R.id.tv_no_present)).getText() + " "
                + ((TextView) november.findViewById(R.id.tv_no_absent)).getText());
        assertEquals("TOTAL", ((TextView) rows.getChildAt(7).findViewById(R.id.tv_month)).getText().toString());
        host.back();

        host.tap("ll_icon_holiday", null);
        assertEquals(6, ((RecyclerView) host.find("rv_holiday_list")).getChildCount());
        host.back();

        host.tap("tv_punching_details", null);
        assertTrue(host.top() instanceof PunchingActivity);
        assertEquals("November", text("tv_month"));
        assertEquals(Arrays.asList("18", "2", "2"), Arrays.asList(text("tv_total_punch"), text("tv_total_late"), text("tv_total_early")));
        RecyclerView punches = (RecyclerView) host.find("rv_punching_list");
        for (int i = 0; i < punches.getChildCount(); i++) {
            View row = punches.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_punchdate)).getText().toString().equals("20 Nov 2026")) {
                assertEquals("12:30 PM", ((TextView) row.findViewById(R.id.tv_punchouttime)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no punches on 20 Nov 2026");
    }

    @Test
    public void theAttendanceNotificationOpensTheDayItNames() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        Map<String, String> push = new HashMap<>();
        push.put("type", "Attendance");
        push.put("title", "Attendance");
        push.put("message", "Asha was late today");
        push.put("OS_IdNo", "1001");
        push.put("dateTime", "03 Dec 2026");
        host.push(push);
        host.tap("notification", null);
        assertTrue(host.top() instanceof AttendanceActivity);
        assertEquals("Timing of 03 Dec 2026", ((TextView) host.find("alertTitle")).getText().toString());
        assertTrue(text("tv_lateby").endsWith("hrs."));
        host.back();
        host.tap("iv_month_back", null);
        assertEquals("November", text("tv_month"));
        assertNull(host.openDialog());
    }
}
