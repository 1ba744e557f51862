package com.ralronia.aegis.offline.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralronia.aegis.offline.DownloadStatus;
import com.ralronia.aegis.offline.VdoDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbAdapterTest {

    private static final String META = "{\"title\":\"Fractions\",\"description\":\"Class 5\",\"duration\":90}";

    @Test
    public void aDownloadGoesFromQueueToFailedAndThenToDeleted() throws Exception {
        DownloadDbAdapter db = DownloadDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        DssDescriptor dss = new DssDescriptor.Builder("v42", "/sdcard/dl/v42", "dash", META,
                "https://media.example/v42.mpd", "https://lic.example/tok", "{}").build();
        db.enqueue(dss, "{}");

        List<DownloadStatus> pending = db.getDownloads(null, new int[]{VdoDownloadManager.STATUS_PENDING});
        assertEquals(1, pending.size());
        assertEquals("Fractions", pending.get(0).mediaInfo.title);
        assertEquals(90000, pending.get(0).mediaInfo.duration);

        db.removeFromQueue("v42");
        db.insertVdo("v42", "/sdcard/dl/v42", "Fractions", "Class 5", dss.toJson(), 90000);
        db.markFailed("v42");
        assertEquals(0, db.getDownloads(new String[]{"v42"}, new int[]{VdoDownloadManager.STATUS_COMPLETED}).size());
        assertEquals(VdoDownloadManager.STATUS_FAILED, db.getDownloads(new String[]{"v42"}, null).get(0).status);

        db.markDeleted("v42");
        assertEquals(0, db.getDownloads(new String[]{"v42"}, null).size());
        assertTrue(db.getDeletedMediaIds().contains("v42"));
    }
}
