/*
 * Runs a two-sided card table, blue and red, where each side has a hand, a field, a deck button, a
 * four-image mulligan panel and a deck picker. Taps, long presses, popup menus and the toolbar
 * call into DraftViewModel. The view model's LiveData values come back through observers that
 * switch panels and refill the adapters. Each side's ready flag decides whether its mulligan
 * images or its board are drawn, and the hand observer reads that visibility to choose where cards
 * go, so the flag must change before a new hand is posted. The toolbar draws or restarts both
 * sides together and keeps the turn count, while each side's deck menu acts on that side alone.
 */
package app.deck.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.CardImages;
import app.cards.adapter.CardAdapter;
import app.cards.adapter.DeckAdapter;
import app.card.db.Deck;
import app.data.deck.DraftViewModel;

import androidx.appcompat.app.AlertDialog;

import com.evtevel.lorwiki.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchupSimulatorFragment extends MainMenuFragment {
    /**
     * Obtained with ViewModelProvider(this), so the model belongs to this fragment and outlives a
     * rebuilt view while the fragment itself is kept; the no-argument branch of onCreateView
     * relies on that to refill the lists.
     */
    public DraftViewModel viewModel;
    public TextView turnView;

    //hand and deck
    public CardAdapter blueHandAdapter;
    public RecyclerView blueHandList;
    public View blueBoard;
    public CardAdapter blueFieldAdapter;
    public RecyclerView blueFieldList;
    public View blueDeck;
    public View blueMulliganView;
    public Button blueRerollButton;
    /**
     * Slot k shows hand card k and is tinted from mark k of blueMulligan; the length of 4 fixes
     * how many slots the tap, long-press and tint loops cover.
     */
    public ImageView[] blueCardImages = new ImageView[4];
    public RecyclerView blueDeckList;
    public DeckAdapter blueDeckAdapter;

    public CardAdapter redHandAdapter;
    public RecyclerView redHandList;
    public View redBoard;
    public CardAdapter redFieldAdapter;
    public RecyclerView redFieldList;
    public View redDeck;
    public View redMulliganView;
    public Button redRerollButton;
    /**
     * Red counterpart of blueCardImages, with the same slot-to-index rule.
     */
    public ImageView[] redCardImages = new ImageView[4];
    public RecyclerView redDeckList;
    public DeckAdapter redDeckAdapter;

    /**
     * Builds both sides the same way, then registers the observers. It then either loads decks
     * passed in as arguments or, with no arguments, refills the adapters from state DraftViewModel
     * already holds. Arguments are cleared once loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_matchup_simulator, container, false);
        activity.setTitle(getString(R.string.matchup_simulator));
        // Without this call the options menu callbacks at the end of the class are not invoked, so
        // the toolbar draw and restart items would not appear.
        this.setHasOptionsMenu(true);

        viewModel = new ViewModelProvider(this).get(DraftViewModel.class);

        turnView = view.findViewById(R.id.turnView);
        blueBoard = view.findViewById(R.id.blue_board);
        // The deck, hand and field views are looked up inside the board, while the mulligan panel
        // and deck list are found from the root, so hiding the board hides all three together.
        blueDeck = blueBoard.findViewById(R.id.blue_deck);
        blueHandList = blueBoard.findViewById(R.id.blue_hand);
        blueFieldList = blueBoard.findViewById(R.id.blue_field);

        blueMulliganView = view.findViewById(R.id.blue_mulligan_simulator);
        blueRerollButton = blueMulliganView.findViewById(R.id.button_reroll_selected_cards);
        blueCardImages[0] = blueMulliganView.findViewById(R.id.card_image_view_0);
        blueCardImages[1] = blueMulliganView.findViewById(R.id.card_image_view_1);
        blueCardImages[2] = blueMulliganView.findViewById(R.id.card_image_view_2);
        blueCardImages[3] = blueMulliganView.findViewById(R.id.card_image_view_3);

        blueDeckList = view.findViewById(R.id.blue_deck_list);

        redBoard = view.findViewById(R.id.red_board);
        redDeck = redBoard.findViewById(R.id.red_deck);
        redHandList = redBoard.findViewById(R.id.red_hand);
        redFieldList = redBoard.findViewById(R.id.red_field);

        redMulliganView = view.findViewById(R.id.red_mulligan_simulator);
        redRerollButton = redMulliganView.findViewById(R.id.red_button_reroll_selected_cards);
        redCardImages[0] = redMulliganView.findViewById(R.id.red_card_image_view_0);
        redCardImages[1] = redMulliganView.findViewById(R.id.red_card_image_view_1);
        redCardImages[2] = redMulliganView.findViewById(R.id.red_card_image_view_2);
        redCardImages[3] = redMulliganView.findViewById(R.id.red_card_image_view_3);

        redDeckList = view.findViewById(R.id.red_deck_list);


        //region blue
        //hand and deck
        blueHandAdapter = new CardAdapter(activity, blueHandList, getViewLifecycleOwner(), new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), this::showBlueHandCardMenu);
        blueFieldAdapter = new CardAdapter(activity, blueFieldList, getViewLifecycleOwner(), new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), this::showBlueFieldCardMenu);
        blueHandAdapter.reverseIds = true;
        blueFieldAdapter.reverseIds = true;

        // This menu acts on blue only: draw and restart call the blue methods and leave the turn
        // counter alone, unlike the toolbar items.
        blueDeck.setOnClickListener(v -> {
            PopupMenu deckMenu = new PopupMenu(activity, blueDeck);
            deckMenu.inflate(R.menu.deck_menu);
            deckMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.draw:
                        viewModel.advanceBlueDraft();
                        return true;

                    case R.id.restart:
                        viewModel.startBlueDraft();
                        return true;

                    case R.id.set_deck:
                        // Set deck opens a three-button dialog; the deck-code and my-decks buttons
                        // go to listener objects built with this fragment, and cancel only
                        // dismisses.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                        builder.setTitle(getString(R.string.set_deck));
                        builder.setPositiveButton(getString(R.string.deck_code), new DialogActionListener(this));
                        builder.setNeutralButton(getString(R.string.my_decks), new ConfirmDialogListener(this));
                        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
                        builder.show();
                        return true;

                    default:
                        return false;
                }
            });
            deckMenu.show();
        });

        // slot exists because a lambda can only capture effectively final locals, and i changes
        // every pass. Each image keeps its own index, 0 to 3.
        for (int i = 0; i < blueCardImages.length; ++i) {
            int slot = i;
            blueCardImages[i].setOnClickListener(v ->
                    toggleBlueMark(slot, v));

            // A long press opens the detail screen for the card in that slot instead of flipping
            // its mark.
            blueCardImages[i].setOnLongClickListener(v -> showBlueCard(slot, v));
        }

        blueRerollButton.setOnClickListener(this::rerollBlue);

        // Three columns; tapping a deck tile calls onBlueDeckSelected.
        blueDeckAdapter = new DeckAdapter(activity, blueDeckList, new GridLayoutManager(activity, 3), this::onBlueDeckSelected);
        blueDeckList.setAdapter(blueDeckAdapter);
        //endregion

        //region red
        redHandAdapter = new CardAdapter(activity, redHandList, getViewLifecycleOwner(), new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), this::showRedHandCardMenu);
        redFieldAdapter = new CardAdapter(activity, redFieldList, getViewLifecycleOwner(), new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), this::showRedFieldCardMenu);
        redHandAdapter.reverseIds = true;
        redFieldAdapter.reverseIds = true;


        // Same popup as the blue deck button, wired to the red draft methods.
        redDeck.setOnClickListener(v -> {
            PopupMenu deckMenu = new PopupMenu(activity, redDeck);
            deckMenu.inflate(R.menu.deck_menu);
            deckMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.draw:
                        viewModel.advanceRedDraft();
                        return true;

                    case R.id.restart:
                        viewModel.startRedDraft();
                        return true;

                    case R.id.set_deck:
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                        builder.setTitle(getString(R.string.set_deck));
                        // Same dialog as blue, but the two choice buttons go to their own listener
                        // classes.
                        builder.setPositiveButton(getString(R.string.deck_code), new ConfirmClickListener(this));
                        builder.setNeutralButton(getString(R.string.my_decks), new OwnerClickListener(this));
                        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
                        builder.show();
                        return true;

                    default:
                        return false;
                }
            });
            deckMenu.show();
        });

        for (int i = 0; i < redCardImages.length; ++i) {
            int slot = i;
            redCardImages[i].setOnClickListener(v ->
                    toggleRedMark(slot, v));

            redCardImages[i].setOnLongClickListener(v -> showRedCard(slot, v));
        }

        redRerollButton.setOnClickListener(this::rerollRed);

        // Red picker, also three columns, reporting to onRedDeckSelected.
        redDeckAdapter = new DeckAdapter(activity, redDeckList, new GridLayoutManager(activity, 3), this::onRedDeckSelected);
        redDeckList.setAdapter(redDeckAdapter);

        //endregion

        //observers
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), index -> {
            if (index == null) {
                // A null turn, before draw or restart has set one, reads as 0, the same text
                // restart produces.
                turnView.setText(getString(R.string.turn) + ": 0");
            } else {
                turnView.setText(getString(R.string.turn) + ": " + index);
            }
        });

        viewModel.blueReady.observe(getViewLifecycleOwner(), mulliganShown -> {
            if (mulliganShown) {
                // INVISIBLE rather than GONE keeps both panels' space reserved in the layout while
                // swapping which one is drawn.
                blueMulliganView.setVisibility(View.VISIBLE);
                blueBoard.setVisibility(View.INVISIBLE);
            } else {
                blueMulliganView.setVisibility(View.INVISIBLE);
                blueBoard.setVisibility(View.VISIBLE);
            }
        });
        viewModel.blueBench.observe(getViewLifecycleOwner(), this::updateBlueField);
        viewModel.blueHand.observe(getViewLifecycleOwner(), this::updateBlueHand);
        // updateBlueMarks repaints the tints each time the mark list is posted, including when
        // toggleBlueMark re-posts the same list.
        viewModel.blueMulligan.observe(getViewLifecycleOwner(), this::updateBlueMarks);
        // Both pickers observe the same deckList, so blue and red offer the same saved decks.
        viewModel.deckList.observe(getViewLifecycleOwner(), blueDeckAdapter::setDecks);

        viewModel.redReady.observe(getViewLifecycleOwner(), mulliganShown -> {
            if (mulliganShown) {
                redMulliganView.setVisibility(View.VISIBLE);
                redBoard.setVisibility(View.INVISIBLE);
            } else {
                redMulliganView.setVisibility(View.INVISIBLE);
                redBoard.setVisibility(View.VISIBLE);
            }
        });
        viewModel.redBench.observe(getViewLifecycleOwner(), this::updateRedField);
        viewModel.redHand.observe(getViewLifecycleOwner(), this::updateRedHand);
        viewModel.redMulligan.observe(getViewLifecycleOwner(), this::updateRedMarks);
        viewModel.deckList.observe(getViewLifecycleOwner(), redDeckAdapter::setDecks);

        // On a fresh entry the deck codes come from the arguments; a key that is present but maps
        // to null is skipped and that side is left as it was.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("blue_deck_code")) {
                String deckCode = args.getString("blue_deck_code");
                if (deckCode != null) {
                    viewModel.setBlueDeck(deckCode);
                }
            }
            if (args.containsKey("red_deck_code")) {
                String deckCode = args.getString("red_deck_code");
                if (deckCode != null) {
                    // The red deck is built here with the name "Red" rather than going through
                    // setRedDeck.
                    viewModel.redDeck.setValue(new Deck("Red", deckCode));
                }
            }
            // Used once: a view made again, e.g. on Back from a card, keeps the draft.
            setArguments(null);
        } else {
            // Only sides that already have a deck are refilled. A side without one keeps empty
            // adapters.
            if (viewModel.blueDeck.getValue() != null) {
                blueHandAdapter.setCardIds(viewModel.blueHand.getValue());
                blueFieldAdapter.setCardIds(viewModel.blueBench.getValue());
            }

            if (viewModel.redDeck.getValue() != null) {
                redHandAdapter.setCardIds(viewModel.redHand.getValue());
                redFieldAdapter.setCardIds(viewModel.redBench.getValue());
            }
        }
        return view;
    }

    public void updateBlueHand(List<String> cards) {
        // The target is chosen by the mulligan panel's current visibility, which the blueReady
        // observer sets. While the panel is up only the first four cards are drawn into the
        // images, so the list must then hold at least four entries; otherwise the whole list
        // replaces the hand adapter's ids.
        if (blueMulliganView.getVisibility() == View.VISIBLE) {
            CardImages.loadCardImage(activity, cards.get(0), blueCardImages[0]);
            CardImages.loadCardImage(activity, cards.get(1), blueCardImages[1]);
            CardImages.loadCardImage(activity, cards.get(2), blueCardImages[2]);
            CardImages.loadCardImage(activity, cards.get(3), blueCardImages[3]);
        } else {
            // The adapter keeps the posted list itself and every row is redrawn, since no per-item
            // change is worked out.
            blueHandAdapter.cardIds = cards;
            blueHandAdapter.notifyDataSetChanged();
        }
    }

    public void updateBlueMarks(List<Boolean> marks) {
        // marks only gates the null case; each slot's state is read back from blueMulligan, whose
        // value is the list the observer hands in. Marked slots get CardImages.dimColor and
        // unmarked ones no tint, and the list needs an entry for each of the four images.
        if (marks == null) return;
        for (int i = 0; i < blueCardImages.length; ++i) {
            boolean selected = viewModel.blueMulligan.getValue() != null && viewModel.blueMulligan.getValue().get(i);
            blueCardImages[i].setColorFilter(selected ? CardImages.dimColor : Color.TRANSPARENT);
        }
    }

    public void updateRedHand(List<String> cards) {
        // Same rule as updateBlueHand, with the panel switched by the redReady observer.
        if (redMulliganView.getVisibility() == View.VISIBLE) {
            CardImages.loadCardImage(activity, cards.get(0), redCardImages[0]);
            CardImages.loadCardImage(activity, cards.get(1), redCardImages[1]);
            CardImages.loadCardImage(activity, cards.get(2), redCardImages[2]);
            CardImages.loadCardImage(activity, cards.get(3), redCardImages[3]);
        } else {
            redHandAdapter.cardIds = cards;
            redHandAdapter.notifyDataSetChanged();
        }
    }

    public void updateRedMarks(List<Boolean> marks) {
        // Same tinting as updateBlueMarks, read from redMulligan.
        if (marks == null) return;
        for (int i = 0; i < redCardImages.length; ++i) {
            boolean selected = viewModel.redMulligan.getValue() != null && viewModel.redMulligan.getValue().get(i);
            redCardImages[i].setColorFilter(selected ? CardImages.dimColor : Color.TRANSPARENT);
        }
    }

    public void updateRedField(List<String> cards) {
        // Replaces the field adapter's list and redraws all rows; unlike updateBlueField it writes
        // no log line.
        redFieldAdapter.cardIds = cards;
        redFieldAdapter.notifyDataSetChanged();
    }

    public final void showBlueDeckList() {
        // Shows the picker in place of both the board and the mulligan panel; onBlueDeckSelected
        // later brings back only the board.
        blueDeckList.setVisibility(View.VISIBLE);
        blueBoard.setVisibility(View.INVISIBLE);
        blueMulliganView.setVisibility(View.INVISIBLE);
    }

    public final void showRedDeckList() {
        // Red counterpart of showBlueDeckList.
        redDeckList.setVisibility(View.VISIBLE);
        redBoard.setVisibility(View.INVISIBLE);
        redMulliganView.setVisibility(View.INVISIBLE);
    }

    public final void showBlueFieldCardMenu(View view, String cardCode) {
        PopupMenu cardMenu = new PopupMenu(activity, view);
        cardMenu.inflate(R.menu.field_card_menu);
        cardMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.show:
                    Bundle bundle = new Bundle();
                    // Show opens the card detail screen with the code under the key Card_Code.
                    bundle.putString("Card_Code", cardCode);
                    activity.showFragmentWithArgs(new CardDetailFragment(), bundle);
                    return true;

                case R.id.hand:
                    // The card is added to the hand before it leaves the bench. The position to
                    // remove is read from the tapped view when the item is chosen, so it is where
                    // that row sits in the field list at that moment.
                    viewModel.addToBlueHand(cardCode);
                    viewModel.removeFromBlueBench(blueFieldList.getChildAdapterPosition(view));
                    return true;

                case R.id.remove:
                    // Remove drops the card from the bench without placing it anywhere else.
                    viewModel.removeFromBlueBench(blueFieldList.getChildAdapterPosition(view));
                    return true;
            }
            return false;
        });
        cardMenu.show();
    }

    public final void showBlueHandCardMenu(View view, String cardCode) {
        PopupMenu cardMenu = new PopupMenu(activity, view);
        cardMenu.inflate(R.menu.hand_card_menu);
        cardMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.show:
                    Bundle bundle = new Bundle();
                    bundle.putString("Card_Code", cardCode);
                    activity.showFragmentWithArgs(new CardDetailFragment(), bundle);
                    return true;

                case R.id.field:
                    // Mirror of the field menu: the card goes to the bench first, then is removed
                    // from the hand at the tapped row's current position.
                    viewModel.addToBlueBench(cardCode);
                    viewModel.removeFromBlueHand(blueHandList.getChildAdapterPosition(view));
                    return true;

                case R.id.remove:
                    // Remove drops the card from the hand without placing it anywhere else.
                    viewModel.removeFromBlueHand(blueHandList.getChildAdapterPosition(view));
                    return true;
            }
            return false;
        });
        cardMenu.show();
    }

    public final void showRedFieldCardMenu(View view, String cardCode) {
        // Red counterpart of showBlueFieldCardMenu, calling the red hand and bench methods.
        PopupMenu cardMenu = new PopupMenu(activity, view);
        cardMenu.inflate(R.menu.field_card_menu);
        cardMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.show:
                    Bundle bundle = new Bundle();
                    bundle.putString("Card_Code", cardCode);
                    activity.showFragmentWithArgs(new CardDetailFragment(), bundle);
                    return true;

                case R.id.hand:
                    viewModel.addToRedHand(cardCode);
                    viewModel.removeFromRedBench(redFieldList.getChildAdapterPosition(view));
                    return true;

                case R.id.remove:
                    viewModel.removeFromRedBench(redFieldList.getChildAdapterPosition(view));
                    return true;
            }
            return false;
        });
        cardMenu.show();
    }

    public final void showRedHandCardMenu(View view, String cardCode) {
        // Red counterpart of showBlueHandCardMenu.
        PopupMenu cardMenu = new PopupMenu(activity, view);
        cardMenu.inflate(R.menu.hand_card_menu);
        cardMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.show:
                    Bundle bundle = new Bundle();
                    bundle.putString("Card_Code", cardCode);
                    activity.showFragmentWithArgs(new CardDetailFragment(), bundle);
                    return true;

                case R.id.field:
                    viewModel.addToRedBench(cardCode);
                    viewModel.removeFromRedHand(redHandList.getChildAdapterPosition(view));
                    return true;

                case R.id.remove:
                    viewModel.removeFromRedHand(redHandList.getChildAdapterPosition(view));
                    return true;
            }
            return false;
        });
        cardMenu.show();
    }

    public final void importRedDeckFromClipboard() {
        //import deck from clipboard
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each of these cases gets the same please-copy message: no clipboard service, no primary
        // clip, or a clip with no items.
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip() == null
                || clipboard.getPrimaryClip().getItemCount() <= 0) {
            Toast.makeText(activity, R.string.please_copy_deck_code_message, Toast.LENGTH_SHORT).show();
        } else {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            // getText is null for a clip item that holds no text, such as a URI, and that case is
            // reported as not valid.
            String deckCode = clipText == null ? null : clipText.toString();
            // Only codes Deck.isValidDeckCode accepts reach setRedDeck; the toast shows the code
            // being imported on a second line.
            if (deckCode != null && Deck.isValidDeckCode(deckCode)) {
                Toast.makeText(activity, getString(R.string.importing_deck_message) + "\n" + deckCode, Toast.LENGTH_SHORT).show();

                viewModel.setRedDeck(deckCode);
            } else {
                Toast.makeText(activity, R.string.deck_code_was_not_valid_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as importRedDeckFromClipboard, but it sets the blue deck.
     */
    public final void importBlueDeckFromClipboard() {
        //import deck from clipboard
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip() == null
                || clipboard.getPrimaryClip().getItemCount() <= 0) {
            Toast.makeText(activity, R.string.please_copy_deck_code_message, Toast.LENGTH_SHORT).show();
        } else {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            String deckCode = clipText == null ? null : clipText.toString();
            if (deckCode != null && Deck.isValidDeckCode(deckCode)) {
                Toast.makeText(activity, getString(R.string.importing_deck_message) + "\n" + deckCode, Toast.LENGTH_SHORT).show();

                viewModel.setBlueDeck(deckCode);
            } else {
                Toast.makeText(activity, R.string.deck_code_was_not_valid_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //blue behaviour
    public void toggleBlueMark(int i, View view) {
        // Flips the mark at the tapped image's index in place. The same list is then passed back
        // through blueMulligan.setValue.
        if (viewModel.blueMulligan.getValue() != null) {
            viewModel.blueMulligan.getValue().set(i, !viewModel.blueMulligan.getValue().get(i));
            viewModel.blueMulligan.setValue(viewModel.blueMulligan.getValue());
        }
    }

    /**
     * i is the image slot and also the hand index. Returning true even when there is no hand marks
     * the long press as handled, so Android does not also deliver a click to the tap listener that
     * flips the mark.
     */
    public boolean showBlueCard(int i, View view) {
        if (viewModel.blueHand.getValue() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Card_Code", viewModel.blueHand.getValue().get(i));
            Fragment fragment = new CardDetailFragment();
            fragment.setArguments(bundle);
            // Unlike the popup menus, which use showFragmentWithArgs, this path sets the arguments
            // on the fragment itself before showFragment.
            activity.showFragment(fragment);
        }
        return true;
    }

    public void rerollBlue(View view) {
        //draw new cards
        if (viewModel.blueRemaining.getValue() == null
                || viewModel.blueHand.getValue() == null
                || viewModel.blueMulligan.getValue() == null) return;

        List<String> newHand = new ArrayList<>();
        List<String> setAside = new ArrayList<>();

        // draft is the list stored in blueRemaining, not a copy, so remove(0) below takes cards
        // out of the stored pile directly.
        List<String> draft = viewModel.blueRemaining.getValue();

        // Each marked slot takes the next card from the top of draft, and the card it replaces is
        // set aside. Unmarked slots keep their card in place. For example, with marks [true,
        // false, true, false], hand [A, B, C, D] and draft [E, F, G], the new hand is [E, B, F, D]
        // and [A, C] are set aside. A marked slot keeps its card once draft is empty, and cards
        // drawn while the mulligan was up stay in the hand after the four slots.
        for (int i = 0; i < viewModel.blueMulligan.getValue().size(); ++i) {
            if (viewModel.blueMulligan.getValue().get(i) && !draft.isEmpty()) {
                newHand.add(draft.get(0));

                setAside.add(viewModel.blueHand.getValue().get(i));
                draft.remove(0);
            } else {
                newHand.add(viewModel.blueHand.getValue().get(i));
            }
        }
        // subList starts at the loop's count, one per mark: with four marks and a five-card hand
        // it appends hand card 4. The hand must hold at least as many cards as there are marks, or
        // the loop's get(i) throws first.
        newHand.addAll(viewModel.blueHand.getValue().subList(newHand.size(), viewModel.blueHand.getValue().size()));

        viewModel.resetBlueMulligan();
        // The set-aside cards go back through blueRemaining.getValue() before draft is shuffled.
        viewModel.blueRemaining.getValue().addAll(setAside);
        Collections.shuffle(draft);
        // blueReady drops to false before the new hand is set. updateBlueHand chooses between the
        // four images and the hand list by the mulligan view's visibility, which the blueReady
        // observer switches, so keep this step ahead of blueHand.setValue.
        viewModel.blueReady.setValue(false);

        //open cards
        viewModel.blueHand.setValue(newHand);
        // Posting draft after the hand tells pile observers about the removals; setValue notifies
        // even when the list is the one already stored.
        viewModel.blueRemaining.setValue(draft);
    }

    /**
     * Picking a deck closes the picker, brings back the board and loads that deck's code as the
     * blue deck.
     */
    public void onBlueDeckSelected(Deck deck) {
        blueBoard.setVisibility(View.VISIBLE);
        blueDeckList.setVisibility(View.INVISIBLE);

        viewModel.setBlueDeck(deck.deckCode);
    }

    public void updateBlueField(List<String> cards) {
        // Verbose log line on each field update.
        Log.v("Poro", "blueField changed");
        blueFieldAdapter.cardIds = cards;
        blueFieldAdapter.notifyDataSetChanged();
    }

    //red behaviour
    public void toggleRedMark(int i, View view) {
        // Same in-place flip as toggleBlueMark; posting the unchanged list object still notifies
        // observers, which is what makes updateRedMarks repaint.
        if (viewModel.redMulligan.getValue() != null) {
            viewModel.redMulligan.getValue().set(i, !viewModel.redMulligan.getValue().get(i));
            viewModel.redMulligan.setValue(viewModel.redMulligan.getValue());
        }
    }

    public boolean showRedCard(int i, View view) {
        // Same as showBlueCard for the red hand: slot i opens hand card i, and the long press is
        // always reported as handled.
        if (viewModel.redHand.getValue() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Card_Code", viewModel.redHand.getValue().get(i));
            Fragment fragment = new CardDetailFragment();
            fragment.setArguments(bundle);
            activity.showFragment(fragment);
        }
        return true;
    }

    public void rerollRed(View view) {
        //draw new cards
        if (viewModel.redRemaining.getValue() == null
                || viewModel.redHand.getValue() == null
                || viewModel.redMulligan.getValue() == null) return;

        List<String> newHand = new ArrayList<>();
        List<String> setAside = new ArrayList<>();

        List<String> draft = viewModel.redRemaining.getValue();

        // Same replace-and-set-aside pass as rerollBlue: marked slots take the top of the pile
        // while it lasts, and others keep their card.
        for (int i = 0; i < viewModel.redMulligan.getValue().size(); ++i) {
            if (viewModel.redMulligan.getValue().get(i) && !draft.isEmpty()) {
                newHand.add(draft.get(0));

                setAside.add(viewModel.redHand.getValue().get(i));
                draft.remove(0);
            } else {
                newHand.add(viewModel.redHand.getValue().get(i));
            }
        }
        // Cards past the marked slots are carried over unchanged, as in rerollBlue.
        newHand.addAll(viewModel.redHand.getValue().subList(newHand.size(), viewModel.redHand.getValue().size()));

        viewModel.resetRedMulligan();
        viewModel.redRemaining.getValue().addAll(setAside);
        Collections.shuffle(draft);
        // Kept ahead of redHand.setValue for the same reason as in rerollBlue.
        viewModel.redReady.setValue(false);

        //open cards
        viewModel.redHand.setValue(newHand);
        viewModel.redRemaining.setValue(draft);
    }

    /**
     * Hides the picker, shows the board and loads the code through setRedDeck, leaving the
     * mulligan panel's visibility to the redReady observer.
     */
    public void onRedDeckSelected(Deck deck) {
        redBoard.setVisibility(View.VISIBLE);
        redDeckList.setVisibility(View.INVISIBLE);

        viewModel.setRedDeck(deck.deckCode);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.deck_menu, menu);
        // The item at index 2, the third in inflated order, is hidden from the toolbar; the
        // handler below reacts only to draw and restart.
        menu.getItem(2).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.draw:
                // Draw advances both sides and counts a turn: a null counter becomes 1, otherwise
                // it goes up by one, for example 3 to 4.
                viewModel.advanceBlueDraft();
                viewModel.advanceRedDraft();
                viewModel.selectedIndex.setValue(viewModel.selectedIndex.getValue() == null ? 1 : viewModel.selectedIndex.getValue() + 1);
                return true;

            case R.id.restart:
                // Restart deals both sides again and sets the turn shown back to 0.
                viewModel.startBlueDraft();
                viewModel.startRedDraft();
                viewModel.selectedIndex.setValue(0);
                return true;

            default:
                // Any other id is left unhandled so the menu system can pass it on.
                return false;
        }
    }

}
