/*
 * Holds a single fee head name, which Gson reads from and writes to the JSON key FeeHeadName.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainFeeHeadModel {


    @SerializedName("FeeHeadName")
    @Expose
    private String  FeeHeadName;

    public String getFeeHeadName() {return FeeHeadName;}

    public void setFeeHeadName(String feeHeadName) {FeeHeadName = feeHeadName;    }

}
