package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsModel implements Parcelable {

    @SerializedName("Event_Id")
    @Expose
    private String Event_Id;
    @SerializedName("FilePath")
    @Expose
    private String FilePath;
    @SerializedName("Title")
    @Expose
    private String Title;
    @SerializedName("Descripion")
    @Expose
    private String Descripion;
    @SerializedName("PublishedDate")
    @Expose
    private String PublishedDate;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Status")
    @Expose
    private String Status;

    protected NewsModel(Parcel in) {
        Event_Id = in.readString();
        FilePath = in.readString();
        Title = in.readString();
        Descripion = in.readString();
        PublishedDate = in.readString();
        Name = in.readString();
        Status = in.readString();
    }

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    public String getEvent_Id() {
        return Event_Id;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescripion() {
        return Descripion;
    }

    public String getPublishedDate() {
        return PublishedDate;
    }

    public String getName() {
        return Name;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Event_Id);
        dest.writeString(FilePath);
        dest.writeString(Title);
        dest.writeString(Descripion);
        dest.writeString(PublishedDate);
        dest.writeString(Name);
        dest.writeString(Status);
    }
}
