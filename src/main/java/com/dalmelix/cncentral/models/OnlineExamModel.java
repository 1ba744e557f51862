/*
 * Describes one online exam entry for a class: its schedule, the question and answer files, the
 * join and upload links, and string flags that control which actions are offered. Gson fills the
 * 26 string fields from the JSON keys named in the annotations. For Parcelable, writeToParcel
 * writes all 26 fields in declaration order and the Parcel constructor reads them back in that
 * same order. None of the values is parsed or checked here, so times, durations, minutes and flags
 * reach callers as raw text, or as null when a key is absent.
 */
package com.dalmelix.cncentral.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineExamModel implements Parcelable {
    /**
     * Android rebuilds instances through this creator. createFromParcel hands the Parcel to the
     * protected constructor, which must consume exactly the 26 strings that writeToParcel
     * produced.
     */
    public static final Creator<OnlineExamModel> CREATOR = new Creator<OnlineExamModel>() {
        @Override
        public OnlineExamModel createFromParcel(Parcel in) {
            return new OnlineExamModel(in);
        }

        @Override
        public OnlineExamModel[] newArray(int size) {
            return new OnlineExamModel[size];
        }
    };
    /**
     * The identifier fields stay as strings, so comparing them means comparing text, with no
     * numeric equality.
     */
    @SerializedName("ED_ID")
    @Expose
    private String  ED_ID;
    @SerializedName("Class_ID")
    @Expose
    private String  Class_ID;
    @SerializedName("EDSID")
    @Expose
    private String  EDSID;
    @SerializedName("Subject")
    @Expose
    private String  Subject;
    @SerializedName("Date")
    @Expose
    private String  Date;
    @SerializedName("Title")
    @Expose
    private String  Title;

    @SerializedName("Description")
    @Expose
    private String  Description;
    /**
     * Duration, StartTime and EndTime are raw text. Any timing logic must parse them in whatever
     * format the server sends, since nothing here converts them.
     */
    @SerializedName("Duration")
    @Expose
    private String  Duration;
    @SerializedName("StartTime")
    @Expose
    private String  StartTime;
    @SerializedName("EndTime")
    @Expose
    private String  EndTime;
    @SerializedName("LD_ID")
    @Expose
    private String  LD_ID;
    /**
     * AttendeeUrl and UploadURL are stored exactly as received, with no check that they are
     * well-formed URLs.
     */
    @SerializedName("AttendeeUrl")
    @Expose
    private String  AttendeeUrl;
    @SerializedName("QuestionPath")
    @Expose
    private String  QuestionPath;
    @SerializedName("QuestionName")
    @Expose
    private String  QuestionName;
    @SerializedName("AnswerPath")
    @Expose
    private String  AnswerPath;
    @SerializedName("AnswerFileName")
    @Expose
    private String  AnswerFileName;
    @SerializedName("UploadTime")
    @Expose
    private String  UploadTime;
    @SerializedName("ExamType")
    @Expose
    private String  ExamType;
    @SerializedName("ExamStatus")
    @Expose
    private String  ExamStatus;
    /**
     * DownloadQuestion, ShowJoin, UploadPaper and DownloadAnswer are strings rather than booleans.
     * Code that tests them must compare text and must handle null when the key is missing.
     */
    @SerializedName("DownloadQuestion")
    @Expose
    private String  DownloadQuestion;
    @SerializedName("ShowJoin")
    @Expose
    private String  ShowJoin;
    @SerializedName("UploadPaper")
    @Expose
    private String  UploadPaper;
    @SerializedName("DownloadAnswer")
    @Expose
    private String  DownloadAnswer;
    /**
     * Both grace values are kept as strings. A caller adding them to a time must parse them first,
     * and a blank or null value will make that parse fail.
     */
    @SerializedName("GraceTimeMin")
    @Expose
    private String  GraceTimeMin;
    @SerializedName("GraceUploadTimeMin")
    @Expose
    private String  GraceUploadTimeMin;
    @SerializedName("UploadURL")
    @Expose
    private String  UploadURL;

    /**
     * Reads the 26 fields in the same order that writeToParcel writes them, from ED_ID through
     * UploadURL. Adding a field means adding it at the matching position on both sides; otherwise
     * every later field is shifted by one.
     */
    protected OnlineExamModel(Parcel in) {
        ED_ID = in.readString();
        Class_ID = in.readString();
        EDSID = in.readString();
        Subject = in.readString();
        Date = in.readString();
        Title = in.readString();
        Description = in.readString();
        Duration = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        LD_ID = in.readString();
        AttendeeUrl = in.readString();
        QuestionPath = in.readString();
        QuestionName = in.readString();
        AnswerPath = in.readString();
        AnswerFileName = in.readString();
        UploadTime = in.readString();
        ExamType = in.readString();
        ExamStatus = in.readString();
        DownloadQuestion = in.readString();
        ShowJoin = in.readString();
        UploadPaper = in.readString();
        DownloadAnswer = in.readString();
        GraceTimeMin = in.readString();
        GraceUploadTimeMin = in.readString();
        UploadURL = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including null ones, so the reader always finds 26 strings in a fixed
     * sequence. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ED_ID);
        parcel.writeString(Class_ID);
        parcel.writeString(EDSID);
        parcel.writeString(Subject);
        parcel.writeString(Date);
        parcel.writeString(Title);
        parcel.writeString(Description);
        parcel.writeString(Duration);
        parcel.writeString(StartTime);
        parcel.writeString(EndTime);
        parcel.writeString(LD_ID);
        parcel.writeString(AttendeeUrl);
        parcel.writeString(QuestionPath);
        parcel.writeString(QuestionName);
        parcel.writeString(AnswerPath);
        parcel.writeString(AnswerFileName);
        parcel.writeString(UploadTime);
        parcel.writeString(ExamType);
        parcel.writeString(ExamStatus);
        parcel.writeString(DownloadQuestion);
        parcel.writeString(ShowJoin);
        parcel.writeString(UploadPaper);
        parcel.writeString(DownloadAnswer);
        parcel.writeString(GraceTimeMin);
        parcel.writeString(GraceUploadTimeMin);
        parcel.writeString(UploadURL);
    }



    /**
     * The accessors store and return values unchanged, so a setter call after unparcelling changes
     * only this copy.
     */
    public String getED_ID() {return ED_ID;    }

    public void setED_ID(String ED_ID) {this.ED_ID = ED_ID;    }
    public String getClass_ID() {        return Class_ID;    }
    public void setClass_ID(String value) {        this.Class_ID = value;    }
    public String getEDSID() { return EDSID; }
    public void setEDSID(String value) {  this.EDSID = value;   }
    public String getSubject() {  return Subject; }
    public void setSubject(String value) { this.Subject = value;   }
    public String getDate() {        return Date;    }
    public void setDate(String value) {        this.Date = value;    }
    public String getTitle() {  return Title; }
    public void setTitle(String value) {   this.Title = value;    }
    public String getDescription() { return Description; }
    public void setDescription(String value) { this.Description = value;   }
    public String getDuration() {  return Duration; }
    public void setDuration(String value) {   this.Duration = value;    }
    public String getStartTime() {        return StartTime;    }
    public void setStartTime(String value) {        this.StartTime = value;    }
    public String getEndTime() {  return EndTime; }
    public void setEndTime(String value) { this.EndTime = value;   }

    public String getLD_ID() { return LD_ID; }
    public void setLD_ID(String value) {this.LD_ID = value; }

    public String getAttendeeUrl() {  return AttendeeUrl; }
    public void setAttendeeUrl(String value) {
        this.AttendeeUrl = value;   }

    public String getQuestionPath() {  return QuestionPath;  }
    public void setQuestionPath(String value) {  this.QuestionPath = value;    }
    public String getQuestionName() {  return QuestionName;  }
    public void setQuestionName(String value) {this.QuestionName = value;    }

    public String getAnswerPath() {   return AnswerPath; }
    public void setAnswerPath(String value) {
        this.AnswerPath = value;  }
    public String getAnswerFileName() {
        return AnswerFileName;     }
    public void setAnswerFileName(String value) {
        this.AnswerFileName = value;       }

    public String getUploadTime() {
        return UploadTime;     }
    public void setUploadTime(String value) {
        this.UploadTime = value;       }

    public String getExamType() { return ExamType; }
    public void setExamType(String value) { this.ExamType = value;   }
    public String getExamStatus() {
        return ExamStatus;       }
    public void setExamStatus(String value) {
        this.ExamStatus = value;   }

    public String getDownloadQuestion() { return DownloadQuestion; }
    public void setDownloadQuestion(String value) { this.DownloadQuestion = value; }

    public String getShowJoin() {  return ShowJoin;  }
    public void setShowJoin(String value) { this.ShowJoin = value; }

    public String getUploadPaper() {
        return UploadPaper;     }
    public void setUploadPaper(String value) {
        this.UploadPaper = value;
    }

    public  String getDownloadAnswer() {   return DownloadAnswer; }
    public void setDownloadAnswer(String value) {
        this.DownloadAnswer = value;   }
    public String getGraceTimeMin() { return GraceTimeMin; }
    public void setGraceTimeMin(String value) {
        this.GraceTimeMin = value; }
    public String getGraceUploadTimeMin() {  return GraceUploadTimeMin;   }
    public void setGraceUploadTimeMin(String value) {   this.GraceUploadTimeMin = value;    }

    public String getUploadURL() { return UploadURL; }
    public void setUploadURL(String value) {
        this.UploadURL = value;   }

}
