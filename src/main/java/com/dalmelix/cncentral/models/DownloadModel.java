/*
 * Carries one downloadable item's details as parsed by Gson from JSON keys such as DID, TITLE and
 * FILEPATH, with every value kept as a String. Gson matches keys to fields through
 * @SerializedName, so the upper-case key strings must stay exactly as written while field and
 * accessor names may change freely.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadModel {
    @SerializedName("DID")
    @Expose
    private String dID;
    @SerializedName("TITLE")
    @Expose
    private String tITLE;
    @SerializedName("DES")
    @Expose
    private String dES;
    @SerializedName("FILENAME")
    @Expose
    private String fILENAME;
    /**
     * FILEPATH and FILENAME are kept as separate strings; nothing here joins them, so any full
     * path or link is built by the caller.
     */
    @SerializedName("FILEPATH")
    @Expose
    private String fILEPATH;
    @SerializedName("STATUS")
    @Expose
    private String sTATUS;
    /**
     * FileType and ViewStatus use mixed case unlike the keys above; each key string must follow
     * the JSON exactly, and a missing key leaves its field null.
     */
    @SerializedName("FileType")
    @Expose
    private String fileType;
    @SerializedName("ViewStatus")
    @Expose
    private String viewStatus;

    public String getDID() {
        return dID;
    }

    public void setDID(String dID) {
        this.dID = dID;
    }

    public String getTITLE() {
        return tITLE;
    }

    public void setTITLE(String tITLE) {
        this.tITLE = tITLE;
    }

    public String getDES() {
        return dES;
    }

    public void setDES(String dES) {
        this.dES = dES;
    }

    public String getFILENAME() {
        return fILENAME;
    }

    public void setFILENAME(String fILENAME) {
        this.fILENAME = fILENAME;
    }

    public String getFILEPATH() {
        return fILEPATH;
    }

    public void setFILEPATH(String fILEPATH) {
        this.fILEPATH = fILEPATH;
    }

    public String getSTATUS() {
        return sTATUS;
    }

    public void setSTATUS(String sTATUS) {
        this.sTATUS = sTATUS;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

}
