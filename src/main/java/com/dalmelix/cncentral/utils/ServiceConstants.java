/*
 * Holds the string constants that the networking helpers build requests from: service base
 * addresses, plus request names and parameter keys. ServiceUtils joins a base address and a
 * request name by plain concatenation, with no slash added or removed. For example,
 * makeJSONPostRequest with VALIDATE_APP produces BASE_URL followed directly by ValidateUser. The
 * address fields are public static but not final, so assigning one at run time changes where every
 * later request built from it goes. The final name and key fields are fixed at compile time.
 */
package com.dalmelix.cncentral.utils;

/**
 * Every field is static, so each value is reached through the class name and an instance would
 * carry no state of its own.
 */
public class ServiceConstants {

    //MAIN URL
    public static String BASE_URL = "http://api.portal.example/Service.asmx/";

    /**
     * Each address here has the same form as BASE_URL: host, one service file, then a trailing
     * slash. A request name appended to it must not start with a slash, or the joined path gets a
     * double slash.
     */
    public static String ATTENDANCE_URL = "http://api.portal.example/ATTENDANCE.asmx/";
    /**
     * makeJSONPostRequestMessage prefixes this address to its path. The addresses from
     * ATTENDANCE_URL through BASE_NOTIFICATION_URL, other than MESSAGE_URL and
     * BASE_NOTIFICATION_URL, are not prefixed by any helper in ServiceUtils. A caller must join
     * them itself and pass the full URL to makeJSONPostNewRequest or
     * makeJSONPostNewRequestNoListener.
     */
    public static String MESSAGE_URL = "http://api.portal.example/MESSAGE.asmx/";
    public static String PROFILE_URL = "http://api.portal.example/PROFILE.asmx/";
    public static String BUS_URL = "http://api.portal.example/BUS.asmx/";
    public static String NEWS_URL = "http://api.portal.example/NEWS.asmx/";
    public static String FEES_URL = "http://api.portal.example/FEES.asmx/";
    /**
     * The service file in this address is DOWNLOADS, plural, while the identifier is singular, so
     * the text cannot be rebuilt from the name.
     */
    public static String DOWNLOAD_URL = "http://api.portal.example/DOWNLOADS.asmx/";
    public static String LESSON_URL = "http://api.portal.example/LESSON.asmx/";
    public static String ACTIVIY_URL = "http://api.portal.example/CLASS_ACTIVITY.asmx/";
    public static String UPLOADS_URL = "http://api.portal.example/UPLOADS.asmx/";
    public static String GENERAL_URL = "http://api.portal.example/GENERAL.asmx/";
    public static String EXAMS_URL = "http://api.portal.example/EXAMS.asmx/";
    public static String CANTEEN_URL = "http://api.portal.example/CANTEEN.asmx/";
    public static String SUPPORT_URL = "http://api.portal.example/SUPPORT.asmx/";
    /**
     * In this address and the next two, the service file name carries a prefix or casing that the
     * identifier drops, so each address text has to be copied exactly.
     */
    public static String VIDEO_STREAMING_URL = "http://api.portal.example/VIDEO_STREAMING.asmx/";
    public static String LIVE_CLASS_URL = "http://api.portal.example/GW_LIVE_CLASS.asmx/";
    public static String ONLINE_EXAM_URL = "http://api.portal.example/GM_ONLINE_EXAM.asmx/";
    /**
     * makeJsonPostAddDevice prefixes this address. Called with NOTIFICATION_ADDDEVICE, it posts to
     * a path ending in notifications.asmx/SAVE_DEVICE_DETAILS.
     */
    public static String BASE_NOTIFICATION_URL = "http://api.portal.example/notifications.asmx/";
    /**
     * makeJSONPostReturnRequest prefixes this address to the path it is given.
     */
    public static String BASE_RETURN_URL = "http://api.portal.example/Return.asmx/";
    /**
     * makeJSONPostPaymentRequest prefixes this address to the path it is given.
     */
    public static String BASE_PAYMENT_URL = "http://api.portal.example/Payment.asmx/";

    //Post Method
    public static String POST_METHOD = "POST";

    //Validate User
    public final static String VALIDATE_APP = "ValidateUser";


    /**
     * These two values repeat their identifiers' text exactly, so renaming an identifier does not
     * change the string that is used.
     */
    public final static String API_LEVEL="API_LEVEL";
    public final static String OS_VERIOSN="OS_VERIOSN";

    //OTP
    public final static String OTP_GET= "OTP_GET";
    /**
     * OTP_GET and OTP_CHECK differ from OTP_PARAM below, whose value is only OTP, so none of the
     * three can stand in for another.
     */
    public final static String OTP_CHECK= "OTP_CHECK";
    public static final String OTP_PARAM = "OTP";

