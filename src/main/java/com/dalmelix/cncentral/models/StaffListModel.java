/*
 * Binds a staff entry from JSON through Gson, pairing the key US_Idno with US_StaffName as
 * strings, with plain getters and setters.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaffListModel {
    @Expose
    @SerializedName("US_Idno")
    private String US_Idno;
    @Expose
    @SerializedName("US_StaffName")
    private String US_StaffName;

    public String getUS_Idno() {
        return US_Idno;
    }

    public void setUS_Idno(String US_Idno) {
        this.US_Idno = US_Idno;
    }

    public String getUS_StaffName() {
        return US_StaffName;
    }

    public void setUS_StaffName(String US_StaffName) {
        this.US_StaffName = US_StaffName;
    }
}
