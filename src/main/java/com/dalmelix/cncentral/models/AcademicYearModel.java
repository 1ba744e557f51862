package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYearModel {

    @SerializedName("OS_PT_AcadYear")
    @Expose
    private String OS_PT_AcadYear;
    @SerializedName("DefaultAcadYear")
    @Expose
    private String DefaultAcadYear;
    @SerializedName("YearStart")
    @Expose
    private String YearStart;
    @SerializedName("YearEnd")
    @Expose
    private String YearEnd;

    public String getOSPTAcadYear() {
        return OS_PT_AcadYear;
    }

    public String getDefaultAcadYear() {
        return DefaultAcadYear;
    }

    public String getYearStart() {
        return YearStart;
    }

    public String getYearEnd() {
        return YearEnd;
    }
}
