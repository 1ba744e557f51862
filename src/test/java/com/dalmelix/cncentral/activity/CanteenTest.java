package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class CanteenTest extends PortalFixture {

    @Before
    public void openTheCanteen() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 9);
        assertTrue(host.top() instanceof CanteenActivity);
    }

    private RecyclerView rows() {
        return (RecyclerView) host.find("rv_canteen");
    }

    private String status(int row) {
        return ((TextView) rows().getChildAt(row).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void theBalanceWithTheLatestPurchasesAndPayments() {
        assertEquals("\u20b9 380.00", text("tv_advance"));
        assertEquals(15, rows().getChildCount());
        host.tap("tv_payments", null);
        assertEquals(3, rows().getChildCount());
    }

    @Test
    public void purchasesBetweenTwoDates() {
        host.tap("fab_canteensearch", null);
        host.tap("rb_period", null);
        host.tap("ll_fromdate", null);
        host.type("datePicker", "2026-11-02");
        host.tap("button1", null);
        host.tap("ll_todate", null);
        host.type("datePicker", "2026-11-06");
        host.tap("button1", null);
        host.tap("ll_search", null);
        assertEquals("Purchases From: 02 Nov 2026 To: 06 Nov 2026", text("tv_result_description"));
        assertEquals(5, rows().getChildCount());
    }

    @Test
    public void aReceiptIsOpenedOrMailedAndAMailNeedsAnAddress() throws Exception {
        host.tap("tv_payments", null);
        host.tap("tv_status", 2);
        host.tap("tv_download", null);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith(".pdf"));

        host.tap("tv_status", 2);
        host.tap("tv_mail", null);
        host.type("et_email_address", "");
        host.tap("tv_sendmail", null);
        assertTrue(host.find("et_email_address").isShown());
        host.type("et_email_address", "parent@mail.example");
        host.tap("tv_sendmail", null);
        assertEquals("parent@mail.example", PortalTestAccess.lastMail(portal).getString("to"));
    }

    @Test
    public void aPendingPaymentIsCheckedAgainThenATopUpIsNotPaid() throws Exception {
        host.tap("tv_paynow", null);
        assertTrue(shadowOf((AlertDialog) host.openDialog()).getMessage().toString().contains("pending from the bank"));
        host.back();

        host.tap("tv_payments", null);
        assertEquals("Pending", status(0));
        host.tap("tv_status", 0);
        assertEquals("Success", status(0));

        host.tap("tv_paynow", null);
        assertTrue(host.top() instanceof CanteenPayAmountActivity);
        host.tap("rl_Amount", null);
        host.tap("ListView", 1);
        assertEquals("1000", text("tv_amount"));
        host.tap("tv_pay_canteen", null);
        host.tap("rv_payment_types", 0);
        assertEquals("Failed", PortalTestAccess.lastTransaction(portal).getString("status"));
        assertEquals("Transaction Failed!", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        host.tap("button1", null);
        assertTrue(host.top() instanceof CanteenActivity);
        assertEquals("\u20b9 880.00", text("tv_advance"));
    }
}
