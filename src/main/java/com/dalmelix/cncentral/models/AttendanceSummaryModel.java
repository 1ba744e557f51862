/*
 * A Gson-mapped row of monthly attendance totals. The Months key fills months, and the three
 * day-count keys fill their matching fields, all kept as Strings. A missing key leaves its field
 * null.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceSummaryModel {
    @SerializedName("Months")
    @Expose
    private String months;
    /**
     * The day counts arrive as text, so they must be parsed before they can be compared or summed.
     */
    @SerializedName("TotalWorkingDays")
    @Expose
    private String totalWorkingDays;
    @SerializedName("PresentDays")
    @Expose
    private String presentDays;
    @SerializedName("AbsentDays")
    @Expose
    private String absentDays;

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getTotalWorkingDays() {
        return totalWorkingDays;
    }

    public void setTotalWorkingDays(String totalWorkingDays) {
        this.totalWorkingDays = totalWorkingDays;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(String presentDays) {
        this.presentDays = presentDays;
    }

    public String getAbsentDays() {
        return absentDays;
    }

    public void setAbsentDays(String absentDays) {
        this.absentDays = absentDays;
    }
}
