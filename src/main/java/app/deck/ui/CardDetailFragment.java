/*
 * Shows one card's details and lets the user edit the stored notes, favourite flag and owned
 * quantity for that card. onCreateView binds the views and listeners, then observes
 * DeckSearchViewModel. shownCard fills the stat rows and texts, and shownCardNotes fills the notes
 * field, the star and the quantity radio group. cardCodes and codeFilter drive the card strip and
 * the previous/next buttons. The card to show comes from the "Card_Code" argument or from codes
 * the view model already holds; with neither, the fragment pops itself off the back stack. Every
 * edit changes the object returned by cardViewModel.currentNotes() and passes it to
 * InsertCardNotesTask with the view model's repository.
 */
package app.deck.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.cards.CardImages;
import app.cards.adapter.CardAdapter;
import app.cards.adapter.KeywordAdapter;
import app.card.db.CollectionCard;
import app.card.db.InsertCardNotesTask;
import app.cards2.InsetDividerDecoration;
import app.data.deck.DeckSearchViewModel;

import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.view.custom.CardsRecyclerView;
import com.evtevel.lorwiki.view.custom.StatView;

import java.util.List;

public class CardDetailFragment extends MainMenuFragment
        implements CardsRecyclerView.OnCardSelectedListener, KeywordAdapter.OnKeywordClickListener,
            RadioGroup.OnCheckedChangeListener {

    // Interface Objects
    public View infoView;
    public TextView nameText, descriptionText, levelUpText, flavorText, artistText;
    public CardsRecyclerView cardsRecycler;
    /**
     * Each stat has a valueView and an iconView; for spells, healthStat shows the spell speed
     * instead of health.
     */
    public StatView costStat, attackStat, healthStat, rarityStat, regionStat, typeStat;
    /**
     * quantityView is shown only for collectible cards, and each divider follows the visibility of
     * its text view.
     */
    public View descriptionDivider, levelUpDivider, keywordsContainer, quantityView;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public ImageView favouriteIcon;
    public EditText notesEdit;
    public RecyclerView keywordsRecycler;
    /**
     * The options map to quantities 0 to 3; its listener is detached while the shownCardNotes
     * observer sets the check.
     */
    public RadioGroup quantityGroup;

    // Adapters
    public CardAdapter cardsAdapter;
    public KeywordAdapter keywordsAdapter;

    // ViewModel
    public DeckSearchViewModel cardViewModel;

    // MenuItem
    public MenuItem saveMenuItem;

    /**
     * Called by the cardCodes observer. The nav buttons are recomputed here because the current
     * code's position can change with a new list.
     */
    public void updateCards(List<String> cardCodes) {
        cardsAdapter.cardIds = cardCodes;
        // Notify the adapter's observers that the data changed
        cardsAdapter.notifyDataSetChanged();
        updateNavButtons(cardCodes, cardViewModel.codeFilter.getValue());
    }

    /**
     * Called by the shownCardKeywords observer. On an empty list the container is hidden and the
     * method returns early, so the adapter keeps its previous keywords.
     */
    public void updateKeywords(List keywords) {
        if (keywords.size() == 0) {
            keywordsContainer.setVisibility(View.GONE);
            return;
        }

        keywordsContainer.setVisibility(View.VISIBLE);

        keywordsAdapter.keywords = keywords;
        // Notify the adapter's observers that the data changed
        keywordsAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles and writes the favourite flag; in this class the star icon is only redrawn by the
     * shownCardNotes observer.
     */
    public void onFavouriteClick(View view) {
        CollectionCard card = cardViewModel.currentNotes();
        card.favourite = !card.favourite;
        new InsertCardNotesTask(cardViewModel.repository, card).execute();
    }

    /**
     * Copies the field text into the current notes, writes them and hides Save, then closes the
     * keyboard and drops focus from the field. It is called from the Save menu item and from
     * onPause when hasUnsavedChanges() is true.
     */
    public final void saveNotes() {
        String notes = notesEdit.getText().toString();
        CollectionCard card = cardViewModel.currentNotes();
        card.notes = notes;
        new InsertCardNotesTask(cardViewModel.repository, card).execute();
        setNotesSaved(true);

        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; the keyboard is then left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(notesEdit.getWindowToken(), 0);
        }

        notesEdit.clearFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View cardDetailView = inflater.inflate(R.layout.fragment_card, container, false);

        // Option for the menu to display an options item
        setHasOptionsMenu(true);

        // Retrieve View
        cardsRecycler = cardDetailView.findViewById(R.id.cards_recycler_view);

        // Retrieve infoView and children
        infoView = cardDetailView.findViewById(R.id.infoView);
        previousButton = infoView.findViewById(R.id.previousButton);
        nameText = infoView.findViewById(R.id.nameTV);
        nextButton = infoView.findViewById(R.id.nextButton);
        costStat = infoView.findViewById(R.id.costSV);
        attackStat = infoView.findViewById(R.id.attackSV);
        healthStat = infoView.findViewById(R.id.healthSV);
        rarityStat = infoView.findViewById(R.id.raritySV);
        regionStat = infoView.findViewById(R.id.regionSV);
        typeStat = infoView.findViewById(R.id.typeSV);
        descriptionText = infoView.findViewById(R.id.descriptionTV);
        descriptionDivider = infoView.findViewById(R.id.descriptionTD);
        levelUpText = infoView.findViewById(R.id.levelUpDescriptionTV);
        levelUpDivider = infoView.findViewById(R.id.levelUpDescriptionTD);
        flavorText = infoView.findViewById(R.id.flavorTextTV);
        artistText = infoView.findViewById(R.id.artistNameTV);
        favouriteIcon = infoView.findViewById(R.id.favouriteSwitch);
        keywordsContainer = infoView.findViewById(R.id.keywordTD);
        keywordsRecycler = infoView.findViewById(R.id.keywords_recycler_view);

        // Setup keywords recycler view
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.divider);
        // Without a divider drawable, the keyword list is shown with no item decoration.
        if (drawable != null) {
            InsetDividerDecoration divider = new InsetDividerDecoration(drawable);
            keywordsRecycler.addItemDecoration(divider);
        }
        keywordsRecycler.setLayoutManager(new NonScrollingLinearLayoutManager(this, activity));
        notesEdit = infoView.findViewById(R.id.notesET);
        quantityView = infoView.findViewById(R.id.quantityV);
        quantityGroup = infoView.findViewById(R.id.radio);

        // Add click listeners
        previousButton.setOnClickListener(view -> {
            // Both nav handlers read cardViewModel only when pressed, so it may be assigned later
            // in this method. A null list or code ignores the press, and a code missing from the
            // list gives index -1, so previous does nothing. For example, codes [A, B, C] with B
            // current give index 1, which selects A at strip position 0.
            List<String> cardCodes = cardViewModel.cardCodes.getValue();
            if(cardCodes == null) return;
            String current = cardViewModel.codeFilter.getValue();
            if(current == null) return;
            int index = cardCodes.indexOf(current);
            if(index > 0) {
                cardViewModel.codeFilter.setValue(cardCodes.get(index - 1));
                // The codeFilter value and the strip selection are moved together so they stay in
                // step.
                cardsRecycler.setSelectedPosition(index - 1);
            }
        });
        nextButton.setOnClickListener(view -> {
            List<String> cardCodes = cardViewModel.cardCodes.getValue();
            if(cardCodes == null) return;
            String current = cardViewModel.codeFilter.getValue();
            if(current == null) return;
            int index = cardCodes.indexOf(current);
            // For an empty list, size - 1 is -1, so nothing happens. A code missing from a
            // non-empty list gives index -1, which passes the check and moves to the first card.
            if(index < cardCodes.size() - 1) {
                cardViewModel.codeFilter.setValue(cardCodes.get(index + 1));
                cardsRecycler.setSelectedPosition(index + 1);
            }
        });

        // Setup Adapter
        cardsAdapter = new CardAdapter(getContext(), cardsRecycler, getViewLifecycleOwner());
        cardsRecycler.setOnCardSelectedListener(this);
        keywordsAdapter = new KeywordAdapter(getContext(), keywordsRecycler, this);

        // NoteTextWatcher shows or hides Save as the text diverges from the stored notes, and it
        // reads cardViewModel only when the text changes.
        notesEdit.addTextChangedListener(new NoteTextWatcher(this));
        favouriteIcon.setOnClickListener(this::onFavouriteClick);
        quantityGroup.setOnCheckedChangeListener(this);

        // Get ViewModel
        cardViewModel = new ViewModelProvider(this).get(DeckSearchViewModel.class);
        // The view model is scoped to this fragment. Observers are tied to the view lifecycle, so
        // they are removed with the view and registered again by the next onCreateView.
        cardViewModel.card.observe(getViewLifecycleOwner(), card -> {
            if (card == null) {
                return;
            }
            activity.setTitle(card.name);
        });
        // Together with updateCards, this refreshes the buttons when either the code list or the
        // current code changes.
        cardViewModel.codeFilter.observe(getViewLifecycleOwner(), code ->
                updateNavButtons(cardViewModel.cardCodes.getValue(), code));
        // Add observer
        cardViewModel.shownCard.observe(getViewLifecycleOwner(), cardInfo -> {
            if (cardInfo == null) {
                return;
            }

            nameText.setText(cardInfo.name);

            // The type row takes its icon from typeRef. A Unit with no supertype shows its type
            // with the follower icon, and a Unit with a supertype shows the supertype with the
            // champion icon. A Spell uses the spell icon, and any other value uses the landmark
            // icon.
            if (cardInfo.typeRef.equals("Unit")) {
                if (cardInfo.supertype == null || cardInfo.supertype.equals("")) {
                    typeStat.valueView.setText(cardInfo.type);
                    typeStat.iconView.setImageResource(R.drawable.icon_follower);
                } else {
                    typeStat.valueView.setText(cardInfo.supertype);
                    typeStat.iconView.setImageResource(R.drawable.icon_champion);
                }
            } else if (cardInfo.typeRef.equals("Spell")) {
                typeStat.valueView.setText(cardInfo.type);
                typeStat.iconView.setImageResource(R.drawable.icon_spell);
            } else {
                typeStat.valueView.setText(cardInfo.type);
                typeStat.iconView.setImageResource(R.drawable.icon_landmark);
            }

            // A non-empty subtype is appended, giving "<type or supertype> - <subtype>".
            if (cardInfo.subtype != null && !cardInfo.subtype.equals("")) {
                typeStat.valueView.append(" - " + cardInfo.subtype);
            }

            regionStat.valueView.setText(cardInfo.region);
            CardImages.setRegionIcon(cardInfo.regionRef, regionStat.iconView);

            costStat.valueView.setText(String.valueOf(cardInfo.cost));

            // Spells reuse healthStat for the spell speed and hide attack. Abilities hide cost,
            // attack and health. All other types show cost, attack and health as numbers.
            if (cardInfo.typeRef.equals("Spell")) {
                costStat.setVisibility(View.VISIBLE);
                attackStat.setVisibility(View.GONE);
                healthStat.setVisibility(View.VISIBLE);

                healthStat.valueView.setText(cardInfo.spellSpeed);
                CardImages.loadKeywordImage(activity, cardInfo.spellSpeedRef, healthStat.iconView);
            } else if (cardInfo.typeRef.equals("Ability")) {
                costStat.setVisibility(View.GONE);
                attackStat.setVisibility(View.GONE);
                healthStat.setVisibility(View.GONE);
            } else {
                costStat.setVisibility(View.VISIBLE);
                attackStat.setVisibility(View.VISIBLE);
                healthStat.setVisibility(View.VISIBLE);

                attackStat.valueView.setText(String.valueOf(cardInfo.attack));
                healthStat.valueView.setText(String.valueOf(cardInfo.health));
                // The health icon is set again because a Spell shown earlier replaced it with a
                // spell speed icon.
                healthStat.iconView.setImageResource(R.drawable.icon_health);
            }

            // Non-collectible cards show the non_collectible string, clear the rarity icon and
            // hide the quantity picker.
            if (cardInfo.collectible) {
                rarityStat.valueView.setText(cardInfo.rarity);
                CardImages.setRarityIcon(cardInfo.rarityRef, rarityStat.iconView);
                quantityView.setVisibility(View.VISIBLE);
            } else {
                rarityStat.valueView.setText(R.string.non_collectible);
                rarityStat.iconView.setImageDrawable(null);
                quantityView.setVisibility(View.GONE);
            }

            String descriptionString = cardInfo.description;
            // A null or empty description hides both the text and its divider; the level-up text
            // below follows the same rule.
            if (descriptionString == null || descriptionString.equals("")) {
                descriptionText.setVisibility(View.GONE);
                descriptionDivider.setVisibility(View.GONE);
            } else {
                descriptionText.setText(cardInfo.description);
                descriptionText.setVisibility(View.VISIBLE);
                descriptionDivider.setVisibility(View.VISIBLE);
            }

            String levelUpString = cardInfo.levelupDescription;
            if(levelUpString == null || levelUpString.equals("")) {
                levelUpText.setVisibility(View.GONE);
                levelUpDivider.setVisibility(View.GONE);
            } else {
                levelUpText.setText(cardInfo.levelupDescription);
                levelUpText.setVisibility(View.VISIBLE);
                levelUpDivider.setVisibility(View.VISIBLE);
            }

            flavorText.setText(cardInfo.flavorText);
            // Shown as the artist name and the card code joined by " - ".
            artistText.setText(String.format("%s - %s", cardInfo.artistName, cardInfo.cardCode));
        });
        cardViewModel.cardCodes.observe(getViewLifecycleOwner(), this::updateCards);
        cardViewModel.shownCardKeywords.observe(getViewLifecycleOwner(), this::updateKeywords);
        cardViewModel.shownCardNotes.observe(getViewLifecycleOwner(), cardInfo -> {
            if (cardInfo == null) {
                return;
            }

            // The listener is detached so the check() calls below don't reach onCheckedChanged and
            // write the quantity straight back.
            quantityGroup.setOnCheckedChangeListener(null);

            // Display the details about the card
            notesEdit.setText(cardInfo.notes);

            if (cardInfo.favourite) {
                favouriteIcon.setImageResource(R.mipmap.baseline_star_white_36);
            } else {
                favouriteIcon.setImageResource(R.mipmap.baseline_star_outline_white_36);
            }

            // A quantity outside 0 to 3 leaves the previous radio check in place.
            switch (cardInfo.quantity) {
                case 0:
                    quantityGroup.check(R.id.cardQuantity0);
                    break;
                case 1:
                    quantityGroup.check(R.id.cardQuantity1);
                    break;
                case 2:
                    quantityGroup.check(R.id.cardQuantity2);
                    break;
                case 3:
                    quantityGroup.check(R.id.cardQuantity3);
                    break;
            }

            quantityGroup.setOnCheckedChangeListener(this);

            // This runs after setText, which has already fired NoteTextWatcher, so Save ends
            // hidden for freshly loaded notes.
            setNotesSaved(true);
        });

        // Retrieve the card code from the arguments to determine which card to display
        Bundle arguments = getArguments();
        // A "Card_Code" argument sets both cardCode and codeFilter to that code. Without
        // arguments, codes the view model already holds are set again to their own values, which
        // makes MutableLiveData dispatch them once more. Any other case, including arguments with
        // no code, pops this fragment off the activity's back stack.
        if(arguments != null) {
            String cardCode = arguments.getString("Card_Code");
            if (cardCode != null) {
                cardViewModel.cardCode.setValue(cardCode);
                cardViewModel.codeFilter.setValue(cardCode);
                return cardDetailView;
            }
        } else if(cardViewModel.cardCode.getValue() != null){
            cardViewModel.cardCode.setValue(cardViewModel.cardCode.getValue());
            cardViewModel.codeFilter.setValue(cardViewModel.codeFilter.getValue());
            return cardDetailView;
        }

        activity.getSupportFragmentManager().popBackStack();

        return cardDetailView;
    }

    /**
     * Puts back the resize mode that onResume switched off, then saves notes that differ from the
     * stored ones so leaving the screen keeps the edit.
     */
    @Override
    public void onPause() {
        // Let the window resize for the soft keyboard again
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Save pending notes
        if(hasUnsavedChanges()) {
            saveNotes();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Keep the layout in place when the soft keyboard shows
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        super.onResume();
    }

    @Override
    public void onKeywordClick(String keyword) {
        // Opens KeywordFragment for the clicked keyword, which is passed under the "nameref"
        // argument key.
        Bundle args = new Bundle();
        args.putString("nameref", keyword);
        Fragment fragment = new KeywordFragment();
        fragment.setArguments(args);
        activity.showFragment(fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to a quantity and writes it. An id outside the four options
        // leaves the quantity unchanged but still writes the notes. Checks made by the
        // shownCardNotes observer never arrive here, because it detaches this listener first.
        CollectionCard card = cardViewModel.currentNotes();

        switch (checkedId) {
            case R.id.cardQuantity0:
                card.quantity = 0;
                break;
            case R.id.cardQuantity1:
                card.quantity = 1;
                break;
            case R.id.cardQuantity2:
                card.quantity = 2;
                break;
            case R.id.cardQuantity3:
                card.quantity = 3;
                break;
        }

        new InsertCardNotesTask(cardViewModel.repository, card).execute();
    }

    /**
     * Save is visible only when saved is false. Before onCreateOptionsMenu has run there is no
     * item, and the call does nothing.
     */
    public final void setNotesSaved(boolean saved) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!saved);
        }
    }

    // Creates an options menu to insert into the ActionBar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add the save and info actions
        menu.add(Menu.NONE, 0, Menu.NONE, "Save");
        // getItem takes positions, so 0 and 1 pick Save and Info only when the menu was empty
        // before these adds. Save starts hidden until the notes change.
        saveMenuItem = menu.getItem(0);
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        saveMenuItem.setIcon(android.R.drawable.ic_menu_save);
        saveMenuItem.setVisible(false);
        menu.add(Menu.NONE, 1, Menu.NONE, "Info");
        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.getItem(1).setIcon(android.R.drawable.ic_menu_info_details);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than Save acts as the Info toggle. Opening the detail panel lets the
        // window resize for the keyboard and brings Save back if the notes still differ. Closing
        // it hides the keyboard, clears focus, stops resizing, shows the strip and hides Save.
        // Returning true consumes every item.
        if(item == saveMenuItem) {
            saveNotes();
        } else if(cardsRecycler.getVisibility() == View.VISIBLE) {
            cardsRecycler.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if(hasUnsavedChanges()) {
                saveMenuItem.setVisible(true);
            }
        } else {
            infoView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(notesEdit.getWindowToken(), 0);
            }

            notesEdit.clearFocus();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            cardsRecycler.setVisibility(View.VISIBLE);
            saveMenuItem.setVisible(false);
        }

        return true;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the buttons' layout space. For example, codes [A, B, C] with C
     * current give index 2, which shows previous and hides next. A code missing from the list
     * gives -1, which hides previous and shows next.
     */
    public final void updateNavButtons(List<String> codes, String current) {
        if(codes == null || codes.size() == 0 || current == null) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            int index = codes.indexOf(current);
            previousButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
            nextButton.setVisibility(index < codes.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Compares stored notes with the field text; decides the save in onPause() and whether Info brings
     * Save back.
     */
    public final boolean hasUnsavedChanges() {
        return !cardViewModel.currentNotes().notes
                .equals(notesEdit.getText().toString());
    }
}
