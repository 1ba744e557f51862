/*
 * Holds three strings bound by Gson to the JSON keys Contact, Email_ID and WebSite, with plain
 * getters and setters.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolInfoModel {
    @Expose
    @SerializedName("Contact")
    private String Contact;
    @Expose
    @SerializedName("Email_ID")
    private String Email_ID;

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getEmail_ID() {
        return Email_ID;
    }

    public void setEmail_ID(String email_ID) {
        Email_ID = email_ID;
    }

    public String getWebSite() {
        return WebSite;
    }

    public void setWebSite(String webSite) {
        WebSite = webSite;
    }

    /**
     * Declared after its accessors, which Java allows; a missing key leaves it null.
     */
    @Expose
    @SerializedName("WebSite")
    private String WebSite;

}
