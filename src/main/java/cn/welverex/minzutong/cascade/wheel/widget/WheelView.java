/*
 * Shows the adapter's items as a vertical column turned by one pixel offset, mScrollPos, which
 * runs from 0 to (count − 1) × item height and decides both what onDraw paints and which item is
 * current. Drags move mScrollPos directly. Flings and taps drive a Scroller that the mAnimation
 * runnable steps every FRAME_DELAY ms, and once it stops, settle() snaps to the nearest row.
 * setScrollPos is the only place the current item changes, so change listeners fire there, while
 * the mScrolling flag decides when scroll listeners hear a start or a finish.
 */
package cn.welverex.minzutong.cascade.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.cascade.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical picker: the items of a WheelViewAdapter in a column, the current one in the middle
 * frame. Dragging or flinging turns the wheel, which then settles on the nearest item; tapping an
 * item turns the wheel to it. The current item changes as items pass the middle.
 */
public class WheelView extends View {

	private static final String TAG = WheelView.class.getSimpleName();
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;
	private static final int SETTLE_DURATION = 300;
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * 0 means not measured yet: getItemHeight fills it lazily, and the data observer resets it so
	 * that new rows are measured again.
	 */
	private int mItemHeight = 0;
	/** How far the wheel is turned, in pixels: item i is in the middle at i * item height. */
	private int mScrollPos = 0;
	/**
	 * Set by the first drag, fling or tap and cleared when the wheel comes to rest, so
	 * startScrolling and finishScrolling each notify listeners once per run of motion.
	 */
	private boolean mScrolling = false;

