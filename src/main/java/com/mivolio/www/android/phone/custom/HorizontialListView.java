/*
 * Adapter-backed row that creates one child per adapter item, lays the children side by side from
 * x=0 and scrolls the whole row through the view's scrollX. Any adapter change calls reset, which
 * drops all children so the next onMeasure rebuilds them; onLayout then derives mMaxX, the range
 * that drags and flings are clamped to. Touches go through normal dispatch and then through a
 * GestureDetector, and a tap is mapped back to a child to fire performItemClick.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：条目从左到右排开，左右拖动或快速滑动，点击条目回调 OnItemClickListener
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Total child width minus the view width, never negative; set in onLayout.
	 */
	private int mMaxX; // 最大滚动距离
	private Scroller mScroller;
	private GestureDetector mGesture;

	/**
	 * Both notifications clear the children, so data changes always rebuild every item instead of
	 * updating in place.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so it can no longer trigger reset on this view
		// after being replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	/**
	 * Children are removed here and recreated only in onMeasure, which runs because of
	 * requestLayout.
	 */
	private void reset() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	/**
	 * No selection model: this returns null and setSelection below does nothing.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 条目数不多，数据一变就全部重新生成
		if (mAdapter != null && getChildCount() == 0) {
			// getView always gets a null convertView, so item views are never recycled.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				// Item views without params get wrap/wrap defaults so the measure pass below can
				// read width and height.
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// 宽度不受列表限制，高度按列表的高度
			child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, params.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An EXACTLY height spec wins; otherwise the tallest child is used, e.g. items 80 and 120
		// tall give 120.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right from 0 and top-aligned, without padding.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// E.g. three 150px items in a 300px view give mMaxX 150; content narrower than the view
		// gives 0, so nothing scrolls.
		mMaxX = Math.max(0, left - (r - l));
		// When the data shrinks, an out-of-range scroll is pulled back to the new end.
		if (getScrollX() > mMaxX) {
			scrollTo(mMaxX, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first and the detector always sees it too, so the result is true
		// if either handled it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame moves scrollX to the Scroller position and schedules
		// another frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling; returning true lets the detector go on to report
			// scroll, fling and tap.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 横向拖动时不让外层的ScrollView拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is positive when the finger moves left, so the offset grows; the result is
			// clamped to 0..mMaxX.
			scrollTo(Math.max(0, Math.min(mMaxX, getScrollX() + (int) distanceX)), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because the scroll offset moves opposite to the finger;
			// invalidate starts the computeScroll loop.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				// Hit rects are in content coordinates, so the touch x is shifted by scrollX; e.g.
				// a tap at 50 with scrollX 200 hits the child spanning 150-300. The child index is
				// the adapter position because children are created in order.
				if (rect.contains((int) e.getX() + getScrollX(), (int) e.getY())) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
