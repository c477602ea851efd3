/*
 * Turns raw touches on a view into swipe or single-tap callbacks on a SwipeGestureInterface.
 * onTouch records the down point, and on up or cancel records the end point and calls detectSwipe.
 * detectSwipe compares the movement against MIN_DISTANCE (60) for swipes and TAP_DISTANCE (8) for
 * taps. Horizontal movement is checked first; vertical swipes are recognised but their handlers do
 * nothing.
 */
package ralnoza;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class ImageSwipeDetector implements View.OnTouchListener {
	// Distance threshold for swipe...
	static final int MIN_DISTANCE = 60;
	static final int TAP_DISTANCE = 8;

	Boolean isActive = false;
	Boolean isTouchHandled = false;

	SwipeGestureInterface swipeInterface;

	public ImageSwipeDetector(Activity context,
			SwipeGestureInterface swipeInterface) {
		this.swipeInterface = swipeInterface;
	}

	public final void onRightToLeftSwipe() {
		if (!isTouchHandled)
			swipeInterface.swipeRightToLeft();
	}

	public void onLeftToRightSwipe() {
		if (!isTouchHandled)
			swipeInterface.swipeLeftToRight();
	}

	public void onTopToBottomSwipe() {
	}

	public void onBottomToTopSwipe() {
	}

	private float downX, downY, upX, upY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Every new gesture clears the flags and stores the start point that detectSwipe
			// measures from.
			isTouchHandled = false;
			isActive = true;
			downX = event.getX();
			downY = event.getY();
			// Returning true on down keeps this listener receiving the later move and up events of
			// the same gesture.
			return true;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();

			// isActive is cleared only when no swipe was found; the next down resets it anyway.
			if (!detectSwipe())
				isActive = false;

			return true;

		}
		}
		return false;
	}

	@SuppressWarnings("static-access")
	private boolean detectSwipe() {
		boolean isSwipeDetected = true;
		// Deltas are start minus end, so a positive deltaX means the finger moved left: down at
		// 200 and up at 100 gives 100, which exceeds 60 and calls onRightToLeftSwipe.
		float deltaX = downX - upX;
		float deltaY = downY - upY;

		// horizontal swipe detection
		if (Math.abs(deltaX) > MIN_DISTANCE) {
			// left or right
			if (deltaX < 0) {
				this.onLeftToRightSwipe();
				return isSwipeDetected;
			}
			if (deltaX > 0) {
				this.onRightToLeftSwipe();
				return isSwipeDetected;
			}
		} else if (Math.abs(deltaY) > MIN_DISTANCE) {
			// vertical swipe detection
			// top or down
			if (deltaY < 0) {
				this.onTopToBottomSwipe();
				return isSwipeDetected;
			}
			if (deltaY > 0) {
				this.onBottomToTopSwipe();
				return isSwipeDetected;
			}
		} else if (isActive && Math.abs(deltaX) < TAP_DISTANCE
				&& Math.abs(deltaY) < TAP_DISTANCE) {
			swipeInterface.onImageSingleTap();
		}
		return false;
	}

}
