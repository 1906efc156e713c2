/*
 * Checks the TBS document view. A local path opens at once in a TbsReaderView, while an http URL
 * is first downloaded through DownloadManager with a progress dialog showing, and the completion
 * broadcast hides that dialog. The download's file name keeps the URL's last path segment, leaving
 * out the query and host, then adds an underscore, 32 hex digits and the extension. Stopping
 * display removes the view's children.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class CCTbsReaderViewTest {
    @Test
    public void opensLocalPathAndDownloadsUrlFirst() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        CCTbsReaderView view = new CCTbsReaderView(activity);
        view.displayFile("/sdcard/doc.pdf");
        assertTrue(view.getChildAt(0) instanceof TbsReaderView);

        String url = "http://localhost/files/doc.pdf";
        view.displayFile(url);
        // Showing the URL still leaves a single child.
        assertEquals(1, view.getChildCount());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        // For this URL the saved name is "doc.pdf_", then 32 hex digits, then ".pdf".
        assertTrue(request.getDestination().getPath().matches(".*/doc\\.pdf_[0-9a-f]{32}\\.pdf"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Completion is broadcast for id 0, the id this test expects the first request to have.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Receivers run on the main looper, so it is idled before the dialog is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        view.StopDisplay();
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void urlNameLeavesQueryAndHostOutAndADoneDownloadDropsItsReceiver() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        CCTbsReaderView view = new CCTbsReaderView(activity);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        view.displayFile("http://localhost/files/doc.pdf?v=2");
        view.displayFile("http://files.example.com/get/doc");
        // The "?v=2" query stays out of the name.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getLastPathSegment().matches("doc\\.pdf_[0-9a-f]{32}\\.pdf"));
        // A last segment with no extension gives a name ending in a bare dot: "doc_", 32 hex
        // digits, then ".".
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getLastPathSegment().matches("doc_[0-9a-f]{32}\\."));

        // Display stopped while the download runs: its end opens nothing and unregisters.
        view.StopDisplay();
        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
        activity.sendBroadcast(done);
        shadowOf(activity.getMainLooper()).idle();
        // Exactly one receiver for the completion action is left once this download's end has
        // unregistered its own.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(done).size());
    }
}
