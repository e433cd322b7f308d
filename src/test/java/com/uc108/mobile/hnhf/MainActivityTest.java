/*
 * Robolectric tests check MainActivity's reactions to the back key, battery and wifi broadcasts,
 * vibration, toasts and payment results. send() idles the main looper so receivers run before
 * assertions, and since the stub GL view stores queued runnables unrun, the size of mQueuedEvents
 * counts events handed to the game. Reminder flags are read by reflection on private static
 * fields.
 */
package com.uc108.mobile.hnhf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;

	@Before
	public void start()
	{
		// setup() creates, starts, resumes and shows the activity before each test.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
	}

	private Cocos2dxGLSurfaceView view()
	{
		// The content frame's first child is the view the stub activity passed to setContentView.
		return (Cocos2dxGLSurfaceView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void send(Intent intent)
	{
		mActivity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int level, int status)
	{
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	private void wifi(int state)
	{
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
	}

	@Test
	public void startShowsTheGLViewAndKeepsTheScreenOn()
	{
		assertNotNull(view());
		// A non-zero mask means FLAG_KEEP_SCREEN_ON is set on the window.
		assertNotEquals(0, mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private AlertDialog pressBack()
	{
		// Both down and up are sent, as the framework triggers onBackPressed on the key-up that
		// follows a tracked key-down; the latest dialog is the one this press opened.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void backAsksBeforeLeaving()
	{
		AlertDialog dialog = pressBack();
		assertEquals(mActivity.getString(R.string.exit_tip), shadowOf(dialog).getMessage());
		assertEquals(mActivity.getString(R.string.exit_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The negative button has no listener, so the click only dismisses; idling processes the
		// dismissal before the activity is checked as still running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(mActivity.isFinishing());

		dialog = pressBack();
		assertEquals(mActivity.getString(R.string.exit_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void batteryBroadcastReachesTheGame()
	{
		// Baseline, as setup may already have queued events; each delivered battery broadcast must
		// add exactly one, so two broadcasts give queued + 2.
		int queued = view().mQueuedEvents.size();
		battery(42, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(42, MainActivity.getBatteryLevel());
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, MainActivity.getBatteryStatus());
		battery(8, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(8, MainActivity.getBatteryLevel());
		assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, MainActivity.getBatteryStatus());
		assertEquals(queued + 2, view().mQueuedEvents.size());

		// Once paused, a broadcast changes neither the stored level, still 8, nor the queue.
		mController.pause();
		battery(77, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(8, MainActivity.getBatteryLevel());
		assertEquals(queued + 2, view().mQueuedEvents.size());
	}

	private static boolean flag(String name) throws Exception
	{
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(null);
	}

	private void remind(int level, int status, String expected) throws Exception
	{
		battery(level, status);
		// Encodes s_bRemindFirst and s_bRemindSecond as two digits, e.g. first set and second
		// clear gives "10".
		assertEquals(expected, (flag("s_bRemindFirst") ? "1" : "0") + (flag("s_bRemindSecond") ? "1" : "0"));
	}

	@Test
	public void lowBatteryRemindersFollowLevelAndCharging() throws Exception
	{
		MainActivity.getBatteryLevel();
		remind(30, BatteryManager.BATTERY_STATUS_CHARGING, "00");
		remind(5, BatteryManager.BATTERY_STATUS_CHARGING, "00");
		// Discharging at 8 sets both; rising to 29 keeps only the first; charging at 30 clears
		// both, yet charging at 20 must set the first again.
		remind(8, BatteryManager.BATTERY_STATUS_DISCHARGING, "11");
		remind(29, BatteryManager.BATTERY_STATUS_DISCHARGING, "10");
		remind(30, BatteryManager.BATTERY_STATUS_CHARGING, "00");
		remind(20, BatteryManager.BATTERY_STATUS_CHARGING, "10");
		java.lang.reflect.Field started = MainActivity.class.getDeclaredField("s_bStartGame");
		started.setAccessible(true);
		// With s_bStartGame cleared, a discharge to 8 must leave "10" unchanged rather than give
		// the "11" seen earlier.
		started.setBoolean(null, false);
		remind(8, BatteryManager.BATTERY_STATUS_DISCHARGING, "10");
	}

	@Test
	public void wifiBroadcastReachesTheGame()
	{
		WifiManager manager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		shadowOf(manager).setConnectionInfo(info);
		// A BSSID with full signal is expected to give level 4 once wifi is enabled.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		int queued = view().mQueuedEvents.size();
		wifi(WifiManager.WIFI_STATE_ENABLED);
		assertEquals(4, MainActivity.getWifiLevel());
		assertEquals(WifiManager.WIFI_STATE_ENABLED, MainActivity.getWifiState());

		// Clearing the connection info and signal before the disabled broadcast must still leave
		// level 4, so only the state is expected to change.
		shadowOf(manager).setConnectionInfo(ShadowWifiInfo.newInstance());
		ShadowWifiManager.setSignalLevelInPercent(0f);
		wifi(WifiManager.WIFI_STATE_DISABLED);
		assertEquals(4, MainActivity.getWifiLevel());
		assertEquals(WifiManager.WIFI_STATE_DISABLED, MainActivity.getWifiState());
		assertEquals(queued + 2, view().mQueuedEvents.size());
	}

	@Test
	public void vibrates()
	{
		ShadowVibrator vibrator = shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE));
		MainActivity.VibrateShort();
		// The shadow keeps the last duration: 200 for short, 500 for long.
		assertEquals(200, vibrator.getMilliseconds());
		MainActivity.VibrateLong();
		assertEquals(500, vibrator.getMilliseconds());
		MainActivity.VibratePattern(-1);
		// Repeat -1 means the pattern plays once.
		assertArrayEquals(new long[] {50, 500, 50, 500}, vibrator.getPattern());
		assertEquals(-1, vibrator.getRepeat());
		MainActivity.CancelVibrate();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void toastsOnCenter()
	{
		MainActivity.toastOnCenter("hello");
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());
	}

	@Test
	public void paymentResultReachesThePlugin()
	{
		// No intent, an intent without extras, or one lacking pay_result must log nothing for
		// IAPUppay.
		mActivity.onActivityResult(1, 0, null);
		mActivity.onActivityResult(1, 0, new Intent());
		mActivity.onActivityResult(1, 0, new Intent().putExtra("order", "1"));
		assertTrue(ShadowLog.getLogsForTag("IAPUppay").isEmpty());
		// Each exactly spelled pay_result must become code 0, 1 or 2 with its message, logged by
		// the IAPUppay stub as code, space, message; the i-th call adds the i-th entry.
		String[] results = {"SUCCESS", "fail", "Cancel"};
		String[] logged = {"0 支付成功！", "1 支付失败！", "2 用户取消了支付"};
		for (int i = 0; i < results.length; i++) {
			mActivity.onActivityResult(1, 0, new Intent().putExtra("pay_result", results[i]));
			assertEquals(logged[i], ShadowLog.getLogsForTag("IAPUppay").get(i).msg);
		}
	}
}
