/*
 * Holds one holiday entry as parsed by Gson, with an id, the date and the day name all kept as
 * Strings. The date is not parsed here, so sorting or comparing holidays by date means parsing
 * that string first.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HolidayModel {
    @SerializedName("HSID")
    @Expose
    private String hSID;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("DayName")
    @Expose
    private String dayName;

    public String getHSID() {
        return hSID;
    }

    public void setHSID(String hSID) {
        this.hSID = hSID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

}
