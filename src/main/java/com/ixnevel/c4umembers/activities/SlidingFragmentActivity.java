package com.ixnevel.c4umembers.activities;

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

	private SlidingMenu slidingMenu;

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
		menuFrame.setId(View.generateViewId());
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
