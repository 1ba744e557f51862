/*
 * Holds one message list entry that Gson fills from JSON, plus a local selection flag kept as the
 * string "false" or another value. It is Parcelable: writeToParcel writes the six JSON fields and
 * then selectMsg, and the Parcel constructor reads them back in that same order. Because the flag
 * travels in the Parcel, selection state survives a round trip through an Intent or Bundle.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagingModel implements Parcelable {
    public static final Creator<MessagingModel> CREATOR = new Creator<MessagingModel>() {
        @Override
        public MessagingModel createFromParcel(Parcel in) {
            return new MessagingModel(in);
        }

        @Override
        public MessagingModel[] newArray(int size) {
            return new MessagingModel[size];
        }
    };
    @SerializedName("MBID")
    @Expose
    private String  MBID;
    @SerializedName("Subject")
    @Expose
    private String  subject;
    @SerializedName("Date")
    @Expose
    private String  date;
    @SerializedName("Message")
    @Expose
    private String  message;
    @SerializedName("Status")
    @Expose
    private String  status;
    @SerializedName("US_StaffName")
    @Expose
    private String  US_StaffName;

    private String  selectMsg = "false";

    /**
     * Gson cannot call this constructor. Instances that Gson creates may skip field initializers,
     * which can leave selectMsg null.
     */
    protected MessagingModel(Parcel in) {
        MBID = in.readString();
        subject = in.readString();
        date = in.readString();
        message = in.readString();
        status = in.readString();
        US_StaffName = in.readString();
        selectMsg = in.readString();
    }

    public String getMBID() {        return MBID;    }

    public void setMBID(String MBID) {        this.MBID = MBID;    }

    public String getSubject() {        return subject;    }

    public void setSubject(String subject) {        this.subject = subject;    }

    public String getDate() {        return date;    }

    public void setDate(String date) {        this.date = date;    }

    public String getMessage() {        return message;    }

    public void setMessage(String message) {        this.message = message;    }

    public String getStatus() {        return status;    }

    public void setStatus(String status) {        this.status = status;    }

    public String getUS_StaffName() {        return US_StaffName;    }

    public void setUS_StaffName(String US_StaffName) {        this.US_StaffName = US_StaffName;    }
    /**
     * Maps a null flag to "false", so callers can compare the result without a null check. For
     * example, a Gson-built instance with no flag returns "false".
     */
    public String getselectMsg() {        return selectMsg == null ? "false" : selectMsg;    }

    public void setselectMsg(String selectMsg) {        this.selectMsg = selectMsg;    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * selectMsg is written last, after the six JSON fields, which matches the read order in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(MBID);
        parcel.writeString(subject);
        parcel.writeString(date);
        parcel.writeString(message);
        parcel.writeString(status);
        parcel.writeString(US_StaffName);
        parcel.writeString(selectMsg);
    }
}
