package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityTopicModel {
    @SerializedName("A_ID")
    @Expose
    private String A_ID;
    @SerializedName("Topic")
    @Expose
    private String Topic;
    @SerializedName("SubjectName")
    @Expose
    private String SubjectName;
    @SerializedName("ActDetails")
    @Expose
    private String ActDetails;
    /**
     * Kept as the text the server sends; this class does no date parsing.
     */
    @SerializedName("AsDate")
    @Expose
    private String AsDate;
    @SerializedName("StaffName")
    @Expose
    private String StaffName;
    @SerializedName("TypeName")
    @Expose
    private String TypeName;
    @SerializedName("FilePath")
    @Expose
    private String FilePath;
    @SerializedName("FileName")
    @Expose
    private String FileName;
    @SerializedName("FileType")
    @Expose
    private String FileType;
    /**
     * Kept as a string, so compare it as text.
     */
    @SerializedName("ViewStatus")
    @Expose
    private String ViewStatus;
    /**
     * A string, not a number. Parse it before arithmetic, because "10" + "5" concatenates to
     * "105".
     */
    @SerializedName("FileSize")
    @Expose
    private String FileSize;

    /**
     * @return The A_ID
     */
    public String getA_ID() {
        return A_ID;
    }

    /**
     * @param A_ID The A_ID
     */
    public void setA_ID(String A_ID) {
        this.A_ID = A_ID;
    }

    /**
     * @return The Topic
     */
    public String getTopic() {
        return Topic;
    }

    /**
     * @param Topic The Topic
     */
    public void setTopic(String Topic) {
        this.Topic = Topic;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    /**
     * @return The ActDetails
     */
    public String getActDetails() {
        return ActDetails;
    }

    /**
     * @param ActDetails The ActDetails
     */
    public void setActDetails(String ActDetails) {
        this.ActDetails = ActDetails;
    }

    /**
     * @return The AsDate
     */
    public String getAsDate() {
        return AsDate;
    }

    /**
     * @param AsDate The AsDate
     */
    public void setAsDate(String AsDate) {
        this.AsDate = AsDate;
    }

    /**
     * @return The StaffName
     */
    public String getStaffName() {
        return StaffName;
    }

    /**
     * @param StaffName The StaffName
     */
    public void setStaffName(String StaffName) {
        this.StaffName = StaffName;
    }

    /**
     * @return The TypeName
     */
    public String getTypeName() {
        return TypeName;
    }

    /**
     * @param TypeName The TypeName
     */
    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    /**
     * @return The FilePath
     */
    public String getFilePath() {
        return FilePath;
    }

    /**
     * @param FilePath The FilePath
     */
    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    /**
     * @return The FileName
     */
    public String getFileName() {
        return FileName;
    }

    /**
     * @param FileName The FileName
     */
    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    /**
     * @return The FileType
     */
    public String getFileType() {
        return FileType;
    }

    /**
     * @param FileType The FileType
     */
    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    /**
     * @return The ViewStatus
     */
    public String getViewStatus() {
        return ViewStatus;
    }

    /**
     * @param ViewStatus The ViewStatus
     */
    public void setViewStatus(String ViewStatus) {
        this.ViewStatus = ViewStatus;
    }

    /**
     * @return The FileSize
     */
    public String getFileSize() {
        return FileSize;
    }

    /**
     * @param FileSize The FileSize
     */
    public void setFileSize(String FileSize) {
        this.FileSize = FileSize;
    }
}
