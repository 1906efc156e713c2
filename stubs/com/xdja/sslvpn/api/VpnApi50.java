// Stand-in for xdja's SSL VPN client API (a VPN service on the device).
package com.xdja.sslvpn.api;

import com.xdja.sslvpn.bean.GateWay;

import java.util.List;

public interface VpnApi50 {

    int start();

    int stop();

    int startSafeClient(List<String> marks);

    int stopSafeClient(List<String> marks);

    boolean getVPNTunnelState();

    List<GateWay> getGateWayList();
}
