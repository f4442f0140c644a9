/*
 * Lets the user pick an animal to donate to. It loads the animal list for the saved language from
 * the database, gives each animal a thumbnail resource id, and shows the list in a grid whose
 * adapter is filtered by the action-bar search view. Tapping a cell hides the keyboard and pushes
 * a ChooseDonateFragment that carries that animal as a serialized argument. The search callbacks
 * call the adapter that initdata creates, so they rely on the view having been built first.
 */
package com.dratanor.zooapp.donate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.animalcollection.AnimalCollectionGridviewAdapter;
import com.dratanor.zooapp.model.Animal;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ChooseAnimalDonateFragment extends Fragment implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {
	/**
	 * The database query in initdata replaces this list rather than filling it. The same list
	 * later gets thumbnail ids and is handed back to the adapter.
	 */
	private List<Animal> mAnimals;
	private int mLanguage;
	private DBAdapter mDbAdapter;
	private SharedPreferences mSharedPreferences;
	private AnimalCollectionGridviewAdapter mAdapter;
	private SearchView mSearchView;
	private GridView mGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true); // untuk searchview
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				getResources().getString(R.string.donate_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSharedPreferences = getActivity().getSharedPreferences(
				"sharedpreferencesname", 0);
		mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
		View rootView = null;
		rootView = inflater.inflate(R.layout.chooseanimaldonate_layout,
				container, false);
		initview(rootView);
		return rootView;
	}

	private void initview(View view) {
		mGridView = (GridView) view.findViewById(R.id.chooseanimaldonate_grid);
		initdata();
	}

	/**
	 * Order matters here: the adapter is built from the query result before updateListGrid runs,
	 * and updateListGrid ends by passing the updated list back to that adapter.
	 */
	private void initdata() {
		mAnimals = new ArrayList<Animal>();
		mDbAdapter = DBAdapter.getInstance(getActivity());
		// 0 = English, 1 = Indonesian
		switch (mLanguage) {
		case 0:
			mAnimals.clear();
			mAnimals = mDbAdapter.selectAnimalEng();
			break;
		case 1:
			mAnimals.clear();
			mAnimals = mDbAdapter.selectAnimalInd();
			break;
		default:
			mAnimals.clear();
			mAnimals = mDbAdapter.selectAnimalEng();
			break;
		}

		mAdapter = new AnimalCollectionGridviewAdapter(mLanguage, mAnimals,
				getActivity());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is an index into the adapter's current items, so the animal is read
				// from the adapter rather than from mAnimals.
				gotoChooseDonate((Animal) mAdapter.getItem(position));
			}

		});
		updateListGrid();

	}

	private void gotoChooseDonate(Animal animal) {
		// The keyboard is hidden first so that a search in progress does not leave the soft
		// keyboard over the next screen.
		Util.hideKeyboard(getActivity(), getActivity().getWindow());

		Bundle bundle = new Bundle();
		bundle.putSerializable("animalcollection", animal);
		Fragment fragment = new ChooseDonateFragment();
		fragment.setArguments(bundle);

		// This class's name is the tag passed to Util.addFragment.
		Util.addFragment(getFragmentManager(), fragment, getClass().getName());
	}

	/**
	 * For each animal with a non-empty id, this builds a resource name by prefixing the id, so id
	 * "tiger" gives "thumb_tiger". A null or empty id falls back to "thumb_no_photos_yet".
	 * Util.getResId turns the name into a resource id using the current language, and that id is
	 * stored on the animal.
	 */
	private void updateListGrid() {
		String filenameThumb, filenameFull;
		int resIdThumb;
		for (int i = 0; i < mAnimals.size(); i++) {
			if (mAnimals.get(i).getAnimalId() != null
					&& !mAnimals.get(i).getAnimalId().equals("")) {
				filenameThumb = "thumb_" + mAnimals.get(i).getAnimalId();
				filenameFull = "full_" + mAnimals.get(i).getAnimalId();
			} else {
				filenameThumb = "thumb_no_photos_yet";
			}
			resIdThumb = Util
					.getResId(mLanguage, filenameThumb, 1);

			mAnimals.get(i).setThumbImage(resIdThumb);
		}
		mAdapter.updateData(mAnimals);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);

		mSearchView = (SearchView) searchItem.getActionView();

		setupSearchView(searchItem);

	};

	private void setupSearchView(MenuItem searchItem) {

		// isAlwaysExpanded returns false here, so the search collapses into an action-bar item
		// that is shown when there is room. A subclass that returns true gets an always-open
		// search field instead.
		if (isAlwaysExpanded()) {
			mSearchView.setIconifiedByDefault(false);
		} else {
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
					| MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(this);
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

	/**
	 * Closing the search clears the filter with an empty query. Returning false leaves the search
	 * view's own close behaviour in place.
	 */
	@Override
	public boolean onClose() {
		mAdapter.filterData("");
		return false;
	}

	/**
	 * The grid is filtered on every keystroke. Returning false leaves the default handling to the
	 * search view.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		mAdapter.filterData(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		mAdapter.filterData(query);
		return false;
	}
}
