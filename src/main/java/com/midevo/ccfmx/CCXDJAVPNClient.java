/*
 * Wraps a VPN API object behind a small client that creates it lazily from the stored Context on
 * first use, so start, stop, the safe-client calls, the tunnel-state query and the gateway listing
 * all share one instance. The safe-client start and stop both read the current gateway list from
 * the API and pass only each gateway's mark back to it. Gateway listings are returned as
 * CCXDJAGateWay copies, an inner subclass whose getters only forward to the base class.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;

import com.xdja.sslvpn.api.VpnApi50;
import com.xdja.sslvpn.api.VpnApi50Impl;
import com.xdja.sslvpn.bean.GateWay;

import java.util.ArrayList;
import java.util.List;

public class CCXDJAVPNClient {

	/**
	 * Stays null until getVpnApiInstance first runs; every public method goes through that helper,
	 * so none of them needs start to be called first.
	 */
	private VpnApi50 vpnApi = null;
	private Context context;
	private Activity activity;
	private List<CCXDJAGateWay> gateWayList = new ArrayList<CCXDJAGateWay>();
	
	public class CCXDJAGateWay extends GateWay
	{
		@Override 
		public int getGateWayId(){ return super.getGateWayId(); }
		@Override 
		public String getGateWayName(){ return super.getGateWayName(); }
		@Override 
		public String getMark(){ return super.getMark(); }
	}
	
    private VpnApi50 getVpnApiInstance() {
        if (null == vpnApi) {
            vpnApi =new VpnApi50Impl(context);
        }
        return vpnApi;
    }
    
	public CCXDJAVPNClient(Context context)
	{
		this.context = context;
	}
	
	public int start()
	{
        vpnApi = getVpnApiInstance();
        return vpnApi.start();
	}
	
	public int stop()
	{
        vpnApi = getVpnApiInstance();
        return vpnApi.stop();
	}
	
	public int startSafeClient()
	{
        vpnApi = getVpnApiInstance();
        // Marks are collected in the order the API lists gateways; an empty gateway list yields an
        // empty mark list that is still passed to startSafeClient.
        List<String> markList = new ArrayList<String>();
        List<GateWay> gateWays = vpnApi.getGateWayList();
        for (GateWay gateway : gateWays) {
           markList.add(gateway.getMark());
        }
        return vpnApi.startSafeClient(markList);
	}
	
	/**
	 * Stops the safe client of every gateway the API reports, as startSafeClient starts them.
	 */
	public void stopSafeClient()
	{
        vpnApi = getVpnApiInstance();
        List<String> markList = new ArrayList<String>();
        for (GateWay gateWay : vpnApi.getGateWayList()) {
            markList.add(gateWay.getMark());
        }
        vpnApi.stopSafeClient(markList);
	}
	
	public boolean getVPNTunnelState()
	{
		return getVpnApiInstance().getVPNTunnelState();
	}

	/**
	 * Each returned GateWay is copied into a CCXDJAGateWay (id, name and mark).
	 */
	public List<CCXDJAGateWay> getGateWayList()
	{
        List<GateWay> gateWays = getVpnApiInstance().getGateWayList();
        List<CCXDJAGateWay> ccxGateWays = new ArrayList<CCXDJAGateWay>();
        for(GateWay gw : gateWays)
        {
        	// Must be created through the enclosing client instance because CCXDJAGateWay is a
        	// non-static inner class.
        	CCXDJAGateWay ccxGateWay = new CCXDJAGateWay();
        	ccxGateWay.setGateWayId(gw.getGateWayId());
        	ccxGateWay.setGateWayName(gw.getGateWayName());
        	ccxGateWay.setMark(gw.getMark());
        	ccxGateWays.add(ccxGateWay);
        }
        return ccxGateWays;
	}
}
