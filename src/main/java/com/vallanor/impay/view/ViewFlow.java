/*
 * Keeps a window of adapter views around the selection as children, with only the selected one
 * visible, and rebuilds that window on every setSelection. setAdapter resets the window, and a
 * self-reposting runnable on the main looper steps the selection forward.
 */
package com.vallanor.impay.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that shows the adapter's view at the selection; the views of up to mSideBuffer positions on
 * each side stay loaded (hidden) and are reused. The auto-flow timer moves one item on every time span.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private long mTimeSpan = 3000;
	private int mCurrent;
	/**
	 * The adapter position of mLoaded's first view; mLoaded holds positions first through last, in
	 * order.
	 */
	private int mFirst;
	private final List<View> mLoaded = new ArrayList<View>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			// setSelection clamps mCurrent + 1 to count - 1, and the runnable reposts itself after
			// each step.
			setSelection(mCurrent + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Cleared before setSelection so that no view from the previous adapter is reused.
		mLoaded.clear();
		removeAllViewsInLayout();
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		int index = mCurrent - mFirst;
		return index >= 0 && index < mLoaded.size() ? mLoaded.get(index) : null;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		// Clamps into 0..count-1. With count 5, mCurrent 4 and mSideBuffer 2, the window is
		// positions 2 to 4.
		mCurrent = position < 0 ? 0 : position >= count ? count - 1 : position;
		int first = Math.max(0, mCurrent - mSideBuffer);
		// Computed in long so that a huge side buffer cannot overflow int before the min.
		int last = (int) Math.min(count - 1L, (long) mCurrent + mSideBuffer);
		List<View> old = new ArrayList<View>(mLoaded);
		List<View> spare = new ArrayList<View>();
		for (int i = 0; i < old.size(); i++) {
			int p = mFirst + i;
			// Views of positions leaving the window become spares, offered to getView as convert
			// views.
			if (p < first || p > last) {
				spare.add(old.get(i));
			}
		}
		removeAllViewsInLayout();
		mLoaded.clear();
		for (int p = first; p <= last; p++) {
			int i = p - mFirst;
			// A view already loaded for p is kept as it is. Otherwise the adapter gets the last
			// spare, or null when none remain.
			View view = i >= 0 && i < old.size() && !spare.contains(old.get(i)) ? old.get(i) : null;
			if (view == null) {
				view = mAdapter.getView(p, spare.isEmpty() ? null : spare.remove(spare.size() - 1), this);
			}
			view.setVisibility(p == mCurrent ? VISIBLE : INVISIBLE);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(view, -1, lp, true);
			mLoaded.add(view);
		}
		mFirst = first;
		requestLayout();
		invalidate();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Dropping any pending step first keeps a single repost chain, even if the timer is
		// started twice.
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child fills the whole view; because the others are INVISIBLE, only the
			// selected one shows.
			getChildAt(i).layout(0, 0, right - left, bottom - top);
		}
	}
}
