package com.midevo.ccfmx.example;

import android.widget.TextView;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.CCToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the FireMonkey host's part: starts the host activity and calls the library from it.
 * Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        FMXNativeActivity activity = Robolectric.setupActivity(FMXNativeActivity.class);

        new CCToast(activity).show("Hello from the host");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        System.out.println("toast shown: " + toast.getText());
    }
}
