/*
 * Tests CCAmapNavi against mocked AMapNavi and AmapNaviPage singletons: setUp routes both
 * getInstance calls to plain mocks, so the tests check which SDK calls the wrapper makes and which
 * callbacks it forwards. The static mocks are opened in setUp and closed in tearDown, and each
 * must be closed, because Mockito allows only one static mock per class on a thread and the next
 * setUp would otherwise fail. Route requests are given as JSON text with single-quoted keys.
 * Navigation events are produced by calling the wrapper's own callback methods directly, as the
 * SDK would.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

/** The navigation engine and route page are native: their SDK singletons are mocked. */
@RunWith(RobolectricTestRunner.class)
public class CCAmapNaviTest {
    private MockedStatic<AMapNavi> naviClass;
    private MockedStatic<AmapNaviPage> pageClass;
    private final AMapNavi navi = mock(AMapNavi.class);
    private final AmapNaviPage page = mock(AmapNaviPage.class);
    private Activity host;
    private CCAmapNavi cc;

    @Before
    public void setUp() throws Exception {
        naviClass = mockStatic(AMapNavi.class);
        pageClass = mockStatic(AmapNaviPage.class);
        naviClass.when(() -> AMapNavi.getInstance(any())).thenReturn(navi);
        pageClass.when(AmapNaviPage::getInstance).thenReturn(page);
        // Mockito would otherwise return null from getNaviSetting; returning a mock lets any
        // settings calls on it go through.
        when(navi.getNaviSetting()).thenReturn(mock(NaviSetting.class));
        host = CCAMapTest.consentingHost();
        // The wrapper is built after the stubs, so any getInstance call it makes already returns
        // the mocks.
        cc = new CCAmapNavi(host);
    }

    @After
    public void tearDown() {
        naviClass.close();
        pageClass.close();
    }

    @Test
    public void routeIsCalculatedAndNavigated() {
        // Each point is an object with Lat and Lng keys and must become a NaviLatLng(lat, lng);
        // start, end and way lists go to the four-argument calculateDriveRoute together with the
        // strategy number.
        cc.calculateDriveRoute("{'startPoints':[{'Lat':39.9,'Lng':116.4}],'endPoints':[{'Lat':39.8,'Lng':116.3}],"
                + "'wayPoints':[{'Lat':39.85,'Lng':116.35}],'strategy':10}");
        List<NaviLatLng> start = Arrays.asList(new NaviLatLng(39.9, 116.4));
        verify(navi).calculateDriveRoute(start, Arrays.asList(new NaviLatLng(39.8, 116.3)),
                Arrays.asList(new NaviLatLng(39.85, 116.35)), 10);
        // startNavi must pass its argument through unchanged; stopNavi and destroy are only run.
        cc.startNavi(1);
        verify(navi).startNavi(1);
        cc.stopNavi();
        cc.destroy();
    }

    @Test
    public void routeWithoutStartPointsStartsHere() {
        cc.calculateDriveRoute("{'startPoints':[],'endPoints':[{'Lat':39.8,'Lng':116.3}],'wayPoints':[],'strategy':5}");
        // With an empty startPoints array, the overload without a start list is expected, taking
        // the end points, the way points and the strategy.
        verify(navi).calculateDriveRoute(Arrays.asList(new NaviLatLng(39.8, 116.3)), Collections.emptyList(), 5);
        // a route without its strategy is not calculated
        cc.calculateDriveRoute("{'startPoints':[],'endPoints':[],'wayPoints':[]}");
        // The three-argument call is still counted exactly once and the four-argument one never
        // appears, which shows that the request without strategy made no SDK call at all.
        verify(navi).calculateDriveRoute(anyList(), anyList(), anyInt());
        verify(navi, never()).calculateDriveRoute(anyList(), anyList(), anyList(), anyInt());
    }

