/*
 * Records the latest created activity in a static field, set before the engine's onCreate builds
 * its view.
 */
package com.uc108.mobile.common;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CommonActivity extends Cocos2dxActivity
{
	public static CommonActivity s_Instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		s_Instance = this;
		super.onCreate(savedInstanceState);
	}
}
