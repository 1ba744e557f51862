/*
 * Describes one file entry parsed by Gson from JSON, covering its identity, its name and location,
 * its date and type, and its upload and download state. Every field is a String bound to its key
 * by @SerializedName, and each get/set pair only reads or replaces that field, so no value is
 * checked or converted.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadFileModel {

    @SerializedName("UF_ID")
    @Expose
    private String UF_ID;

    public String getUF_ID() {
        return UF_ID;
    }

    public void setUF_ID(String UF_ID) {
        this.UF_ID = UF_ID;
    }

    @SerializedName("Description")
    @Expose
    private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    @SerializedName("FileName")
    @Expose
    private String FileName;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    /**
     * The key FilePath matches the one in StudentDetailModel and StudentsModel; here the field
     * name is capitalised, but the accessors keep the same names getFilePath and setFilePath.
     */
    @SerializedName("FilePath")
    @Expose
    private String FilePath;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    @SerializedName("Date")
    @Expose
    private String Date;

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    @SerializedName("UploadURL")
    @Expose
    private String UploadURL;

    public String getUploadURL() {
        return UploadURL;
    }

    public void setUploadURL(String UploadURL) {
        this.UploadURL = UploadURL;
    }

    /**
     * UploadStatus and DownloadStatus are free text rather than an enum or boolean, so whatever
     * value the JSON holds is kept unchanged and any status test must compare strings with equals.
     */
    @SerializedName("UploadStatus")
    @Expose
    private String UploadStatus;

    public String getUploadStatus() {
        return UploadStatus;
    }

    public void setUploadStatus(String UploadStatus) {
        this.UploadStatus = UploadStatus;
    }

    @SerializedName("DownloadStatus")
    @Expose
    private String DownloadStatus;

    public String getDownloadStatus() {
        return DownloadStatus;
    }

    public void setDownloadStatus(String DownloadStatus) {
        this.DownloadStatus = DownloadStatus;
    }

    @SerializedName("FileType")
    @Expose
    private String FileType;

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

}