    //Activity
    public final static String LOAD_ACTIVITY= "LOAD_ACTIVITY";
    public final static String INSERT_READ_ACTIVITY_DOWNLOAD= "INSERT_READ_ACTIVITY_DOWNLOAD";

    //Lesson
    public final static String LOAD_LESSON= "LOAD_LESSON";

    //Progress Report
    public final static String LOAD_TERMS_PROGRESS_REPORT= "LOAD_TERMS_PROGRESS_REPORT";
    public final static String LOAD_PROGRESS_REPORT_MARKS_NEW = "LOAD_PROGRESS_REPORT_MARKS_NEW";
    /**
     * The value carries a _NEW suffix that the identifier lacks. Code using
     * INSERT_READ_PROGRESS_REPORT gets INSERT_READ_PROGRESS_REPORT_NEW.
     */
    public final static String INSERT_READ_PROGRESS_REPORT= "INSERT_READ_PROGRESS_REPORT_NEW";
    public final static String CHECK_PROCEED_PROGRESS_REPORT= "CHECK_PROCEED_PROGRESS_REPORT";

    //Downloads
    public final static String LOAD_DOWNLOADS= "LOAD_DOWNLOADS";
    /**
     * GET_EXAM_DETAILS and GET_EXAM_DETAILS_BYID further down are distinct strings that differ
     * only by the suffix.
     */
    public final static String GET_EXAM_DETAILS= "GET_EXAM_DETAILS";
    public final static String GET_VIDEO_DETAILS= "GET_VIDEO_DETAILS";
    public final static String INSERT_READ_DOWNLOAD= "INSERT_READ_DOWNLOAD";

    //Exams
    public final static String LOAD_TERMS= "LOAD_TERMS";
    public final static String LOAD_SUBJECT= "LOAD_SUBJECT";
    public final static String LOAD_EXAMS= "LOAD_EXAMS";
    public static final String LOAD_EXAM_MARKS = "LOAD_EXAM_MARKS";
    public static final String CHECK_EXAM_PROGRESS_REPORT = "CHECK_EXAM_PROGRESS_REPORT";
    public static final String GET_EXAM_DETAILS_BYID = "GET_EXAM_DETAILS_BYID";
    /**
     * TermName is mixed case, unlike the upper-case names around it. A key's case is part of its
     * text, so TermName and TERMNAME would be different strings.
     */
    public static final String TERM_NAME_PARAM = "TermName";


    //Email Subjects
    public static final String HELP_SUBJECTS_NEW = "HELP_SUBJECTS_NEW";
    public static final String HELP_SENDMAIL_NEW = "HELP_SENDMAIL_NEW";
    /**
     * HS_IdNo follows the same underscore-IdNo pattern as the fee identifier keys further down.
     */
    public static final String HSID_PARAM = "HS_IdNo";//help subject param
    public static final String HELP_FAQLINK = "HELP_FAQLINK";
    public static final String LOAD_MEDIA_FILES = "LOAD_MEDIA_FILES";

    //Staffs
    public static final String LOAD_STAFF_LIST = "LOAD_STAFF_LIST";


    //General Screen Constants
    public static final  String ACADEMICYEAR="ACADEMICYEAR";//academic year param
    public static final String PK_ID_PARAM = "ID";//primary key param
    /**
     * Userid here and User_Id under USER_ID are different strings. Used as keys in the HashMap
     * that ServiceUtils posts, they make two separate entries, not one.
     */
    public static final String USER_ID_PARAM = "Userid";//user id param
    public static final String USER_PASSWORD_PARAM = "Password";//user password param
    public static final String VER_CODE_PARAM = "VerCode";//verification code param
    public static final String EMAIL_PARAM = "Email_Id";//email param
    public static final String SUBJECT_PARAM = "Subject";//subject param
    public static final String USER_ID = "User_Id";//user id param
    public static final String MESSAGE_PARAM = "Message";//message param
    /**
     * SS_ID and SSS_ID differ by a single letter and are separate keys.
     */
    public static final String SS_ID_PARAM = "SS_ID";
    public static final String SSS_ID_PARAM = "SSS_ID";


    public static final String MOB_PARAM = "Mob";//mobile param


    //Schools
    public final static String SCHOOLS = "SCHOOLS";

    //Exam
    public final static String FROM_DATE = "From_Date";
    /**
     * From_Date and To_Date keep the underscore and capitals exactly as written; a lower-case
     * from_date would be a different key.
     */
    public final static String TO_DATE = "To_Date";

