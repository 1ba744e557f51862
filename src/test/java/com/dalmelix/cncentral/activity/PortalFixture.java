package com.dalmelix.cncentral.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import standin.Host;
import standin.PortalStandIn;

/** What the screen tests start from: the portal stand-in with its seed, and the app reaching it, started from its launcher. */
public abstract class PortalFixture {

    protected PortalStandIn portal;
    protected final Host host = new Host();

    @Before
    public void startPortal() throws Exception {
        portal = PortalStandIn.start(0, PortalStandIn.seed());
        Host.useProxy(portal.port());
        host.start();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    protected String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    protected String alert() {
        return shadowOf((AlertDialog) host.openDialog()).getMessage().toString();
    }

    /** The address of the latest intent for another app. */
    protected String lastIntent() {
        return host.externalIntents.get(host.externalIntents.size() - 1).getDataString();
    }
}
