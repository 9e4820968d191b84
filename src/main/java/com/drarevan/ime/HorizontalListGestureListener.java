/*
 * Turns gesture callbacks on a HorizontalListView into child highlighting and list actions. Each
 * handler hit-tests the children by building a Rect from each child's bounds and checking the
 * touch point. A down colours the touched child and defers to list.handleDown. A fling clears
 * every child's background and defers to list.handleFling. A scroll shifts list.nextX under the
 * list's lock and requests layout. A tap-up plays key feedback and reports the touched item to the
 * list's click and select listeners.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final HorizontalListView list;

	HorizontalListGestureListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// highlight the tapped view
		Rect mRect = new Rect();
		for(int i = 0 ; i < list.getChildCount() ; i++){
			View v = list.getChildAt(i);
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			mRect.set(left, top, right, bottom);
			if(mRect.contains((int) e.getX(), (int)e.getY())){
				v.setBackgroundColor(Color.rgb(0, 99, 144));
				break;
			}
		}
		return list.handleDown();
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// clear every highlight
		Rect mRect = new Rect();
		for(int i = 0 ; i < list.getChildCount() ; i++){
			View v = list.getChildAt(i);
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			mRect.set(left, top, right, bottom);
			v.setBackgroundColor(0);
		}
		// Only the horizontal velocity is passed on; vertical velocity is ignored.
		return list.handleFling(velocityX);
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		// remove view highlight
		Rect mRect = new Rect();
		for(int i = 0 ; i < list.getChildCount() ; i++){
			View v = list.getChildAt(i);
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			mRect.set(left, top, right, bottom);
			if(mRect.contains((int) e.getX(), (int)e.getY())){
				v.setBackgroundColor(0);
				break;
			}
			super.onLongPress(e);
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		synchronized(list){
			// Updated under the list's lock, the same lock the data observer takes to set
			// dataChanged; distanceX is the distance scrolled since the previous scroll event.
			list.nextX += (int)distanceX;
			Rect mRect = new Rect();
			for(int i = 0 ; i < list.getChildCount() ; i++){
				View v = list.getChildAt(i);
				int left = v.getLeft();
				int right = v.getRight();
				int top = v.getTop();
				int bottom = v.getBottom();
				mRect.set(left, top, right, bottom);
				// Only the first child found under either the start point or the current point
				// loses its highlight, which clears the colour a preceding down set.
				if(e1 != null && e2 != null){
					if(mRect.contains((int) e2.getX(), (int)e2.getY()) || mRect.contains((int) e1.getX(), (int)e1.getY())){
						if(v != null)
							v.setBackgroundColor(0);
						break;
					}
				}
			}
		}
		list.requestLayout();
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
	       // play key feedback even if the tap is outside every child
        KeyFeedback.getInstance(list.getContext()).playFeedback(100);
		Rect mRect = new Rect();
		for(int i = 0 ; i < list.getChildCount() ; i++){
			View v = list.getChildAt(i);
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			mRect.set(left, top, right, bottom);
			if(mRect.contains((int) e.getX(), (int)e.getY())){
				if (list.onItemClicked != null) {
					// Adapter position is leftViewIndex + 1 + child index, so with leftViewIndex
					// -1 a tap on child 2 reports position 2 and its adapter id.
					list.onItemClicked.onItemClick(list, v, list.leftViewIndex + 1 + i,
							list.adapter.getItemId(list.leftViewIndex + 1 + i));
				}
				if (list.onItemSelected != null) {
					list.onItemSelected.onItemSelected(list, v, list.leftViewIndex + 1 + i,
							list.adapter.getItemId(list.leftViewIndex + 1 + i));
				}
				v.setBackgroundColor(0);
				break;
			}
		}
		return super.onSingleTapUp(e);
	}
}
