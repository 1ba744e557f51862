/*
 * Holds one canteen purchase line as parsed by Gson from JSON keys that start with SID_, keeping
 * every value, amounts and dates included, as a String. Gson fills the private fields straight
 * from the keys named in @SerializedName, so the getter and setter names play no part in parsing.
 * Callers read values through the getters and must parse any amount themselves before doing
 * arithmetic.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CanteenPurchaseModel {
    @SerializedName("SID_InvoiceNo")
    @Expose
    private String sIDInvoiceNo;
    @SerializedName("SID_InvoiceDate")
    @Expose
    private String sIDInvoiceDate;
    @SerializedName("SID_ItemName")
    @Expose
    private String sIDItemName;
    @SerializedName("SID_Quantity")
    @Expose
    private String sIDQuantity;
    /**
     * Quantity, rate, discount and the three tax fields are text, and nothing here computes a
     * total, so sIDTotalAmount and sIDAmountPayable hold whatever the JSON sent rather than a
     * value derived from these.
     */
    @SerializedName("SID_Rate")
    @Expose
    private String sIDRate;
    @SerializedName("SID_Discount")
    @Expose
    private String sIDDiscount;
    @SerializedName("SID_SGST")
    @Expose
    private String sIDSGST;
    @SerializedName("SID_CGST")
    @Expose
    private String sIDCGST;
    @SerializedName("SID_IGST")
    @Expose
    private String sIDIGST;
    @SerializedName("SID_TotalAmount")
    @Expose
    private String sIDTotalAmount;
    @SerializedName("SID_AmountPayable")
    @Expose
    private String sIDAmountPayable;

    public String getSID_InvoiceNo() {
        return sIDInvoiceNo;
    }

    public void setSID_InvoiceNo(String sIDInvoiceNo) {
        this.sIDInvoiceNo = sIDInvoiceNo;
    }

    public String getSID_InvoiceDate() {
        return sIDInvoiceDate;
    }

    public void setSID_InvoiceDate(String sIDInvoiceDate) {
        this.sIDInvoiceDate = sIDInvoiceDate;
    }

    public String getSID_ItemName() {
        return sIDItemName;
    }

    public void setSID_ItemName(String sIDItemName) {
        this.sIDItemName = sIDItemName;
    }

    public String getSID_Quantity() {
        return sIDQuantity;
    }

    public void setSID_Quantity(String sIDQuantity) {
        this.sIDQuantity = sIDQuantity;
    }

    public String getSID_Rate() {
        return sIDRate;
    }

    public void setSID_Rate(String sIDRate) {
        this.sIDRate = sIDRate;
    }

    public String getSID_Discount() {
        return sIDDiscount;
    }

    public void setSID_Discount(String sIDDiscount) {
        this.sIDDiscount = sIDDiscount;
    }

    public String getSID_SGST() {
        return sIDSGST;
    }

    public void setSID_SGST(String sIDSGST) {
        this.sIDSGST = sIDSGST;
    }

    public String getSID_CGST() {
        return sIDCGST;
    }

    public void setSID_CGST(String sIDCGST) {
        this.sIDCGST = sIDCGST;
    }

    public String getSID_IGST() {
        return sIDIGST;
    }

    public void setSID_IGST(String sIDIGST) {
        this.sIDIGST = sIDIGST;
    }

    public String getSID_TotalAmount() {
        return sIDTotalAmount;
    }

    public void setSID_TotalAmount(String sIDTotalAmount) {
        this.sIDTotalAmount = sIDTotalAmount;
    }

    public String getSID_AmountPayable() {
        return sIDAmountPayable;
    }

    public void setSID_AmountPayable(String sIDAmountPayable) {
        this.sIDAmountPayable = sIDAmountPayable;
    }

}
