/*
 * Adds and removes one child view in a parent, using AttachStrategyFactory to choose how it is
 * laid out. attach acts only when the child has no parent and the parent type is supported; detach
 * acts only when the child has a parent and the given parent is a ViewGroup.
 */
package com.ralnevio.v4.attach;

import android.view.View;
import android.view.ViewGroup;

public class ViewAttacher
{

	protected View childView;
	private boolean attached;

	public ViewAttacher(View childView) {
		this.childView = childView;
	}

	public void attach( View parent, boolean toStart ) {
		if( parent == null
				|| childView == null
				|| childView.getParent() != null ) {
			return;
		}
		AttachStrategy attachStrategy = AttachStrategyFactory.create( parent );
		if( attachStrategy == null ) {
			return;
		}
		attached = true;
		attachStrategy.attachChild( parent, childView, toStart );
		onAttached();
	}
	
	public void detach( View parent ) {
		if( parent == null 
				|| childView == null
				|| childView.getParent() == null ) {
			return;
		}
		if( !(parent instanceof ViewGroup) ) {
			return;
		}
		// onDetached runs before removal; an exception from either step is ignored and leaves
		// attached unchanged.
		try {
			onDetached();
			((ViewGroup)parent).removeView( childView );
			attached = false;
		} catch( Exception ex ) { }
	}

	public void attachAtEnd( View parent ) {
		attach( parent, false );
	}
	
	protected void onAttached() {}
	protected void onDetached() {}
	
}
