/*
 * Carries one subject as read by Gson from JSON: a display name plus a subject ID and a
 * sub-subject ID, each a String bound by @SerializedName to its key.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectModel {

    @SerializedName("SubjectName")
    @Expose
    private String SubjectName;

    /**
     * @return The SubjectName
     */
    public String getSubjectName() {
        return SubjectName;
    }

    /**
     * @param SubjectName The SubjectName
     */
    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    @SerializedName("Subject_ID")
    @Expose
    private String Subject_ID;

    /**
     * @return The Subject_ID
     */
    public String getSubject_ID() {
        return Subject_ID;
    }

    /**
     * @param Subject_ID The Subject_ID
     */
    public void setSubject_ID(String Subject_ID) {
        this.Subject_ID = Subject_ID;
    }

    /**
     * SubSubject_ID is a separate key from Subject_ID, and either may be null when its key is
     * missing from the JSON, since nothing here supplies a default.
     */
    @SerializedName("SubSubject_ID")
    @Expose
    private String SubSubject_ID;

    /**
     * @return The SubSubject_ID
     */
    public String getSubSubject_ID() {
        return SubSubject_ID;
    }

    /**
     * @param SubSubject_ID The SubSubject_ID
     */
    public void setSubSubject_ID(String SubSubject_ID) {
        this.SubSubject_ID = SubSubject_ID;
    }
}
