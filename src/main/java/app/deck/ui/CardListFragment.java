/*
 * Base for card list screens. onCreateView inflates the list layout and then calls the subclass
 * hooks in a fixed order: title, adapter, view model, then observeData, which needs both of the
 * previous two. The filter menu item toggles a panel that holds a child FilterFragment, which is
 * added on the first opening and put on the child back stack. Search text from the action bar
 * SearchView is forwarded to onSearchQuery while the fragment is visible.
 */
package app.deck.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import cards.filter.CardFilter;

import com.evtevel.lorwiki.R;

public abstract class CardListFragment extends Fragment {
    public View filterView;
    public RecyclerView recyclerView;
    public SearchView searchView;

    public abstract void bindFilter(FilterFragment filter);
    public abstract void observeFilter(FilterFragment filter);
    public abstract void observeData();
    public abstract void onSearchQuery(String query);
    public abstract CardFilter getCurrentFilter();
    public abstract void setupAdapter();
    public abstract void setupTitle();
    public abstract void setupViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cardListView = inflater.inflate(R.layout.fragment_card_list, container, false);

        setHasOptionsMenu(true);
        this.setupTitle();

        filterView = cardListView.findViewById(R.id.filter_view);
        recyclerView = cardListView.findViewById(R.id.recyclerView);

        // The adapter is created before the view model and observeData runs last, so a subclass
        // may use both in observeData.
        setupAdapter();

        setupViewModel();
        observeData();

        return cardListView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.filter:
                FragmentManager fragmentManager = getChildFragmentManager();
                int visibility;
                if (filterView.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                    // The child fragment is added only if none is present; later toggles change
                    // only the panel's visibility.
                    if (fragmentManager.findFragmentById(R.id.filter_view) == null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        FilterFragment filterFragment = new FilterFragment();
                        transaction.add(R.id.filter_view, filterFragment);
                        // Add the transaction to the back stack
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }

                filterView.setVisibility(visibility);
                return true;
            default:
                // Returning false leaves other items to the remaining menu handlers.
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only when a filter fragment is present is the back stack popped and the panel hidden.
        if(getChildFragmentManager().findFragmentById(R.id.filter_view) != null) {
            // Popping the child back stack removes the added FilterFragment, so the next opening
            // adds a new one.
            getChildFragmentManager().popBackStack();
            filterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);

        // Get the items and action views for later manipulation
        MenuItem searchItem = menu.findItem(R.id.field);
        searchView = (SearchView) searchItem.getActionView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on searchView from onCreateOptionsMenu; the listener is replaced each time the
        // menu is prepared. Queries reach onSearchQuery only while isVisible() is true.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if(isVisible()) {
                    onSearchQuery(query);
                }
                // Returning false leaves the SearchView's default handling in place for both
                // callbacks.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }
}
