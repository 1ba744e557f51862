package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class BusTest extends PortalFixture {

    private final java.util.TimeZone zone = PortalTestAccess.middayOnTheDevice();

    @After
    public void restoreTheDeviceZone() {
        java.util.TimeZone.setDefault(zone);
    }

    private boolean shown(String id) {
        return host.top().findViewById(host.top().getResources().getIdentifier(id, "id", host.top().getPackageName())).isShown();
    }

    @Test
    public void aRegisteredChildsBusDetailsAndTiles() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 10);
        assertTrue(host.top() instanceof BusActivity);
        assertEquals("Route 1 - Kakkanad / Lake Junction / Two Way / 07:35 AM / 04:20 PM", text("tv_bus_route") + " / " + text("tv_bus_point")
                + " / " + text("tv_bus_type") + " / " + text("tv_morning_time") + " / " + text("tv_evening_time"));
        assertTrue(shown("ll_bus_fee") && shown("ll_bus_receipt"));
        assertTrue(!shown("ll_bus_track"));
    }

    @Test
    public void anUnregisteredChildIsRegisteredAndThenShowsTheBus() {
        PortalTestAccess.signIn(host, portal, "9123456780");
        host.tap("rv_student_list", 0);
        host.tap("rv_menu_items", 10);
        assertTrue(host.top() instanceof BusRegistrationActivity);
        host.tap("ll_bus_route", null);
        host.tap("ListView", 0);
        assertEquals("Route 1 - Kakkanad", text("tv_bus_route"));
        host.tap("ll_submit", null);
        assertEquals("Please Choose a Bus Point!!", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        host.back();

        host.tap("ll_bus_point", null);
        host.tap("ListView", 1);
        assertEquals("Hill View", text("tv_bus_point"));
        assertEquals("Bus fee \u20B9 4800.00 a term; pick-up at 07:45 AM", text("tv_message"));
        host.tap("ll_submit", null);
        host.tap("Yes", null);
        assertEquals("Bus registration saved successfully.", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        host.tap("button1", null);
        assertTrue(host.top() instanceof BusTermActivity);
        host.back();
        host.tap("rv_menu_items", 10);
        assertEquals("Hill View", text("tv_bus_point"));
    }

    @Test
    public void busFeesTheirDuesAndTheirHistory() {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 10);
        host.tap("ll_bus_fee", null);
        assertTrue(host.top() instanceof BusTermActivity);
        host.tap("rv_fees", 1);
        assertEquals("5,300.00", text("tv_grand_total"));
        host.tap("ll_pay_now", null);
        assertTrue(host.top() instanceof CustomPayment);
        host.back();
        host.back();
        host.back();

        host.tap("ll_bus_receipt", null);
        assertTrue(host.top() instanceof BusFeesPaidListActivity);
        host.tap("rv_fees", 0);
        assertEquals("Bus Fee - Term 1", ((TextView) ((RecyclerView) host.find("rv_fees_detail")).getChildAt(0)
                .findViewById(R.id.tv_fee_term)).getText().toString());
    }
}
