package com.example.oxbixthermometer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators outside the TabWidget, where
 * MainActivity does not find them; these empty shadows let Android's real TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Likewise for the tab specs, whose indicators MainActivity sets. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
