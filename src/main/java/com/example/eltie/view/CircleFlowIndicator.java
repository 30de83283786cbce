/*
 * Page indicator drawn as a row of circles. A ViewFlow attaches it through setViewFlow, then calls
 * onSwitched when the page changes and onScrolled on every scroll; both update mPosition and
 * redraw. The measured size comes from the larger radius and the page count. The active circle is
 * drawn at mPosition times the separation, so it slides between circles while the flow is dragged
 * or animating.
 */
package com.example.eltie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.fragmenttabhostviewpager.R;

/**
 * One circle per page of its ViewFlow, with the current page's circle drawn over them; it follows
 * the flow's scrolling between pages. activeType / inactiveType: 0 fill, 1 stroke.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow mViewFlow;
	/** Current page; fractional while the flow scrolls between pages. */
	private float mPosition;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius, mActiveRadius, mSeparation;
	private boolean mCentered;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// The default radius is 4dp, that is 4 times the density in pixels: 8 px at density 2. The
		// active radius and the separation default from it, and the separation is 4 × radius,
		// which is 32 px in that case.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 4 * mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mActivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		// Unless the layout says otherwise, the active circle is filled and the inactive ones are
		// outlined.
		mActivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 0) == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
		mInactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		mInactivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 1) == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// Starts at the first page and remeasures, because the circle count now comes from the new
		// flow.
		mPosition = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// Jumps to the whole page at once, even if the flow's scroll animation has not yet reached
		// it.
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// Before the flow is laid out its width is 0 and the division would not give a page, so
		// the update is skipped.
		if (mViewFlow.getWidth() > 0) {
			// Scroll x over page width gives a fractional page: at width 400 a scroll of 600 puts
			// the active circle halfway between circles 1 and 2.
			mPosition = (float) h / mViewFlow.getWidth();
			invalidate();
		}
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = Math.max(mRadius, mActiveRadius);
		// The width covers one full circle plus (count − 1) gaps: for 3 pages, r 8 and separation
		// 32 with no padding, 16 + 64 = 80, plus 1 = 81 px. The +1 makes up for the truncating
		// cast, and max(..., 0) keeps an empty flow from giving a negative width.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * r + Math.max(getCount() - 1, 0) * mSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r) + 1;
		// resolveSize lets an exact or at-most size from the parent override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.max(mRadius, mActiveRadius);
		// When centered, the first centre sits (width − span) / 2 from the left, so the centres
		// lie symmetrically about the middle and padding is ignored. Otherwise the first centre
		// sits one radius inside the left padding.
		float x = mCentered ? (getWidth() - (getCount() - 1) * mSeparation) / 2 : getPaddingLeft() + r;
		float y = getPaddingTop() + r;
		for (int i = 0; i < getCount(); i++) {
			canvas.drawCircle(x + i * mSeparation, y, mRadius, mInactivePaint);
		}
		if (getCount() > 0) {
			// Drawn after the inactive circles so that it covers the one beneath it.
			canvas.drawCircle(x + mPosition * mSeparation, y, mActiveRadius, mActivePaint);
		}
	}
}
