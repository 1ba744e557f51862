/*
 * Describes one exam as parsed by Gson and lets it travel between Android components as a
 * Parcelable. The protected constructor and writeToParcel handle the six string fields in the same
 * order, and CREATOR is what Android calls to rebuild an instance, so the two field lists must
 * change together. Gson's creation of the object does not go through the Parcel constructor.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamModel implements Parcelable {
    @SerializedName("CEGS_IdNo")
    @Expose
    private String cEGSIdNo;
    @SerializedName("S_GS_idno")
    @Expose
    private String sGSIdno;
    @SerializedName("S_GS_StandardCode")
    @Expose
    private String sGSStandardCode;
    @SerializedName("ES_IdNo")
    @Expose
    private String eSIdNo;
    @SerializedName("ES_ExamName")
    @Expose
    private String eSExamName;

    @SerializedName("Status")
    @Expose
    private String Status;

    /**
     * Reads strings in exactly the order writeToParcel writes them; moving a line in only one of
     * the two would silently put, say, the exam name into an id field.
     */
    protected ExamModel(Parcel in) {
        cEGSIdNo = in.readString();
        sGSIdno = in.readString();
        sGSStandardCode = in.readString();
        eSIdNo = in.readString();
        eSExamName = in.readString();
        Status = in.readString();
    }

    /**
     * Android finds this public static field by its name CREATOR when unparcelling, and newArray
     * supplies typed arrays for lists of exams.
     */
    public static final Creator<ExamModel> CREATOR = new Creator<ExamModel>() {
        @Override
        public ExamModel createFromParcel(Parcel in) {
            return new ExamModel(in);
        }

        @Override
        public ExamModel[] newArray(int size) {
            return new ExamModel[size];
        }
    };

    public String getCEGSIdNo() {
        return cEGSIdNo;
    }

    public void setCEGSIdNo(String cEGSIdNo) {
        this.cEGSIdNo = cEGSIdNo;
    }

    public String getSGSIdno() {
        return sGSIdno;
    }

    public void setSGSIdno(String sGSIdno) {
        this.sGSIdno = sGSIdno;
    }

    public String getSGSStandardCode() {
        return sGSStandardCode;
    }

    public void setSGSStandardCode(String sGSStandardCode) {
        this.sGSStandardCode = sGSStandardCode;
    }

    public String getESIdNo() {
        return eSIdNo;
    }

    public void setESIdNo(String eSIdNo) {
        this.eSIdNo = eSIdNo;
    }

    public String getESExamName() {
        return eSExamName;
    }

    public void setESExamName(String eSExamName) {
        this.eSExamName = eSExamName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(cEGSIdNo);
        out.writeString(sGSIdno);
        out.writeString(sGSStandardCode);
        out.writeString(eSIdNo);
        out.writeString(eSExamName);
        out.writeString(Status);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
