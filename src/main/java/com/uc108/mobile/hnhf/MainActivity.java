/*
 * Bridges a Cocos2d-x game to Android device services for its native code. Static methods vibrate
 * the device and return cached battery and Wi-Fi readings, and native callbacks push changes to
 * those readings. Two broadcast receivers are registered in onResume and removed in onPause; each
 * stores its latest reading in static fields, then queues a native notify on the GL thread. The
 * battery receiver also updates low-battery reminder flags, which do nothing until native code
 * first calls getBatteryLevel. Payment results arriving in onActivityResult become a code and
 * message for IAPUppay.
 */
package com.uc108.mobile.hnhf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.uc108.mobile.common.CommonActivity;
import com.uc108.mobile.gamecenter.GameCenterActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.IAPUppay;

public class MainActivity extends GameCenterActivity
{
	private static final String s_saveFile = "hnhf_an.apk";
	private static final String s_SharedString = "hnhf";

	private static String APP_ID="YOUR_WECHAT_APP_ID";
	public String getWeiXinAPPId(){
		return APP_ID;
	}
	@Override
	public String getSaveFileName() 
	{
		return s_saveFile;
	}
	@Override
	public String getExitTip()
	{
		return getString(R.string.exit_tip);
	}
	
	@Override
	public String getExitOk()
	{
		return getString(R.string.exit_ok);
	}
	@Override
	public String getExitCancel()
	{
		return getString(R.string.exit_cancel);
	}
	@Override
	public void notifyWhenSignup()
	{
	}
	@Override
	
	public String getSharedName()
	{
		return s_SharedString;
	}
	static void VibrateShort() {
		// The static helpers use s_Instance from the base class, so they need a live activity;
		// durations are in milliseconds.
		Vibrator v = (Vibrator) s_Instance.getSystemService(Service.VIBRATOR_SERVICE);
		v.vibrate(200);
	}

	static void VibrateLong() {
		Vibrator v = (Vibrator) s_Instance.getSystemService(Service.VIBRATOR_SERVICE);
		v.vibrate(500);
	}
	static void VibratePattern(int nRepeat) {
		Vibrator v = (Vibrator) s_Instance.getSystemService(Service.VIBRATOR_SERVICE);
		// Android reads this as alternating off/on times starting with a delay: wait 50, buzz 500,
		// wait 50, buzz 500. An nRepeat of -1 plays it once; any other value loops from that index
		// until CancelVibrate.
		long[] pattern = {50, 500, 50, 500};
		v.vibrate(pattern, nRepeat);
	}
	static void CancelVibrate() {
		Vibrator v = (Vibrator) s_Instance.getSystemService(Service.VIBRATOR_SERVICE);
		v.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
				// A missing extra reads as 0.
				int     status   = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int     level    = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

				s_nBatteryLevel = level;
				s_nBatteryStatus = status;

				// The runnable reads the static fields when it runs, not when it is queued, so a
				// quick later broadcast can overwrite them first and native code sees only the
				// newest values.
				CommonActivity.s_Instance.runOnGLThread(new Runnable() {
					public void run() {
						batteryChangeNotify(s_nBatteryLevel, s_nBatteryStatus);
					}
				});

				toastBatteryInfo(s_nBatteryLevel, s_nBatteryStatus);
			}
		}
	};

	static int getBatteryLevel() {
		// This side effect arms toastBatteryInfo; until native code asks for the level once,
		// battery changes leave the reminder flags untouched.
		s_bStartGame = true;
		return s_nBatteryLevel;
	}

	static int getBatteryStatus() {
		return s_nBatteryStatus;
	}

	private static native void batteryChangeNotify(final int nBatteryLevel, final int nBatteryStatus);

	public BroadcastReceiver mWifiReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) ){
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

				WifiManager localWifiManager= (WifiManager) MainActivity.this.getSystemService(WIFI_SERVICE);
				WifiInfo wifiInfo = localWifiManager.getConnectionInfo();
				// BSSID is null when not associated, and then s_nWifiLevel keeps its previous
				// value. Five buckets give levels 0 to 4.
				if (wifiInfo.getBSSID() != null) {
					int levelOfWifi = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);

					s_nWifiLevel = levelOfWifi;
				}

				s_nWifiState = wifiState;
				CommonActivity.s_Instance.runOnGLThread(new Runnable() {
					public void run() {
						wifiChangeNotify(s_nWifiLevel, s_nWifiState);
					}
				});
			}
		}
	};

	static int getWifiLevel() {
		return s_nWifiLevel;
	}

	static int getWifiState() {
		return s_nWifiState;
	}

	private static native void wifiChangeNotify(final int levelWifi, final int wifiState);

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filterBatteryChanged = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Battery-changed is a sticky broadcast, so registering delivers the current state at once
		// and refreshes the cache after each resume.
		registerReceiver(mBatteryReceiver, filterBatteryChanged);

		IntentFilter filterWifiChanged = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mWifiReceiver, filterWifiChanged);
	}

	public void onPause()
	{
		super.onPause();

		try
		{
			// Any exception is swallowed, for example when a receiver is not registered.
			unregisterReceiver(mBatteryReceiver);
			unregisterReceiver(mWifiReceiver);
		}
		catch (Exception e){

		}
	}

	/**
	 * Values native code sees before the first broadcast: full battery and unknown status.
	 */
	private static int s_nBatteryLevel = 100;
	private static int s_nBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	private static int s_nWifiLevel = 0;
	private static int s_nWifiState = WifiManager.WIFI_STATE_UNKNOWN;

	// Low-battery reminder thresholds, in percent
	private static int s_nRemindFirst = 30;
	private static int s_nRemindSecond = 10;
	private static boolean s_bRemindFirst = false;
	private static boolean s_bRemindSecond = false;
	private static boolean s_bStartGame = false;

	/**
	 * Not charging at 25%: the second flag is cleared and the first is set. Below 10%: both are
	 * set. Charging at 15%: the first flag stays set and the second is cleared. Charging at 30% or
	 * more clears both.
	 */
	static void toastBatteryInfo(int nBatteryLevel, int nBatteryStatus) {
		if(s_bStartGame) {
			if (BatteryManager.BATTERY_STATUS_CHARGING == nBatteryStatus) {
				if (nBatteryLevel >= s_nRemindFirst) {
					s_bRemindFirst = false;
					s_bRemindSecond = false;
				}
				else if (nBatteryLevel >= s_nRemindSecond) {
					s_bRemindFirst = true;
					s_bRemindSecond = false;
				}
			}
			else {
				if (nBatteryLevel < s_nRemindSecond) {
					s_bRemindFirst = true;
					if(false == s_bRemindSecond) {
						s_bRemindSecond = true;
					}
				}
				else if (nBatteryLevel < s_nRemindFirst) {
					s_bRemindSecond = false;
					if(false == s_bRemindFirst) {
						s_bRemindFirst = true;

					}
				}
			}
		}
	}

	static void toastOnCenter(String sToasting) {
		Toast toast = Toast.makeText(s_Instance, sToasting, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Success maps to 0, fail to 1 and cancel to 2. Any other value passes 0 with an empty
		// message.
		if (data != null && data.getStringExtra("pay_result") != null) 
		{		
			String msg = "";
			int ret = 0;
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) 
			{
				msg = "支付成功！";
				ret = 0;
			}
			else if (str.equalsIgnoreCase("fail")) 
			{
				msg = "支付失败！";
				ret = 1;
			}
			else if (str.equalsIgnoreCase("cancel")) 
			{
				msg = "用户取消了支付";
				ret = 2;
			}
			IAPUppay.payResult(ret, msg);
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
}
