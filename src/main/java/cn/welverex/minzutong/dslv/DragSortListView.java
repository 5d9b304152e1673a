package cn.welverex.minzutong.dslv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cn.welverex.minzutong.R;

/**
 * A ListView whose rows can be moved: a long press on a row lifts it, the finger carries a
 * picture of it along the list (the list scrolls near its edges), and letting go tells the
 * DropListener the row's old and new position. With drag_handle_id set, only a row holding that
 * view can be lifted, by a press on it. With remove_enabled and click_remove_id set, a tap on that
 * view inside a row tells the RemoveListener to remove the row.
 */
public class DragSortListView extends ListView {

	private static final String TAG = DragSortListView.class.getSimpleName();
	private static final float DEF_FLOAT_ALPHA = 0.6f;
	private static final int EDGE_SCROLL_DP = 8;

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	private boolean mDragEnabled = true;
	private boolean mRemoveEnabled = false;
	private int mClickRemoveId = 0;
	private int mDragHandleId = 0;

	private int mTouchSlop;
	private int mEdgeScrollStep;
	private int mDownX;
	private int mDownY;
	private int mDownPos = INVALID_POSITION;

	private boolean mDragging = false;
	private Bitmap mFloatBitmap;
	private int mFloatTop;
	/** The finger's distance from the top of the lifted row. */
	private int mTouchOffset;
	private Paint mFloatPaint = new Paint();

	private Runnable mLongPressCheck = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the attributes in ascending id order, as obtainStyledAttributes wants them
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.float_alpha,
				R.attr.drag_enabled, R.attr.remove_enabled, R.attr.drag_handle_id, R.attr.click_remove_id });
		mFloatPaint.setAlpha((int) (255 * a.getFloat(0, DEF_FLOAT_ALPHA)));
		mDragEnabled = a.getBoolean(1, true);
		mRemoveEnabled = a.getBoolean(2, false);
		mDragHandleId = a.getResourceId(3, 0);
		mClickRemoveId = a.getResourceId(4, 0);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeScrollStep = (int) (EDGE_SCROLL_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				mDownPos = pointToPosition(x, y);
				if (mDragEnabled && mDropListener != null && mDownPos != INVALID_POSITION
						&& (mDragHandleId == 0 || isOnView(mDragHandleId, x, y))) {
					postDelayed(mLongPressCheck, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					dragTo(y);
					return true;
				}
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					removeCallbacks(mLongPressCheck);
				}
				break;
			case MotionEvent.ACTION_UP:
				removeCallbacks(mLongPressCheck);
				if (mDragging) {
					dropAt(y);
					return true;
				}
				if (isClickRemove(x, y)) {
					cancelChildTouch();
					mRemoveListener.remove(mDownPos);
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressCheck);
				if (mDragging) {
					stopDrag();
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		View row = getChildAt(mDownPos - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		cancelChildTouch();
		row.setPressed(false);
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mTouchOffset = mDownY - row.getTop();
		mFloatTop = row.getTop();
		mDragging = true;
		invalidate();
	}

	private void dragTo(int y) {
		mFloatTop = y - mTouchOffset;
		int edge = getHeight() / 8;
		if (y < edge) {
			scrollListBy(-mEdgeScrollStep);
		} else if (y > getHeight() - edge) {
			scrollListBy(mEdgeScrollStep);
		}
		invalidate();
	}

	private void dropAt(int y) {
		int from = mDownPos;
		int to = positionAt(y);
		stopDrag();
		if (to != INVALID_POSITION) {
			mDropListener.drop(from, to);
		}
	}

	private void stopDrag() {
		mDragging = false;
		if (mFloatBitmap != null) {
			mFloatBitmap.recycle();
			mFloatBitmap = null;
		}
		invalidate();
	}

	/** The position of the row at the given height; above or below the rows, the nearest one. */
	private int positionAt(int y) {
		int count = getChildCount();
		if (count == 0) {
			return INVALID_POSITION;
		}
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return getFirstVisiblePosition() + count - 1;
	}

	/** Whether the finger went down and up on the visible click_remove_id view of one row. */
	private boolean isClickRemove(int x, int y) {
		if (!mRemoveEnabled || mRemoveListener == null || mClickRemoveId == 0
				|| mDownPos == INVALID_POSITION || pointToPosition(x, y) != mDownPos) {
			return false;
		}
		return isOnView(mClickRemoveId, x, y);
	}

	/** Whether the point is on the visible view of this id inside the row the finger went down on. */
	private boolean isOnView(int viewId, int x, int y) {
		View row = getChildAt(mDownPos - getFirstVisiblePosition());
		View view = row == null ? null : row.findViewById(viewId);
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		view.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(view, rect);
		return rect.contains(x, y);
	}

	/** Ends the touch the list and its rows are following, so no row press or click follows. */
	private void cancelChildTouch() {
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
		}
	}
}
