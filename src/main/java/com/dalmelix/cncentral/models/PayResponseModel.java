/*
 * Holds one payment response as twenty plain string fields, each with a getter and setter that
 * return or replace it unchanged. There are no Gson annotations and no Parcelable support. If Gson
 * fills this class, the JSON keys must match the field names exactly, including mixed case such as
 * CardNumber, because no @SerializedName renames them. Values stay as raw text, so callers parse
 * amounts or codes themselves and must allow for null fields.
 */
package com.dalmelix.cncentral.models;

public class PayResponseModel {

    private String date;
    private String prod;
    /**
     * amt and surcharge are strings. Adding them needs parsing first, and nothing here ensures
     * that either one holds a number.
     */
    private String amt;
    private String clientcode;
    private String mmp_txn;
    private String merchant_id;
    /**
     * The separate transaction identifiers are kept side by side with no relationship enforced, so
     * one can be set while another stays null.
     */
    private String mer_txn;
    private String bank_txn;
    private String f_code;
    private String bank_name;
    /**
     * Capitalized, unlike the other fields, so a name-based mapper expects the key CardNumber. Its
     * setter assigns the field directly, since the parameter is lower-case.
     */
    private String CardNumber;
    /**
     * The user-defined fields present are udf1 to udf6 and udf9. A name-based mapper has no field
     * for keys with other numbers and will not keep those values.
     */
    private String udf1;
    private String udf2;
    private String surcharge;
    private String udf3;
    private String udf4;
    private String udf5;
    private String udf6;
    private String discriminator;
    private String udf9;

    /**
     * The accessor pairs appear in a different order from the fields. Each pair still touches only
     * its own field and does no validation.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getProd() {
        return prod;
    }

    public void setProd(String prod) {
        this.prod = prod;
    }

    public String getClientcode() {
        return clientcode;
    }

    public void setClientcode(String clientcode) {
        this.clientcode = clientcode;
    }

    public String getMmp_txn() {
        return mmp_txn;
    }

    public void setMmp_txn(String mmp_txn) {
        this.mmp_txn = mmp_txn;
    }

    public String getUdf5() {
        return udf5;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getUdf6() {
        return udf6;
    }

    public void setUdf6(String udf6) {
        this.udf6 = udf6;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public String getMer_txn() {
        return mer_txn;
    }

    public void setMer_txn(String mer_txn) {
        this.mer_txn = mer_txn;
    }

    public String getBank_txn() {
        return bank_txn;
    }

    public void setBank_txn(String bank_txn) {
        this.bank_txn = bank_txn;
    }

    public String getUdf9() {
        return udf9;
    }

    public void setUdf9(String udf9) {
        this.udf9 = udf9;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getF_code() {
        return f_code;
    }

    public void setF_code(String f_code) {
        this.f_code = f_code;
    }
}
