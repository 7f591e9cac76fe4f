package com.videogo.widget;

/**
 * Stands in for the EZVIZ SDK's rectangle (com.videogo.widget.CustomRect), which can't be had
 * here: the edges of a play view's area.
 */
public class CustomRect {

	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	public CustomRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
