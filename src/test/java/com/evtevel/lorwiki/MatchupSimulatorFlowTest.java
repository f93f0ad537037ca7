/*
 * Drives the matchup simulator screen of MainActivity under Robolectric. Before each test, the
 * English card data is downloaded, two decks ("Frost" and "Mine") are stored, and the simulator is
 * opened from the main menu; its DraftViewModel is kept in model. Each helper clicks or picks a
 * popup-menu item and then drains the main looper, so the next assertion sees the finished screen.
 * Tests predict draws and rerolls from the head of the model's remaining list, then compare that
 * with what the hand and field RecyclerViews show. A side needs a deck pasted and a restart before
 * its mulligan panel or board holds cards.
 */
package com.evtevel.lorwiki;

import static com.evtevel.lorwiki.StandIn.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.cards.CardImages;
import app.cards.adapter.CardAdapter;
import app.codec.DeckCodec;
import app.codec.Pair;
import app.data.deck.DraftViewModel;
import app.deck.ui.CardDetailFragment;
import app.deck.ui.MatchupSimulatorFragment;

import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The matchup simulator's jobs, run through the screens on cards and decks the app stored. */
@RunWith(RobolectricTestRunner.class)
public class MatchupSimulatorFlowTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The two decks share no card code, so a side's deck code alone tells which deck was set. Each
     * has 3 + 3 + 2 = 8 cards, so a restart dealing 4 leaves 4 to draw or reroll from.
     */
    static final String MINE = code("01DE001", "01DE002", "02FR001");
    static final String FROST = code("02FR002", "02FR003", "01DE003");

    MainActivity activity;
    DraftViewModel model;

    /** A deck of 3 + 3 + 2 copies of the given cards. */
    static String code(String a, String b, String c) {
        return DeckCodec.encode(Arrays.asList(new Pair(a, 3), new Pair(b, 3), new Pair(c, 2)));
    }

    @Before
    public void open() {
        // The rule has just reset the database, so this is a fresh install and the language dialog
        // is showing for StandIn.download to pick from.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.download(activity, StandIn.ENGLISH);
        // Frost is inserted first; setDeckByCodeOrFromMyDecks expects it as child 0 of the "my
        // decks" list.
        for (String name : new String[] {"Frost", "Mine"}) {
            Deck deck = new Deck(name, name.equals("Mine") ? MINE : FROST);
            DeckRepository.insertDeckAsync(DeckRepository.getInstance(activity), deck, new MutableLiveData<>());
        }
        // The inserts run as background tasks, so this waits for them; otherwise the simulator
        // could open with fewer than two stored decks.
        StandIn.awaitInserts();
        model = SettingsFlowTest.open(activity, R.id.button_matchup_simulator,
                MatchupSimulatorFragment.class).viewModel;
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign straight to RecyclerView or TextView; a wrong
        // type fails with ClassCastException at that assignment.
        return activity.findViewById(id);
    }

    void tap(int id) {
        view(id).performClick();
        // Idling runs the menus, dialogs and LiveData updates the click posted, so the next step
        // sees them.
        idle();
    }

    /** Picks an item of the popup menu that is showing. */
    static void pick(int item) {
        // performIdentifierAction returns false when the id is not in the menu, so picking an item
        // the popup lacks fails here. The latest popup is read, so pick must directly follow the
        // tap that opened it.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0));
        idle();
    }

    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    AlertDialog setDeckDialog(int pile) {
        tap(pile);
        // The pile's popup menu opens Set deck; the title check makes a different dialog fail here
        // rather than at a later button press.
        pick(R.id.set_deck);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set deck", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    void paste(int pile, String text) {
        // The positive button reads the clipboard, so the text goes there first. An empty
        // clipboard, bad text and a valid code each give a different outcome in
        // setDeckByCodeOrFromMyDecks.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("code", text));
        press(setDeckDialog(pile), DialogInterface.BUTTON_POSITIVE);
    }

    /** Sets MINE on a side, restarts it and rerolls nothing. */
    void start(int pile, int reroll) {
        paste(pile, MINE);
        tap(pile);
        pick(R.id.restart);
        // With no card selected, the reroll only closes the mulligan panel and shows the board
        // holding the 4 dealt cards.
        tap(reroll);
    }

    /** The cards a hand or field list shows, in order. */
    List<String> shown(int list) {
        RecyclerView cards = view(list);
        List<String> ids = new ArrayList<>();
        // Only laid-out child views are read, in adapter order. The list is what is on screen, not
        // the model's list.
        for (int i = 0; i < cards.getChildCount(); i++) {
            // cardId is the card code the adapter bound to that row.
            ids.add(((CardAdapter.CardViewHolder) cards.getChildViewHolder(cards.getChildAt(i))).cardId);
        }
        return ids;
    }

    void onCard(int list, int child, int item) {
        ((RecyclerView) view(list)).getChildAt(child).performClick();
        pick(item);
    }

    /** The card detail shows the card; Back returns to the simulator. */
    void assertDetailOf(String card) {
        // The detail screen replaced the simulator in frag_frame_layout, with the card code in its
        // "Card_Code" argument. Back pops it, so later view() calls find the simulator's views
        // again.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.frag_frame_layout);
        assertTrue(top instanceof CardDetailFragment);
        assertEquals(card, top.getArguments().getString("Card_Code"));
        activity.onBackPressed();
        idle();
    }

    String turn() {
        return ((TextView) view(R.id.turnView)).getText().toString();
    }

    static List<String> sorted(List<String> cards) {
        // Sorting a copy leaves the caller's list, which may be a LiveData value, in its order.
        List<String> copy = new ArrayList<>(cards);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void opensFromMainMenuAtTurnZero() {
        assertEquals("Matchup simulator", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Turn: 0", turn());
        // At first both boards are shown and the mulligan panels and deck lists are hidden. In the
        // action bar, Set deck is hidden; it is reached from each pile's popup instead.
        for (int id : new int[] {R.id.blue_board, R.id.red_board}) {
            assertTrue(view(id).isShown());
        }
        for (int id : new int[] {R.id.blue_mulligan_simulator, R.id.red_mulligan_simulator,
                R.id.blue_deck_list, R.id.red_deck_list}) {
            assertFalse(view(id).isShown());
        }
        Menu bar = ((Toolbar) view(R.id.action_bar)).getMenu();
        assertTrue(bar.findItem(R.id.draw).isVisible());
        assertTrue(bar.findItem(R.id.restart).isVisible());
        assertFalse(bar.findItem(R.id.set_deck).isVisible());
    }

    @Test
    public void setDeckByCodeOrFromMyDecks() {
        // Nothing is on the clipboard yet, so the positive button only shows the please-copy
        // toast.
        press(setDeckDialog(R.id.blue_deck), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.please_copy_deck_code_message), ShadowToast.getTextOfLatestToast());
        // Each row holds a pile button, its "my decks" list and its board; the loop runs the same
        // steps on blue, then red.
        int[][] sides = {{R.id.blue_deck, R.id.blue_deck_list, R.id.blue_board},
                {R.id.red_deck, R.id.red_deck_list, R.id.red_board}};
        for (int[] side : sides) {
            MutableLiveData<Deck> deck = side[0] == R.id.blue_deck ? model.blueDeck : model.redDeck;
            // The negative button closes the dialog and leaves the side's deck unset.
            press(setDeckDialog(side[0]), DialogInterface.BUTTON_NEGATIVE);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(deck.getValue());

            // Text that is not a deck code gives the invalid-code toast and still no deck. MINE
            // then gives the "Importing deck" toast with the code, and sets that deck.
            paste(side[0], "not a deck code");
            assertEquals(activity.getString(R.string.deck_code_was_not_valid_message), ShadowToast.getTextOfLatestToast());
            assertNull(deck.getValue());
            paste(side[0], MINE);
            assertEquals("Importing deck\n" + MINE, ShadowToast.getTextOfLatestToast());
            assertEquals(MINE, deck.getValue().deckCode);

            // The neutral button swaps the board for the side's deck list. It shows two rows, for
            // the decks stored in open().
            press(setDeckDialog(side[0]), DialogInterface.BUTTON_NEUTRAL);
            RecyclerView decks = view(side[1]);
            assertTrue(decks.isShown());
            assertFalse(view(side[2]).isShown());
            assertEquals(2, decks.getChildCount());
            View frost = decks.getChildAt(0);
            assertEquals("Frost", ((TextView) frost.findViewById(R.id.deck_name_text_view)).getText().toString());
            // Tapping Frost replaces MINE with FROST on this side and swaps the board back in.
            frost.performClick();
            idle();
            assertEquals(FROST, deck.getValue().deckCode);
            assertFalse(decks.isShown());
            assertTrue(view(side[2]).isShown());
        }
    }

    @Test
    public void restartDealsFourForMulliganThenRerollShowsTheHand() {
        paste(R.id.blue_deck, MINE);
        tap(R.id.blue_deck);
        // Restart deals 4 of MINE's 8 cards into blueHand and shows the mulligan panel in place of
        // the board.
        pick(R.id.restart);
        assertTrue(view(R.id.blue_mulligan_simulator).isShown());
        assertFalse(view(R.id.blue_board).isShown());
        List<String> hand = new ArrayList<>(model.blueHand.getValue());
        assertEquals(4, hand.size());

        // Image view i shows hand card i, so a long press on view 2 opens the detail of
        // hand.get(2).
        assertTrue(view(R.id.card_image_view_2).performLongClick());
        idle();
        assertDetailOf(hand.get(2));

        // Tapping a mulligan card selects it, and the selection shows as the dim SRC_ATOP filter.
        // Unselected view 0 lacks that filter.
        tap(R.id.card_image_view_1);
        PorterDuffColorFilter dim = new PorterDuffColorFilter(CardImages.dimColor, PorterDuff.Mode.SRC_ATOP);
        assertEquals(dim, ((ImageView) view(R.id.card_image_view_1)).getColorFilter());
        assertNotEquals(dim, ((ImageView) view(R.id.card_image_view_0)).getColorFilter());

        // The reroll swaps selected slot 1 for the head of the remaining cards and keeps the other
        // slots. For example, [h0, h1, h2, h3] becomes [h0, next, h2, h3].
        String next = model.blueRemaining.getValue().get(0);
        tap(R.id.button_reroll_selected_cards);
        assertFalse(view(R.id.blue_mulligan_simulator).isShown());
        assertTrue(view(R.id.blue_board).isShown());
        List<String> now = shown(R.id.blue_hand);
        assertEquals(Arrays.asList(hand.get(0), next, hand.get(2), hand.get(3)), now);
        List<String> all = new ArrayList<>(now);
        all.addAll(model.blueRemaining.getValue());
        // The 4 shown cards plus the remaining ones must be MINE's 8 codes as a multiset, so h1
        // went back into the remaining cards. They are sorted because the order of the remaining
        // cards is not predicted.
        assertEquals(sorted(new Deck("", MINE).getCardCodes()), sorted(all));
    }

    @Test
    public void rerollKeepsCardsDrawnDuringTheMulliganAndMarksPastTheDeckEnd() {
        // Five single copies: the restart deals 4 and leaves 1, and the draw moves that last card
        // into the hand, leaving nothing to reroll from.
        paste(R.id.red_deck, DeckCodec.encode(Arrays.asList(new Pair("01DE001", 1), new Pair("01DE002", 1),
                new Pair("01DE003", 1), new Pair("01DE004", 1), new Pair("01DE006", 1))));
        Menu bar = ((Toolbar) view(R.id.action_bar)).getMenu();
        bar.performIdentifierAction(R.id.restart, 0);
        bar.performIdentifierAction(R.id.draw, 0);
        idle();
        List<String> red = new ArrayList<>(model.redHand.getValue());
        assertEquals(5, red.size());
        tap(R.id.red_card_image_view_0);
        tap(R.id.red_button_reroll_selected_cards);
        // With the deck empty, rerolling selected card 0 leaves the five-card hand exactly as it
        // was, including the card drawn during the mulligan.
        assertEquals(red, shown(R.id.red_hand));
    }

    @Test
    public void drawPutsTheNextCardInTheHand() {
        start(R.id.red_deck, R.id.red_button_reroll_selected_cards);
        List<String> rest = new ArrayList<>(model.redRemaining.getValue());
        List<String> hand = shown(R.id.red_hand);
        tap(R.id.red_deck);
        pick(R.id.draw);
        // A draw puts the head of the remaining cards at the front of the hand, not the end, and
        // removes it from the remaining list.
        hand.add(0, rest.remove(0));
        assertEquals(hand, shown(R.id.red_hand));
        assertEquals(rest, model.redRemaining.getValue());
    }

    @Test
    public void handAndFieldCardMenus() {
        // Each row holds a pile, its reroll button, its hand list and its field list.
        int[][] sides = {{R.id.blue_deck, R.id.button_reroll_selected_cards, R.id.blue_hand, R.id.blue_field},
                {R.id.red_deck, R.id.red_button_reroll_selected_cards, R.id.red_hand, R.id.red_field}};
        for (int[] side : sides) {
            start(side[0], side[1]);
            List<String> hand = shown(side[2]);
            String moved = hand.remove(1);
            // Field moves hand card 1 out of the hand; the field then shows it alone.
            onCard(side[2], 1, R.id.field);
            assertEquals(hand, shown(side[2]));
            assertEquals(Arrays.asList(moved), shown(side[3]));
            onCard(side[3], 0, R.id.show);
            assertDetailOf(moved);
            onCard(side[3], 0, R.id.hand);
            // Hand from the field puts the card at the front of the hand, not back at index 1. For
            // example, [a, b, c, d] with b moved becomes [b, a, c, d].
            hand.add(0, moved);
            assertEquals(hand, shown(side[2]));
            assertEquals(0, shown(side[3]).size());

            onCard(side[2], 2, R.id.show);
            assertDetailOf(hand.get(2));
            // Remove drops the card altogether: [b, a, c, d] becomes [b, a, d].
            onCard(side[2], 2, R.id.remove);
            hand.remove(2);
            assertEquals(hand, shown(side[2]));
            // Card 0 (b) goes to the field and is removed there, leaving hand [a, d], which is
            // hand.subList(1, 3), and an empty field.
            onCard(side[2], 0, R.id.field);
            onCard(side[3], 0, R.id.remove);
            assertEquals(hand.subList(1, 3), shown(side[2]));
            assertEquals(0, shown(side[3]).size());
        }
    }

    @Test
    public void actionBarDrawsAndRestartsBothSides() {
        paste(R.id.blue_deck, MINE);
        paste(R.id.red_deck, FROST);
        Menu bar = ((Toolbar) view(R.id.action_bar)).getMenu();
        // Restart in the action bar acts on both sides: the turn returns to 0 and both mulligan
        // panels show.
        bar.performIdentifierAction(R.id.restart, 0);
        idle();
        assertEquals("Turn: 0", turn());
        assertTrue(view(R.id.blue_mulligan_simulator).isShown());
        assertTrue(view(R.id.red_mulligan_simulator).isShown());

        assertTrue(view(R.id.red_card_image_view_0).performLongClick());
        idle();
        assertDetailOf(model.redHand.getValue().get(0));
        tap(R.id.red_card_image_view_3);
        List<String> red = new ArrayList<>(model.redHand.getValue());
        // The prediction is read before the reroll: red slot 3 takes the head of redRemaining.
        // Blue is then rerolled with nothing selected, so both boards show.
        red.set(3, model.redRemaining.getValue().get(0));
        tap(R.id.red_button_reroll_selected_cards);
        tap(R.id.button_reroll_selected_cards);
        assertEquals(red, shown(R.id.red_hand));

        List<String> blue = shown(R.id.blue_hand);
        // These heads are read after the rerolls, because one action-bar draw adds one card to the
        // front of each hand and raises the turn by 1.
        blue.add(0, model.blueRemaining.getValue().get(0));
        red.add(0, model.redRemaining.getValue().get(0));
        bar.performIdentifierAction(R.id.draw, 0);
        idle();
        assertEquals("Turn: 1", turn());
        assertEquals(blue, shown(R.id.blue_hand));
        assertEquals(red, shown(R.id.red_hand));
        bar.performIdentifierAction(R.id.draw, 0);
        idle();
        assertEquals("Turn: 2", turn());

        // A second restart brings the turn back to 0 and deals a fresh 4-card hand, even after two
        // draws.
        bar.performIdentifierAction(R.id.restart, 0);
        idle();
        assertEquals("Turn: 0", turn());
        assertTrue(view(R.id.blue_mulligan_simulator).isShown());
        assertTrue(view(R.id.red_mulligan_simulator).isShown());
        assertEquals(4, model.redHand.getValue().size());
    }
}
