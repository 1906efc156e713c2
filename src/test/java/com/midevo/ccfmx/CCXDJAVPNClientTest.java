/*
 * Checks CCXDJAVPNClient against VpnApi50Impl's static gateway and safe-client lists, which each
 * test resets and fills with two gateways, "bj" and "sh". It checks the tunnel state after start
 * and stop and that the client's gateway list copies id, name and mark. It also checks that
 * starting safe clients adds one per gateway and stopping empties the list, and that gateways and
 * tunnel state can be read before any start.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.xdja.sslvpn.api.VpnApi50Impl;
import com.xdja.sslvpn.bean.GateWay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCXDJAVPNClientTest {

    private CCXDJAVPNClient client;

    @Before
    public void setUp() {
        client = new CCXDJAVPNClient(Robolectric.setupActivity(FMXNativeActivity.class));
        // The lists are static and outlive a test, so they are emptied before each one.
        VpnApi50Impl.gateWays.clear();
        VpnApi50Impl.safeClients.clear();
        for (String name : new String[]{"bj", "sh"}) {
            GateWay gateWay = new GateWay();
            // Ids follow the list size, so "bj" gets 1 and "sh" gets 2.
            gateWay.setGateWayId(VpnApi50Impl.gateWays.size() + 1);
            gateWay.setGateWayName(name + " gateway");
            gateWay.setMark(name);
            VpnApi50Impl.gateWays.add(gateWay);
        }
    }

    @Test
    public void startAndStopTheTunnel() {
        assertEquals(0, client.start());
        assertTrue(client.getVPNTunnelState());
        assertEquals(0, client.stop());
        assertFalse(client.getVPNTunnelState());
    }

    @Test
    public void gateWayListAndSafeClientsCoverEveryGateway() {
        client.start();
        List<CCXDJAVPNClient.CCXDJAGateWay> list = client.getGateWayList();
        assertEquals(2, list.size());
        assertEquals(2, list.get(1).getGateWayId());
        assertEquals("sh gateway", list.get(1).getGateWayName());
        assertEquals("sh", list.get(1).getMark());
        client.startSafeClient();
        // Safe clients are started one per gateway, by mark, in list order.
        assertEquals(Arrays.asList("bj", "sh"), Arrays.asList(VpnApi50Impl.safeClients.toArray()));
        client.stopSafeClient();
        assertTrue(VpnApi50Impl.safeClients.isEmpty());
    }

    @Test
    public void gateWaysAndTunnelStateReadBeforeAnyStart() {
        assertEquals("bj", client.getGateWayList().get(0).getMark());
        // A client built on the application context instead of an activity can be stopped without
        // having been started.
        new CCXDJAVPNClient(RuntimeEnvironment.getApplication()).stop();
        assertFalse(client.getVPNTunnelState());
    }
}
