package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class NewsMessagesTest extends PortalFixture {

    @Before
    public void signIn() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
    }

    private RecyclerView list(String id) {
        return (RecyclerView) host.find(id);
    }

    @Test
    public void newsIsReadItsImageViewedAndItsAttachmentOpened() {
        host.tap("rv_menu_items", 4);
        assertEquals(2, list("rv_news").getChildCount());
        host.tap("rv_news", 0);
        assertTrue(host.top() instanceof NewsDetailActivity);
        assertEquals("Term 2 Examination Timetable", text("tv_news_title"));
        host.tap("iv_download", null);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith(".pdf"));
        host.back();
        assertTrue(host.top() instanceof NewsActivity);
        host.tap("rv_news", 1);
        host.tap("iv_news_image", null);
        assertNotNull(host.openDialog().findViewById(R.id.iv_photo));
        host.back();
        host.back();
        host.back();
        // both read now: the dashboard's news badge is gone
        assertEquals(0, (int) PreferenceHelper.getFromPreference(RuntimeEnvironment.getApplication(), "home_news_count1001", -1));
    }

    @Test
    public void theInboxPagesRefreshesAndMarksOrDeletesSeveral() {
        host.tap("rv_menu_items", 6);
        RecyclerView inbox = list("rv_messaging_list");
        assertEquals(60, inbox.getChildCount());
        host.pull("pullToRefresh");
        assertEquals(60, list("rv_messaging_list").getChildCount());

        host.hold("rv_messaging_list", 0);
        host.tap("rv_messaging_list", 1);
        assertEquals("2", text("tv_selectedCount").replaceAll("\\D", ""));
        host.tap("iv_option", null);
        host.tap("ll_menu_mark_as_read", null);
        assertEquals(1, (int) PreferenceHelper.getFromPreference(RuntimeEnvironment.getApplication(), "home_message_count1001", -1));

        host.hold("rv_messaging_list", 0);
        host.tap("iv_option", null);
        host.tap("ll_menu_delete_msg", null);
        host.tap("button1", null);
        assertEquals(59, list("rv_messaging_list").getChildCount());
    }

    @Test
    public void aMessageIsCopiedSharedAndDeleted() {
        host.tap("rv_menu_items", 6);
        host.tap("rv_messaging_list", 0);
        assertTrue(host.top() instanceof MessageDetailActivity);
        String message = text("tv_message");
        host.tap("iv_copy", null);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(message));
        host.tap("iv_share", null);
        Intent chooser = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        host.tap("iv_delete", null);
        host.tap("button1", null);
        assertEquals("Message Deleted Successfully.", text("message"));
        host.tap("button1", null);
        assertTrue(host.top() instanceof MessgingActivity);
        assertEquals(59, list("rv_messaging_list").getChildCount());
    }

    @Test
    public void aNewMessageGoesToTheChosenStaffAndNeedsAText() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewMessageToStaffActivity.class).putExtra("PARAM1", "1001");
        host.startActivity(open);
        host.tap("rv_messageto_stafflist", 1);
        host.type("et_new_message_subject", "Absence");
        host.tap("ll_message_send", null);
        assertTrue(host.find("et_new_message").isShown());
        assertEquals(0, PortalTestAccess.sentMessages(portal));
        host.type("et_new_message", "Asha will be away on Monday.");
        host.tap("ll_message_send", null);
        assertEquals(1, PortalTestAccess.sentMessages(portal));
        assertEquals("Message Send Successfully.", text("message"));
    }
}
