/*
 * Holds one attendance record that Gson fills from JSON, with each field bound to the key in its
 * SerializedName annotation. Every value, counts included, is a String, so callers must parse
 * numbers before doing arithmetic. A key absent from the JSON leaves its field null. Expose
 * matters only when Gson is built to exclude unexposed fields, and every field here carries it.
 * The getters and setters just read and write the fields.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceModel {
    @SerializedName("PresentDaysCount")
    @Expose
    private String PresentDaysCount;
    @SerializedName("HoliDaysCount")
    @Expose
    private String HoliDaysCount;
    @SerializedName("HoliDays")
    @Expose
    private String HoliDays;
    @SerializedName("HalfDays")
    @Expose
    private String HalfDays;
    /**
     * Key names and field names differ here: ForeNoonDays fills foreNoondates and AfterNoonDays
     * fills afterNoondates. Renaming these fields does not affect parsing, but changing the keys
     * does.
     */
    @SerializedName("ForeNoonDays")
    @Expose
    private String foreNoondates;
    @SerializedName("AfterNoonDays")
    @Expose
    private String afterNoondates;
    /**
     * Gson matches keys case-sensitively, so this needs exactly Presentdates, with a lowercase d.
     */
    @SerializedName("Presentdates")
    @Expose
    private String presentdates;
    @SerializedName("NoAbsentDays")
    @Expose
    private String noAbsentDays;
    /**
     * The key is the singular AbsentDate, unlike the plural Days keys around it, and it must stay
     * that way to match.
     */
    @SerializedName("AbsentDate")
    @Expose
    private String absentDate;
    @SerializedName("NoLatePresentDays")
    @Expose
    private String noLatePresentDays;
    @SerializedName("LatePresentdates")
    @Expose
    private String latePresentdates;
    /**
     * TotNoWorkingDays is kept separate from the counts above, and nothing here checks that the
     * present, absent and holiday counts add up to it.
     */
    @SerializedName("TotNoWorkingDays")
    @Expose
    private String totNoWorkingDays;

    public String getTotNoWorkingDays() {
        return totNoWorkingDays;
    }

    public void setTotNoWorkingDays(String totNoWorkingDays) {
        this.totNoWorkingDays = totNoWorkingDays;
    }

    public String getPresentDaysCount() {
        return PresentDaysCount;
    }

    public void setPresentDaysCount(String presentDaysCount) {
        this.PresentDaysCount = presentDaysCount;
    }

    public String getPresentdates() {
        return presentdates;
    }

    public void setPresentdates(String presentdates) {
        this.presentdates = presentdates;
    }

    public String getNoAbsentDays() {
        return noAbsentDays;
    }

    public void setNoAbsentDays(String noAbsentDays) {
        this.noAbsentDays = noAbsentDays;
    }

    public String getAbsentDate() {
        return absentDate;
    }

    public void setAbsentDate(String absentDate) {
        this.absentDate = absentDate;
    }

    public String getNoLatePresentDays() {
        return noLatePresentDays;
    }

    public void setNoLatePresentDays(String noLatePresentDays) {
        this.noLatePresentDays = noLatePresentDays;
    }

    /**
     * This is the getter for latePresentdates, and callers must use the name geLatePresentdates
     * exactly as written.
     */
    public String geLatePresentdates() {
        return latePresentdates;
    }

    public void setLatePresentdates(String latePresentdates) {
        this.latePresentdates = latePresentdates;
    }


    /**
     * @return The HoliDaysCount
     */
    public String getHoliDaysCount() {
        return HoliDaysCount;
    }

    /**
     * @param HoliDaysCount The HoliDaysCount
     */
    public void setHoliDaysCount(String HoliDaysCount) {
        this.HoliDaysCount = HoliDaysCount;
    }

    /**
     * @return The HoliDays
     */
    public String getHoliDays() {
        return HoliDays;
    }

    /**
     * @param HoliDays The HoliDays
     */
    public void setHoliDays(String HoliDays) {
        this.HoliDays = HoliDays;
    }

    /**
     * @return The HalfDays
     */
    public String getHalfDays() {
        return HalfDays;
    }

    /**
     * @param HalfDays The HalfDays
     */
    public void setHalfDays(String HalfDays) {
        this.HalfDays = HalfDays;
    }

    public String getForeNoondates() {
        return foreNoondates;
    }

    public void setForeNoondates(String foreNoondates) {
        this.foreNoondates = foreNoondates;
    }

    public String getAfterNoondates() {
        return afterNoondates;
    }

    public void setAfterNoondates(String afterNoondates) {
        this.afterNoondates = afterNoondates;
    }
}
