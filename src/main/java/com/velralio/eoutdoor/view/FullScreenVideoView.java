package com.velralio.eoutdoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the size it is given (setVideoWidth/setVideoHeight) instead of the
 * video's, within what its parent allows, so that the picture fills that area; a parent that
 * sets an exact size is filled.
 */
public class FullScreenVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoWidth(int width) {
		videoWidth = width;
		requestLayout();
	}

	public void setVideoHeight(int height) {
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = videoWidth > 0 ? resolveSize(videoWidth, widthMeasureSpec) : getDefaultSize(0, widthMeasureSpec);
		int height = videoHeight > 0 ? resolveSize(videoHeight, heightMeasureSpec) : getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
