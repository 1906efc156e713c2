// Stand-in for xdja's SSL VPN gateway bean.
package com.xdja.sslvpn.bean;

public class GateWay {

    private int gateWayId;
    private String gateWayName;
    private String mark;

    public int getGateWayId() {
        return gateWayId;
    }

    public void setGateWayId(int gateWayId) {
        this.gateWayId = gateWayId;
    }

    public String getGateWayName() {
        return gateWayName;
    }

    public void setGateWayName(String gateWayName) {
        this.gateWayName = gateWayName;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
