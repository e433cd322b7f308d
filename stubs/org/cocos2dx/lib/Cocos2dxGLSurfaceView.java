// Stand-in for the cocos2d-x engine's GL view: no renderer or GL thread runs here, so queued runnables
// (they call the game's native code) are kept in order and none is run.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public final ArrayList<Runnable> mQueuedEvents = new ArrayList<Runnable>();

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	@Override
	public void queueEvent(Runnable r)
	{
		mQueuedEvents.add(r);
	}
}
