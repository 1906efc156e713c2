// Stand-in for the FireMonkey host app's activity (the host is not part of this library):
// a plain Activity that remembers the running instance, as the host's getActivity() does.
package com.embarcadero.firemonkey;

import android.app.Activity;
import android.os.Bundle;

public class FMXNativeActivity extends Activity {

    private static FMXNativeActivity activity;

    public static FMXNativeActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
