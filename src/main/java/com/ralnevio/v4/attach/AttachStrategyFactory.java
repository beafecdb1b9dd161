/*
 * Picks an attach strategy from the parent's layout class, checking LinearLayout, then
 * RelativeLayout, then FrameLayout, so FrameLayout subclasses get the frame strategy; a null
 * parent or any other type yields null.
 */
package com.ralnevio.v4.attach;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AttachStrategyFactory
{
	public static AttachStrategy create( View parent ) {
		if( parent == null ) {
			return null;
		}
		if( parent instanceof LinearLayout ) {
			return new LinearAttachStrategy();
		}
		if( parent instanceof RelativeLayout ) {
			return new RelativeAttachStrategy();
		}
		if( parent instanceof FrameLayout ) {
			return new FrameLayoutAttachStrategy();
		}
		return null;
	}
}
