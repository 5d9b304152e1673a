/*
 * Shrinks the whole layout to 95% around its pivot whenever the framework marks it pressed, and
 * restores full size when it is released.
 */
package cn.welverex.minzutong.util.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页的功能块：按下时略微缩小，松开时恢复
 */
public class MyLinearLayout extends LinearLayout {

	private static final float PRESSED_SCALE = 0.95f;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		float scale = pressed ? PRESSED_SCALE : 1f;
		setScaleX(scale);
		setScaleY(scale);
	}
}
