/*
 * Holds one subject's result in one exam type as parsed by Gson, with identifiers, the subject's
 * code and name, maximum and minimum marks, the marks scored and the grade, all kept as Strings.
 * Nothing here compares marks against the limits, so any pass check or percentage is worked out by
 * the caller after parsing the strings.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamMarkModel {
    @SerializedName("ME_IdNo")
    @Expose
    private String mEIdNo;
    @SerializedName("SS_SubCode")
    @Expose
    private String sSS_SubCode;
    @SerializedName("SS_SubName")
    @Expose
    private String sSSubName;
    @SerializedName("ET_ExamTypeCode")
    @Expose
    private String eTExamTypeCode;
    @SerializedName("ET_ExamTypeDescription")
    @Expose
    private String eTExamTypeDescription;
    /**
     * Max and min marks are text, so comparing them as strings would put "9" after "10"; parse
     * them to numbers before comparing.
     */
    @SerializedName("ESS_MaxMark")
    @Expose
    private String eSSMaxMark;
    @SerializedName("ESS_MinMark")
    @Expose
    private String eSSMinMark;
    @SerializedName("ME_MarksScored")
    @Expose
    private String mEMarksScored;
    @SerializedName("ME_Grade")
    @Expose
    private String mEGrade;

    public String getMEIdNo() {
        return mEIdNo;
    }

    public void setMEIdNo(String mEIdNo) {
        this.mEIdNo = mEIdNo;
    }

    public String getsSS_SubCode() {
        return sSS_SubCode;
    }

    public void setsSS_SubCode(String sSS_SubCode) {
        this.sSS_SubCode = sSS_SubCode;
    }

    public String getSSSubName() {
        return sSSubName;
    }

    public void setSSSubName(String sSSubName) {
        this.sSSubName = sSSubName;
    }

    public String getETExamTypeCode() {
        return eTExamTypeCode;
    }

    public void setETExamTypeCode(String eTExamTypeCode) {
        this.eTExamTypeCode = eTExamTypeCode;
    }

    public String getETExamTypeDescription() {
        return eTExamTypeDescription;
    }

    public void setETExamTypeDescription(String eTExamTypeDescription) {
        this.eTExamTypeDescription = eTExamTypeDescription;
    }

    public String getESSMaxMark() {
        return eSSMaxMark;
    }

    public void setESSMaxMark(String eSSMaxMark) {
        this.eSSMaxMark = eSSMaxMark;
    }

    public String getESSMinMark() {
        return eSSMinMark;
    }

    public void setESSMinMark(String eSSMinMark) {
        this.eSSMinMark = eSSMinMark;
    }

    public String getMEMarksScored() {
        return mEMarksScored;
    }

    public void setMEMarksScored(String mEMarksScored) {
        this.mEMarksScored = mEMarksScored;
    }

    public String getMEGrade() {
        return mEGrade;
    }

    public void setMEGrade(String mEGrade) {
        this.mEGrade = mEGrade;
    }

}