    //Notification
    public static final String NOTIFICATION_ADDDEVICE = "SAVE_DEVICE_DETAILS";
    /**
     * Token, DeviceId and Type sit next to NOTIFICATION_ADDDEVICE as the keys grouped with that
     * request name.
     */
    public static final String TOKEN = "Token";//token param
    public static final String DEVICE_ID= "DeviceId";//device id param
    public static final String TYPE = "Type";//type param

    //Download
    public static final String FILE_NAME_PARAM = "FileName";
    public static final String DOWNLOAD = "Download";

    /**
     * Upper-case TXN_ID is a separate key from the lower-case merchanttxnid held by
     * MERCHANT_TXN_ID in the payment group at the end.
     */
    public static final String TXN_ID_PARAM = "TXN_ID";

    //News
    public static final String LOAD_NEWS = "LOAD_NEWS";
    public static final String LOAD_REPLY_MESSAGES = "LOAD_REPLY_MESSAGES";


    //Events
    public static final String INSERT_READ_EVENT = "INSERT_READ_EVENT";
    public static final String UPDATE_PENDING_FROM_BANK = "UPDATE_PENDING_FROM_BANK";


    //Holidays
    public static final String LOAD_HOLIDAYS = "LOAD_HOLIDAYS";
    /**
     * LOAD_HOLIDAYS, with Year and Month, and LOAD_HOLIDAY below, with Date, are distinct names
     * only one letter apart.
     */
    public static final String YEAR = "Year";
    public static final String MONTH = "Month";

    //Holidays
    public static final String LOAD_HOLIDAY = "LOAD_HOLIDAY";
    public static final String DATE = "Date";

    //School Info
    public static final String LOAD_SCHOOL_INFO = "LOAD_SCHOOL_INFO";
    /**
     * LOAD_NEW_COUNT and LOAD_STUDENTPROFILE join words with no underscore, unlike most request
     * names here, so their text cannot be rebuilt from a word pattern.
     */
    public static final String LOAD_NEW_COUNT = "LOAD_NEW_COUNT";
    public static final String LOAD_STUDENTPROFILE = "LOAD_STUDENTPROFILE";
    /**
     * BRAND, MANUFACTURER and MODEL have upper-case values, while OS and DEVICE have mixed-case
     * values Os and Device. The value, not the identifier's case, is the text used.
     */
    public static final String BRAND = "BRAND";
    public static final String MANUFACTURER = "MANUFACTURER";
    public static final String MODEL = "MODEL";
    public static final String OS = "Os";
    public static final String DEVICE  = "Device";

    //School Attendance
    public static final String LOAD_ATTENDANCESUMMARY = "LOAD_ATTENDANCESUMMARY";

    //Attendance By Month
    public static final String LOAD_ATTENDANCEBYMONTH = "LOAD_ATTENDANCEBYMONTH";
    public static final String LOAD_LATE_PRESENT_TIME = "LOAD_LATE_PRESENT_TIME";

    //Fees
    public static final String FEES_TERM = "FEES_TERM";
    /**
     * OF_TermId and OF_FeeTermTo are keys, not request names, although their identifiers look like
     * FEES_TERM next to them.
     */
    public static final String FEES_TERM_ID = "OF_TermId";
    public static final String FEES_TERM_TO = "OF_FeeTermTo";
    public static final String FEES_PAIDDEATILS = "FEES_PAIDDEATILS";
    /**
     * The identifier is singular but the value is FEES_DETAILS, so the string actually used is
     * plural.
     */
    public static final String FEES_DETAIL ="FEES_DETAILS";
    public static final String BILL_NO ="BillNo";
    public static final String OTHER_FEE_TERM = "OTHER_FEE_TERM";
    public static final String OTHER_TERM_FEE_DETAILS ="OTHER_TERM_FEE_DETAILS";
    public static final String FEES_PAID ="FEES_PAID";
    public static final String OTHER_TERM_FEE_PAYMENT_LIVE = "OTHER_TERM_FEE_PAYMENT_LIVE";
    /**
     * FEES_PAYMENT_NBLIVE_NEW and FEES_PAYMENT_NB further down are different request names, and
     * neither is a prefix of the other.
     */
    public static final String FEES_PAYMENT_NBLIVE_NEW = "FEES_PAYMENT_NBLIVE_NEW";
    public static final String FEES_RESPONSE = "FEES_RESPONSE";
    public static final String OPT_UDF = "optionalUdf9";
    public static final String LOAD_FEEPAID_DETAILS = "LOAD_FEEPAID_DETAILS";

