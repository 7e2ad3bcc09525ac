/*
 * Shows the mod catalogue from a ModDetails passed in the fragment arguments, lets the user switch
 * between that list and stored favourites with a spinner, and searches the remote service as the
 * user types. Pages after the first are fetched through MainActivity.service when the list hits
 * its bottom and are appended into mods, the list the main adapter wraps, so a notify redraws
 * them. The search watcher swaps the main adapter for one over the results and back to one over
 * mods when the box is emptied. It also sets isSearching, which the scroll listener reads to hold
 * off paging while results are shown. Every item click pushes a DetailsFragment through
 * mainManager.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririnia.gunsweaponsmod_mcpe_addon.MainActivity;
import com.bririnia.gunsweaponsmod_mcpe_addon.R;
import com.bririnia.gunsweaponsmod_mcpe_addon.adapters.FrontPageListAdapter;
import com.bririnia.gunsweaponsmod_mcpe_addon.models.Mod;
import com.bririnia.gunsweaponsmod_mcpe_addon.models.ModDetails;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.FavoritesManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrontPageFragment extends BaseFragment {

    /**
     * Bundle key that createInstance writes the ModDetails under and onCreateView reads it back
     * from.
     */
    private static final String MOD_DETAIL = "mod_detail";
    private static final String TAG = "FrontPageFragment";


    RecyclerView modRecyclerList, modFavRecyclerList;
    Spinner spinner;
    EditText searchEd;
    /**
     * True while the search box has text; the scroll listener checks it so no page is appended to
     * mods while search results are on screen.
     */
    boolean isSearching = false;
    LinearLayout lockLinear;

    LinearLayoutManager mLayoutManager, mFavLayoutManager;
    /**
     * Spinner labels, refilled by initViews; clearing first keeps a recreated view from showing
     * "Latest" and "Favourite" twice.
     */
    List<String> choices = new ArrayList<>();

    /**
     * Starts as the ModDetails data and grows as later pages are added; each main adapter holds
     * this same list, so addAll plus a notify is enough to show a new page.
     */
    List<Mod> mods = new ArrayList<>();
    List<Mod> searchedMods = new ArrayList<>();
    List<Mod> favMods = new ArrayList<>();
    FrontPageListAdapter adapter, favAdapter;

    ModDetails modDetails;

    /**
     * currentPage counts pages already loaded, starting at 1 for the list from the arguments. With
     * totalPageNumber 3, scrolling loads pages 2 and 3, then stops because 3 - 3 is 0.
     */
    private int currentPage = 1, totalPageNumber;


    /**
     * Stores the ModDetails in the arguments so onCreateView can read the first page and the page
     * total from them.
     */
    public static FrontPageFragment createInstance(ModDetails modDetail) {
        Bundle args = new Bundle();
        args.putSerializable(MOD_DETAIL, modDetail);
        FrontPageFragment fragment = new FrontPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_front_page2, container, false);
        initViews(view);
        MainActivity.frameLayout.setVisibility(View.VISIBLE);
        MainActivity.mShimmerBannerContainer.setVisibility(View.VISIBLE);
        // modDetails is set on the first view creation, so when the view is built again for the
        // same fragment instance the else branch reattaches the existing adapter and keeps the
        // pages already loaded.
        if(modDetails==null){
            if (getArguments() != null) {
                modDetails = (ModDetails) getArguments().getSerializable(MOD_DETAIL);
                // If there are no arguments, mods stays the empty list and totalPageNumber stays
                // 0, so the scroll listener never pages.
                mods = modDetails.getData();
                totalPageNumber = modDetails.getTotalPageNumber();
            }
            // The click handler reads mods at click time, so rows added by later pages open the
            // right entry.
            adapter = new FrontPageListAdapter(getContext(), mods, position -> {
                mainManager.addScreen(DetailsFragment.createInstance(mods.get(position)));
            });
            mLayoutManager = new LinearLayoutManager(getActivity());
            modRecyclerList.setLayoutManager(mLayoutManager);
            modRecyclerList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            Log.d(TAG, "onCreateView: inside else");
            mLayoutManager = new LinearLayoutManager(getActivity());
            modRecyclerList.setLayoutManager(mLayoutManager);
            modRecyclerList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_list_item, choices);
        spinner.setAdapter(stringArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String item = spinner.getSelectedItem().toString();
                // The selection handler acts only once the spinner has a child view; a callback
                // arriving before that changes nothing.
                if (parent.getChildAt(0) != null) {

                    // Any choice other than "Latest", compared without case, means the favourites
                    // list.
                    if (!item.equalsIgnoreCase("latest")) {
                        spinner.setBackground(getResources().getDrawable(R.drawable.spinner_fav_bg));
                        favMods.clear();
                        // The returned instance is discarded; this call comes before the static
                        // readFromStorage call.
                        FavoritesManager.getInstance(getContext());
                        favMods = FavoritesManager.readFromStorage();
                        // A fresh adapter is built on each selection so the favourites list
                        // matches what storage holds now.
                        favAdapter = new FrontPageListAdapter(getContext(), favMods, position1 -> {
                            mainManager.addScreen(DetailsFragment.createInstance(favMods.get(position1)));
                        });
                        mFavLayoutManager = new LinearLayoutManager(getActivity());
                        modFavRecyclerList.setLayoutManager(mFavLayoutManager);
                        modFavRecyclerList.setAdapter(favAdapter);
                        favAdapter.notifyDataSetChanged();
                        modFavRecyclerList.setVisibility(View.VISIBLE);
                        modRecyclerList.setVisibility(View.GONE);
                        // Search is turned off and lockLinear shown while favourites are
                        // displayed, because search results replace only the main list.
                        searchEd.setClickable(false);
                        searchEd.setEnabled(false);
                        lockLinear.setVisibility(View.VISIBLE);
                    } else {
                        spinner.setBackground(getResources().getDrawable(R.drawable.spinner_bg));
                        modFavRecyclerList.setVisibility(View.GONE);
                        modRecyclerList.setVisibility(View.VISIBLE);
                        // Switching back to "Latest" re-enables search and shows the main list
                        // with whatever adapter it last had, search results included.
                        searchEd.setVisibility(View.VISIBLE);
                        searchEd.setClickable(true);
                        searchEd.setEnabled(true);
                        lockLinear.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        modRecyclerList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the list is scrolled to the bottom
                if (!modRecyclerList.canScrollVertically(1) && !isSearching && (totalPageNumber - currentPage) > 0) {
                    Log.d(TAG, "onScrolled: inside second");
                    currentPage++;
                    MainActivity.service.getMods(currentPage).enqueue(new Callback<ModDetails>() {
                        @Override
                        public void onResponse(Call<ModDetails> call, Response<ModDetails> response) {
                            // Retrofit gives a null body for an unsuccessful response; the list is
                            // then left as it is.
                            if (response.body() == null) {
                                return;
                            }
                            mods.addAll(response.body().getData());
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<ModDetails> call, Throwable t) {

                        }
                    });
                }
            }
        });


        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: " + count);
                // Each keystroke with non-empty text starts a new search for page 1; results are
                // not paged, and only the answer for the text still in the box is shown.
                if (!s.toString().isEmpty()) {
                    isSearching = true;
                    String query = s.toString();
                    // query is captured so the callback can check whether the box still holds the
                    // same text.
                    MainActivity.service.getSearchedMod(1, query).enqueue(new Callback<ModDetails>() {
                        @Override
                        public void onResponse(Call<ModDetails> call, Response<ModDetails> response) {
                            // Drops stale answers: typing "a" then "ak" sends two requests, and if
                            // the answer for "a" arrives after the box reads "ak" it is ignored.
                            if (response.body() == null || !query.equals(searchEd.getText().toString())) {
                                return;
                            }
                            // Results get their own adapter, so mods and its loaded pages stay
                            // untouched for when the search is cleared.
                            searchedMods = response.body().getData();
                            adapter = new FrontPageListAdapter(getContext(), searchedMods, position -> {

                                Log.d(TAG, "onCreateView: clicked item " + position);
                                mainManager.addScreen(DetailsFragment.createInstance(searchedMods.get(position)));
                            });
                            modRecyclerList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<ModDetails> call, Throwable t) {

                        }
                    });
                }else{
                    Log.d(TAG, "onTextChanged: inside empty");
                    // Clearing the box allows paging again and shows every page of mods loaded so
                    // far.
                    isSearching = false;
                    adapter = new FrontPageListAdapter(getContext(), mods, position -> {
                        Log.d(TAG, "onCreateView: clicked item " + position);
                        mainManager.addScreen(DetailsFragment.createInstance(mods.get(position)));
                    });

                    modRecyclerList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Binds the view fields; it must run before onCreateView touches any of them.
     */
    public void initViews(View view) {
        modRecyclerList = view.findViewById(R.id.modRecyclerList);
        modFavRecyclerList = view.findViewById(R.id.modFavRecyclerList);
        spinner = view.findViewById(R.id.spinner);
        searchEd = view.findViewById(R.id.searchEd);
        lockLinear = view.findViewById(R.id.lockLinear);
        choices.clear();
        choices.add("Latest");
        choices.add("Favourite");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer animation runs only while the fragment is resumed and is stopped again in
        // onPause.
        MainActivity.mShimmerBannerContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mShimmerBannerContainer.stopShimmerAnimation();
    }

}
