/*
 * Holds a term name, read by Gson from the TermName key or from an Android Parcel.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermModel {

    @SerializedName("TermName")
    @Expose
    private String TermName;

    public String getTermName() {
        return TermName;
    }

    public void setTermName(String TermName) {
        this.TermName = TermName;
    }


    /**
     * Reads one String, so the Parcel's next value must be the term name; as the only declared
     * constructor it also replaces the implicit no-argument one.
     */
    protected TermModel(Parcel in) {
        TermName = in .readString();
    }
}
