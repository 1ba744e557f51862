/*
 * Binds one mark record from JSON through Gson, with the keys MaxMark, Exam_Id, ExamCode,
 * MarksScored, Subject_Id, SubName and ExamTypeId, each held as a string. The class has only
 * getters and setters, and some fields are declared after their own accessors.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgressReportModel {
    /**
     * The maximum is text, not a number, so comparing or dividing it against MarksScored means
     * parsing both first.
     */
    @Expose
    @SerializedName("MaxMark")
    private String MaxMark;

    public String getExam_Id() {
        return Exam_Id;
    }

    public void setExam_Id(String exam_Id) {
        Exam_Id = exam_Id;
    }

    @Expose
    @SerializedName("Exam_Id")
    private String Exam_Id;

    public String getExamCode() {
        return ExamCode;
    }

    public void setExamCode(String examCode) {
        ExamCode = examCode;
    }

    @Expose
    @SerializedName("ExamCode")
    private String ExamCode;
    /**
     * The key is matched exactly, case included, so a payload key spelled differently leaves this
     * field null.
     */
    @Expose
    @SerializedName("MarksScored")
    private String MarksScored;

    public String getSubject_Id() {
        return Subject_Id;
    }

    public void setSubject_Id(String subject_Id) {
        Subject_Id = subject_Id;
    }

    @Expose
    @SerializedName("Subject_Id")
    private String Subject_Id;

    public String getSubName() {
        return SubName;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    @Expose
    @SerializedName("SubName")
    private String SubName;

    @Expose
    @SerializedName("ExamTypeId")
    private String ExamTypeId;



    public String getMaxMark() {
        return MaxMark;
    }

    public void setMaxMark(String maxMark) {
        MaxMark = maxMark;
    }



    public String getExamTypeId() {
        return ExamTypeId;
    }

    public void setExamTypeId(String examTypeId) {
        ExamTypeId = examTypeId;
    }

    public String getMarksScored() {
        return MarksScored;
    }

    public void setMarksScored(String marksScored) {
        MarksScored = marksScored;
    }

}
