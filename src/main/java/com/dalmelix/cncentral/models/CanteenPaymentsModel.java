package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a canteen payment. The keys "amount" and "status" are lowercase while the others
 * are not, and keys are case-sensitive.
 */
public class CanteenPaymentsModel {
    @SerializedName("CAN_ID")
    @Expose
    private String CAN_ID;
    @SerializedName("TXN_Date")
    @Expose
    private String TXN_Date;
    @SerializedName("TXN_ID")
    @Expose
    private String TXN_ID;
    /**
     * The amount is a string. Parse it before totalling payments.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("BillNo")
    @Expose
    private String BillNo;

    /**
     * @return The CAN_ID
     */
    public String getCAN_ID() {
        return CAN_ID;
    }

    /**
     * @param CAN_ID The CAN_ID
     */
    public void setCAN_ID(String CAN_ID) {
        this.CAN_ID = CAN_ID;
    }

    /**
     * @return The TXN_Date
     */
    public String getTXN_Date() {
        return TXN_Date;
    }

    /**
     * @param TXN_Date The TXN_Date
     */
    public void setTXN_Date(String TXN_Date) {
        this.TXN_Date = TXN_Date;
    }

    /**
     * @return The TXN_ID
     */
    public String getTXN_ID() {
        return TXN_ID;
    }

    /**
     * @param TXN_ID The TXN_ID
     */
    public void setTXN_ID(String TXN_ID) {
        this.TXN_ID = TXN_ID;
    }

    /**
     * @return The amount
     */
    public String getamount() {
        return amount;
    }

    /**
     * @param amount The amount
     */
    public void setamount(String amount) {
        this.amount = amount;
    }

    /**
     * @return The status
     */
    public String getstatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setstatus(String status) {
        this.status = status;
    }

    /**
     * @return The BillNo
     */
    public String getBillNo() {
        return BillNo;
    }

    /**
     * @param BillNo The BillNo
     */
    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }
}
