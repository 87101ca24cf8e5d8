package norvirio.kalerkantho.namespace;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on the view into onSwipeLeft, onSwipeRight, onSwipeTop or onSwipeBottom, by the
 * fling's longer axis. Callers override only the directions they use.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private GestureDetector gestureDetector;

	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
		}
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeLeft() {}

	public void onSwipeRight() {}

	public void onSwipeTop() {}

	public void onSwipeBottom() {}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Claims the gesture, so the rest of it reaches this listener.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) {
				return false;
			}
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					return true;
				}
			} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffY > 0) {
					onSwipeBottom();
				} else {
					onSwipeTop();
				}
				return true;
			}
			return false;
		}
	}
}
