/*
 * Carries one media file record between JSON and the app. Gson maps each of the eight string
 * fields to the JSON key named in its annotation. The getters and setters read or replace those
 * fields with no checks, so any value, including null, passes straight through.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaFilesModel {


    @SerializedName("MF_ID")
    @Expose
    private String  MF_ID;
    @SerializedName("SubjectName")
    @Expose
    private String  SubjectName;
    @SerializedName("Details")
    @Expose
    private String  Details;
    @SerializedName("StaffName")
    @Expose
    private String  StaffName;
    @SerializedName("FileID")
    @Expose
    private String  FileID;
    @SerializedName("FileName")
    @Expose
    private String  FileName;

    @SerializedName("FileType")
    @Expose
    private String  FileType;
    /**
     * Kept as text, so the size must be parsed before any arithmetic. A missing JSON key leaves it
     * null.
     */
    @SerializedName("FileSize")
    @Expose
    private String  FileSize;

    public String getMF_ID() {return MF_ID;}
    public void setMF_ID(String MF_ID) {         this.MF_ID = MF_ID;    }
    public String getSubjectName() {return SubjectName;}
    public void setSubjectName(String SubjectName) {this.SubjectName = SubjectName;    }
    public String getDetails() { return Details; }
    public void setDetails(String Details) {  this.Details = Details;   }
    public String getStaffName() {  return StaffName; }
    public void setStaffName(String StaffName) {   this.StaffName = StaffName;    }
    public String getFileID() { return FileID; }
    public void setFileID(String FileID) {
        this.FileID = FileID;   }

    public String getFileName() {  return FileName; }
    public void setFileName(String FileName) {
        this.FileName = FileName;  }
    public String getFileType() {  return FileType; }
    public void setFileType(String FileType) {
        this.FileType = FileType;   }
    public String getFileSize() {  return FileSize;  }
    public void setFileSize(String FileSize) {
        this.FileSize = FileSize; }
}
