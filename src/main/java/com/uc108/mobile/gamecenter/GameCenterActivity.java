/*
 * Subclasses supply names, a sign-up hook and exit texts; the exit texts label the dialog the back
 * key opens.
 */
package com.uc108.mobile.gamecenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.uc108.mobile.common.CommonActivity;

public abstract class GameCenterActivity extends CommonActivity
{
	public abstract String getSaveFileName();

	public abstract String getSharedName();

	public abstract String getExitTip();

	public abstract String getExitOk();

	public abstract String getExitCancel();

	public abstract void notifyWhenSignup();

	@Override
	public void onBackPressed()
	{
		// No call to super, so back never finishes directly; the negative button has no listener
		// and only dismisses.
		new AlertDialog.Builder(this)
			.setMessage(getExitTip())
			.setPositiveButton(getExitOk(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(getExitCancel(), null)
			.show();
	}
}
