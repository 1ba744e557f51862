/*
 * Holds one lesson entry as parsed by Gson: an id, a from and to date, the period, notes, extra
 * details, the standard and the subject name, all as Strings. Gson fills the fields by their
 * @SerializedName keys, while the accessors use underscore names such as getLD_Notes.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonModel {
    @SerializedName("LD_IdNo")
    @Expose
    private String lDIdNo;
    /**
     * The from and to dates are separate strings, and nothing here checks that one comes before
     * the other.
     */
    @SerializedName("LD_FromDate")
    @Expose
    private String lDFromDate;
    @SerializedName("LD_ToDate")
    @Expose
    private String lDToDate;
    @SerializedName("Peroid")
    @Expose
    private String peroid;
    @SerializedName("LD_Notes")
    @Expose
    private String lDNotes;
    @SerializedName("LD_AddtionalDetails")
    @Expose
    private String lDAddtionalDetails;
    @SerializedName("STD")
    @Expose
    private String sTD;
    @SerializedName("SubjectName")
    @Expose
    private String subjectName;

    public String getLD_IdNo() {
        return lDIdNo;
    }

    public void setLD_IdNo(String lDIdNo) {
        this.lDIdNo = lDIdNo;
    }

    public String getLD_FromDate() {
        return lDFromDate;
    }

    public void setLD_FromDate(String lDFromDate) {
        this.lDFromDate = lDFromDate;
    }

    public String getLD_ToDate() {
        return lDToDate;
    }

    public void setLD_ToDate(String lDToDate) {
        this.lDToDate = lDToDate;
    }

    public String getPeroid() {
        return peroid;
    }

    public void setPeroid(String peroid) {
        this.peroid = peroid;
    }

    public String getLD_Notes() {
        return lDNotes;
    }

    public void setLD_Notes(String lDNotes) {
        this.lDNotes = lDNotes;
    }

    public String getLD_AddtionalDetails() {
        return lDAddtionalDetails;
    }

    public void setLD_AddtionalDetails(String lDAddtionalDetails) {
        this.lDAddtionalDetails = lDAddtionalDetails;
    }

    public String getSTD() {
        return sTD;
    }

    public void setSTD(String sTD) {
        this.sTD = sTD;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
