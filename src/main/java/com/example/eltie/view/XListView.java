package com.example.eltie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;

/**
 * ListView with a pull-to-refresh header (xlistview_header) as its first list header, so row
 * positions start at 1, and a load-more footer (xlistview_footer) shown once
 * setPullLoadEnable(true). Pulling the header down past its full height and letting go calls
 * onRefresh; tapping the footer, or pulling it up past 50 dp and letting go, calls
 * onLoadMore. Each stays busy until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
	/** A pull moves the header or footer by the finger's distance divided by this. */
	private static final float OFFSET_RATIO = 1.8f;
	private IXListViewListener mListener;
	/**
	 * Holds the inflated header; its top padding is the pulled height less the header's full
	 * height, so only the pulled part shows, bottom first.
	 */
	private LinearLayout mHeader;
	private int mHeaderFullHeight;
	private TextView mHeaderHint, mHeaderTime;
	private View mHeaderArrow, mHeaderProgress;
	/** Holds the inflated footer; its bottom padding is how far the footer is pulled up. */
	private LinearLayout mFooter;
	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private int mPullLoadMore;
	private float mHeaderPull, mFooterPull;
	private float mLastY;
	private boolean mRefreshing, mLoading, mPullLoad;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, mHeader);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderFullHeight = mHeader.getMeasuredHeight();
		addHeaderView(mHeader, null, false);
		setHeaderHeight(0);

		mFooter = new LinearLayout(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, mFooter);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		mPullLoadMore = (int) (50 * getResources().getDisplayMetrics().density);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(INVISIBLE);
		mFooterHint.setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a pull the list takes over from a row counts from where the finger went down
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getRawY() - mLastY) / OFFSET_RATIO;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeaderPull > 0 || dy > 0)) {
				setHeaderHeight(mHeaderPull + dy);
			} else if (mPullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || dy < 0)) {
				setFooterPull(mFooterPull - dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean refresh = !mRefreshing && mHeaderPull > mHeaderFullHeight;
			boolean load = mFooterPull > mPullLoadMore;
			mRefreshing |= refresh;
			setHeaderHeight(mRefreshing ? mHeaderFullHeight : 0);
			setFooterPull(0);
			if (refresh) {
				mListener.onRefresh();
			}
			if (load) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(float height) {
		mHeaderPull = Math.max(height, 0);
		mHeader.setPadding(0, (int) mHeaderPull - mHeaderFullHeight, 0, 0);
		boolean ready = mHeaderPull > mHeaderFullHeight;
		mHeaderArrow.setVisibility(mRefreshing ? INVISIBLE : VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void setFooterPull(float pull) {
		mFooterPull = Math.max(pull, 0);
		mFooter.setPadding(0, 0, 0, (int) mFooterPull);
		mFooterHint.setText(mFooterPull > mPullLoadMore ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (!mLoading) {
			mLoading = true;
			mFooterHint.setVisibility(INVISIBLE);
			mFooterProgress.setVisibility(VISIBLE);
			mListener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
