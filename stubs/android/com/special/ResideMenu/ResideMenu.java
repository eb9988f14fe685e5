package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the ResideMenu library: a side menu laid over the whole window. It is added to the
 * activity's decor view, so it stays on top whether setContentView comes before or after
 * attachToActivity. openMenu(direction) shows the items added for that side, closeMenu() or a tap
 * beside the items hides the menu again. It opens from code only (no swipe, scaling or 3D).
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	private final LinearLayout leftMenu;
	private final LinearLayout rightMenu;
	private OnMenuListener menuListener;
	private boolean opened;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	public ResideMenu(Context context) {
		super(context);
		leftMenu = addMenu(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rightMenu = addMenu(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setVisibility(GONE);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	private LinearLayout addMenu(Context context, int gravity) {
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return menu;
	}

	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setUse3D(boolean use3D) {
		// no 3D effect in the stand-in
	}

	public void setScaleValue(float scaleValue) {
		// the screen is covered, not scaled, in the stand-in
	}

	public void setSwipeDirectionDisable(int direction) {
		// the stand-in opens from code only, so there is no swipe to disable
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		(direction == DIRECTION_LEFT ? leftMenu : rightMenu).addView(menuItem);
	}

	public void openMenu(int direction) {
		leftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
		rightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
		bringToFront();
		setVisibility(VISIBLE);
		opened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (!opened) {
			return;
		}
		setVisibility(GONE);
		opened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}
}
