// Stand-in for the cocos2d-x engine's activity, which is not part of this project: it shows the GL view and
// hands runnables to it. It loads no native library, as the game's C++ side is not here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGLSurfaceView = onCreateView();
		// Sets the GL view itself as content, whereas cocos2d-x wraps it in a FrameLayout.
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView()
	{
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable pRunnable)
	{
		mGLSurfaceView.queueEvent(pRunnable);
	}
}
