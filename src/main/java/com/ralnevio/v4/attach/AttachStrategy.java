/*
 * Contract for adding a child view into one particular kind of parent layout.
 */
package com.ralnevio.v4.attach;

import android.view.View;

public interface AttachStrategy
{
	public void attachChild( View parent, View child, boolean toStart );
}
