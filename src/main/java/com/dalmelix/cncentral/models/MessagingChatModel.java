/*
 * Holds one chat message record, with a reply status and a new-reply marker, as strings that Gson
 * fills from JSON keys such as MB_IdNo and US_StaffName. It implements Parcelable so a record can
 * be put into an Intent or Bundle. writeToParcel writes the eight fields in declaration order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagingChatModel implements Parcelable {
    /**
     * Required by Parcelable. createFromParcel delegates to the protected constructor, so code
     * outside the package and its subclasses gets new instances only through Gson or this creator.
     */
    public static final Creator<MessagingChatModel> CREATOR = new Creator<MessagingChatModel>() {
        @Override
        public MessagingChatModel createFromParcel(Parcel in) {
            return new MessagingChatModel(in);
        }

        @Override
        public MessagingChatModel[] newArray(int size) {
            return new MessagingChatModel[size];
        }
    };
    @SerializedName("MB_IdNo")
    @Expose
    private String  MB_IdNo;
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
    @SerializedName("Reply_Status")
    @Expose
    private String  Reply_Status;
    @SerializedName("New_Reply")
    @Expose
    private String  New_Reply;
    @SerializedName("US_StaffName")
    @Expose
    private String  US_StaffName;

    /**
     * Eight reads match the eight writes in writeToParcel. A mismatch in count or order gives
     * every later field its neighbour's value.
     */
    protected MessagingChatModel(Parcel in) {
        MB_IdNo = in.readString();
        subject = in.readString();
        date = in.readString();
        message = in.readString();
        status = in.readString();
        Reply_Status = in.readString();
        New_Reply = in.readString();
        US_StaffName = in.readString();
    }

    public String getMB_IdNo() {        return MB_IdNo;    }

    public void setMB_IdNo(String MBID) {        MB_IdNo = MBID;    }

    public String getSubject() {        return subject;    }

    public void setSubject(String subject) {        this.subject = subject;    }

    public String getDate() {        return date;    }

    public void setDate(String date) {        this.date = date;    }

    public String getMessage() {        return message;    }

    public void setMessage(String message) {        this.message = message;    }

    public String getStatus() {        return status;    }

    public void setStatus(String status) {        this.status = status;    }

    public String getReply_Status() {        return Reply_Status;    }

    public void setReply_Status(String Reply_Status) {        this.Reply_Status = Reply_Status;    }

    public String getNew_Reply() {        return New_Reply;    }

    public void setNew_Reply(String New_Reply) {        this.New_Reply = New_Reply;    }

    public String getUS_StaffName() {        return US_StaffName;    }

    public void setUS_StaffName(String US_StaffName) {        this.US_StaffName = US_StaffName;    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here sets the layout that the Parcel constructor above expects, starting with
     * MB_IdNo and ending with US_StaffName.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(MB_IdNo);
        parcel.writeString(subject);
        parcel.writeString(date);
        parcel.writeString(message);
        parcel.writeString(status);
        parcel.writeString(Reply_Status);
        parcel.writeString(New_Reply);
        parcel.writeString(US_StaffName);
    }

}
