/*
 * Part of the portal stand-in: attendance. The seed gives the academic years, the school's holidays, the
 * day the register was last written and, per child, the days that were not plain presents (absent, late
 * with a reason, present only in the forenoon or afternoon, left early); every other weekday of an academic
 * year up to that day was a present. Each answer is worked out from those records.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AttendanceDesk {

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    static final DateTimeFormatter POSTED = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
    private static final LocalTime STARTS = LocalTime.of(9, 0);
    private static final LocalTime ENDS = LocalTime.of(15, 30);
    private static final LocalTime NOON = LocalTime.of(12, 30);

    /** A school day of a child: P, A, LP (late), FN (forenoon only), AN (afternoon only), or H (holiday). */
    static final class Day {
        final LocalDate date;
        final String type;
        LocalTime entry;
        LocalTime exit;
        String reason = "";
        String holiday = "";

        Day(LocalDate date, String type) {
            this.date = date;
            this.type = type;
        }

        boolean punched() {
            return entry != null;
        }
    }

    private final PortalStandIn portal;

    AttendanceDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("ATTENDANCE.asmx/LOAD_ATTENDANCEBYMONTH", this::month);
        portal.api("ATTENDANCE.asmx/ATTENDANCE_PUNCHING", this::punching);
        portal.api("ATTENDANCE.asmx/LOAD_LATE_PRESENT_TIME", this::latePresent);
        portal.api("ATTENDANCE.asmx/LOAD_HOLIDAY", this::holidayOfDay);
        portal.api("ATTENDANCE.asmx/LOAD_ATTENDANCESUMMARY", this::summary);
        portal.api("ATTENDANCE.asmx/ATTENDANCE_PUNCHING_BYMONTH", this::punchingByMonth);
        portal.api("GENERAL.asmx/LOAD_HOLIDAYS", this::holidays);
    }

    private JSONObject register(String osIdNo) throws JSONException {
        return portal.data.getJSONObject("attendance").getJSONObject("children").optJSONObject(osIdNo);
    }

    /** The academic year with that name, or the one holding the date. */
    JSONObject academicYear(String name, LocalDate within) throws JSONException {
        JSONArray years = portal.data.getJSONArray("academicYears");
        for (int i = 0; i < years.length(); i++) {
            JSONObject year = years.getJSONObject(i);
            if (year.getString("OS_PT_AcadYear").equals(name) || (within != null
                    && !within.isBefore(LocalDate.parse(year.getString("YearStart"))) && !within.isAfter(LocalDate.parse(year.getString("YearEnd"))))) {
                return year;
            }
        }
        return null;
    }

    private String holidayName(LocalDate date) throws JSONException {
        JSONArray holidays = portal.data.getJSONObject("attendance").getJSONArray("holidays");
        for (int i = 0; i < holidays.length(); i++) {
            if (holidays.getJSONObject(i).getString("date").equals(date.toString())) {
                return holidays.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    /** The child's recorded school days from..to (inclusive), holidays included; weekends are not school days. */
    List<Day> days(String osIdNo, LocalDate from, LocalDate to) throws JSONException {
        List<Day> days = new ArrayList<>();
        JSONObject child = register(osIdNo);
        LocalDate recordedUntil = LocalDate.parse(portal.data.getJSONObject("attendance").getString("recordedUntil"));
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(recordedUntil) && child != null; d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            String key = d.toString();
            String holiday = holidayName(d);
            Day day;
            if (holiday != null) {
                day = new Day(d, "H");
                day.holiday = holiday;
            } else if (PortalStandIn.contains(child.optJSONArray("absent"), key)) {
                day = new Day(d, "A");
            } else if (child.optJSONObject("late") != null && child.getJSONObject("late").has(key)) {
                day = new Day(d, "LP");
                day.reason = child.getJSONObject("late").getString(key);
                day.entry = STARTS.plusMinutes(10 + d.getDayOfMonth() % 20);
                day.exit = ENDS.plusMinutes(d.getDayOfMonth() % 7);
            } else if (PortalStandIn.contains(child.optJSONArray("forenoon"), key)) {
                day = new Day(d, "FN");
                day.entry = STARTS.minusMinutes(5);
                day.exit = NOON;
            } else if (PortalStandIn.contains(child.optJSONArray("afternoon"), key)) {
                day = new Day(d, "AN");
                day.entry = NOON;
                day.exit = ENDS.plusMinutes(3);
            } else {
                day = new Day(d, "P");
                day.entry = STARTS.minusMinutes(2 + d.getDayOfMonth() % 12);
                day.exit = child.optJSONObject("leftEarly") != null && child.getJSONObject("leftEarly").has(key)
                        ? LocalTime.parse(child.getJSONObject("leftEarly").getString(key)) : ENDS.plusMinutes(d.getDayOfMonth() % 9);
            }
            days.add(day);
        }
        return days;
    }

    /** The month of the academic year named, as a date range. */
    private LocalDate[] monthOf(JSONObject year, String monthName) throws JSONException {
        Month month = Month.valueOf(monthName.trim().toUpperCase(Locale.ROOT));
        LocalDate start = LocalDate.parse(year.getString("YearStart"));
        int calendarYear = month.getValue() >= start.getMonthValue() ? start.getYear() : start.getYear() + 1;
        LocalDate first = LocalDate.of(calendarYear, month, 1);
        return new LocalDate[]{first, first.withDayOfMonth(first.lengthOfMonth())};
    }

    private static String hoursMinutes(long minutes) {
        return minutes <= 0 ? "0" : String.format(Locale.ROOT, "%d.%02d", minutes / 60, minutes % 60);
    }

    private static JSONObject punches(Day day) throws JSONException {
        return new JSONObject()
                .put("Workingdate", day.date.format(US))
                .put("EntryTime", day.date.atTime(day.entry).format(STAMP))
                .put("ExitTime", day.date.atTime(day.exit).format(STAMP))
                .put("LateBy", hoursMinutes(java.time.Duration.between(STARTS, day.entry).toMinutes()))
                .put("Earlyby", hoursMinutes(java.time.Duration.between(day.exit, ENDS).toMinutes()))
                .put("Reason", day.reason);
    }

    private static String join(List<Day> days, String... types) {
        StringBuilder out = new StringBuilder();
        for (Day day : days) {
            if (Arrays.asList(types).contains(day.type)) {
                out.append(out.length() > 0 ? "," : "").append(day.date.getDayOfMonth());
            }
        }
        return out.toString();
    }

    private static int count(List<Day> days, String type) {
        int n = 0;
        for (Day day : days) {
            n += day.type.equals(type) ? 1 : 0;
        }
        return n;
    }

    private JSONObject month(Map<String, String> form) throws JSONException {
        JSONObject year = academicYear(form.getOrDefault("ACADEMICYEAR", ""), null);
        if (year == null) {
            return PortalStandIn.fail("No academic year " + form.get("ACADEMICYEAR"));
        }
        LocalDate[] range = monthOf(year, form.getOrDefault("Month", ""));
        List<Day> days = days(form.getOrDefault("OSIDNO", ""), range[0], range[1]);
        if (days.isEmpty()) {
            return PortalStandIn.fail("No Attendance Found");
        }
        int half = count(days, "FN") + count(days, "AN");
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject()
                .put("TotNoWorkingDays", String.valueOf(days.size() - count(days, "H")))
                .put("PresentDaysCount", String.valueOf(count(days, "P") + count(days, "LP")))
                .put("NoAbsentDays", String.valueOf(count(days, "A")))
                .put("HalfDays", half > 0 ? String.valueOf(half) : "")
                .put("NoLatePresentDays", String.valueOf(count(days, "LP")))
                .put("HoliDaysCount", String.valueOf(count(days, "H")))
                .put("Presentdates", join(days, "P", "LP"))
                .put("AbsentDate", join(days, "A"))
                .put("LatePresentdates", join(days, "LP"))
                .put("HoliDays", join(days, "H"))
                .put("ForeNoonDays", join(days, "FN"))
                .put("AfterNoonDays", join(days, "AN"))));
    }

    private Day day(Map<String, String> form) throws JSONException {
        LocalDate date = LocalDate.parse(form.getOrDefault("Date", "").trim(), POSTED);
        List<Day> days = days(form.getOrDefault("OSIDNO", ""), date, date);
        return days.isEmpty() ? null : days.get(0);
    }

    private JSONObject punching(Map<String, String> form) throws JSONException {
        Day day = day(form);
        return day == null || !day.punched() ? PortalStandIn.fail("No punching found on " + form.get("Date"))
                : PortalStandIn.ok("", new JSONArray().put(punches(day)));
    }

    private JSONObject latePresent(Map<String, String> form) throws JSONException {
        Day day = day(form);
        return day == null || !day.type.equals("LP") ? PortalStandIn.fail("No late arrival on " + form.get("Date"))
                : PortalStandIn.ok("", new JSONArray().put(punches(day)));
    }

    private JSONObject holidayOfDay(Map<String, String> form) throws JSONException {
        String name = holidayName(LocalDate.parse(form.getOrDefault("Date", "").trim(), POSTED));
        return name == null ? PortalStandIn.fail("Not a holiday") : PortalStandIn.ok("", new JSONArray().put(new JSONObject().put("HoliDay", name)));
    }

    private JSONObject summary(Map<String, String> form) throws JSONException {
        JSONObject year = academicYear(form.getOrDefault("ACADEMICYEAR", ""), null);
        if (year == null) {
            return PortalStandIn.fail("No Attendance Found");
        }
        JSONArray rows = new JSONArray();
        double[] total = new double[3];
        for (LocalDate m = LocalDate.parse(year.getString("YearStart")).withDayOfMonth(1);
             !m.isAfter(LocalDate.parse(year.getString("YearEnd"))); m = m.plusMonths(1)) {
            List<Day> days = days(form.getOrDefault("OSIDNO", ""), m, m.withDayOfMonth(m.lengthOfMonth()));
            if (days.isEmpty()) {
                continue;
            }
            double half = (count(days, "FN") + count(days, "AN")) / 2.0;
            double[] row = {days.size() - count(days, "H"), count(days, "P") + count(days, "LP") + half, count(days, "A") + half};
            rows.put(summaryRow(m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), row));
            for (int i = 0; i < 3; i++) {
                total[i] += row[i];
            }
        }
        if (rows.length() == 0) {
            return PortalStandIn.fail("No Attendance Found");
        }
        return PortalStandIn.ok("", rows.put(summaryRow("TOTAL", total)));
    }

    private static JSONObject summaryRow(String month, double[] row) throws JSONException {
        return new JSONObject().put("Months", month).put("TotalWorkingDays", number(row[0]))
                .put("PresentDays", number(row[1])).put("AbsentDays", number(row[2]));
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private JSONObject punchingByMonth(Map<String, String> form) throws JSONException {
        Month month = Month.valueOf(form.getOrDefault("Month", "").trim().toUpperCase(Locale.ROOT));
        LocalDate first = LocalDate.of(Integer.parseInt(form.getOrDefault("Year", "0").trim()), month, 1);
        JSONArray rows = new JSONArray();
        for (Day day : days(form.getOrDefault("OSIDNO", ""), first, first.withDayOfMonth(first.lengthOfMonth()))) {
            if (day.punched()) {
                rows.put(punches(day));
            }
        }
        return rows.length() == 0 ? PortalStandIn.fail("No punching details found for " + form.get("Month") + " " + form.get("Year"))
                : PortalStandIn.ok("", rows);
    }

    private JSONObject holidays(Map<String, String> form) throws JSONException {
        JSONObject year = academicYear(form.getOrDefault("ACADEMICYEAR", ""), null);
        JSONArray holidays = portal.data.getJSONObject("attendance").getJSONArray("holidays");
        JSONArray rows = new JSONArray();
        for (int i = 0; year != null && i < holidays.length(); i++) {
            LocalDate date = LocalDate.parse(holidays.getJSONObject(i).getString("date"));
            if (!date.isBefore(LocalDate.parse(year.getString("YearStart"))) && !date.isAfter(LocalDate.parse(year.getString("YearEnd")))) {
                rows.put(new JSONObject().put("HSID", String.valueOf(i + 1)).put("Date", date.format(US))
                        .put("DayName", holidays.getJSONObject(i).getString("name")));
            }
        }
        return rows.length() == 0 ? PortalStandIn.fail("No holidays found") : PortalStandIn.ok("", rows);
    }
}
