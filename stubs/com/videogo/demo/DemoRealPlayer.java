package com.videogo.demo;

import android.view.SurfaceHolder;

/**
 * Stands in for the EZVIZ SDK's demo player (com.videogo.demo.DemoRealPlayer), which can't be had
 * here: a player of the SDK's sample video. It plays nothing; it keeps its surface and has
 * received no bytes.
 */
public class DemoRealPlayer {

	private SurfaceHolder mSurfaceHolder;

	public void setPlaySurface(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	public long getStreamFlow() {
		return 0;
	}

	/** Stops the play (RealPlayerHelper.stopDemoRealPlayTask). */
	public void stop() {
		mSurfaceHolder = null;
	}
}
