/*
 * Checks that, with no TBS core present, the TBS video player starts an activity with the TBS
 * video action and the URL under "videoUrl" in the "extraData" bundle. It also checks that the
 * manifest routes this action to the SDK's video activity.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCTbsVideoPlayerTest {
    @Test
    public void opensTheVideoPage() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        CCTbsVideoPlayer player = new CCTbsVideoPlayer(activity);
        // No X5 core is installed on a JVM.
        assertFalse(player.canUseTbsPlayer());
        player.openVideo("http://localhost/movie.mp4");
        // Robolectric records the started intent instead of launching it.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.smtt.tbs.video.PLAY", started.getAction());
        assertEquals("http://localhost/movie.mp4", started.getBundleExtra("extraData").getString("videoUrl"));
        // MATCH_DEFAULT_ONLY matches only filters that include the DEFAULT category, so the
        // manifest entry needs that category.
        assertEquals("com.tencent.smtt.sdk.VideoActivity", activity.getPackageManager()
                .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }
}