    //Bus
    public static final String LOAD_BUS_TYPE = "LOAD_BUS_TYPE";

    //Bus Point
    public static final String LOAD_BUSROUTE = "LOAD_BUSROUTE";
    public static final String LOAD_BUSPOINT = "LOAD_BUSPOINT";

    //Messages
    public static final String LOAD_MESSAGES = "LOAD_MESSAGES";
    public static final String UPDATE_MESSAGE_READ = "UPDATE_MESSAGE_READ";

    //Bus BasePoint
    public static final String LOAD_BUSPOINT_DETAILS = "LOAD_BUSPOINT_DETAILS";

    //Fees
    public static final String FEES_PAYMENT_NB = "FEES_PAYMENT_NB";
    public static final String MBR_ID = "MBR_IdNo";
    public static final String USID_NO = "US_IdNo";
    /**
     * Seven of these eight identifier keys end in _IdNo, but OSIDNO has no separator, so it cannot
     * be produced by a pattern from the others.
     */
    public static final String OSID_NO = "OSIDNO";
    public static final String NU_ID = "NU_IdNo";
    public static final String MB_ID = "MB_IdNo";
    public static final String ESID_NO = "ES_IdNo";
    public static final String A_ID = "A_IdNo";
    public static final String D_ID = "D_IdNo";
     //camera
    public final static String BASE64TRING_PARAM = "base64string";

    public static final String LOAD_FEESETTINGS_STATUS = "LOAD_FEESETTINGS_STATUS";
    public static final String CREATE_FEE_SETTINGS = "CREATE_FEE_SETTINGS";
    public static final String LOAD_ONETIME_FEEPAID_DETAILS = "LOAD_ONETIME_FEEPAID_DETAILS";
    public static final String ONETIME_FEE_PAYMENT_LIVE = "ONETIME_FEE_PAYMENT_LIVE";
    public static final String ONETIME_FEE_DETAILS = "ONETIME_FEE_DETAILS";
    /**
     * FeeHeadGroup is a key, while FEE_HEAD_SETTINGS_STATUS next to it is a request name, although
     * both identifiers look alike.
     */
    public static final String FEE_HEAD_GROUP_PARAM = "FeeHeadGroup";
    public static final String FEE_HEAD_SETTINGS_STATUS = "FEE_HEAD_SETTINGS_STATUS";

    /**
     * These bus fee names parallel the onetime fee names above; each pair is still a separate
     * string.
     */
    public static final String BUS_TERM = "BUS_TERM";
    public static final String BUS_FEE_DETAILS = "BUS_FEE_DETAILS";
    public static final String BUS_FEE_PAYMENT_LIVE = "BUS_FEE_PAYMENT_LIVE";
    public static final String LOAD_BUSSETTINGS_STATUS = "LOAD_BUSSETTINGS_STATUS";
    public static final String SAVE_BUS_DETAILS = "SAVE_BUS_DETAILS";

    //Student Details
    public static final String LOAD_STUDENTDETAILSFORREG = "LOAD_STUDENTDETAILSFORREG";

    //Upload
    public static final String LOAD_UPLOAD_CATEGORY = "LOAD_UPLOAD_CATEGORY";
    public final static String LOAD_UPLOAD_FILES = "LOAD_UPLOAD_FILES";
    public final static String SAVE_LAST_LOGIN = "SAVE_LAST_LOGIN";


    //Canteen
    public final static String CANTEEN_PURCHASE = "CANTEEN_PURCHASE";
    public final static String CANTEEN_PAYMENTS = "CANTEEN_PAYMENTS";
    public final static String CANTEEN_PAYMENT_RESPONSE = "CANTEEN_PAYMENT_RESPONSE";

    //Canteen New
    public final static String CANTEEN_PAYMENT_NEW = "CANTEEN_PAYMENT_NEW";
    /**
     * The canteen names in this group are separate from the three CANTEEN names in the group
     * above, even where the words overlap.
     */
    public final static String CANTEEN_PENDING_TO_SUCCESS = "CANTEEN_PENDING_TO_SUCCESS";
    public final static String CANTEEN_CHECK_PREVIOUS_TRANSACTION_STATUS = "CANTEEN_CHECK_PREVIOUS_TRANSACTION_STATUS";
    public final static String CANTEEN_GET_RATES = "CANTEEN_GET_RATES";
    public final static String CANTEEN_EMAIL_RECEIPT = "CANTEEN_EMAIL_RECEIPT";
    /**
     * CANTEEN_PURCHASE_SEARCH and CANTEEN_PAYMENTS_SEARCH are distinct from the plain
     * CANTEEN_PURCHASE and CANTEEN_PAYMENTS above.
     */
    public final static String CANTEEN_PURCHASE_SEARCH = "CANTEEN_PURCHASE_SEARCH";
    public final static String CANTEEN_PAYMENTS_SEARCH = "CANTEEN_PAYMENTS_SEARCH";
    public final static String CANTEEN_ADVANCE = "CANTEEN_ADVANCE";

