/*
 * Browses the animal catalogue from the local database in a grid, with a category spinner and a
 * search box in the options menu. The language setting from shared preferences picks each query's
 * variant. Picking a category reloads mAnimals, recomputes thumbnail ids and re-applies the
 * current search text, while typing filters the grid and resets the spinner to its first entry.
 * Tapping an animal gathers its fun facts, activities and gallery into one AnimalCollection and
 * pushes the detail fragment with it as a serialized argument.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Animal;
import com.dratanor.zooapp.model.AnimalCategory;
import com.dratanor.zooapp.model.AnimalCollection;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class AnimalCollectionFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private SharedPreferences mSharedPreferences;
    /**
     * Read in onCreateView with 0 as the default; every switch below maps 1 to the Ind query and 0
     * or any other value to the Eng one.
     */
    private int mLanguage;

    private SearchView mSearchView;

    private GridView mGridView;
    private DBAdapter mDbAdapter;
    private List<Animal> mAnimals;
    private AnimalCollectionGridviewAdapter mAdapter;

    private Spinner mSpinner;
    private AnimalCollectionSpinnerAdapter mSpinnerAdapter;
    private List<AnimalCategory> mCategories;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked, so the search view is never
        // created and mSearchView stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The language is read again on each view creation, so a changed setting takes effect when
        // the view is rebuilt.
        mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE);
        mLanguage = mSharedPreferences.getInt("settinglanguage", 0);

        View rootView = inflater.inflate(R.layout.animalcollection_layout, container, false);

        mDbAdapter = DBAdapter.getInstance(getActivity());

        initview(rootView);

        return rootView;
    }

    private void initview(View rootView) {

        mAnimals = new ArrayList<>();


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

        // The adapter starts with every animal of the chosen language; this fragment sets
        // thumbnail ids on the animals only in updateListGrid.
        mAdapter = new AnimalCollectionGridviewAdapter(mLanguage, mAnimals, getActivity());


        mSpinner = (Spinner) rootView.findViewById(R.id.animalcollection_spinner);

        mGridView = (GridView) rootView.findViewById(R.id.animalcollection_grid);

        switch (mLanguage) {

            case 0:

                mCategories = mDbAdapter.selectCategoryAnimalEng(getActivity());

                break;

            case 1:

                mCategories = mDbAdapter.selectCategoryAnimalInd(getActivity());

                break;

            default:

                mCategories = mDbAdapter.selectCategoryAnimalEng(getActivity());

                break;

        }

        mSpinnerAdapter = new AnimalCollectionSpinnerAdapter(mCategories, getActivity());
        mSpinner.setAdapter(mSpinnerAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The chosen category's value narrows the query, and the result replaces mAnimals,
                // which updateListGrid then decorates and hands to the adapter.
                switch (mLanguage) {

                    case 0:
                        mAnimals = mDbAdapter.selectAnimalEng(((AnimalCategory) mSpinnerAdapter.getItem(position)).getCategory(), getActivity());

                        break;

                    case 1:

                        mAnimals = mDbAdapter.selectAnimalInd(((AnimalCategory) mSpinnerAdapter.getItem(position)).getCategory(), getActivity());

                        break;

                    default:

                        mAnimals = mDbAdapter.selectAnimalEng(((AnimalCategory) mSpinnerAdapter.getItem(position)).getCategory(), getActivity());

                        break;

                }


                updateListGrid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter, which may be filtered, so the tapped position
                // is resolved through the adapter rather than through mAnimals.
                Animal animal = (Animal) mAdapter.getItem(position);

                List<FunFacts> funFactses = new ArrayList<FunFacts>();

                switch (mLanguage) {

                    case 0:

                        funFactses = mDbAdapter.selectFunFactsWhereEng("AnimalID", animal.getAnimalId());

                        break;

                    case 1:

                        funFactses = mDbAdapter.selectFunFactsWhereInd("AnimalID", animal.getAnimalId());

                        break;

                    default:

                        funFactses = mDbAdapter.selectFunFactsWhereEng("AnimalID", animal.getAnimalId());

                        break;

                }

                // thumbnail resource for each fun fact

                for (int i = 0; i < funFactses.size(); i++) {

                    // Each fun fact's thumbnail name is thumb_ plus its animal id, so id 12 gives
                    // thumb_12; it is resolved with the same language and third argument as in
                    // updateListGrid.
                    int resId = Util.getResId(mLanguage, "thumb_" + funFactses.get(i).getAnimalId(), 1);

                    funFactses.get(i).setThumbnail(resId);

                }

                List<ChildActivities> activitieses = new ArrayList<ChildActivities>();

                switch (mLanguage) {

                    case 0:

                        activitieses = mDbAdapter.selectActivitiesWhereEng("AnimalID",
                                animal.getAnimalId(), "", "");

                        break;

                    case 1:

                        activitieses = mDbAdapter.selectActivitiesWhereInd("AnimalID",
                                animal.getAnimalId(), "", "");

                        break;

                    default:

                        activitieses = mDbAdapter.selectActivitiesWhereEng("AnimalID",
                                animal.getAnimalId(), "", "");

                        break;

                }


                // All four parts go into one object so the detail screen receives them as a single
                // argument; selectGallery is the only query here not split by language.
                AnimalCollection animalCollection = new AnimalCollection();
                animalCollection.setActivities(activitieses);
                animalCollection.setAnimal(animal);
                animalCollection.setFunFacts(funFactses);
                animalCollection.setGallery(mDbAdapter.selectGallery(animal.getAnimalId()));

                goToDetail(animalCollection);


            }
        });

    }

    private void updateListGrid() {

        for (int i = 0; i < mAnimals.size(); i++) {

            String filenameThumb;
            String filenameFull;

            // An animal with a null or empty id gets the shared placeholder name, so getResId
            // always receives a name; an id of 12 gives thumb_12.
            if (mAnimals.get(i).getAnimalId() != null && !mAnimals.get(i).getAnimalId().equals("")) {
                filenameThumb = "thumb_" + mAnimals.get(i).getAnimalId();
                filenameFull = "full_" + mAnimals.get(i).getAnimalId();
            } else {
                filenameThumb = "thumb_no_photos_yet";
            }

            int resIdThumb = Util.getResId(mLanguage, filenameThumb, 1);

            // The resource id is stored on each Animal before the list is passed to the adapter.
            mAnimals.get(i).setThumbImage(resIdThumb);
        }

        mAdapter.updateData(mAnimals);
        // a reload (e.g. the category reset while typing) keeps the typed search
        if (mSearchView != null)
            mAdapter.filterData(mSearchView.getQuery().toString());

    }


    private void goToDetail(AnimalCollection animalCollection) {

        // Closes the soft keyboard the search field may have left open before the detail screen
        // replaces this one.
        Util.hideKeyboard(getActivity(), getActivity().getWindow());

        Bundle bundle = new Bundle();
        // The key and the Serializable type must match what the detail fragment reads from its
        // arguments.
        bundle.putSerializable("animalcollection", animalCollection);

        Fragment detailFragment = new AnimalCollectionDetailFragment();
        detailFragment.setArguments(bundle);

        // Put on the back stack under this class name.
        Util.addFragment(getFragmentManager(), detailFragment, getClass().getName());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // mSearchView stays null until the menu is built here, which is why updateListGrid checks
        // it before reading the query.
        mSearchView = (SearchView) searchItem.getActionView();
        setupSearchView(searchItem);

    }

    private void setupSearchView(MenuItem searchItem) {

        if (isAlwaysExpanded()) {
            mSearchView.setIconifiedByDefault(false);
        } else {
            // When there is room, the item shows in the action bar as an icon that expands into
            // the search field; when there is not, it moves to the overflow menu.
            searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);

    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filtering runs before the spinner reset, because changing the selection reloads the list
        // through onItemSelected, and updateListGrid then re-applies the query from the search
        // view.
        mAdapter.filterData(newText);

        if (mSpinner.getSelectedItemPosition() != 0)
            mSpinner.setSelection(0);

        // Returning false leaves the SearchView's default handling in place; the same holds for
        // the other two callbacks.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        mAdapter.filterData(query);

        return false;
    }

    @Override
    public boolean onClose() {

        // An empty filter shows the whole current list again when the search closes.
        mAdapter.filterData("");

        return false;
    }

    /**
     * Returns false here; a subclass that overrides it to return true makes setupSearchView show
     * the search field expanded from the start.
     */
    protected boolean isAlwaysExpanded() {
        return false;
    }


    @Deprecated
    private void getAnimalThumbnail(final ImageView imageView, int position) {

        // Posts the animal id at this position as ZooID and loads the returned image into the
        // view, showing one drawable while loading and the default cover on error.
        Ion.with(AnimalCollectionFragment.this)
                .load("http://zoo-api.example/zoo/api/getAnimalThumbnail.php")
                .setBodyParameter("ZooID", mAnimals.get(position).getAnimalId())
                .withBitmap()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.default_ing)
                .intoImageView(imageView);
    }

}
