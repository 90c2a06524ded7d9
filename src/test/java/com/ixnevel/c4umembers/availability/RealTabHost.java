package com.ixnevel.c4umembers.availability;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test set-up: Robolectric's own ShadowTabHost keeps tabs in a list of its own and never puts their indicators in
 * the TabWidget, so a screen that reads its tabs from the TabWidget (AvailabilityFragment.setTabColor) breaks.
 * These two shadows implement nothing: TabHost and TabSpec then run their real code, as on a device. Robolectric
 * keeps one shadow class per class in a sandbox, so they must hold for every test of the run
 * (src/test/resources/robolectric.properties: shadows=...RealTabHost$Host,...RealTabHost$Spec), not for one class.
 */
public final class RealTabHost {

	private RealTabHost() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
