/*
 * Holds one entry from JSON with an HS_IdNo identifier and an HS_Subjects text, both plain Strings
 * filled by Gson through @SerializedName and exposed through get/set pairs.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportQuestionModel {

    @SerializedName("HS_IdNo")
    @Expose
    private String hSIdNo;

    public String getHSIdNo() {
        return hSIdNo;
    }

    public void setHSIdNo(String hSIdNo) {
        this.hSIdNo = hSIdNo;
    }

    @SerializedName("HS_Subjects")
    @Expose
    private String hSSubjects;

    public String getHSSubjects() {
        return hSSubjects;
    }

    public void setHSSubjects(String hSSubjects) {
        this.hSSubjects = hSSubjects;
    }
}
