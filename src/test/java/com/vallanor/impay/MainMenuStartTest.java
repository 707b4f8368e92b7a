/*
 * Starts MainMenuActivity with no extra setup and checks that the home fragment fills the tab area
 * and that the first page of the icon grid holds the bundled icons.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.vallanor.impay.activity.HomeActivity;
import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.data.IconList;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuStartTest {
	@Test
	public void startsWithHomeTabAndBundledIcons() {
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
		assertTrue(home instanceof HomeActivity);
		// Waits up to 5000 ms until the ViewFlipper has its first page and that page's grid has an
		// adapter.
		Idle.until(() -> ((ViewFlipper) a.findViewById(R.id.vp_home_container)).getChildCount() > 0
				&& ((GridView) ((ViewFlipper) a.findViewById(R.id.vp_home_container)).getChildAt(0)).getAdapter() != null, 5000);
		GridView grid = (GridView) ((ViewFlipper) a.findViewById(R.id.vp_home_container)).getChildAt(0);
		int icons = 0;
		// Null cells are skipped; 17 real icons must be present, all shown and none with the
		// excluded name, and the full count including nulls must be a multiple of 4, so 20 cells
		// would mean 3 nulls.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			IconList icon = (IconList) grid.getAdapter().getItem(i);
			if (icon == null) continue;
			icons++;
			assertNotEquals("百业商城", icon.getIconName());
			assertTrue(icon.isShow());
		}
		assertEquals(17, icons);
		assertEquals(0, grid.getAdapter().getCount() % 4);
	}
}
