/*
 * Keeps pages as children laid side by side, page i at x = i × width, and shows one page by
 * scrolling the flow itself to mCurrent × width. snapTo is the one place that changes mCurrent: it
 * starts a Scroller animation that computeScroll plays out, reloads the buffered pages and tells
 * the indicator. onInterceptTouchEvent claims a horizontal move past the touch slop; onTouchEvent
 * then drags with scrollBy and, on release, picks a page from the fling velocity or the nearest
 * position. Every scroll change is passed to the indicator's onScrolled.
 */
package com.example.eltie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.example.fragmenttabhostviewpager.R;

/**
 * Horizontal pager over an adapter's views, one page the width of the flow. A fling or a drag
 * moves to the next or previous page; once startAutoFlowTimer is called it also moves on by
 * itself every time span, from the last page back to the first. Only the pages within the side
 * buffer of the current one are kept as children.
 */
public class ViewFlow extends FrameLayout {
	private Adapter mAdapter;
	private int mSideBuffer;
	private FlowIndicator mIndicator;
	/**
	 * Delay between automatic page turns, in milliseconds.
	 */
	private long mTimeSpan = 3000;
	private int mCurrent;
	/** Pages held as children, by position. */
	private SparseArray<View> mLoaded = new SparseArray<View>();
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mLastX;
	private boolean mDragging;
	private int mTouchSlop, mMinFlingVelocity;
	private Runnable mAutoFlow = new Runnable() {

		@Override
		public void run() {
			// Skips the turn while the user drags. From the last page it wraps around: with 4
			// pages, mCurrent 3 becomes (3 + 1) % 4 = 0.
			if (!mDragging && getViewsCount() > 0) {
				snapTo((mCurrent + 1) % getViewsCount());
			}
			// Reposts itself on every run, so the timer keeps running until removeCallbacks is
			// called.
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// Defaults to 2, which keeps up to five pages as children: the current one and two on each
		// side.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrent = 0;
		// Old children and the loaded map are cleared together, so no stale page stays laid out
		// under the new adapter.
		removeAllViews();
		mLoaded.clear();
		scrollTo(0, 0);
		loadViews();
		if (mIndicator != null) {
			// With an empty adapter nothing is loaded, so the indicator gets a null view for page
			// 0.
			mIndicator.onSwitched(mLoaded.get(0), 0);
		}
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		loadViews();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator receives this flow so that it can read the page count and the width.
		flowIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** (Re)starts the auto flow: the next page comes one time span from now. */
	public void startAutoFlowTimer() {
		// Removing first keeps repeated calls from stacking several timers.
		removeCallbacks(mAutoFlow);
		postDelayed(mAutoFlow, mTimeSpan);
	}

	int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void loadViews() {
		for (int i = 0; i < getViewsCount(); i++) {
			View v = mLoaded.get(i);
			// Keeps the pages within mSideBuffer of mCurrent. With buffer 2, moving from page 4 to
			// 5 drops page 2 and creates page 7.
			boolean keep = Math.abs(i - mCurrent) <= mSideBuffer;
			if (keep && v == null) {
				// Pages are made without a convertView, so the adapter never gets a view back to
				// reuse.
				v = mAdapter.getView(i, null, this);
				mLoaded.put(i, v);
				addView(v);
			} else if (!keep && v != null) {
				mLoaded.remove(i);
				removeView(v);
			}
		}
	}

	private void snapTo(int page) {
		// startScroll takes a distance, not a target: going from scroll 350 to page 1 at width 400
		// moves by 50.
		mScroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0);
		invalidate();
		// For the same page the scroll only settles back, without reloading pages or calling the
		// indicator.
		if (page != mCurrent) {
			mCurrent = page;
			loadViews();
			if (mIndicator != null) {
				mIndicator.onSwitched(mLoaded.get(page), page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame copies the scroller's x and asks for another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Reached by drags and animations alike, which is what lets the indicator slide.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < mLoaded.size(); i++) {
			View v = mLoaded.valueAt(i);
			// Each loaded page is placed at position × width, so pages that are not loaded leave
			// empty gaps. Children get the flow's width but keep their own measured height.
			int x = mLoaded.keyAt(i) * getWidth();
			v.layout(x, 0, x + getWidth(), v.getMeasuredHeight());
		}
		// Only realigns when no animation is running, so a layout pass does not cut a snap short;
		// when idle it corrects the scroll after a width change.
		if (mScroller.isFinished()) {
			scrollTo(mCurrent * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning true takes the rest of the gesture away from the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Set here too because a drag can reach this method without going through the
			// intercept path; it also pauses the auto flow.
			mDragging = true;
			// Stops any running snap so the finger takes over from the current position.
			mScroller.forceFinished(true);
			// A finger moving left scrolls the content right: moving from x 300 to 280 scrolls by
			// +20.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A units value of 1000 gives the velocity in pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// A positive velocity is a fling to the right and goes back a page; a negative one
			// goes forward. A slow release rounds the scroll position: 620 at width 400 is 1.55,
			// which gives page 2.
			int page = velocity > mMinFlingVelocity ? mCurrent - 1
					: velocity < -mMinFlingVelocity ? mCurrent + 1 : Math.round((float) getScrollX() / getWidth());
			// Clamped to 0 through count − 1; with no pages the result is 0.
			snapTo(Math.max(0, Math.min(page, getViewsCount() - 1)));
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Always consumes the event, so this flow keeps getting the rest of the gesture.
		return true;
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
