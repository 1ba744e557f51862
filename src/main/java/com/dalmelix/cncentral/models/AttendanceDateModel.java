package com.dalmelix.cncentral.models;

public class AttendanceDateModel {

    private String days;
    private String type;

    public AttendanceDateModel(String days, String type) {
        this.days = days;
        this.type = type;
    }

    public String getDays() {
        return days;
    }

    public String getType() {
        return type;
    }
}
