/*
 * Holds one live class session as parsed by Gson, covering ids, staff and subject, date, title,
 * description, duration, start and end times, attendee count and link, recording status and link,
 * and the class status, each kept as a String. Gson binds each private field through its
 * @SerializedName key, while accessors use names such as getCD_ID and getClass_ID that differ from
 * the fields. Nothing here derives or checks any value, so duration is not computed from the start
 * and end times.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveClassModel {
    @SerializedName("CD_ID")
    @Expose
    private String cDID;
    @SerializedName("Class_ID")
    @Expose
    private String classID;
    @SerializedName("PD_ID")
    @Expose
    private String pDID;
    @SerializedName("StaffName")
    @Expose
    private String staffName;
    @SerializedName("Subject")
    @Expose
    private String subject;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Duration")
    @Expose
    private String duration;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    /**
     * AttendeeCount arrives as text; a caller that needs a number must parse it and handle a null
     * or non-numeric value itself.
     */
    @SerializedName("AttendeeCount")
    @Expose
    private String attendeeCount;
    /**
     * AttendeeUrl and RecordingUrl are plain strings with no validation; RecordStatus is likewise
     * text, so any branch on it compares against the exact string the JSON sends.
     */
    @SerializedName("AttendeeUrl")
    @Expose
    private String attendeeUrl;
    @SerializedName("RecordStatus")
    @Expose
    private String recordStatus;
    @SerializedName("RecordingUrl")
    @Expose
    private String recordingUrl;

    /**
     * This field alone starts with a capital letter; Gson still maps it through the ClassStatus
     * key, and getClassStatus and setClassStatus read and write it like the others.
     */
    @SerializedName("ClassStatus")
    @Expose
    private String ClassStatus;

    public String getCD_ID() {
        return cDID;
    }

    public void setCD_ID(String cDID) {
        this.cDID = cDID;
    }

    public String getClass_ID() {
        return classID;
    }

    public void setClass_ID(String classID) {
        this.classID = classID;
    }

    public String getPD_ID() {
        return pDID;
    }

    public void setPD_ID(String pDID) {
        this.pDID = pDID;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAttendeeCount() {
        return attendeeCount;
    }

    public void setAttendeeCount(String attendeeCount) {
        this.attendeeCount = attendeeCount;
    }

    public String getAttendeeUrl() {
        return attendeeUrl;
    }

    public void setAttendeeUrl(String attendeeUrl) {
        this.attendeeUrl = attendeeUrl;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public String getClassStatus() {
        return ClassStatus;
    }

    public void setClassStatus(String ClassStatus) {
        this.ClassStatus = ClassStatus;
    }

}
