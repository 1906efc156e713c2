/*
 * Checks that CCTXIM drives the IM SDK only through TIMManager.getInstance, which is replaced by a
 * mock. init passes the context and a config carrying the app id, then the wrapper's userConfig;
 * login and logout pass through with SDK callbacks. The static mock exists only inside the try
 * block and is closed when the block ends.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCTXIMTest {
    // TIMManager's user config, login and logout reach the IM SDK's native library, which a JVM can't load.
    @Test
    public void initLoginLogoutGoThroughTheSdkSingleton() {
        TIMManager manager = mock(TIMManager.class);
        try (MockedStatic<TIMManager> statics = mockStatic(TIMManager.class)) {
            statics.when(TIMManager::getInstance).thenReturn(manager);
            Context context = RuntimeEnvironment.getApplication();
            CCTXIM im = new CCTXIM();
            im.init(context, 1400000001);
            ArgumentCaptor<TIMSdkConfig> config = ArgumentCaptor.forClass(TIMSdkConfig.class);
            verify(manager).init(eq(context), config.capture());
            // The app id reaches the SDK config unchanged.
            assertEquals(1400000001, config.getValue().getSdkAppId());
            // setUserConfig must receive the same userConfig object the wrapper exposes.
            verify(manager).setUserConfig(im.userConfig);

            im.login("alice", "sig");
            verify(manager).login(eq("alice"), eq("sig"), any(TIMCallBack.class));
            List<Object> got = new ArrayList<>();
            // The login callback is set only after login was called; the SDK callback captured
            // below must still forward to it, so the wrapper resolves its callback when the SDK
            // answers, not at login time.
            im.setLoginCallBack(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    got.add(code);
                }

                @Override
                public void onSuccess() {
                    got.add("ok");
                }
            });
            ArgumentCaptor<TIMCallBack> sdk = ArgumentCaptor.forClass(TIMCallBack.class);
            verify(manager).login(eq("alice"), eq("sig"), sdk.capture());
            // Both outcomes are fired on the same captured callback, and the error code and the
            // success must arrive in that order.
            sdk.getValue().onError(6206, "sig expired");
            sdk.getValue().onSuccess();
            assertEquals(List.of(6206, "ok"), got);
            im.logout();
            verify(manager).logout(any(TIMCallBack.class));
        }
    }
}