	private Drawable mCenterDrawable;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	/**
	 * Cached row views, one per slot counted from the first drawn item, handed back to the adapter
	 * as convertView in onDraw.
	 */
	private List<View> mItemViews = new ArrayList<View>();

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Cleared before setCurrentItem so the clamp and the new scroll position use the new
			// rows' height; e.g. if rows grow from 40 to 60 px, item 3 moves from 120 to 180.
			mItemHeight = 0;
			// Clamps the current item into the new item count and stops any running fling.
			setCurrentItem(mCurrentItem);
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/** Moves the wheel one frame further while it flings or settles. */
	private Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the fling or settle animation has run out.
			if (mScroller.computeScrollOffset()) {
				setScrollPos(mScroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
			} else {
				// A fling usually stops between rows, so settle turns on to the row that is
				// current now, or ends the scrolling if it is already there.
				settle();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mCenterDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping a running fling on touch down lets the finger catch the wheel where it
				// is.
				mScroller.forceFinished(true);
				removeCallbacks(mAnimation);
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old minus the new finger y, so dragging up turns toward later
				// items; setScrollPos clamps at both ends.
				setScrollPos(mScrollPos + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The velocity is negated because a downward fling has positive velocity but must
				// lower mScrollPos; the range 0 to getMaxScrollPos keeps the fling inside the
				// items.
				mScroller.fling(0, mScrollPos, 0, (int) -velocityY, 0, 0, 0, getMaxScrollPos());
				post(mAnimation);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap's distance from the middle row; e.g. with 40 px rows in a 200 px view at
				// mScrollPos 80, a tap at y 150 gives offset 50, then 130 / 40 = 3.25, item 3.
				int offset = (int) e.getY() - getHeight() / 2;
				int item = Math.round((float) (mScrollPos + offset) / getItemHeight());
				// Taps above the first or below the last item are consumed but do nothing.
				if (item >= 0 && item < getItemsCount()) {
					for (OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(WheelView.this, item);
					}
					startScrolling();
					mScroller.startScroll(0, mScrollPos, 0, item * getItemHeight() - mScrollPos, SETTLE_DURATION);
					post(mAnimation);
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		mItemViews.clear();
		mDataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Puts the given item in the middle at once; a value out of range is brought into it.
	 */
	public void setCurrentItem(int index) {
		// Stops any animation first, so a pending frame cannot move the wheel away from the new
		// item.
		mScroller.forceFinished(true);
		removeCallbacks(mAnimation);
		// With no items the max is 0, so the wheel rests at 0.
		int max = Math.max(0, getItemsCount() - 1);
		index = Math.max(0, Math.min(index, max));
		setScrollPos(index * getItemHeight());
		// Ends a scroll in progress, telling scroll listeners it finished.
		finishScrolling();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	/** The height of one row: that of the first item's view, or 40dp without items. */
	private int getItemHeight() {
		if (mItemHeight == 0) {
			if (getItemsCount() > 0) {
				// The first row's view, measured without limits, sets the height at which every
				// row is drawn.
				View view = mViewAdapter.getItem(0, null, null);
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = view.getMeasuredHeight();
			}
			if (mItemHeight == 0) {
				// e.g. 40dp at density 2.0 gives 80 px.
				mItemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
			}
		}
		return mItemHeight;
	}

	private int getMaxScrollPos() {
		// e.g. 10 items of 40 px give 360, with item 9 in the middle.
		return Math.max(0, getItemsCount() - 1) * getItemHeight();
	}

	private void setScrollPos(int pos) {
		mScrollPos = Math.max(0, Math.min(pos, getMaxScrollPos()));
		// Rounds to the nearest row, so the current item changes when the wheel passes half a row:
		// with 40 px rows, 59 gives item 1 and 60 gives item 2.
		int item = Math.round((float) mScrollPos / getItemHeight());
		if (item != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = item;
			for (OnWheelChangedListener listener : mChangingListeners) {
				// A fast turn can jump several indexes in one call, so old and new need not be
				// neighbours.
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** Turns the wheel the rest of the way to the nearest item, or ends the scrolling there. */
	private void settle() {
		// Rounding in setScrollPos keeps mCurrentItem the nearest row, so this target is at most
		// half a row away.
		int target = mCurrentItem * getItemHeight();
		if (mScrollPos != target) {
			mScroller.startScroll(0, mScrollPos, 0, target - mScrollPos, SETTLE_DURATION);
			post(mAnimation);
		} else {
			finishScrolling();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for mVisibleItems rows of height, which resolveSize fits to the parent's limits.
		int height = mVisibleItems * getItemHeight();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int width = getWidth();
		int center = getHeight() / 2;
		int count = getItemsCount();
		if (count > 0) {
			// Rows that overlap the view, widened by one on each side; e.g. mScrollPos 100, center
			// 100, 40 px rows gives first 0 and last min(count − 1, 6).
			int first = Math.max(0, (mScrollPos - center) / itemHeight - 1);
			int last = Math.min(count - 1, (mScrollPos + center) / itemHeight + 1);
			for (int i = first; i <= last; i++) {
				// Slots count from first, so as the wheel turns, one cached view serves different
				// indexes through convertView.
				int slot = i - first;
				View convertView = slot < mItemViews.size() ? mItemViews.get(slot) : null;
				View view = mViewAdapter.getItem(i, convertView, null);
				if (slot < mItemViews.size()) {
					mItemViews.set(slot, view);
				} else {
					mItemViews.add(view);
				}
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				view.layout(0, 0, width, itemHeight);
				canvas.save();
				// Places row i so that its centre meets the view's centre when mScrollPos equals i
				// × itemHeight.
				canvas.translate(0, center - itemHeight / 2 + i * itemHeight - mScrollPos);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// The frame is drawn after the rows, so it lies over the middle row.
		mCenterDrawable.setBounds(0, center - itemHeight / 2, width, center + itemHeight / 2);
		mCenterDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A drag that ends without a fling leaves the Scroller finished, so it settles here; after
		// a fling or tap the animation calls settle itself.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			settle();
		}
		// Consuming every event lets the detector see the whole gesture.
		return true;
	}
}
