package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendancePuncingModel {
    @SerializedName("ActualEntryTime")
    @Expose
    private String ActualEntryTime;
    @SerializedName("ActualExitTime")
    @Expose
    private String ActualExitTime;
    @SerializedName("EntryTime")
    @Expose
    private String EntryTime;
    @SerializedName("LateBy")
    @Expose
    private String LateBy;
    @SerializedName("ExitTime")
    @Expose
    private String ExitTime;
    /**
     * The JSON key is "Earlyby" with a lowercase b; keys are case-sensitive.
     */
    @SerializedName("Earlyby")
    @Expose
    private String Earlyby;
    @SerializedName("Reason")
    @Expose
    private String Reason;
    /**
     * The JSON key is "Workingdate" with a lowercase d. The value is not parsed here.
     */
    @SerializedName("Workingdate")
    @Expose
    private String Workingdate;

    /**
     * @return The Workingdate
     */
    public String getWorkingdate() {
        return Workingdate;
    }

    /**
     * @param Workingdate The Workingdate
     */
    public void setWorkingdate(String Workingdate) {
        this.Workingdate = Workingdate;
    }

    /**
     * @return The ActualEntryTime
     */
    public String getActualEntryTime() {
        return ActualEntryTime;
    }

    /**
     * @param ActualEntryTime The ActualEntryTime
     */
    public void setActualEntryTime(String ActualEntryTime) {
        this.ActualEntryTime = ActualEntryTime;
    }

    /**
     * @return The ActualExitTime
     */
    public String getActualExitTime() {
        return ActualExitTime;
    }

    /**
     * @param ActualExitTime The ActualExitTime
     */
    public void setActualExitTime(String ActualExitTime) {
        this.ActualExitTime = ActualExitTime;
    }

    /**
     * @return The EntryTime
     */
    public String getEntryTime() {
        return EntryTime;
    }

    /**
     * @param EntryTime The EntryTime
     */
    public void setEntryTime(String EntryTime) {
        this.EntryTime = EntryTime;
    }

    /**
     * @return The LateBy
     */
    public String getLateBy() {
        return LateBy;
    }

    /**
     * @param LateBy The LateBy
     */
    public void setLateBy(String LateBy) {
        this.LateBy = LateBy;
    }

    /**
     * @return The ExitTime
     */
    public String getExitTime() {
        return ExitTime;
    }

    /**
     * @param ExitTime The ExitTime
     */
    public void setExitTime(String ExitTime) {
        this.ExitTime = ExitTime;
    }

    /**
     * @return The Earlyby
     */
    public String getEarlyby() {
        return Earlyby;
    }

    /**
     * @param Earlyby The Earlyby
     */
    public void setEarlyby(String Earlyby) {
        this.Earlyby = Earlyby;
    }

    /**
     * @return The Reason
     */
    public String getReason() {
        return Reason;
    }

    /**
     * @param Reason The Reason
     */
    public void setReason(String Reason) {
        this.Reason = Reason;
    }
}
