// Stand-in for xdja's SSL VPN client (a VPN service on the device): holds the configured gateways,
// the tunnel's state and the marks of the gateways whose safe client runs. Calls return 0 on success.
package com.xdja.sslvpn.api;

import android.content.Context;

import com.xdja.sslvpn.bean.GateWay;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VpnApi50Impl implements VpnApi50 {

    /** The gateways configured in the VPN client: set up by whoever plays the user's part. */
    public static final List<GateWay> gateWays = new ArrayList<GateWay>();
    public static final Set<String> safeClients = new LinkedHashSet<String>();
    private static boolean tunnel;

    public VpnApi50Impl(Context context) {
    }

    public int start() {
        tunnel = true;
        return 0;
    }

    public int stop() {
        tunnel = false;
        return 0;
    }

    public int startSafeClient(List<String> marks) {
        safeClients.addAll(marks);
        return 0;
    }

    public int stopSafeClient(List<String> marks) {
        safeClients.removeAll(marks);
        return 0;
    }

    public boolean getVPNTunnelState() {
        return tunnel;
    }

    public List<GateWay> getGateWayList() {
        return new ArrayList<GateWay>(gateWays);
    }
}
