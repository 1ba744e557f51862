/*
 * Holds one student's full detail record as a plain Gson data object. Each private String field is
 * filled from the JSON key named in its @SerializedName, and the public get/set pairs only read or
 * replace that field. @Expose matters when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation: every field here carries it, so each one is still read and
 * written in that mode. No value is parsed, checked or converted, so a key missing from the JSON
 * leaves its field null, and dates, phone numbers and ID numbers stay exactly as the server's
 * text.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetailModel {

    @SerializedName("OS_SD_AdminNo")
    @Expose
    private String oSSDAdminNo;

    public String getOSSDAdminNo() {
        return oSSDAdminNo;
    }

    public void setOSSDAdminNo(String oSSDAdminNo) {
        this.oSSDAdminNo = oSSDAdminNo;
    }

    @SerializedName("OS_SD_TCStatus")
    @Expose
    private String oSSDTCStatus;

    public String getOSSDTCStatus() {
        return oSSDTCStatus;
    }

    public void setOSSDTCStatus(String oSSDTCStatus) {
        this.oSSDTCStatus = oSSDTCStatus;
    }

    /**
     * The admission date is kept as raw text and this class neither parses it nor checks its
     * format, so callers that compare or sort dates must parse it themselves.
     */
    @SerializedName("OS_SD_DateOfAdmin")
    @Expose
    private String oSSDDateOfAdmin;

    public String getOSSDDateOfAdmin() {
        return oSSDDateOfAdmin;
    }

    public void setOSSDDateOfAdmin(String oSSDDateOfAdmin) {
        this.oSSDDateOfAdmin = oSSDDateOfAdmin;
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

    @SerializedName("OS_SD_DOB")
    @Expose
    private String oSSDDOB;

    public String getOSSDDOB() {
        return oSSDDOB;
    }

    public void setOSSDDOB(String oSSDDOB) {
        this.oSSDDOB = oSSDDOB;
    }

    @SerializedName("OS_SD_Nationality")
    @Expose
    private String oSSDNationality;

    public String getOSSDNationality() {
        return oSSDNationality;
    }

    public void setOSSDNationality(String oSSDNationality) {
        this.oSSDNationality = oSSDNationality;
    }

    @SerializedName("OS_SD_PerAddress")
    @Expose
    private String oSSDPerAddress;

    public String getOSSDPerAddress() {
        return oSSDPerAddress;
    }

    public void setOSSDPerAddress(String oSSDPerAddress) {
        this.oSSDPerAddress = oSSDPerAddress;
    }

    @SerializedName("OS_SD_TempAddress")
    @Expose
    private String oSSDTempAddress;

    public String getOSSDTempAddress() {
        return oSSDTempAddress;
    }

    public void setOSSDTempAddress(String oSSDTempAddress) {
        this.oSSDTempAddress = oSSDTempAddress;
    }

    @SerializedName("OS_PD_FathersName")
    @Expose
    private String oSPDFathersName;

    public String getOSPDFathersName() {
        return oSPDFathersName;
    }

    public void setOSPDFathersName(String oSPDFathersName) {
        this.oSPDFathersName = oSPDFathersName;
    }

    /**
     * Mobile numbers are Strings rather than numeric types, which keeps leading zeros and any '+'
     * or spaces intact; for example "09876543210" stored as a long would come back as 9876543210.
     */
    @SerializedName("OS_PD_FatherMobileNo")
    @Expose
    private String oSPDFatherMobileNo;

    public String getOSPDFatherMobileNo() {
        return oSPDFatherMobileNo;
    }

    public void setOSPDFatherMobileNo(String oSPDFatherMobileNo) {
        this.oSPDFatherMobileNo = oSPDFatherMobileNo;
    }

    @SerializedName("OS_PD_MothersName")
    @Expose
    private String oSPDMothersName;

    public String getOSPDMothersName() {
        return oSPDMothersName;
    }

    public void setOSPDMothersName(String oSPDMothersName) {
        this.oSPDMothersName = oSPDMothersName;
    }

    @SerializedName("OS_PD_MothersMobileNo")
    @Expose
    private String oSPDMothersMobileNo;

    public String getOSPDMothersMobileNo() {
        return oSPDMothersMobileNo;
    }

    public void setOSPDMothersMobileNo(String oSPDMothersMobileNo) {
        this.oSPDMothersMobileNo = oSPDMothersMobileNo;
    }

    @SerializedName("OS_SD_EmerName")
    @Expose
    private String oSSDEmerName;

    public String getOSSDEmerName() {
        return oSSDEmerName;
    }

    public void setOSSDEmerName(String oSSDEmerName) {
        this.oSSDEmerName = oSSDEmerName;
    }

    /**
     * Stored as text like the other identifiers, with no length or digit check in this class.
     */
    @SerializedName("OS_SD_AadharNo")
    @Expose
    private String oSSDAadharNo;

    public String getOSSDAadharNo() {
        return oSSDAadharNo;
    }

    public void setOSSDAadharNo(String oSSDAadharNo) {
        this.oSSDAadharNo = oSSDAadharNo;
    }

    @SerializedName("OS_SD_EmerMobileNo")
    @Expose
    private String oSSDEmerMobileNo;

    public String getOSSDEmerMobileNo() {
        return oSSDEmerMobileNo;
    }

    public void setOSSDEmerMobileNo(String oSSDEmerMobileNo) {
        this.oSSDEmerMobileNo = oSSDEmerMobileNo;
    }

    @SerializedName("OS_SD_SMSNumber")
    @Expose
    private String oSSDSMSNumber;

    public String getOSSDSMSNumber() {
        return oSSDSMSNumber;
    }

    public void setOSSDSMSNumber(String oSSDSMSNumber) {
        this.oSSDSMSNumber = oSSDSMSNumber;
    }

    @SerializedName("OS_SD_Email")
    @Expose
    private String oSSDEmail;

    public String getOSSDEmail() {
        return oSSDEmail;
    }

    public void setOSSDEmail(String oSSDEmail) {
        this.oSSDEmail = oSSDEmail;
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

    @SerializedName("OS_RL_Religion")
    @Expose
    private String oSRLReligion;

    public String getOSRLReligion() {
        return oSRLReligion;
    }

    public void setOSRLReligion(String oSRLReligion) {
        this.oSRLReligion = oSRLReligion;
    }

    @SerializedName("OS_RL_Caste")
    @Expose
    private String oSRLCaste;

    public String getOSRLCaste() {
        return oSRLCaste;
    }

    public void setOSRLCaste(String oSRLCaste) {
        this.oSRLCaste = oSRLCaste;
    }

    @SerializedName("OS_RL_Category")
    @Expose
    private String oSRLCategory;

    public String getOSRLCategory() {
        return oSRLCategory;
    }

    public void setOSRLCategory(String oSRLCategory) {
        this.oSRLCategory = oSRLCategory;
    }

    /**
     * Unlike the other fields, the Java name here copies the JSON key exactly, so the accessors
     * are getOB_BusPointName and setOB_BusPointName.
     */
    @SerializedName("OB_BusPointName")
    @Expose
    private String OB_BusPointName;

    public String getOB_BusPointName() {
        return OB_BusPointName;
    }

    public void setOB_BusPointName(String OB_BusPointName) {
        this.OB_BusPointName = OB_BusPointName;
    }

    /**
     * The JSON key MAL_VersionCode maps onto a field with a different Java name; Gson fills it
     * from JSON, but the class offers no setter for it, so other code can only read it.
     */
    @SerializedName("MAL_VersionCode")
    @Expose
    private String versioncode;

    /**
     * Without a get prefix this accessor does not follow the JavaBeans naming pattern, so tools
     * that find properties by getter names will not list it; Gson reads the field directly and is
     * unaffected.
     */
    public String Versioncode() {
        return versioncode;
    }

    /**
     * Java lets a method refer to a field declared further down in the class, so this setter works
     * even though filePath is declared after it.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * FilePath is the same JSON key that StudentsModel binds, so both classes pick up a file path
     * from any JSON object that includes it.
     */
    @SerializedName("FilePath")
    @Expose
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
