/*
 * Holds one message reply as strings that Gson fills from JSON, and lets it move between Android
 * components as a Parcelable. writeToParcel writes the seven fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * change together. Each setter assigns only its own field, whatever its parameter is called.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageReplyModel implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates an array of
     * the requested size with every slot null.
     */
    public static final Creator<MessageReplyModel> CREATOR = new Creator<MessageReplyModel>() {
        @Override
        public MessageReplyModel createFromParcel(Parcel in) {
            return new MessageReplyModel(in);
        }

        @Override
        public MessageReplyModel[] newArray(int size) {
            return new MessageReplyModel[size];
        }
    };
    @SerializedName("Reply_ID")
    @Expose
    private String  Reply_ID;
    @SerializedName("Reply_Message")
    @Expose
    private String  Reply_Message;
    @SerializedName("Sent_By")
    @Expose
    private String  Sent_By;
    @SerializedName("Staff_Status")
    @Expose
    private String  Staff_Status;
    @SerializedName("Parent_Status")
    @Expose
    private String  Parent_Status;
    @SerializedName("Reply_Date")
    @Expose
    private String  Reply_Date;
    @SerializedName("Msg_Priority")
    @Expose
    private String  Msg_Priority;

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. If a field is added or
     * moved on one side only, every later value lands in the wrong field, and no error is raised.
     */
    protected MessageReplyModel(Parcel in) {
        Reply_ID = in.readString();
        Reply_Message = in.readString();
        Sent_By = in.readString();
        Staff_Status = in.readString();
        Parent_Status = in.readString();
        Reply_Date = in.readString();
        Msg_Priority = in.readString();
    }


    public String getReply_ID() {        return Reply_ID;    }

    public void setReply_ID(String MBID) {        Reply_ID = MBID;    }

    public String getReply_Message() {        return Reply_Message;    }

    public void setReply_Message(String subject) {        Reply_Message = subject;    }

    public String getSent_By() {        return Sent_By;    }

    public void setSent_By(String date) {        Sent_By = date;    }

    public String getStaff_Status() {        return Staff_Status;    }

    public void setStaff_Status(String message) {        Staff_Status = message;    }

    public String getParent_Status() {        return Parent_Status;    }

    public void setParent_Status(String status) {        Parent_Status = status;    }

    public String getReply_Date() {        return Reply_Date;    }

    public void setReply_Date(String US_StaffName) {        Reply_Date = US_StaffName;    }
    public String getMsg_Priority() {        return Msg_Priority;    }

    public void setMsg_Priority(String US_StaffName) {        Msg_Priority = US_StaffName;    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. A null field is written as a null string and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Reply_ID);
        parcel.writeString(Reply_Message);
        parcel.writeString(Sent_By);
        parcel.writeString(Staff_Status);
        parcel.writeString(Parent_Status);
        parcel.writeString(Reply_Date);
        parcel.writeString(Msg_Priority);
    }

}
