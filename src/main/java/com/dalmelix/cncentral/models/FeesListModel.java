/*
 * Holds one fee bill as parsed by Gson, with bill number, bill date and total amount kept as
 * Strings exactly as the JSON gives them. A key absent from the JSON leaves its field null, so any
 * getter can return null.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeesListModel {
    @SerializedName("OF_BillNo")
    @Expose
    private String oFBillNo;
    @SerializedName("OF_BillDate")
    @Expose
    private String oFBillDate;
    @SerializedName("Total")
    @Expose
    private String total;

    public String getOFBillNo() {
        return oFBillNo;
    }

    public void setOFBillNo(String oFBillNo) {
        this.oFBillNo = oFBillNo;
    }

    public String getOFBillDate() {
        return oFBillDate;
    }

    public void setOFBillDate(String oFBillDate) {
        this.oFBillDate = oFBillDate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
