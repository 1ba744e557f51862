package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmelix.cncentral.R;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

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
        // the second tap opens the file kept on the device's storage, as it is
        File saved = new File(Environment.getExternalStorageDirectory(), host.top().getString(R.string.school_name) + "/Science-Worksheet.pdf");
        assertTrue(saved.setLastModified(0));
        int opened = host.externalIntents.size();
        host.tap("iv_download", 0);
        assertEquals(opened + 1, host.externalIntents.size());
        assertEquals(0, saved.lastModified());
        host.tap("iv_download", 2);
        assertTrue(host.top() instanceof VideoPlaybackActivity);
        assertFalse(host.top().findViewById(R.id.progrss).isShown());
        assertEquals(45000, ((VideoView) host.find("vv_video")).getDuration());
    }

    @Test
    public void aFileNameWithDotsIsSavedWithItsExtension() throws Exception {
        PortalTestAccess.recorded(portal, "downloads").put(new JSONObject().put("DID", "704").put("for", new JSONArray().put("1001"))
                .put("read", new JSONArray()).put("TITLE", "Term Notes").put("DES", "Second term").put("FILENAME", "Term.2.Notes.pdf")
                .put("FILEPATH", "http://school-portal.example/files/Term.2.Notes.pdf").put("FileType", "Document").put("ViewStatus", "DOWNLOAD"));
        PortalTestAccess.recorded(portal, "files").put("school-portal.example/files/Term.2.Notes.pdf");
        host.tap("rv_menu_items", 7);
        host.tap("iv_download", 3);
        assertTrue(lastIntent().endsWith("/Term.2.Notes.pdf"));
    }

    @Test
    public void anUploadCategoryItsTeachersFileAndTheUploadPage() throws Exception {
        host.tap("rv_menu_items", 17);
        host.tap("ll_category", null);
        host.tap("ListView", 0);
        assertEquals("Science Project", ((TextView) host.find("tv_category")).getText().toString());
        host.tap("rl_download_file", null);
        assertTrue(lastIntent().endsWith(".pdf"));
        host.tap("rl_upload_file", null);
        assertTrue(host.top() instanceof WebViewNewActivity);
        assertTrue(shadowOf((WebView) host.find("wv_faq")).getLastLoadedUrl().startsWith("http://school-portal.example/upload?category=41"));
        host.tapPage("wv_faq", "file");
        File photo = File.createTempFile("model", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        host.pick(photo);
        assertEquals("Your file " + photo.getName() + " has been uploaded.", alert());
        JSONArray uploads = PortalTestAccess.recorded(portal, "uploads");
        assertEquals(photo.getName(), uploads.getJSONObject(uploads.length() - 1).getString("file"));
        // back on the screen, the category's files are read again: the upload is done, the teacher's file stays
        host.back();
        host.back();
        assertTrue(host.top() instanceof UploadsActivity);
        assertFalse(host.top().findViewById(R.id.rl_upload_file).isShown());
        assertTrue(host.find("rl_download_file").isShown());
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
    public void aClassActivitysFileMissingOnThePortalIsReportedAndItsProgressCleared() throws Exception {
        JSONArray activities = PortalTestAccess.recorded(portal, "activities");
        activities.put(new JSONObject(activities.getJSONObject(0).toString()).put("A_ID", "809")
                .put("FilePath", "http://school-portal.example/files/Removed-Sheet.pdf").put("FileName", "Removed-Sheet.pdf"));
        host.tap("rv_menu_items", 8);
        host.tap("iv_download", 1);
        assertEquals("Server returned HTTP 404 Not Found", alert());
        assertFalse(host.top().findViewById(R.id.rv_progress).isShown());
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
