/*
 * Passes every touch on to the wrapped children, and when a gesture ends it first calls the
 * listener given at construction.
 */
package com.renlerio.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the map view and tells the listener when a touch on it ends, so the caller can reload for
 * the new map position. The event is then passed on unchanged.
 */
public class TouchableWrapper extends FrameLayout {

	private UpdateMapAfterUserInterection updateMapAfterUserInterection;

	public TouchableWrapper(Context context, UpdateMapAfterUserInterection listener) {
		super(context);
		updateMapAfterUserInterection = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP calls the listener, so it runs once per finished gesture; down and move
		// events pass without a call. The listener must not be null.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface UpdateMapAfterUserInterection {
		public void onUpdateMapAfterUserInterection();
	}
}
