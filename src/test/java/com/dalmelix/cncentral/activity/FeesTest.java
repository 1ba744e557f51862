package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.dalmelix.cncentral.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class FeesTest extends PortalFixture {

    private final java.util.TimeZone zone = PortalTestAccess.middayOnTheDevice();

    @After
    public void restoreTheDeviceZone() {
        java.util.TimeZone.setDefault(zone);
    }

    private boolean shown(String id) {
        return host.top().findViewById(host.top().getResources().getIdentifier(id, "id", host.top().getPackageName())).isShown();
    }

    private void openTermFees(String mobile, int child) {
        PortalTestAccess.signIn(host, portal, mobile);
        if (host.top() instanceof HomeActivity) {
            host.tap("rv_student_list", child);
        }
        host.tap("rv_menu_items", 2);
        if (host.top() instanceof FeesMainActivity) {
            host.tap("ll_term_fee", null);
        }
        assertTrue(host.top() instanceof TermFeesActivity);
    }

    @Test
    public void theFeeHubShowsTheTilesTheSettingsAllow() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 2);
        assertTrue(shown("ll_term_fee") && shown("ll_bus_fee") && shown("ll_notebook_fee"));
        assertEquals(1, ((RecyclerView) host.find("rv_other_term_fee")).getChildCount());

    }

    @Test
    public void otherChildrenGetOtherTilesOrTheTermsStraightAway() {
        PortalTestAccess.signIn(host, portal, "9123456780");
        host.tap("rv_student_list", 0);
        host.tap("rv_menu_items", 2);
        assertTrue(shown("ll_term_fee") && shown("ll_bus_fee"));
        assertTrue(!shown("ll_notebook_fee") && !shown("rv_other_fee_heads"));

        // a school that offers nothing but term fees goes straight to them
        host.back();
        host.tap("FloatingActionButton", null);
        host.tap("fab_menu", 1);
        host.tap("rv_menu_items", 2);
        assertTrue(host.top() instanceof TermFeesActivity);
    }

    @Test
    public void aTermsDuesArePaidThroughTheGatewayWhichDoesNotPay() throws Exception {
        openTermFees("9876543210", 0);
        assertEquals("Term 2 fee is due", ((TextView) ((RecyclerView) host.find("rv_fees")).getChildAt(1).findViewById(R.id.tv_fee_term)).getText().toString());
        host.tap("rv_fees", 1);
        assertEquals("14,100.00", text("tv_grand_total"));
        View tuition = ((RecyclerView) host.find("rv_fees_detail")).getChildAt(0);
        assertEquals("100.00", ((TextView) tuition.findViewById(R.id.tv_fine)).getText().toString());
        int bills = PortalTestAccess.bills(portal, "1001");

        host.tap("ll_pay_now", null);
        RecyclerView types = (RecyclerView) host.find("rv_payment_types");
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.tv_paymentRecommended).getVisibility());
        host.tap("rv_payment_types", 1);
        host.tap("ListView", 1);
        host.tap("button1", null);
        assertEquals("Transaction Failed!", alert());
        assertEquals("Failed", PortalTestAccess.lastTransaction(portal).getString("status"));
        assertEquals("CC", PortalTestAccess.lastTransaction(portal).getJSONObject("result").getString("discriminator"));
        assertEquals(bills, PortalTestAccess.bills(portal, "1001"));
    }

    @Test
    public void aSuccessfulPaymentBecomesABillWhoseReceiptIsDownloaded() throws Exception {
        openTermFees("9876543210", 0);
        host.tap("rv_fees", 1);
        host.tap("ll_pay_now", null);
        PayActivity.setTestAnswer(PayActivity.SUCCESSFUL);
        host.tap("rv_payment_types", 0);
        assertEquals("Transaction Successful!", alert());
        host.tap("DOWNLOAD RECEIPT", null);
        assertTrue(host.top() instanceof TermFeesActivity);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith("FeeReceipt.pdf"));
        assertEquals("Term 3 fee is due", ((TextView) ((RecyclerView) host.find("rv_fees")).getChildAt(2).findViewById(R.id.tv_fee_term)).getText().toString());
    }

    @Test
    public void aPaymentPendingFromTheBankIsSettledBeforeANewOne() throws Exception {
        openTermFees("9123456780", 0);
        host.tap("rv_fees", 1);
        host.tap("ll_pay_now", null);
        assertEquals("Pending From Bank", ((TextView) host.find("alertTitle")).getText().toString());
        host.tap("I Agree", null);
        assertTrue(host.top() instanceof CustomPayment);
    }

    @Test
    public void feeHistoryShowsTheBillsABillAndItsReceipt() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 3);
        assertTrue(host.top() instanceof FeesPaidListActivity);
        RecyclerView bills = (RecyclerView) host.find("rv_fees");
        assertEquals(1, bills.getChildCount());
        host.tap("tv_academic_year", null);
        host.tap("ListView", 0);
        host.tap("button1", null);
        assertEquals(3, ((RecyclerView) host.find("rv_fees")).getChildCount());
        host.tap("rv_fees", 2);
        assertTrue(host.top() instanceof FeesDetailPaidActivity);
        assertEquals("Tuition Fee", ((TextView) ((RecyclerView) host.find("rv_fees_detail")).getChildAt(0).findViewById(R.id.tv_fee_term)).getText().toString());
        host.tap("fab_download", null);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith("FeeReceipt.pdf"));
    }

    @Test
    public void anAcademicYearWithNoTermsSaysSo() {
        openTermFees("9876543210", 0);
        host.tap("tv_academic_year", null);
        host.tap("ListView", 2);
        host.tap("button1", null);
        assertEquals("No Fee Found", text("tv_empty"));
    }
}
