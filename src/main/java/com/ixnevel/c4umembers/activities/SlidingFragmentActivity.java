package com.ixnevel.c4umembers.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A screen with the side menu behind its content: {@link #setMenu} puts the content in a drawer with the menu
 * fragment on its left, {@link #toggle} opens or closes it, and getSlidingMenu().showContent() closes it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private static final String STATE_MENU_FRAME_ID = "slidingMenuFrameId";

	private SlidingMenu slidingMenu;
	private int menuFrameId = View.NO_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			menuFrameId = savedInstanceState.getInt(STATE_MENU_FRAME_ID, View.NO_ID);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (menuFrameId != View.NO_ID) {
			outState.putInt(STATE_MENU_FRAME_ID, menuFrameId);
		}
	}

	/** The side menu of a screen. */
	public static class SlidingMenu {
		private final DrawerLayout drawer;
		private final View menu;

		SlidingMenu(DrawerLayout drawer, View menu) {
			this.drawer = drawer;
			this.menu = menu;
		}

		public void showContent() {
			drawer.closeDrawer(menu);
		}

		public void showMenu() {
			drawer.openDrawer(menu);
		}

		public boolean isMenuShowing() {
			return drawer.isDrawerOpen(menu);
		}

		public void toggle() {
			if (isMenuShowing()) {
				showContent();
			} else {
				showMenu();
			}
		}
	}

	/** Puts the screen's content in a drawer with the given menu fragment on its left. */
	public void setMenu(Fragment menuFragment) {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		View content = root.getChildAt(0);
		root.removeView(content);
		DrawerLayout drawer = new DrawerLayout(this);
		drawer.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout menuFrame = new FrameLayout(this);
		if (menuFrameId == View.NO_ID) {
			menuFrameId = View.generateViewId();
		}
		menuFrame.setId(menuFrameId);
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
		drawer.addView(menuFrame, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.START));
		root.addView(drawer);
		getSupportFragmentManager().beginTransaction().replace(menuFrame.getId(), menuFragment).commitNow();
		slidingMenu = new SlidingMenu(drawer, menuFrame);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
