/*
 * Fixes one duration for every page scroll of a ViewPager. Installed by reflection as the pager's
 * private scroller, it ignores any duration the pager asks for and uses mScrollDuration instead:
 * 250 ms unless setScrollDuration changes it.
 */
package cn.welverex.minzutong.util.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制ViewPager翻页时长的Scroller，通过反射替换ViewPager的mScroller
 */
public class ViewPagerScroller extends Scroller {

	private static final String TAG = ViewPagerScroller.class.getSimpleName();

	private int mScrollDuration = 250;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// ViewPager passes a duration based on distance and velocity; replacing it here is what
		// makes every page turn take the same time.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// If the field is missing or cannot be reached, the failure is only logged and the
			// pager keeps its own scroller.
			field.set(viewPager, this);
		} catch (Exception e) {
			Log.e(TAG, "initViewPagerScroll failed", e);
		}
	}
}
