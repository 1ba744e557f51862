/*
 * Represents one teacher entry parsed by Gson from JSON, pairing a US_ID identifier with a teacher
 * name and a subject name; every field is a String that stays null when its key is absent.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeachersNameListModel {

    @SerializedName("US_ID")
    @Expose
    private String US_ID;

    public String getUS_ID() {
        return US_ID;
    }

    public void setUS_ID(String US_ID) {
        this.US_ID = US_ID;
    }

    @SerializedName("TeacherName")
    @Expose
    private String TeacherName;

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    @SerializedName("SubjectName")
    @Expose
    private String SubjectName;

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }
}
