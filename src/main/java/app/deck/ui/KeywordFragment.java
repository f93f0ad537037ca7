/*
 * Shows one keyword's name, description and icon above a three-column grid of matching cards, and
 * opens a card's detail screen when one is tapped. The keyword's name reference arrives as the
 * "nameref" argument and is written to the view model's searchQuery. The view model then publishes
 * the matching keyword and card ids, which the two observers hand to showKeyword and to the
 * adapter. Without arguments, the fragment either leaves the back stack or, if a query is already
 * held, fills the fields straight from the keyword the view model holds.
 */
package app.deck.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.card.db.Keyword;
import app.cards.adapter.CardAdapter;
import app.data.deck.CardSearchViewModel2;

import com.evtevel.lorwiki.R;

/**
 * The activity field comes from MainMenuFragment, whose onAttach sets it, so every use of activity
 * here depends on the fragment being attached first.
 */
public class KeywordFragment extends MainMenuFragment implements CardAdapter.OnCardClickListener
{
    public TextView nameText;
    public TextView descriptionText;
    public ImageView keywordImage;
    public RecyclerView cardRecycler;
    public CardAdapter cardAdapter;

    public CardSearchViewModel2 keywordViewModel;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_keyword, container, false);

        keywordImage = rootView.findViewById(R.id.keywordImageView);

        nameText = rootView.findViewById(R.id.nameTextView);

        descriptionText = rootView.findViewById(R.id.descriptionTextView);

        cardRecycler = rootView.findViewById(R.id.recyclerView);
        // This fragment is passed as the adapter's click listener, and onCardClick below handles
        // those clicks.
        cardAdapter = new CardAdapter(getContext(),
                                      cardRecycler,
                                      getViewLifecycleOwner(),
                                      new GridLayoutManager(getActivity(), 3),
                                      this);

        // The view model is scoped to this fragment, so the query, keyword and results outlive a
        // rebuilt view without being shared with other fragments.
        keywordViewModel = new ViewModelProvider(this).get(CardSearchViewModel2.class);

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and do not pile up when onCreateView runs again.
        keywordViewModel.keyword.observe(getViewLifecycleOwner(), this::showKeyword);

        keywordViewModel.searchResults.observe(getViewLifecycleOwner(), cardAdapter::setCardIds);

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // A bundle without this key is handled like a missing keyword, and the fragment pops
            // itself off the back stack.
            String nameref = bundle.getString("nameref");
            if(nameref != null)
                keywordViewModel.searchQuery.setValue(nameref);
            else
                activity.getSupportFragmentManager().popBackStack();
        }
        else
        {
            // Nothing to show: leave the screen
            if(keywordViewModel.searchQuery.getValue() == null)
            {
                activity.getSupportFragmentManager().popBackStack();
            }
            else
            {
                // With no arguments but a query already held, the fields are filled from the
                // current keyword. If it holds nothing yet, the view is returned with the
                // fields left empty.
                Keyword keyword = keywordViewModel.keyword.getValue();
                if(keyword == null)
                    return rootView;
                activity.setTitle(keyword.name);
                Uri uri =
                        Uri.parse("file:///android_asset/keywords/"+keyword.nameRef+".png");
                Glide.with(activity).load(uri).into(keywordImage);
                nameText.setText(keyword.name);
                descriptionText.setText(keyword.description);
            }
        }

        return rootView;
    }

    @Override
    public void onCardClick(View view, final String cardCode)
    {
        Bundle detailsBundle = new Bundle();
        // The tapped card's code goes to a new CardDetailFragment under the "Card_Code" key, and
        // the activity then shows that fragment.
        detailsBundle.putString("Card_Code", cardCode);
        Fragment cardDetailFragment = new CardDetailFragment();
        cardDetailFragment.setArguments(detailsBundle);
        activity.showFragment(cardDetailFragment);
    }

    /**
     * This is called by the keyword observer for each published value. The keyword is dereferenced
     * without a check, so a null value would throw here.
     */
    public void showKeyword(Keyword keyword)
    {
        activity.setTitle(keyword.name);
        // The icon path is built from nameRef, so a keyword whose nameRef is "x" loads
        // keywords/x.png from the app assets.
        Uri uri = Uri.parse("file:///android_asset/keywords/" + keyword.nameRef + ".png");
        Glide.with(activity).load(uri).into(keywordImage);
        nameText.setText(keyword.name);
        descriptionText.setText(keyword.description);
    }
}
