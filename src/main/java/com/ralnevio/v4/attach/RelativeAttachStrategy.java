/*
 * Adds the child to a RelativeLayout, at index 0 when toStart is set and last otherwise, then
 * makes it fill the parent and centers it horizontally through a layout rule.
 */
package com.ralnevio.v4.attach;

import android.view.View;
import android.widget.RelativeLayout;

public class RelativeAttachStrategy implements AttachStrategy
{

	@Override
	public void attachChild( View parent, View child, boolean toStart ) {
		RelativeLayout relativeLayout = (RelativeLayout) parent;
		if( toStart ) {
			relativeLayout.addView( child, 0 );
		} else {
			relativeLayout.addView( child );
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)child.getLayoutParams();
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		child.setLayoutParams( layoutParams );
	}

}
