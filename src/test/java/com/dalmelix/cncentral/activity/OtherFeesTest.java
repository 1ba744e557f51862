package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class OtherFeesTest extends PortalFixture {

    private final java.util.TimeZone zone = PortalTestAccess.middayOnTheDevice();

    @Before
    public void openTheFeeHub() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 2);
        assertTrue(host.top() instanceof FeesMainActivity);
    }

    @After
    public void restoreTheDeviceZone() {
        java.util.TimeZone.setDefault(zone);
    }

    @Test
    public void aOneTimeFeeIsPaidAndAPaidOneShowsItsReceipt() throws Exception {
        host.tap("ll_notebook_fee", null);
        assertTrue(host.top() instanceof OneTimeFeeDetailActivity);
        assertEquals("2,400.00", text("tv_grand_total"));
        host.tap("ll_pay_now", null);
        host.tap("rv_payment_types", 0);
        assertEquals("Transaction Failed!", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        assertEquals("ONETIME", PortalTestAccess.lastTransaction(portal).getString("kind"));
        host.tap("button1", null);
        host.back();

        host.tap("rv_other_fee_heads", 0);
        assertEquals("Total Fee Paid: \u20B9 800.00", text("tv_fee_paid"));
        host.tap("fab_download", null);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith(".pdf"));
    }

    @Test
    public void anOtherTermHeadHasItsTermsAndDues() throws Exception {
        host.tap("rv_other_term_fee", 0);
        assertTrue(host.top() instanceof OtherTermFeeActivity);
        RecyclerView terms = (RecyclerView) host.find("rv_fees");
        assertEquals("Music Class Term 2 is due", ((TextView) terms.getChildAt(1).findViewById(R.id.tv_fee_term)).getText().toString());
        host.tap("rv_fees", 1);
        assertEquals("1,900.00", text("tv_grand_total"));
        host.tap("ll_pay_now", null);
        assertTrue(host.top() instanceof CustomPayment);
        assertEquals(1900, PortalTestAccess.lastTransaction(portal).getDouble("amount"), 0.001);
    }

    @Test
    public void anAdvanceHeadIsConfirmedBeforeItsDuesAreShown() {
        host.tap("rv_advance_fee_heads", 0);
        assertEquals("Confirmation", text("alertTitle"));
        host.tap("No", null);
        assertTrue(host.top() instanceof FeesMainActivity);

        host.tap("rv_advance_fee_heads", 0);
        host.tap("Yes", null);
        assertTrue(host.top() instanceof OneTimeFeeDetailActivity);
        assertEquals("500.00", text("tv_grand_total"));
        host.back();
        // once confirmed, the head opens straight away
        host.tap("rv_advance_fee_heads", 0);
        assertTrue(host.top() instanceof OneTimeFeeDetailActivity);
    }
}
