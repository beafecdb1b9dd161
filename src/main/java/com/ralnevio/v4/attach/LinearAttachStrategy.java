/*
 * Inserts the child at index 0 of a LinearLayout whatever toStart says, forces the layout
 * vertical, and makes the child fill the parent in both directions.
 */
package com.ralnevio.v4.attach;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LinearAttachStrategy implements AttachStrategy
{

	@Override
	public void attachChild( View parent, View child, boolean toStart ) {
		LinearLayout linearLayout = (LinearLayout) parent;
		linearLayout.addView( child, 0 );
		linearLayout.setOrientation( LinearLayout.VERTICAL );
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		child.setLayoutParams( layoutParams );
		// Gravity is set on the same params object, so the second setLayoutParams applies it
		// together with the size.
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		child.setLayoutParams( layoutParams );
	}

}
