/*
 * Holds two String values that Gson reads from the OB_Bus_id and OB_RouetNumber JSON keys, with
 * plain getters and setters.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusRouteModel {


    @SerializedName("OB_Bus_id")
    @Expose
    private String OB_Bus_id;
    /**
     * The key must stay spelled OB_RouetNumber to match the JSON. Gson leaves the field null when
     * the key is absent.
     */
    @SerializedName("OB_RouetNumber")
    @Expose
    private String OB_RouetNumber;

    /**
     * @return The OB_Bus_id
     */
    public String getOB_Bus_id() {
        return OB_Bus_id;
    }

    /**
     * @param OB_Bus_id The OB_Bus_id
     */
    public void setOB_Bus_id(String OB_Bus_id) {
        this.OB_Bus_id = OB_Bus_id;
    }

    /**
     * @return The OB_RouetNumber
     */
    public String getOB_RouetNumber() {
        return OB_RouetNumber;
    }

    /**
     * @param OB_RouetNumber The OB_RouetNumber
     */
    public void setOB_RouetNumber(String OB_RouetNumber) {
        this.OB_RouetNumber = OB_RouetNumber;
    }
}
