/*
 * Holds one entry bound by Gson to the keys M_IdNo, MS_IdNo, MS_schoolnamesub, MAL_UserName and
 * MAL_PassWord, all kept as strings and reached through plain getters and setters.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolListModel {
    @Expose
    @SerializedName("M_IdNo")
    private String M_IdNo;

    public String getM_IdNo() {
        return M_IdNo;
    }

    public void setM_IdNo(String m_IdNo) {
        M_IdNo = m_IdNo;
    }

    public String getMS_IdNo() {
        return MS_IdNo;
    }

    public void setMS_IdNo(String MS_IdNo) {
        this.MS_IdNo = MS_IdNo;
    }

    /**
     * Setters in this class use parameters with the same names as their fields, so they assign
     * through this; dropping it would only reassign the parameter.
     */
    @Expose
    @SerializedName("MS_IdNo")
    private String MS_IdNo;
    @Expose
    @SerializedName("MS_schoolnamesub")
    private String MS_schoolnamesub;

    public String getMS_schoolnamesub() {
        return MS_schoolnamesub;
    }

    public void setMS_schoolnamesub(String MS_schoolnamesub) {
        this.MS_schoolnamesub = MS_schoolnamesub;
    }

    public String getMAL_UserName() {
        return MAL_UserName;
    }

    public void setMAL_UserName(String MAL_UserName) {
        this.MAL_UserName = MAL_UserName;
    }

    public String getMAL_Password() {
        return MAL_Password;
    }

    public void setMAL_Password(String MAL_Password) {
        this.MAL_Password = MAL_Password;
    }

    @Expose
    @SerializedName("MAL_UserName")
    private String MAL_UserName;
    /**
     * The JSON key is spelled MAL_PassWord, with a capital W, while the Java field uses
     * MAL_Password; the annotation is what matches the payload, so the key must keep that exact
     * case.
     */
    @Expose
    @SerializedName("MAL_PassWord")
    private String MAL_Password;

}
