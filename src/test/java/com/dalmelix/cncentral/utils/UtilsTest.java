package com.dalmelix.cncentral.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseDateConvertsTheServersFormatsAndGivesEmptyTextForOthers() {
        assertEquals("05 Mar 2024", Utils.parseDate("03/05/2024", "MM/dd/yyyy", "dd MMM yyyy"));
        assertEquals("02:30 PM", Utils.parseDate("03/05/2024 02:30:00 PM", "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));
        // fee terms carry a time after the date, which the date pattern leaves aside
        assertEquals("Mar-2024", Utils.parseDate("03/31/2024 00:00:00", "MM/dd/yyyy", "MMM-yyyy"));
        assertEquals("", Utils.parseDate("2024-03-05", "MM/dd/yyyy", "dd MMM yyyy"));
        assertEquals("", Utils.parseDate(null, "MM/dd/yyyy", "dd MMM yyyy"));
    }

    @Test
    public void emptyChecksTellBlankFromZero() {
        assertTrue(Utils.isEmpty(null));
        assertTrue(Utils.isEmpty("  "));
        assertTrue(Utils.isEmpty("null"));
        assertFalse(Utils.isEmpty("0"));
        assertTrue(Utils.isEmptyNonZero("0"));
        assertFalse(Utils.isEmptyNonZero("12"));
    }

    @Test
    public void mobileNumberMustBeTenDigitsAndSaysWhyNot() {
        assertTrue(Utils.funcIsMobileValid(context, "9876543210"));
        assertFalse(Utils.funcIsMobileValid(context, ""));
        assertEquals(Constants.ToastMessage.ERROR_MOBILE, ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.funcIsMobileValid(context, "98765 4321"));
        assertEquals(Constants.ToastMessage.ERROR_MOBILE_NOTVALID, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otpMustBeDigitsAndSaysWhyNot() {
        assertTrue(Utils.funcIsOtpValid(context, "4821"));
        assertFalse(Utils.funcIsOtpValid(context, " "));
        assertEquals(Constants.ToastMessage.ERROR_OTP, ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.funcIsOtpValid(context, "48a1"));
        assertEquals(Constants.ToastMessage.ERROR_OTP_NOTVALID, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volleyErrorsBecomeTheUsersText() {
        assertEquals(Constants.ErrorMessages.NETWORK_ERROR, Utils.handleVolleyError(new NoConnectionError()));
        assertEquals(Constants.ErrorMessages.NETWORK_ERROR, Utils.handleVolleyError(new TimeoutError()));
        assertEquals(Constants.ErrorMessages.SOMETHING_WRONG, Utils.handleVolleyError(new ServerError()));
    }

    @Test
    public void marksAndAmountsAreShownWithoutNoise() {
        assertEquals("45", Utils.getRemovedZero("45.00"));
        assertEquals("45.5", Utils.getRemovedZero("45.50"));
        assertEquals("AB", Utils.getRemovedZero("AB"));
        assertEquals("12,500.00", Utils.formatNumber("12500").toString());
        assertEquals("Nil", Utils.formatNumber("Nil").toString());
    }

    @Test
    public void fileNamesAndAddressesOfDownloads() {
        assertEquals("Term 1 Report.pdf", Utils.getFileName("http://portal.example/files/Term 1 Report.pdf?v=2"));
        assertEquals("http://portal.example/files/Term%201%20Report.pdf", Utils.funcEncodeUrl("http://portal.example/files/Term 1 Report.pdf"));
    }

    @Test
    public void studentListResponseReadsTheCachedStudents() {
        PreferenceHelper.putToPreference(context, "list_response",
                "{\"status\":true,\"message\":\"\",\"result\":[{\"OS_IdNo\":\"101\",\"OS_SD_Name\":\"ASHA\"},{\"OS_IdNo\":\"102\",\"OS_SD_Name\":\"RAVI\"}]}");
        StudentListResponse students = new StudentListResponse(context);
        assertEquals(2, students.getArraySize());
        assertEquals(1, students.getPosition("102"));
        assertEquals("RAVI", students.getData(1).getOSSDName());
        // a child no longer listed falls back to the first
        assertEquals(0, students.getPosition("999"));

        PreferenceHelper.putToPreference(context, "list_response", "");
        assertEquals(0, new StudentListResponse(context).getArraySize());
    }
}
