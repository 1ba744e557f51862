package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class FilesTest extends PortalFixture {

    @Before
    public void signIn() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
    }

    @Test
    public void aSharedFileIsDownloadedOpenedAndReadAndAVideoPlayed() throws Exception {
        host.tap("rv_menu_items", 7);
        assertEquals(3, ((RecyclerView) host.find("rv_downloads")).getChildCount());
        host.tap("iv_download", 0);
        assertTrue(lastIntent().endsWith(".pdf"));
        assertTrue(PortalTestAccess.read(portal, "downloads", "DID", "701", "1001"));
        host.tap("iv_download", 2);
        assertTrue(host.top() instanceof VideoPlaybackActivity);
    }

    @Test
    public void anUploadCategoryItsTeachersFileAndTheUploadPage() {
        host.tap("rv_menu_items", 17);
        host.tap("ll_category", null);
        host.tap("ListView", 0);
        assertEquals("Science Project", ((TextView) host.find("tv_category")).getText().toString());
        host.tap("rl_download_file", null);
        assertTrue(lastIntent().endsWith(".pdf"));
        host.tap("rl_upload_file", null);
        assertTrue(host.top() instanceof WebViewNewActivity);
        assertTrue(shadowOf((WebView) host.find("wv_faq")).getLastLoadedUrl().startsWith("http://school-portal.example/upload?category=41"));
    }

    @Test
    public void classActivitiesOfADayAndTheDayBefore() {
        host.tap("rv_menu_items", 8);
        assertEquals(2, ((RecyclerView) host.find("rv_activity")).getChildCount());
        host.tap("iv_download", 0);
        assertTrue(lastIntent().endsWith(".pdf"));
        host.tap("iv_dateBack", null);
        assertEquals(1, ((RecyclerView) host.find("rv_activity")).getChildCount());
        host.tap("iv_download", 0);
        assertTrue(host.top() instanceof VideoPlaybackActivity);
        host.back();
        host.tap("iv_dateBack", null);
        assertTrue(host.find("tv_empty").isShown());
    }

    @Test
    public void aLessonsNotesAreCopiedSharedAndTheirPdfOpened() {
        host.tap("rv_menu_items", 11);
        host.tap("ll_subject", null);
        host.tap("ListView", 0);
        host.tap("rv_lesson_list", 0);
        assertTrue(host.top() instanceof LessonDetailActivity);
        host.tap("iv_copy", null);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Fractions"));
        host.tap("iv_share", null);
        assertEquals(Intent.ACTION_CHOOSER, host.externalIntents.get(host.externalIntents.size() - 1).getAction());
        host.tap("iv_download", null);
        assertTrue(lastIntent().endsWith(".pdf"));
    }
}
