/*
 * Tests the activity opened from a branevelpush link that carries tc content. When the host has
 * initialised the library, a click broadcasts the content, starts FMXNativeActivity with it and
 * finishes. When the host has not, the content is held and broadcast only after the token from the
 * next start.
 */
package com.branevel.android.push.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.branevel.android.push.PushTestSupport;
import com.branevel.android.push.delegate.BranevelPushServiceWrapper;
import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BranevelPushClickActivityTest {

    /**
     * The expected broadcast: the action, then a version-1 envelope whose dataName points at
     * dataSet. dataSet holds one entry whose value is the decoded tc.
     */
    private static final String CONTENT = "branevel.push.transmission_content {\"branevel\":{\"version\":1,\"dataName\":\"dataSet\"},"
            + "\"dataSet\":[{\"\u900f\u4f20\u5185\u5bb9\":\"order 42\"}]}";

    private PushTestSupport host;

    @Before
    public void setUp() {
        PushTestSupport.reset();
        host = PushTestSupport.host(RuntimeEnvironment.getApplication());
    }

    private BranevelPushClickActivity click() {
        // %20 in the query decodes to a space, giving "order 42".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("branevelpush://open?tc=order%2042"));
        return Robolectric.buildActivity(BranevelPushClickActivity.class, link).setup().get();
    }

    private FMXNativeActivity initHost(boolean start) {
        FMXNativeActivity activity = Robolectric.setupActivity(FMXNativeActivity.class);
        // The Xiaomi keys let the default channel initialise, so start() can produce a token.
        PushTestSupport.meta(activity, "com.branevel.android.push.xiaomi.appid", "id", "com.branevel.android.push.xiaomi.appkey", "key");
        BranevelPushServiceWrapper wrapper = new BranevelPushServiceWrapper();
        wrapper.initService(activity, "{}");
        if (start) {
            wrapper.start();
        }
        return activity;
    }

    @Test
    public void clickForwardsTheContentAndOpensTheHost() {
        // Initialised without start, so no token is broadcast and the content is the only
        // broadcast.
        initHost(false);

        BranevelPushClickActivity click = click();

        assertEquals(Arrays.asList(CONTENT), host.received());
        Intent main = shadowOf(click).getNextStartedActivity();
        assertEquals(FMXNativeActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, main.getAction());
        assertEquals("order 42", main.getStringExtra("transmissionContent"));
        assertTrue(click.isFinishing());
    }

    @Test
    public void contentClickedWhileTheHostIsDownFollowsItsNextToken() {
        // After reset nothing has initialised the library, so the click cannot deliver the content
        // yet.
        click();
        assertTrue(host.received().isEmpty());

        initHost(true);

        // The held content arrives right after the token, in that order.
        assertEquals(2, host.received().size());
        assertTrue(host.received().get(0).startsWith("branevel.push.token "));
        assertEquals(CONTENT, host.received().get(1));
    }
}