    @Test
    public void routePagesCarryTheInnerVoiceFlag() {
        ArgumentCaptor<AmapNaviParams> params = ArgumentCaptor.forClass(AmapNaviParams.class);
        // The voice flag is turned off before any page opens; every captured params object must
        // carry it, whichever overload built it.
        cc.setUseInnerVoice(false);
        cc.ShowRouteActivity();
        cc.ShowRouteActivity(host, "116.4", "39.9", "here", "116.3", "39.8", "there", "ROUTE");
        cc.ShowRouteActivity(host, "116.3", "39.8", "there", "NAVI");
        // The longest overload takes the start, nine empty strings, then the end and the mode; the
        // empty entries must not stop the page from opening.
        cc.ShowRouteActivity(host, "116.4", "39.9", "here", "", "", "", "", "", "", "", "", "", "116.3", "39.8", "there", "ROUTE");
        // All four calls, the no-argument one included, must reach the page with the wrapper
        // itself passed as the listener.
        verify(page, times(4)).showRouteActivity(any(), params.capture(), eq(cc));
        for (AmapNaviParams p : params.getAllValues()) {
            assertFalse(p.getIsUseInnerVoice());
            assertTrue(p.isNeedDestroyDriveManagerInstanceWhenNaviExit());
        }
        cc.exitRouteActivity();
        verify(page).exitRouteActivity();
    }

    @Test
    public void navigationEventsReachTheHostListener() throws Exception {
        List<String> events = new ArrayList<>();
        // Before setListener, a callback must be dropped silently; otherwise it would show up as
        // the first event.
        cc.onGetNavigationText("ignored before a listener is set");
        cc.setListener(new CCAmapNavi.Listener() {
            public void onGetNavigationText(String text) { events.add("text " + text); }
            public void onArriveDestination() { events.add("arrived"); }
            public void onArrivedWayPoint(int index) { events.add("way " + index); }
            public void onInitNaviFailure() { events.add("initFailure"); }
            public void onInitNaviSuccess() { events.add("initSuccess"); }
            public void onCalculateRouteSuccess() { events.add("route"); }
            public void onNaviRouteNotify(String notifyData) { events.add(notifyData); }
            public void onNaviInfoUpdate(String naviInfo) { events.add(naviInfo); }
            public void onGpsOpenStatus(boolean enabled) { events.add("gps " + enabled); }
        });
        cc.onInitNaviFailure();
        cc.onInitNaviSuccess();
        // Both onGetNavigationText overloads forward the text; the int argument of the first one
        // is not passed on.
        cc.onGetNavigationText(1, "left");
        cc.onGetNavigationText("right");
        // Each overload pair, arrival with and without a flag and route success with an int array
        // or a result, must produce one event per call, so arrived and route each appear twice.
        cc.onArriveDestination();
        cc.onArriveDestination(true);
        cc.onArrivedWayPoint(2);
        cc.onCalculateRouteSuccess(new int[]{1});
        // A null AMapCalcRouteResult must still be reported as a successful calculation.
        cc.onCalculateRouteSuccess((com.amap.api.navi.model.AMapCalcRouteResult) null);
        cc.onGpsOpenStatus(true);
        AMapNaviRouteNotifyData notify = new AMapNaviRouteNotifyData();
        notify.setRoadName("Chang'an");
        cc.onNaviRouteNotify(notify);
        NaviInfo info = new NaviInfo();
        info.setCurrentRoadName("Ring 2");
        cc.onNaviInfoUpdate(info);
        // The first ten events are compared in order; the last two are JSON text and are checked
        // by parsing.
        assertEquals(Arrays.asList("initFailure", "initSuccess", "text left", "text right", "arrived", "arrived",
                "way 2", "route", "route", "gps true"), events.subList(0, 10));
        // Route notify data and navi info are forwarded as JSON objects whose roadName and
        // currentRoadName keys hold the values set above.
        assertEquals("Chang'an", new JSONObject(events.get(10)).getString("roadName"));
        assertEquals("Ring 2", new JSONObject(events.get(11)).getString("currentRoadName"));
    }
}
