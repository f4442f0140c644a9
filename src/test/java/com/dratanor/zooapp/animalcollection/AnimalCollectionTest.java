/*
 * Robolectric tests of the animal collection screen: its grid of species, the category spinner
 * with per-category counts, search, opening a tapped animal and a single list-view row. setUp
 * gives each test a fresh database copy and starts the CollectionApi stub. open() starts the
 * activity, taps the home-page collection tile, lets the main looper run and returns the spinner.
 * species() reads the grid through the activity field that open() sets, so it can only be called
 * after open().
 */
package com.dratanor.zooapp.animalcollection;

import static com.dratanor.zooapp.animalcollection.CollectionTesting.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.model.AnimalCollection;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimalCollectionTest {
	private ZooActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		CollectionApi.start();
	}

	private Spinner open() {
		activity = start();
		activity.findViewById(R.id.homepage_animalcollection).performClick();
		idle();
		return (Spinner) activity.findViewById(R.id.animalcollection_spinner);
	}

	/** Each row's text in this view (0: the row). */
	private static List<String> texts(Adapter adapter, int id) {
		// Each row is built fresh from the adapter with no recycled view and no parent.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			// Id 0 means the row view itself is the TextView, as for the spinner rows; otherwise
			// the text is read from the child view with that id.
			texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	private List<String> species() {
		return texts(((GridView) activity.findViewById(R.id.animalcollection_grid)).getAdapter(),
				R.id.animalcollection_grid_species);
	}

	@Test
	public void gridInTheChosenLanguageReloadsByCategoryAndOpensTheTappedAnimal() throws Exception {
		// Language setting 1 is stored before the screen opens, which makes it list the Indonesian
		// species names below.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferencesname", 0).edit()
				.putInt("settinglanguage", 1).commit();
		Spinner spinner = open();
		assertEquals(asList("Harimau Sumatera", "Beruang Madu", "Siamang", "Jalak Bali", "Kakatua"), species());
		// The first entry's count covers every animal: 5 = 3 mammals + 2 birds.
		assertEquals(asList("Tampilkan semua (5)", "Mamalia (3)", "Burung (2)"), texts(spinner.getAdapter(), 0));
		// Position 2 is "Burung (2)", so the grid reloads with the two birds only.
		spinner.setSelection(2);
		idle();
		assertEquals(asList("Jalak Bali", "Kakatua"), species());

		((GridView) activity.findViewById(R.id.animalcollection_grid)).performItemClick(null, 1, 1);
		// Position 1 in the reloaded bird grid is Kakatua; the detail species text is awaited
		// because it may be filled in after the fragment appears.
		idle();
		assertEquals(AnimalCollectionDetailFragment.class, top(activity).getClass());
		waitUntil(() -> text(top(activity).getView(), R.id.animalcollection_detail_species).equals("Kakatua"));
	}

	@Test
	public void aListRowShowsTheAnimal() {
		AnimalCollection tiger = new AnimalCollection();
		// Takes the first English animal and gives it a known thumbnail so the image check can
		// compare resource ids.
		tiger.setAnimal(DBAdapter.getInstance(RuntimeEnvironment.getApplication()).selectAnimalEng().get(0));
		tiger.getAnimal().setThumbImage(R.drawable.default_ing);
		View row = new AnimalCollectionListviewAdapter(asList(tiger), RuntimeEnvironment.getApplication(), null)
				.getView(0, null, null);
		assertEquals("Raja", text(row, R.id.animalcollection_listview_name));
		assertEquals("Sumatran Tiger", text(row, R.id.animalcollection_listview_species));
		assertEquals(R.drawable.default_ing, image(row.findViewById(R.id.animalcollection_listview_image)));
	}

	@Test
	public void searchFiltersByEitherNameAndNoMatchShowsNothing() {
		Spinner spinner = open();
		spinner.setSelection(2);
		idle();
		// typing goes back to all animals and keeps what was typed
		search(activity, "harimau");
		assertEquals(0, spinner.getSelectedItemPosition());
		// "harimau" matches the Indonesian name while the grid shows the English species, and the
		// search ignores case.
		assertEquals(asList("Sumatran Tiger"), species());
		search(activity, "BEAR");
		assertEquals(asList("Sun Bear"), species());
		search(activity, "zebra");
		assertEquals(0, species().size());
		// An empty query brings back all five animals.
		search(activity, "");
		assertEquals(5, species().size());
	}
}
