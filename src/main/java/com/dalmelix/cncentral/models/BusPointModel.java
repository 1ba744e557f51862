package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a bus point. The JSON keys must stay exactly as annotated.
 */
public class BusPointModel {
    @SerializedName("OB_PointIdno")
    @Expose
    private String OB_PointIdno;
    @SerializedName("OB_BusPointName")
    @Expose
    private String OB_BusPointName;
    /**
     * The amount is a string as sent. Parse it before adding fares.
     */
    @SerializedName("OB_Amount")
    @Expose
    private String OB_Amount;
    @SerializedName("BUS")
    @Expose
    private String BUS;

    /**
     * @return The OB_PointIdno
     */
    public String getOB_PointIdno() {
        return OB_PointIdno;
    }

    /**
     * @param OB_PointIdno The OB_PointIdno
     */
    public void setOB_PointIdno(String OB_PointIdno) {
        this.OB_PointIdno = OB_PointIdno;
    }

    /**
     * @return The OB_BusPointName
     */
    public String getOB_BusPointName() {
        return OB_BusPointName;
    }

    /**
     * @param OB_BusPointName The OB_BusPointName
     */
    public void setOB_BusPointName(String OB_BusPointName) {
        this.OB_BusPointName = OB_BusPointName;
    }

    /**
     * @return The OB_Amount
     */
    public String getOB_Amount() {
        return OB_Amount;
    }

    /**
     * @param OB_Amount The OB_Amount
     */
    public void setOB_Amount(String OB_Amount) {
        this.OB_Amount = OB_Amount;
    }

    /**
     * @return The BUS
     */
    public String getBUS() {
        return BUS;
    }

    /**
     * @param BUS The BUS
     */
    public void setBUS(String BUS) {
        this.BUS = BUS;
    }
}
