package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for the EZVIZ SDK's play view touch handler (com.videogo.widget.CustomTouchListener),
 * which can't be had here: a touch listener of a play view that keeps the view's area and its
 * largest zoom (setSacaleRect) and names the callbacks of the gestures (zoom, drag, taps); the
 * subclass handles the touches in its own onTouch.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

	private float mMaxScale = 1.0f;
	private CustomRect mRect;

	public abstract boolean canZoom(float scale);

	public abstract boolean canDrag(int direction);

	public abstract void onZoom(float scale);

	public abstract void onZoomChange(float scale, CustomRect oldRect, CustomRect curRect);

	public abstract void onDrag(int direction, float distanceX, float distanceY);

	public abstract void onEnd(int type);

	public abstract void onSingleClick();

	public abstract void onDoubleClick(MotionEvent motionEvent);

	/** The play area (left, top, right, bottom) and how far it may be zoomed. */
	public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
		mMaxScale = maxScale;
		mRect = new CustomRect(left, top, right, bottom);
	}
}
