/*
 * Shadow classes with no method bodies. Their @Implements annotations on TabHost and its nested
 * TabSpec replace Robolectric's default shadows for both, so the framework's own code runs.
 */
package com.raltabex.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test config (robolectric.properties "shadows"): lets the framework's own TabHost and TabSpec run.
 * Robolectric's default ShadowTabHost adds the tab indicators to the TabHost itself instead of its
 * TabWidget, so MainActivity's bottom bar would be drawn over the feed and its tabs not clicked.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
