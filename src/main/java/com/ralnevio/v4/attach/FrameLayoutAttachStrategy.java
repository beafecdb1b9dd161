/*
 * Adds the child to a FrameLayout, first when toStart is set and last otherwise, then stretches it
 * to fill the parent; the cast of the child's params relies on addView having given it FrameLayout
 * params.
 */
package com.ralnevio.v4.attach;

import android.view.View;
import android.widget.FrameLayout;

public class FrameLayoutAttachStrategy implements AttachStrategy
{

	@Override
	public void attachChild( View parent, View child, boolean toStart ) {
		FrameLayout frameLayout = (FrameLayout) parent;
		if( toStart ) {
			frameLayout.addView( child, 0 );
		} else {
			frameLayout.addView( child );
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)child.getLayoutParams();
		layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		child.setLayoutParams( layoutParams );
	}

}