    public static final String LOAD_ACADEMICYEARS_BYTYPE = "LOAD_ACADEMICYEARS_BYTYPE";

    //Activity Details
    public static final String LOAD_ACTIVITY_DETAILS = "LOAD_ACTIVITY_DETAILS";

    //Online Exam
    public static final String UPDATE_EXAM_QUESTION_DOWNLOAD = "UPDATE_EXAM_QUESTION_DOWNLOAD";
    public static final String UPDATE_READ_EXAM_VIDEO = "UPDATE_READ_EXAM_VIDEO";
     public static final String INSERT_READ_EXAM = "INSERT_READ_EXAM";

     // Live Class
    public static final String INSERT_READ_LIVECLASS = "INSERT_READ_LIVECLASS";

    /**
     * LOAD_STUDENT_TEACHERS is a request name, while ClassTeacher and SubjectId below are
     * mixed-case keys.
     */
    public static final String LOAD_STUDENT_TEACHERS = "LOAD_STUDENT_TEACHERS";
    //Bus Details
    public static final String BUS_POINT = "BusPoint";
    /**
     * BusRoute and BusPoint are keys in camel case, distinct from the request names LOAD_BUSROUTE
     * and LOAD_BUSPOINT.
     */
    public static final String BUS_ROUTE = "BusRoute";


    public static final String CLASS_TEACHER = "ClassTeacher";
    public static final String SUBJECT_ID = "SubjectId";

    //Share file
    public final static String LINK = "Link";

    //Delete Message
    public static final String DELETE_MESSAGE = "DELETE_MESSAGE";
    public static final String MESSAGES = "MESSAGES";
    /**
     * Activity_Date mixes capitals and an underscore, so its text must match exactly.
     */
    public static final String ACTIVITY_DATE = "Activity_Date";

    //Send Message
    public final static String SEND_NEW_MESSAGE = "SEND_NEW_MESSAGE";
    /**
     * Entirely lower case, unlike the mixed-case keys elsewhere in this class.
     */
    public static final String DISCRIMINATOR = "discriminator";

    //Call for Parent Reply Message
    public static final String INSERT_PARENT_REPLY = "INSERT_PARENT_REPLY";
    /**
     * Reply_Msg is the key grouped with INSERT_PARENT_REPLY; Message under MESSAGE_PARAM is a
     * different key.
     */
    public static final String REPLY_MSG = "Reply_Msg";

    //Class Details
    public final static String GET_CLASS_DETAILS = "GET_CLASS_DETAILS";
     //updating view status for messages

    public final static String SAVE_VIEW_STATUS = "SAVE_VIEW_STATUS";
    /**
     * ATTENDANCE_PUNCHING and ATTENDANCE_PUNCHING_BYMONTH are separate names.
     */
    public final static String ATTENDANCE_PUNCHING =  "ATTENDANCE_PUNCHING";

    public final static String ATTENDANCE_PUNCHING_BYMONTH =  "ATTENDANCE_PUNCHING_BYMONTH";

    //Payment
    public static final String MERCHANT_TXN_ID = "merchanttxnid";
    /**
     * These payment keys use lower case or camel case, and the R keys below start with a capital R
     * joined directly to the following word. Any case difference makes a different string.
     */
    public static final String PROD_ID = "prodid";
    public static final String DESCRIPTION = "description";
    public static final String CUSTOMER_NAME = "customerName";
    public static final String CUSTOMER_MOBILE  = "customerMobileNo";
    public static final String CUSTOMER_EMAIL_ID  = "customerEmailID";
    public static final String F_CODE = "f_code";
    public static final String AMT = "amt";
    public static final String CLIENT_CODE = "clientcode";
    public static final String R_SUR_CHARGE = "Rsurchrg";
    /**
     * R_BANK_TXN_ID holds Rbanktxnid, while R_TXN_ID holds RtransactionId with the word spelled
     * out. The two identifiers do not show that difference.
     */
    public static final String R_BANK_TXN_ID  = "Rbanktxnid";
    public static final String R_TXN_ID  = "RtransactionId";
    public static final String R_CARD_NUMBER  = "RCardNumber";
    /**
     * Rbank is the shortest of the R keys and is distinct from Rbanktxnid.
     */
    public static final String R_BANK  = "Rbank";
}
