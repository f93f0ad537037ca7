/*
 * Shows and edits the deck being built: its name, archetype, deck code, counts by type and rarity,
 * region split, mana curve, and a sample opening hand with mulligan picks. All state lives in the
 * DeckBuilderViewModel taken from the parent DeckBuilderFragment. onCreateView wires the widgets
 * to view-model calls, then registers observers that redraw each part when its LiveData changes.
 * The deck code can be copied, replaced from the clipboard after confirmation, or opened in the
 * matchup simulator, and deleting the deck also closes the screen. Since listeners and the
 * view-model lookup go through host, onAttach must run before onCreateView.
 */
package app.ui.deckbuilder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.cards.CardImages;
import app.data.deck.DeckBuilderViewModel;
import app.deck.ui.MatchupSimulatorFragment;

import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.view.custom.StatView;

import java.util.List;

public class DeckInfoFragment extends Fragment
{
    /**
     * This is set in onAttach from the parent fragment, and the cast throws if the parent is not a
     * DeckBuilderFragment. Its activity field supplies the system services and the dialog context
     * used below.
     */
    public DeckBuilderFragment host;
    /**
     * This is assigned near the end of onCreateView. The listeners registered before that point
     * read it only when they fire, and by then it is set.
     */
    public DeckBuilderViewModel viewModel;

    public EditText deckNameEdit;
    public StatView cardsNumberStat;
    public StatView championNumberStat;
    public StatView followerNumberStat;
    public StatView spellNumberStat;
    public StatView landmarkNumberStat;
    public StatView commonNumberStat;
    public StatView rareNumberStat;
    public StatView epicNumberStat;
    public StatView priceStat;
    public ImageView region1Image;
    public ImageView region2Image;
    public TextView region1Text;
    public TextView region2Text;
    public View region1View;
    public View region2View;
    public RadioGroup archetypeGroup;
    public TextView deckCodeText;
    public Button copyCodeButton;
    public Button importDeckButton;
    public Button rerollHandButton;
    public Button rerollSelectedButton;
    public Button openInSimulatorButton;

