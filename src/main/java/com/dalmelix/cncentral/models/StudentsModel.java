/*
 * Holds a student list entry as a Gson data object whose String fields are filled from the JSON
 * keys named in @SerializedName, with plain get/set pairs around each field. Several keys, among
 * them OS_SD_AdminNo, OS_SD_Name and OS_GS_Standard, match those in StudentDetailModel, so one
 * JSON object can be parsed into either class, since Gson skips keys that have no matching field
 * by default. The same object also carries keys that are not tied to one student record, such as
 * VerCode, LatestVer, UpdateMsg, MenuList and APP_SETTINGS.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentsModel {

    /**
     * Three separate identifier keys, M_IdNo, MS_IdNo and OS_IdNo, each get their own field; they
     * are Strings, so compare them with equals rather than ==.
     */
    @SerializedName("M_IdNo")
    @Expose
    private String M_IdNo;

    public String getM_IdNo() {
        return M_IdNo;
    }

    /**
     * The parameter m_IdNo differs from the field M_IdNo only in case, and Java names are
     * case-sensitive, so this assignment writes the field without needing this.
     */
    public void setM_IdNo(String m_IdNo) {
        M_IdNo = m_IdNo;
    }

    @SerializedName("MS_IdNo")
    @Expose
    private String MS_IdNo;

    public String getMS_IdNo() {
        return MS_IdNo;
    }

    public void setMS_IdNo(String MS_IdNo) {
        this.MS_IdNo = MS_IdNo;
    }

    @SerializedName("OS_IdNo")
    @Expose
    private String oSIdNo;

    public String getOSIdNo() {
        return oSIdNo;
    }

    public void setOSIdNo(String oSIdNo) {
        this.oSIdNo = oSIdNo;
    }

    @SerializedName("OS_SD_AdminNo")
    @Expose
    private String oSSDAdminNo;

    public String getOSSDAdminNo() {
        return oSSDAdminNo;
    }

    public void setOSSDAdminNo(String oSSDAdminNo) {
        this.oSSDAdminNo = oSSDAdminNo;
    }

    @SerializedName("OS_SD_AcadYear")
    @Expose
    private String oSSDAcadYear;

    public String getOSSDAcadYear() {
        return oSSDAcadYear;
    }

    public void setOSSDAcadYear(String oSSDAcadYear) {
        this.oSSDAcadYear = oSSDAcadYear;
    }

    @SerializedName("OS_SD_Name")
    @Expose
    private String oSSDName;

    public String getOSSDName() {
        return oSSDName;
    }

    public void setOSSDName(String oSSDName) {
        this.oSSDName = oSSDName;
    }

    @SerializedName("OS_SD_Sex")
    @Expose
    private String oSSDSex;

    public String getOSSDSex() {
        return oSSDSex;
    }

    public void setOSSDSex(String oSSDSex) {
        this.oSSDSex = oSSDSex;
    }

    @SerializedName("OS_GS_Standard")
    @Expose
    private String oSGSStandard;

    public String getOSGSStandard() {
        return oSGSStandard;
    }

    public void setOSGSStandard(String oSGSStandard) {
        this.oSGSStandard = oSGSStandard;
    }

    @SerializedName("OS_GS_Division")
    @Expose
    private String oSGSDivision;

    public String getOSGSDivision() {
        return oSGSDivision;
    }

    public void setOSGSDivision(String oSGSDivision) {
        this.oSGSDivision = oSGSDivision;
    }

    @SerializedName("FilePath")
    @Expose
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @SerializedName("VerCode")
    @Expose
    private String VerCode;

    public String getVerCode() {
        return VerCode;
    }

    /**
     * Same pattern as setM_IdNo: verCode and VerCode are different names, so the field is assigned
     * directly.
     */
    public void setVerCode(String verCode) {
        VerCode = verCode;
    }

    /**
     * LatestVer and VerCode are both Strings, so comparing them as text orders them by character,
     * putting "10" before "9"; parse them to numbers before comparing versions.
     */
    @SerializedName("LatestVer")
    @Expose
    private String LatestVer;

    public String getLatestVer() {
        return LatestVer;
    }

    public void setLatestVer(String latestVer) {
        LatestVer = latestVer;
    }

    @SerializedName("UpdateMsg")
    @Expose
    private String UpdateMsg;

    public String getUpdateMsg() {
        return UpdateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        UpdateMsg = updateMsg;
    }

    @SerializedName("SchoolUserID")
    @Expose
    private String SchoolUserID;

    public String getSchoolUserID() {
        return SchoolUserID;
    }

    public void setSchoolUserID(String schoolUserID) {
        SchoolUserID = schoolUserID;
    }

    @SerializedName("SchoolPSWD")
    @Expose
    private String SchoolPSWD;

    public String getSchoolPSWD() {
        return SchoolPSWD;
    }

    public void setSchoolPSWD(String schoolPSWD) {
        SchoolPSWD = schoolPSWD;
    }

    @SerializedName("StudEmail")
    @Expose
    private String StudEmail;

    public String getStudEmail() {
        return StudEmail;
    }

    public void setStudEmail(String studEmail) {
        StudEmail = studEmail;
    }

    @SerializedName("HomeMessage")
    @Expose
    private String HomeMessage;

    public String getHomeMessage() {
        return HomeMessage;
    }

    public void setHomeMessage(String homeMessage) {
        HomeMessage = homeMessage;
    }

    /**
     * MenuList and APP_SETTINGS each arrive as a single String, and any structure inside them is
     * not parsed by this class.
     */
    @SerializedName("MenuList")
    @Expose
    private String MenuList;

    public String getMenuList() {
        return MenuList;
    }

    public void setMenuList(String menuList) {
        MenuList = menuList;
    }

    @SerializedName("APP_SETTINGS")
    @Expose
    private String APP_SETTINGS;

    public String getAPP_SETTINGS() {
        return APP_SETTINGS;
    }

    public void setAPP_SETTINGS(String APP_SETTINGS) {
        this.APP_SETTINGS = APP_SETTINGS;
    }

    @SerializedName("WebSite")
    @Expose
    private String WebSite;

    public String getWebSite() {
        return WebSite;
    }

    public void setWebSite(String webSite) {
        WebSite = webSite;
    }
}
