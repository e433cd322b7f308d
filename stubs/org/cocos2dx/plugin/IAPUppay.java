// Stand-in for the cocos2d-x UnionPay payment plugin (billing is not rebuilt): it logs the result that the
// plugin would hand to the game.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPUppay
{
	public static void payResult(int ret, String msg)
	{
		Log.i("IAPUppay", ret + " " + msg);
	}
}
