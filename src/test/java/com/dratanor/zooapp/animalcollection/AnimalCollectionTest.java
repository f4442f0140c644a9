package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimalCollectionTest {
	private ZooActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		CollectionApi.start();
	}

	private void open() {
		activity = start();
		activity.findViewById(R.id.homepage_animalcollection).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of this view in each row the adapter makes. */
	private static List<String> texts(Adapter adapter, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	private List<String> species() {
		return texts(((GridView) activity.findViewById(R.id.animalcollection_grid)).getAdapter(),
				R.id.animalcollection_grid_species);
	}

	private void search(String text) {
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		MenuItem item = bar.getMenu().findItem(R.id.action_search);
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(text, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridInTheChosenLanguageReloadsByCategoryAndOpensTheTappedAnimal() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferencesname", 0).edit()
				.putInt("settinglanguage", 1).commit();
		open();
		assertEquals(Arrays.asList("Harimau Sumatera", "Beruang Madu", "Siamang", "Jalak Bali", "Kakatua"), species());
		Spinner spinner = (Spinner) activity.findViewById(R.id.animalcollection_spinner);
		assertEquals(Arrays.asList("Tampilkan semua (5)", "Mamalia (3)", "Burung (2)"), texts(spinner.getAdapter(), 0));

		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Jalak Bali", "Kakatua"), species());

		((GridView) activity.findViewById(R.id.animalcollection_grid)).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AnimalCollectionDetailFragment.class, top(activity).getClass());
		TextView name = (TextView) top(activity).getView().findViewById(R.id.animalcollection_detail_species);
		waitUntil(() -> name.getText().toString().equals("Kakatua"));
	}

	@Test
	public void searchFiltersByEitherNameAndNoMatchShowsNothing() {
		open();
		Spinner spinner = (Spinner) activity.findViewById(R.id.animalcollection_spinner);
		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// typing goes back to all animals and keeps what was typed
		search("harimau");
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals(Arrays.asList("Sumatran Tiger"), species());
		search("BEAR");
		assertEquals(Arrays.asList("Sun Bear"), species());
		search("zebra");
		assertEquals(0, species().size());
		search("");
		assertEquals(5, species().size());
	}
}
