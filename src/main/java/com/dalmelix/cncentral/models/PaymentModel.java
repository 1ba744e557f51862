/*
 * Holds the fields of one payment as plain strings, each tied to a JSON key through Gson's
 * @SerializedName and marked @Expose so it is also kept when Gson is set to skip unannotated
 * fields. The class implements Android's Parcelable so an instance can be passed between
 * components: writeToParcel flattens every field into a Parcel, and CREATOR rebuilds an object by
 * calling the protected Parcel constructor. Those two methods share one rule: they must handle the
 * fields in exactly the same order. The getters and setters only read and assign fields, with no
 * checks or conversions.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentModel implements Parcelable {

    @Expose
    @SerializedName("atomId")
    private String atomId;

    @Expose
    @SerializedName("atomloginid")
    private String atomloginid;

  @Expose
    @SerializedName("atompassword")
    private String atompassword;

    /**
     * Capitalised field name; its setter assigns it without this, which works because the
     * parameter differs in case and so does not shadow it.
     */
    @Expose
    @SerializedName("RequestKey")
    private String RequestKey;

    @Expose
    @SerializedName("ResponseKey")
    private String ResponseKey;

    @Expose
    @SerializedName("prodid")
    private String prodid;
    @Expose
    @SerializedName("txncurr")
    private String txncurr;
    @Expose
    @SerializedName("clientcode")
    private String clientcode;


    @Expose
    @SerializedName("custacc")
    private String custacc;
    /**
     * Kept apart from Amount below: they bind to different keys ("amt" and "Amount"), and neither
     * setter updates the other, so both must be set if both are sent.
     */
    @Expose
    @SerializedName("amt")
    private String amt;
    @Expose
    @SerializedName("merchanttxnid")
    private String merchanttxnid;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("discriminator")
    private String discriminator;
    @Expose
    @SerializedName("ru")
    private String ru;
    @Expose
    @SerializedName("customerName")
    private String customerName;
    @Expose
    @SerializedName("customerEmailID")
    private String customerEmailID;
    @Expose
    @SerializedName("customerMobileNo")
    private String customerMobileNo;
    @Expose
    @SerializedName("optionalUdf9")
    private String optionalUdf9;
    @Expose
    @SerializedName("mprod")
    private String mprod;
    @Expose
    @SerializedName("PaymentType")
    private String PaymentType;

    /**
     * Like every other field here it is held as text, so any arithmetic on it needs parsing by the
     * caller.
     */
    @Expose
    @SerializedName("Amount")
    private String Amount;
    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling;
     * createFromParcel hands the Parcel to the constructor below, and newArray returns an array of
     * the given size whose slots are all null.
     */
    public static final Parcelable.Creator<PaymentModel> CREATOR = new Parcelable.Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            return new PaymentModel(in);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };

    public String getAtomId() {
        return atomId;
    }

    public void setAtomId(String atomId) {
        this.atomId = atomId;
    }

    public String getAtomloginid() {
        return atomloginid;
    }

    public void setAtomloginid(String atomloginid) {
        this.atomloginid = atomloginid;
    }

    public String getAtompassword() {
        return atompassword;
    }

    public void setAtompassword(String atompassword) {
        this.atompassword = atompassword;
    }

    public String getRequestKey() {
        return RequestKey;
    }

    /**
     * Assigns to the field RequestKey; the lower-case parameter name keeps the two distinct
     * without this.
     */
    public void setRequestKey(String requestKey) {
        RequestKey = requestKey;
    }

    public String getResponseKey() {
        return ResponseKey;
    }

    public void setResponseKey(String responseKey) {
        ResponseKey = responseKey;
    }

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public String getTxncurr() {
        return txncurr;
    }

    public void setTxncurr(String txncurr) {
        this.txncurr = txncurr;
    }

    public String getClientcode() {
        return clientcode;
    }

    public void setClientcode(String clientcode) {
        this.clientcode = clientcode;
    }

    public String getCustacc() {
        return custacc;
    }

    public void setCustacc(String custacc) {
        this.custacc = custacc;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getMerchanttxnid() {
        return merchanttxnid;
    }

    public void setMerchanttxnid(String merchanttxnid) {
        this.merchanttxnid = merchanttxnid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public String getRu() {
        return ru;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEmailID() {
        return customerEmailID;
    }

    public void setCustomerEmailID(String customerEmailID) {
        this.customerEmailID = customerEmailID;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getOptionalUdf9() {
        return optionalUdf9;
    }

    public void setOptionalUdf9(String optionalUdf9) {
        this.optionalUdf9 = optionalUdf9;
    }

    public String getMprod() {
        return mprod;
    }

    public void setMprod(String mprod) {
        this.mprod = mprod;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * Reads 21 strings in the same sequence writeToParcel writes them; Parcel values carry no
     * names, so a field added, dropped or moved on only one side shifts every later value into the
     * wrong field. Parcel.readString gives back null where null was written.
     */
    protected PaymentModel(Parcel in) {
        atomId = in.readString();
        atomloginid = in.readString();
        atompassword = in.readString();
        RequestKey = in.readString();
        ResponseKey = in.readString();
        prodid = in.readString();
        txncurr = in.readString();
        clientcode = in.readString();
        custacc = in.readString();
        amt = in.readString();
        merchanttxnid = in.readString();
        date= in.readString();
        discriminator = in.readString();
        ru = in.readString();
        customerName = in.readString();
        customerEmailID = in.readString();
        customerMobileNo = in.readString();
        optionalUdf9 = in.readString();
        mprod = in.readString();
        PaymentType = in.readString();
        Amount = in.readString();

    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; every field is written, null or not, in the order the constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(atomId);
        dest.writeString(atomloginid);
        dest.writeString(atompassword);
        dest.writeString(RequestKey);
        dest.writeString(ResponseKey);
        dest.writeString(prodid);
        dest.writeString(txncurr);
        dest.writeString(clientcode);
        dest.writeString(custacc);
        dest.writeString(amt);
        dest.writeString(merchanttxnid);
        dest.writeString(date);
        dest.writeString(discriminator);
        dest.writeString(ru);
        dest.writeString(customerName);
        dest.writeString(customerEmailID);
        dest.writeString(customerMobileNo);
        dest.writeString(optionalUdf9);
        dest.writeString(mprod);
        dest.writeString(PaymentType);
        dest.writeString(Amount);
    }

}