    /**
     * There are nine bars: costs 0 to 7, plus one shared bar for 8 and above, filled in that order
     * below. The cost-curve observer writes one weight per slot.
     */
    public final View[] manaCostViews = new View[9];
    /**
     * These are the four slots of the sample hand. Slot i matches entry i of both the drawn cards
     * and the mulligan flags.
     */
    public final ImageView[] cardImageViews = new ImageView[4];

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        host = (DeckBuilderFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState
    )
    {
        View rootView = inflater.inflate(R.layout.fragment_deck_info, container, false);
        deckNameEdit = rootView.findViewById(R.id.deck_name_edit_text);
        cardsNumberStat = rootView.findViewById(R.id.cardsNumberSV);
        championNumberStat = rootView.findViewById(R.id.champion_number_text_view);
        followerNumberStat = rootView.findViewById(R.id.follower_size_text_view);
        spellNumberStat = rootView.findViewById(R.id.spell_number_text_view);
        landmarkNumberStat = rootView.findViewById(R.id.landmark_number_text_view);
        commonNumberStat = rootView.findViewById(R.id.common_number_text_view);
        rareNumberStat = rootView.findViewById(R.id.rare_number_text_view);
        epicNumberStat = rootView.findViewById(R.id.epic_number_text_view);
        priceStat = rootView.findViewById(R.id.priceSV);
        region1Image = rootView.findViewById(R.id.region_1_image_view);
        region1Text = rootView.findViewById(R.id.region_1_text_view);
        region2Image = rootView.findViewById(R.id.region_2_image_view);
        region2Text = rootView.findViewById(R.id.region_2_text_view);
        region1View = rootView.findViewById(R.id.region_1_view);
        region2View = rootView.findViewById(R.id.region_2_view);

        archetypeGroup = rootView.findViewById(R.id.archetype_radio_group);
        deckCodeText = rootView.findViewById(R.id.deck_code_text_view);
        copyCodeButton = rootView.findViewById(R.id.deck_code_copy_button);
        importDeckButton = rootView.findViewById(R.id.deck_code_import_button);
        manaCostViews[0] = rootView.findViewById(R.id.mana_cost_0);
        manaCostViews[1] = rootView.findViewById(R.id.mana_cost_1);
        manaCostViews[2] = rootView.findViewById(R.id.mana_cost_2);
        manaCostViews[3] = rootView.findViewById(R.id.mana_cost_3);
        manaCostViews[4] = rootView.findViewById(R.id.mana_cost_4);
        manaCostViews[5] = rootView.findViewById(R.id.mana_cost_5);
        manaCostViews[6] = rootView.findViewById(R.id.mana_cost_6);
        manaCostViews[7] = rootView.findViewById(R.id.mana_cost_7);
        manaCostViews[8] = rootView.findViewById(R.id.mana_cost_8_plus);

        rerollHandButton = rootView.findViewById(R.id.button_reroll_hand);
        rerollSelectedButton = rootView.findViewById(R.id.button_reroll_selected_cards);
        openInSimulatorButton = rootView.findViewById(R.id.button_open_in_simulator);

        cardImageViews[0] = rootView.findViewById(R.id.card_image_view_0);
        cardImageViews[1] = rootView.findViewById(R.id.card_image_view_1);
        cardImageViews[2] = rootView.findViewById(R.id.card_image_view_2);
        cardImageViews[3] = rootView.findViewById(R.id.card_image_view_3);

        deckNameEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action with non-empty text saves the name. An empty name or any other
            // action returns false, so the editor handles the action itself.
            if(actionId == EditorInfo.IME_ACTION_DONE &&
                    !v.getText().toString().equals(""))
            {
                viewModel.setDeckName(v.getText().toString());
                InputMethodManager inputManager =
                        (InputMethodManager) host.activity.getSystemService(Context
                                                                                    .INPUT_METHOD_SERVICE
                        );
                // getSystemService may return null. In that case the keyboard stays open, but
                // focus is still cleared and the name is still saved.
                if(inputManager != null)
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
                return true;
            }
            return false;
        });

        archetypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each radio button maps to an archetype number matching the cases in showDeck. Any
            // other id, such as the -1 RadioGroup sends when it is cleared, changes nothing.
            switch(checkedId)
            {
                case R.id.aggro_radio_button:
                    viewModel.setArchetype(0);
                    break;
                case R.id.control_radio_button:
                    viewModel.setArchetype(1);
                    break;
                case R.id.midrange_radio_button:
                    viewModel.setArchetype(2);
                    break;
                case R.id.combo_radio_button:
                    viewModel.setArchetype(4);
                    break;
            }
        });

        copyCodeButton.setOnClickListener(view -> {
            // Copying does nothing until a deck is loaded.
            if(viewModel.getDeck().getValue() == null)
                return;
            Deck deck = viewModel.getDeck().getValue();
            ClipboardManager clipboard =
                    (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard != null)
            {
                // The clip is stored with an empty label and the deck's code as its text.
                clipboard.setPrimaryClip(ClipData.newPlainText("", deck.getDeckCode()));
            }
        });

        importDeckButton.setOnClickListener(view -> {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(host.activity, R.style.AlertDialogStyle);
            builder.setTitle(getString(R.string.importing_deck_message));
            builder.setMessage(getString(R.string.are_you_sure_deck_import_message));
            // The confirm button runs importDeckFromClipboard; cancelling only closes the dialog.
            builder.setPositiveButton(getString(R.string.import_deck), this::importDeckFromClipboard);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
            builder.show();
        });

        View deleteButton = rootView.findViewById(R.id.delete_deck_button);
        deleteButton.setOnClickListener((v) -> {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(host.activity, R.style.AlertDialogStyle);
            builder.setTitle(R.string.delete_deck_message);
            builder.setMessage(R.string.are_you_sure_delete_deck);
            // The deck is deleted only after this confirmation, through deleteDeck.
            builder.setPositiveButton(R.string.delete, this::deleteDeck);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
            builder.show();
        });

        // Asks the view model for a new sample hand; the drawnCards observer then reloads the four
        // images.
        rerollHandButton.setOnClickListener(view -> viewModel.dealHand());

        for(int i = 0; i < cardImageViews.length; i++)
        {
            // The index is copied to a final local so each lambda keeps its own slot number rather
            // than capturing the loop variable.
            final int index = i;
            // A tap toggles that slot's mulligan flag, and the change comes back through
            // mulliganFlags to updateCardHighlights.
            cardImageViews[i].setOnClickListener(view -> viewModel.toggleMulligan(index));
            cardImageViews[i].setOnLongClickListener(view -> {
                // A long press opens the card in that slot. It returns true even when no hand is
                // drawn, so the press is consumed either way.
                if(viewModel.getDrawnCards().getValue() != null)
                {
                    host.openCardDetail(viewModel.getDrawnCards().getValue().get(index));
                }
                return true;
            });
        }
        // Asks the view model to redraw the hand; which slots change is decided there.
        rerollSelectedButton.setOnClickListener(view -> viewModel.redrawCards());

        openInSimulatorButton.setOnClickListener(view -> {
            if(viewModel.getDeck().getValue() == null)
                return;
            Bundle bundle = new Bundle();
            // The current deck code reaches MatchupSimulatorFragment under the "blue_deck_code"
            // key, and the activity shows it with those arguments.
            bundle.putString("blue_deck_code",
                             viewModel.getDeck().getValue().getDeckCode()
            );
            Fragment simulator = new MatchupSimulatorFragment();
            host.activity.showFragmentWithArgs(simulator, bundle);
        });

        viewModel = new ViewModelProvider(host).get(DeckBuilderViewModel.class);

        viewModel.deck.observe(getViewLifecycleOwner(), this::showDeck);

        viewModel.championCount.observe(getViewLifecycleOwner(),
                                  integer -> {
                                       // The count is shown out of 6, so two champions read "2/6".
                                       // The limit is fixed text and is not enforced here.
                                       championNumberStat.valueView.setText(integer + "/6");
                                   }
        );

        viewModel.unitCount.observe(
                getViewLifecycleOwner(),
                integer -> followerNumberStat.valueView.setText(String.valueOf(integer))
        );

        viewModel.spellCount.observe(getViewLifecycleOwner(), integer -> {
                                   spellNumberStat.valueView.setText(String.valueOf(integer));
                               }
        );

        viewModel.landmarkCount.observe(
                getViewLifecycleOwner(),
                integer -> {
                    landmarkNumberStat.valueView.setText(String.valueOf(integer));
                }
        );

        viewModel.commonCount.observe(getViewLifecycleOwner(), integer -> {
                                    commonNumberStat.valueView.setText(String.valueOf(integer));
                                }
        );

        viewModel.rareCount.observe(getViewLifecycleOwner(), integer -> {
                                  rareNumberStat.valueView.setText(String.valueOf(integer));
                              }
        );

        viewModel.epicCount.observe(getViewLifecycleOwner(), integer -> {
                                  epicNumberStat.valueView.setText(String.valueOf(integer));
                              }
        );

        viewModel.dustCost.observe(getViewLifecycleOwner(), integer -> {
                                  priceStat.valueView.setText(String.valueOf(integer));
                              }
        );

        viewModel.firstRegionCount.observe(
                getViewLifecycleOwner(),
                integer -> {
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) region1View.getLayoutParams();
                    // A null or non-positive count hides the bar by giving it weight 0 and clears
                    // its label. Otherwise the weight equals the count, so the bar's share of its
                    // LinearLayout grows with the number of cards from that region.
                    if(integer == null || integer <= 0)
                    {
                        region1Text.setText(null);
                        layoutParams.weight = 0;
                    }
                    else
                    {
                        region1Text.setText(String.valueOf(integer));
                        layoutParams.weight = integer;
                    }
                    // setLayoutParams is needed so that the changed weight triggers a new layout
                    // pass.
                    region1View.setLayoutParams(layoutParams);
                }
        );

        viewModel.secondRegionCount.observe(
                getViewLifecycleOwner(),
                integer -> {
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) region2View.getLayoutParams();
                    // Same rule as the first region bar: weight 0 and no label when the count is
                    // missing or not positive.
                    if(integer == null || integer <= 0)
                    {
                        region2Text.setText(null);
                        layoutParams.weight = 0;
                    }
                    else
                    {
                        region2Text.setText(String.valueOf(integer));
                        layoutParams.weight = integer;
                    }
                    region2View.setLayoutParams(layoutParams);
                }
        );

        // Each bar's weight is its count divided by the largest count, so the tallest bar gets
        // 1.0. Counts 2, 6 and 3 give 0.33, 1.0 and 0.5. max is a float, so the division is not
        // integer division, and starts at 1, so an empty deck's bars get 0 rather than NaN.
        viewModel.costCurve.observe(getViewLifecycleOwner(), counts -> {
            float max = 1;
            for(int count : counts)
            {
                if(max < count)
                    max = count;
            }
            for(int i = 0; i < manaCostViews.length; i++)
            {
                ((LinearLayout.LayoutParams) manaCostViews[i].getLayoutParams()).weight =
                        counts.get(i) / max;
                // The weight is changed on the existing params object, so requestLayout is needed
                // for the bar to be measured again.
                manaCostViews[i].requestLayout();
            }
        });

        viewModel.drawnCards.observe(getViewLifecycleOwner(), cards -> {
            // The hand must hold at least four cards; each one is loaded into the slot with the
            // same index.
            CardImages.loadCardImage(host.activity, cards.get(0), cardImageViews[0]);
            CardImages.loadCardImage(host.activity, cards.get(1), cardImageViews[1]);
            CardImages.loadCardImage(host.activity, cards.get(2), cardImageViews[2]);
            CardImages.loadCardImage(host.activity, cards.get(3), cardImageViews[3]);
        });
        // updateCardHighlights runs each time the flags change, after the images are set up by the
        // drawnCards observer.
        viewModel.mulliganFlags.observe(getViewLifecycleOwner(), this::updateCardHighlights);
        return rootView;
    }

    /**
     * Dims each hand slot whose mulligan flag is true; a filter color of Color.TRANSPARENT removes the dimming. A
     * null list leaves the highlights as they are.
     */
    public void updateCardHighlights(List<Boolean> mulligans)
    {
        if(mulligans == null)
            return;
        for(int i = 0; i < cardImageViews.length; i++)
        {
            cardImageViews[i].setColorFilter(
                    (viewModel.mulliganFlags.getValue() != null && viewModel.mulliganFlags.getValue().get(i))
                    ? CardImages.dimColor
                    : Color.TRANSPARENT
            );
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public final void showDeck(Deck deck)
    {
        // A null deck leaves every field as it was.
        if(deck == null)
            return;

        deckNameEdit.setText(deck.name);

        // The card count is shown out of 40, so a deck with 38 codes reads "38/40".
        cardsNumberStat.valueView.setText(deck.getCardCodes().size() + "/40");

        // A missing region leaves that slot's icon and background as they were, so an earlier
        // region's look can remain.
        if(deck.getRegion1() != null)
        {
            CardImages.setRegionIcon(deck.getRegion1(), region1Image);
            region1View.setBackgroundResource(CardImages.regionBackground(deck.getRegion1()));
        }
        if(deck.getRegion2() != null)
        {
            CardImages.setRegionIcon(deck.getRegion2(), region2Image);
            region2View.setBackgroundResource(CardImages.regionBackground(deck.getRegion2()));
        }

        // check() fires the archetype listener above, which writes the same number back through
        // setArchetype. Unlisted values leave the selection unchanged.
        switch(deck.archetype)
        {
            case 0:
                archetypeGroup.check(R.id.aggro_radio_button);
                break;
            case 1:
                archetypeGroup.check(R.id.control_radio_button);
                break;
            case 2:
                archetypeGroup.check(R.id.midrange_radio_button);
                break;
            case 4:
                archetypeGroup.check(R.id.combo_radio_button);
                break;
        }

        deckCodeText.setText(deck.deckCode);
    }

    /**
     * This runs from the import dialog's confirm button. The toast text starts as the copy-first
     * message and switches to the invalid-code message once a clip with items is found. A valid
     * code starts the save and returns early, showing its own toast instead.
     */
    public void importDeckFromClipboard(DialogInterface dialog, int which)
    {
        ClipboardManager clipboard =
                (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        int toastText = R.string.please_copy_deck_code_message;
        if(clipboard != null && clipboard.hasPrimaryClip())
        {
            ClipData clipData = clipboard.getPrimaryClip();
            if(clipData != null && clipData.getItemCount() > 0)
            {
                CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                // A clip item with no text, such as one holding only a URI, gives a null code and
                // is handled as invalid.
                String deckCode = clipText == null ? null : clipText.toString();
                if(deckCode != null && Deck.isValidDeckCode(deckCode))
                {
                    Deck deck;
                    // An existing deck keeps its name and other fields and only gets the new code.
                    // Otherwise a new Deck is built with the unnamed label and the code.
                    if(viewModel.deck.getValue() != null)
                    {
                        deck = viewModel.deck.getValue();
                        deck.setDeckCode(deckCode);
                    }
                    else
                    {
                        String name = viewModel.deck.getValue() != null
                                ? viewModel.deck.getValue().name
                                : getString(R.string.unnamed);
                        deck = new Deck(name,
                                        deckCode
                        );
                    }
                    // The toast is shown before the repository call, and the deck is saved under
                    // the view model's deckId.
                    Toast.makeText(
                            host.activity,
                            getString(R.string.importing_deck_message) + "\n" + deckCode,
                            Toast.LENGTH_SHORT
                    ).show();
                    DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository,
                                                    deck,
                                                    viewModel.deckId
                    );
                    return;
                }
                toastText = R.string.deck_code_was_not_valid_message;
            }
        }
        Toast.makeText(host.activity, toastText, Toast.LENGTH_SHORT).show();
    }

    public void deleteDeck(DialogInterface dialog, int which)
    {
        // Deletes through the view model, then pops the top back-stack entry so the screen for the
        // deleted deck is closed.
        viewModel.deleteDeck();
        host.activity.getSupportFragmentManager().popBackStack();
    }
}
