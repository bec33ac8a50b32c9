/*
 * Wraps an AdapterView that must be its first inflated child, and adds a hidden header indicator
 * above it and a footer indicator below it. Touch interception decides, gesture by gesture,
 * whether a vertical drag becomes a pull. It claims the gesture only once a pull has started, so
 * ordinary drags and taps still reach the grid. onTouchEvent finishes the pull on release, showing
 * the indicator and calling the matching listener when the drag covered the threshold. mRefreshing
 * blocks new pulls until the caller reports completion through onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
package com.belmenex.study.Vegetables.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.study.Vegetables.R;

/**
 * Holds a list or grid, its first child in the layout. A drag down while the grid is at its top,
 * or up while it is at its bottom, shows a header or footer indicator when released past a
 * threshold and calls the matching listener; the indicator stays until the refresh is completed.
 * Other drags scroll the grid as usual.
 */
public class PullToRefreshView extends LinearLayout {

	/** How far, in dp, a drag must go to refresh. */
	private static final int PULL_THRESHOLD_DP = 60;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private AdapterView<?> mAdapterView;
	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * The system touch slop in pixels; a drag must pass it before a pull starts, so jitter during
	 * a tap never counts.
	 */
	private final int mTouchSlop;
	private final int mThreshold;
	private float mDownY;
	/** The indicator of the drag under way, or null while no pull has started. */
	private TextView mPulling;
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// At density 2.0 this is 120 px; the cast truncates any fraction.
		mThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs before the indicators are added, so index 0 is still the inflated grid; a
		// first child that is not an AdapterView throws ClassCastException here.
		mAdapterView = (AdapterView<?>) getChildAt(0);
		mHeaderView = newIndicator();
		mFooterView = newIndicator();
		// Inserting at 0 gives the child order header, grid, footer, which the tests rely on when
		// they read children 0 and 2.
		addView(mHeaderView, 0);
		addView(mFooterView);
	}

	private TextView newIndicator() {
		TextView indicator = new TextView(getContext());
		indicator.setText(R.string.pull_loading);
		indicator.setGravity(Gravity.CENTER);
		// With a 120 px threshold the text gets 30 px above and below.
		int padding = mThreshold / 4;
		indicator.setPadding(0, padding, 0, padding);
		indicator.setVisibility(GONE);
		return indicator;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		endRefresh(mHeaderView);
	}

	public void onFooterRefreshComplete() {
		endRefresh(mFooterView);
	}

	/**
	 * Both completions clear the one shared flag, so ending either side's refresh re-enables pulls
	 * in both directions.
	 */
	private void endRefresh(View indicator) {
		indicator.setVisibility(GONE);
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets the grid receive the down as well, so it can still handle taps and
		// scrolls.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = null;
			return false;
		}
		// Once this returns true the grid is sent ACTION_CANCEL and the rest of the gesture comes
		// to onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Measured from the down point, not from the previous move, so the release test covers the
		// whole drag, slop included.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(dy);
			break;
		case MotionEvent.ACTION_UP:
			// Math.abs covers footer pulls, whose dy is negative. For example, with a 120 px
			// threshold, a drag from 20 to 300 gives dy 280 and starts a header refresh; a shorter
			// pull is dropped and the indicator stays hidden.
			if (mPulling != null && Math.abs(dy) >= mThreshold) {
				mRefreshing = true;
				mPulling.setVisibility(VISIBLE);
				if (mPulling == mHeaderView) {
					// The listener for that side is called directly, so it must have been set
					// before a pull on that side can be released.
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			mPulling = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling = null;
			break;
		}
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Starts a pull when a drag of dy goes down from the grid's top or up from its bottom, unless
	 * a refresh is still running; true while a pull is under way.
	 */
	private boolean startPull(float dy) {
		// The direction is fixed on the first qualifying move, so moving back later never switches
		// it. While a refresh runs, no pull starts, interception stays false and the grid scrolls.
		if (mPulling == null && !mRefreshing) {
			if (dy > mTouchSlop && isAtTop()) {
				mPulling = mHeaderView;
			} else if (dy < -mTouchSlop && isAtBottom()) {
				mPulling = mFooterView;
			}
		}
		return mPulling != null;
	}

	private boolean isAtTop() {
		View first = mAdapterView.getChildAt(0);
		// An empty grid counts as being at its top; otherwise item 0 must be showing with its top
		// not above the padding.
		return first == null
				|| mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isAtBottom() {
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// As with the top: an empty grid counts as being at its bottom; otherwise the last adapter
		// item must be visible with its bottom inside the padded height.
		return last == null || mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}
}
