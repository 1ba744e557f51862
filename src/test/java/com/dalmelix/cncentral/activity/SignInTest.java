package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.Host;
import standin.PortalStandIn;
import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String ONE_CHILD = "9876543210";
    private static final String TWO_CHILDREN = "9123456780";

    private PortalStandIn portal;
    private final Host host = new Host();

    @Before
    public void startPortal() throws Exception {
        portal = PortalStandIn.start(0, PortalStandIn.seed());
        Host.useProxy(portal.port());
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    private void signIn(String mobile) {
        PortalTestAccess.signIn(host, portal, mobile);
    }

    private String alertMessage() {
        return shadowOf((AlertDialog) host.openDialog()).getMessage().toString();
    }

    @Test
    public void firstStartGoesFromTheSplashToRegister() {
        host.start();
        assertEquals(Arrays.asList("SplashScreenActivity", "RegisterActivity"), host.history);
    }

    @Test
    public void signInWithTheOtpShowsTheChildrenToPickFrom() {
        host.start();
        signIn(TWO_CHILDREN);
        assertTrue(host.describe(), host.top() instanceof HomeActivity);
        RecyclerView list = (RecyclerView) host.find("rv_student_list");
        assertEquals(2, list.getChildCount());
        assertTrue(PreferenceHelper.getFromPreference(RuntimeEnvironment.getApplication(), "logged_in", false));
        assertTrue(PortalTestAccess.deviceToken(portal, TWO_CHILDREN).length() > 0);
    }

    @Test
    public void aParentOfOneChildGoesStraightToTheDashboard() {
        host.start();
        signIn(ONE_CHILD);
        assertTrue(host.history.toString(), host.top() instanceof StudentDetailActivity);
        assertEquals("ASHA MENON", ((TextView) host.find("tv_profile_name")).getText().toString());
    }

    @Test
    public void mistakesInSigningInShowTheirMessages() {
        host.start();
        host.tap("tv_register", null);
        assertEquals(Constants.ToastMessage.ERROR_MOBILE, host.latestToast());
        host.type("et_mobile_number", "98765");
        host.tap("tv_register", null);
        assertEquals(Constants.ToastMessage.ERROR_MOBILE_NOTVALID, host.latestToast());

        host.type("et_mobile_number", "9000000000");
        host.tap("tv_register", null);
        assertEquals("This mobile number is not registered with the school.", alertMessage());
        host.back();

        host.type("et_mobile_number", ONE_CHILD);
        host.tap("tv_register", null);
        String first = PortalTestAccess.lastOtp(portal, ONE_CHILD);
        host.type("et_otp", first.equals("0000") ? "1111" : "0000");
        host.tap("tv_submit", null);
        assertEquals("The OTP you entered is wrong. Please try again.", alertMessage());
        host.back();

        int sent = PortalTestAccess.smsCount(portal);
        host.tap("ic_resend", null);
        assertEquals(sent + 1, PortalTestAccess.smsCount(portal));
        assertTrue(host.top() instanceof OtpRequestActivity);
    }

    @Test
    public void aStartWhenSignedInLoadsTheChildrenAgainOrAsksForAnUpdate() throws Exception {
        host.start();
        signIn(TWO_CHILDREN);
        host.history.clear();
        host.start();
        assertEquals(Arrays.asList("SplashScreenActivity", "HomeActivity"), host.history);

        PortalTestAccess.school(portal).put("VerCode", "116");
        host.start();
        assertTrue(host.history.toString(), host.top() instanceof UpdateActivity);
        assertEquals("A new version of the school app is available. Please update to continue.",
                ((TextView) host.find("tv_update_message")).getText().toString());
        // the app closes its last screen and stays closed
        host.history.clear();
        host.back();
        assertNull(host.top());
        assertTrue(host.history.isEmpty());
    }
}
