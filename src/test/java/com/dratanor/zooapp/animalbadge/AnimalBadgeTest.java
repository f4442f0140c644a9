/*
 * Robolectric tests of the animal badge grid, whose look and behaviour depend on the SIM operator
 * name. badges() sets the operator on the shadow TelephonyManager before start(), opens menu item
 * 7, and checks the grid has 17 badge tiles plus one grey filler. With INDOSAT every tile shows
 * its coloured drawable and a tap starts one sound. With another operator, tiles from index 2 on
 * show grey drawables and a tap only shows the locked toast, while tile 1 stays coloured and
 * playable.
 */
package com.dratanor.zooapp.animalbadge;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimalBadgeTest {
	/**
	 * Listed in tile order; drawables are named from these ids, e.g. "21001" gives badge_21001 and
	 * badge_21001_grey.
	 */
	private static final String[] IDS = {"21001", "21002", "21003", "21004", "21007", "21012", "21015", "21021", "21022",
			"21025", "21029", "21030", "21031", "22009", "23001", "23015", "23020"};
	private final List<MediaPlayer> players = players();
	private final String locked = RuntimeEnvironment.getApplication().getString(R.string.badge_toast);

	/** The badge tiles, opened from the menu with this SIM card. */
	private List<View> badges(String operator) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperatorName(operator);
		ZooActivity activity = start();
		activity.selectItem(7);
		idle();
		View grid = top(activity).getView().findViewById(R.id.animalbadge_grid);
		// and an empty tile to fill the last row
		assertEquals(1, all(grid, R.id.animalbadge_grid_image_grey).size());
		List<View> badges = all(grid, R.id.animalbadge_grid_image);
		assertEquals(17, badges.size());
		return badges;
	}

	private static int badge(String name) throws Exception {
		// Looks the drawable id up by field name, so a missing drawable fails the test with
		// NoSuchFieldException.
		return R.drawable.class.getField(name).getInt(null);
	}

	/**
	 * Clicks the tile's parent view and is true only when exactly one of the tracked players is
	 * playing afterwards.
	 */
	private boolean plays(View badge) {
		((View) badge.getParent()).performClick();
		return playing(players) == 1;
	}

	@Test
	public void withIndosatEveryBadgeIsColouredAndPlays() throws Exception {
		List<View> badges = badges("INDOSAT");
		for (int i = 0; i < IDS.length; i++) {
			assertEquals(IDS[i], badge("badge_" + IDS[i]), ionImage(badges.get(i)));
			assertEquals(IDS[i], true, plays(badges.get(i)));
		}
		// None of the 17 taps may have raised the locked-badge toast.
		assertNotEquals(locked, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withAnotherOperatorOnlyTheFirstTwoAreOpenAndALockedBadgeToasts() throws Exception {
		List<View> badges = badges("Telkomsel");
		for (int i = 2; i < IDS.length; i++)
			assertEquals(IDS[i], badge("badge_" + IDS[i] + "_grey"), ionImage(badges.get(i)));
		// Tile 2 is the first locked one: no sound starts and the locked toast appears.
		assertEquals(false, plays(badges.get(2)));
		assertEquals(locked, ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.badge_21002, ionImage(badges.get(1)));
		assertEquals(true, plays(badges.get(1)));
	}
}
