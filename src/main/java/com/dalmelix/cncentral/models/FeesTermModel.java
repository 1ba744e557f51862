/*
 * Describes one fee term as parsed by Gson, with its name, id, date range, two identifiers, a
 * default flag, a message and the last date without fine, all as Strings. It implements Parcelable
 * so a term can be handed between Android components: writeToParcel writes the nine fields and the
 * protected constructor reads them back in the same order, with CREATOR as the entry point Android
 * uses to rebuild it.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeesTermModel implements Parcelable {
    @SerializedName("OF_FeeTermName")
    @Expose
    private String oFFeeTermName;
    @SerializedName("OF_FeeTermId")
    @Expose
    private String oFFeeTermId;
    @SerializedName("OF_FeeTermTo")
    @Expose
    private String oFFeeTermTo;
    @SerializedName("OF_FeeTermFrom")
    @Expose
    private String oFFeeTermFrom;
    @SerializedName("M_IdNo")
    @Expose
    private String mIdNo;
    @SerializedName("MS_Idno")
    @Expose
    private String mSIdno;
    /**
     * defaultTerm is kept as text, so any test for the default term compares strings and depends
     * on the exact value the JSON sends.
     */
    @SerializedName("DefaultTerm")
    @Expose
    private String defaultTerm;
    @SerializedName("Message")
    @Expose
    private String message;

    /**
     * This field is declared after the others and is the last one written and read in the parcel;
     * a new field has to go at the same position in both writeToParcel and the constructor.
     */
    @SerializedName("LastDateWithoutFine")
    @Expose
    private String LastDateWithoutFine;

    /**
     * Each readString pairs with the writeString at the same position in writeToParcel, e.g. the
     * fifth read fills mIdNo because the fifth write is mIdNo; a mismatch shifts every later
     * value.
     */
    protected FeesTermModel(Parcel in) {
        oFFeeTermName = in.readString();
        oFFeeTermId = in.readString();
        oFFeeTermTo = in.readString();
        oFFeeTermFrom = in.readString();
        mIdNo = in.readString();
        mSIdno = in.readString();
        defaultTerm = in.readString();
        message = in.readString();
        LastDateWithoutFine = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oFFeeTermName);
        dest.writeString(oFFeeTermId);
        dest.writeString(oFFeeTermTo);
        dest.writeString(oFFeeTermFrom);
        dest.writeString(mIdNo);
        dest.writeString(mSIdno);
        dest.writeString(defaultTerm);
        dest.writeString(message);
        dest.writeString(LastDateWithoutFine);
    }

    public static final Creator<FeesTermModel> CREATOR = new Creator<FeesTermModel>() {
        @Override
        public FeesTermModel createFromParcel(Parcel in) {
            return new FeesTermModel(in);
        }

        @Override
        public FeesTermModel[] newArray(int size) {
            return new FeesTermModel[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOFFeeTermName() {
        return oFFeeTermName;
    }

    public void setOFFeeTermName(String oFFeeTermName) {
        this.oFFeeTermName = oFFeeTermName;
    }

    public String getOFFeeTermId() {
        return oFFeeTermId;
    }

    public void setOFFeeTermId(String oFFeeTermId) {
        this.oFFeeTermId = oFFeeTermId;
    }

    public String getOFFeeTermTo() {
        return oFFeeTermTo;
    }

    public void setOFFeeTermTo(String oFFeeTermTo) {
        this.oFFeeTermTo = oFFeeTermTo;
    }

    public String getOFFeeTermFrom() {
        return oFFeeTermFrom;
    }

    public void setOFFeeTermFrom(String oFFeeTermFrom) {
        this.oFFeeTermFrom = oFFeeTermFrom;
    }

    public String getMIdNo() {
        return mIdNo;
    }

    public void setMIdNo(String mIdNo) {
        this.mIdNo = mIdNo;
    }

    public String getMSIdno() {
        return mSIdno;
    }

    public void setMSIdno(String mSIdno) {
        this.mSIdno = mSIdno;
    }

    public String getDefaultTerm() {
        return defaultTerm;
    }

    public void setDefaultTerm(String defaultTerm) {
        this.defaultTerm = defaultTerm;
    }

    public String getLastDateWithoutFine() {
        return LastDateWithoutFine;
    }

    public void setLastDateWithoutFine(String LastDateWithoutFine) {
        this.LastDateWithoutFine = LastDateWithoutFine;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }



}
