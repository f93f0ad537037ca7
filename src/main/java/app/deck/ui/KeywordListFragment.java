/*
 * Lists the keywords from KeywordViewModel in a divided list and opens a KeywordFragment for the
 * one tapped. The view model's keywords LiveData feeds the adapter through an observer tied to the
 * view lifecycle. A click hands the keyword's codename to the new screen as its "nameref"
 * argument, which is the key KeywordFragment reads.
 */
package app.deck.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.cards.adapter.KeywordAdapter;
import app.cards2.InsetDividerDecoration;
import app.data.deck.KeywordViewModel;

import com.evtevel.lorwiki.R;

public class KeywordListFragment extends MainMenuFragment
        implements KeywordAdapter.OnKeywordClickListener
{
    public KeywordAdapter keywordAdapter;

    public RecyclerView keywordRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_keywordlist, container, false);

        // This replaces MainMenuFragment's onCreateView entirely, so no menu buttons are inflated;
        // only the inherited activity field is used.
        activity.setTitle(getString(R.string.keywords));

        keywordRecycler = rootView.findViewById(R.id.keywords_recycler_view);
        Drawable divider = ContextCompat.getDrawable(activity, R.drawable.divider);
        // The divider decoration is added only when the drawable resolves; otherwise the items are
        // shown without separators.
        if(divider != null)
        {
            InsetDividerDecoration itemDecoration =
                    new InsetDividerDecoration(divider);
            keywordRecycler.addItemDecoration(itemDecoration);
        }

        keywordAdapter = new KeywordAdapter(getContext(), keywordRecycler, this);
        KeywordViewModel keywordViewModel =
                new ViewModelProvider(this).get(KeywordViewModel.class);

        keywordViewModel.keywords.observe(getViewLifecycleOwner(), keywordAdapter::setKeywords);

        return rootView;
    }

    @Override
    public void onKeywordClick(String keywordCodename)
    {
        Bundle bundle = new Bundle();
        // KeywordFragment pops itself off the back stack when this key is absent, so the name must
        // match what it reads.
        bundle.putString("nameref", keywordCodename);
        Fragment keywordFragment = new KeywordFragment();
        keywordFragment.setArguments(bundle);
        activity.showFragment(keywordFragment);
    }
}
