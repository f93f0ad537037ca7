/*
 * Works through the deck features on the screens of MainActivity: the deck list, the builder tabs,
 * the sample hand, notes, the matchup simulator and copying decks from the older deck database.
 * Most tests call start() to download the English cards, store decks straight through
 * DeckRepository, then open screens with clicks and read the views. The Room queries and list
 * layouts finish off the main thread or after posted work, so the helpers poll with waitUntil and
 * StandIn.awaitInserts before any assertion. Deck codes are built and read with DeckCodec, so the
 * tests can compare cards without depending on the encoded strings.
 */
package com.evtevel.lorwiki;

import static com.evtevel.lorwiki.StandIn.idle;
import static com.evtevel.lorwiki.StandIn.query;
import static com.evtevel.lorwiki.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.cards.CardImages;
import app.cards.adapter.CardCollectionAdapter;
import app.codec.DeckCodec;
import app.codec.Pair;
import app.deck.ui.CardDetailFragment;
import app.deck.ui.DeckListFragment;
import app.deck.ui.MatchupSimulatorFragment;
import app.deck.data.model.DeckDaoImpl;
import app.ui.deckbuilder.CardListFragment;
import app.ui.deckbuilder.DeckBuilderFragment;
import app.ui.deckbuilder.DeckInfoFragment;
import app.ui.deckbuilder.DeckNotesFragment;

import com.evtevel.lorwiki.model.legacy.DeckDatabase;
import com.evtevel.lorwiki.view.custom.StatView;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deck jobs, run through the screens on the cards the app downloaded. */
@RunWith(RobolectricTestRunner.class)
public class DeckFlowTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by start(), or directly in tests that must prepare files or databases before the first
     * launch.
     */
    MainActivity activity;

    /** 40 cards of both regions; Freljord (16 cards) comes first in the code. */
    static final String FULL = code("01DE001", 3, "01DE002", 3, "01DE003", 3, "01DE004", 3, "01DE006", 3,
            "01DE007", 3, "01DE008", 3, "01DE009", 3, "02FR001", 3, "02FR002", 3, "02FR003", 3, "02FR004", 3,
            "02FR005", 3, "02FR006", 1);

    /**
     * Takes pairs of card code and copy count in turn, for example code("02FR001", 2). An odd
     * number of arguments, or a pair in the wrong order, throws instead of building a deck.
     */
    static String code(Object... labelsAndCounts) {
        List<Pair> cards = new ArrayList<>();
        for (int i = 0; i < labelsAndCounts.length; i += 2) {
            cards.add(new Pair((String) labelsAndCounts[i], (Integer) labelsAndCounts[i + 1]));
        }
        return DeckCodec.encode(cards);
    }

    /** "label×count" of each card, in code order. */
    static List<String> cards(String code) {
        List<String> cards = new ArrayList<>();
        for (Pair pair : DeckCodec.decode(code)) cards.add(pair.label + "x" + pair.count);
        return cards;
    }

    /**
     * DeckDatabase keeps a static instance. Closing it and setting it to null means the next test
     * opens its own database.
     */
    @After
    public void closeLegacy() {
        if (DeckDatabase.instance != null) DeckDatabase.instance.close();
        DeckDatabase.instance = null;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** A returning user with the cards downloaded in English. */
    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.download(activity, StandIn.ENGLISH);
        click(StandIn.downloadView(activity, R.id.close));
    }

    /** Stores a deck as the builder does; returns its id. */
    static long store(String name, String code, int archetype) {
        Deck deck = new Deck(name, code);
        deck.archetype = archetype;
        MutableLiveData<Long> id = new MutableLiveData<>();
        DeckRepository.insertDeckAsync(DeckRepository.getInstance(LorWiki.instance), deck, id);
        StandIn.awaitInserts();
        return id.getValue();
    }

    <T> T screen(Class<T> type) {
        waitUntil(5000, () -> type.isInstance(
                activity.getSupportFragmentManager().findFragmentById(R.id.frag_frame_layout)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.frag_frame_layout));
    }

    DeckListFragment openDecks(int shown) {
        click(activity.findViewById(R.id.button_decks));
        DeckListFragment list = screen(DeckListFragment.class);
        // Waiting for the item count makes sure the list has loaded every stored deck before the
        // test reads any rows.
        waitUntil(5000, () -> list.recyclerView.getAdapter().getItemCount() == shown);
        return list;
    }

    /** Names shown in the deck list, in order. */
    static List<String> names(DeckListFragment list) {
        waitUntil(5000, () -> !list.recyclerView.isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            names.add(((TextView) list.recyclerView.getChildAt(i).findViewById(R.id.deck_name_text_view))
                    .getText().toString());
        }
        return names;
    }

    /** Taps the deck of that name in the list; waits until the builder shows it. */
    DeckBuilderFragment tapDeck(DeckListFragment list, String name) {
        click(list.recyclerView.getChildAt(names(list).indexOf(name)));
        DeckBuilderFragment builder = screen(DeckBuilderFragment.class);
        // The builder loads its deck after it appears, so the wait keeps tabs and titles from
        // being read while the deck is still empty.
        waitUntil(5000, () -> builder.viewModel.deck.getValue() != null);
        return builder;
    }

    /**
     * Selecting the tab makes the pager create that page. Then the child fragment manager is
     * searched for the page of the wanted type.
     */
    static <T extends Fragment> T tab(DeckBuilderFragment builder, int index, Class<T> type) {
        builder.tabLayout.getTabAt(index).select();
        idle();
        for (Fragment page : builder.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The item showing that card in a builder grid. */
    static View card(RecyclerView grid, String code) {
        waitUntil(5000, () -> !grid.isLayoutRequested());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (code.equals(((CardCollectionAdapter.CollectionViewHolder) grid.getChildViewHolder(item)).cardId)) {
                return item;
            }
        }
        throw new AssertionError(code);
    }

    MenuItem menu(int id) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(id);
    }

    /**
     * Goes through the toolbar menu instead of a view, and fails if no item with that id handled
     * the action.
     */
    void menuClick(int id) {
        assertTrue(((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /**
     * The search field has to be expanded before its SearchView takes a query. Passing false
     * changes the text without submitting it.
     */
    void search(String text) {
        menu(R.id.field).expandActionView();
        ((SearchView) menu(R.id.field).getActionView()).setQuery(text, false);
        idle();
    }

    void clip(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    String clip() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void pressDialog(int button) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /**
     * Builder titles show the card count only while it isn't 40, for example "Duo - 39/40" turns
     * into "Duo" once the 40th card is added.
     */
    void title(String title) {
        waitUntil(5000, () -> title.equals(activity.getTitle().toString()));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void deckListShowsFiltersAndSearches() {
        start();
        // The archetypes stored here (0, 1, 4) show in the list as Aggro, Control and Combo, and
        // the filters below rely on that.
        store("Knights", code("01DE001", 3, "01DE002", 3), 0);
        store("Frost", code("02FR001", 2), 1);
        store("Mixed", code("01DE004", 1, "02FR004", 1), 4);
        DeckListFragment list = openDecks(3);
        assertEquals("Decks", activity.getTitle().toString());
        assertEquals(Arrays.asList("Knights", "Frost", "Mixed"), names(list));
        View mixed = list.recyclerView.getChildAt(2);
        ImageView region1 = mixed.findViewById(R.id.deck_region_1);
        assertEquals(R.drawable.icon_demacia, shadowOf(region1.getDrawable()).getCreatedFromResId());
        assertEquals("Freljord", mixed.findViewById(R.id.deck_region_2).getContentDescription());
        assertEquals("Combo", text(mixed.findViewById(R.id.deck_type_text_view)));
        // A deck from a single region hides its second region icon.
        assertEquals(View.GONE, list.recyclerView.getChildAt(1).findViewById(R.id.deck_region_2).getVisibility());
        assertEquals("Control", text(list.recyclerView.getChildAt(1).findViewById(R.id.deck_type_text_view)));

        search("fro");
        waitUntil(5000, () -> names(list).equals(Arrays.asList("Frost")));
        search("");
        waitUntil(5000, () -> names(list).size() == 3);

        menuClick(R.id.filter);
        assertEquals(View.VISIBLE, list.filterView.getVisibility());
        click(list.demaciaFilter);
        waitUntil(5000, () -> names(list).equals(Arrays.asList("Knights", "Mixed")));
        click(list.freljordFilter);
        waitUntil(5000, () -> names(list).equals(Arrays.asList("Mixed")));
        click(list.allFilter);
        waitUntil(5000, () -> names(list).size() == 3);
        click(list.aggroCheck);
        waitUntil(5000, () -> names(list).equals(Arrays.asList("Knights")));
        click(list.comboCheck);
        waitUntil(5000, () -> names(list).equals(Arrays.asList("Knights", "Mixed")));
    }

    @Test
    public void addDeckButtonCreatesAndImportsDecks() {
        start();
        // 18 decks are enough to make the list scroll, so the add button can be tested for hiding
        // and showing.
        for (int i = 0; i < 18; i++) store("Old " + i, code("02FR001", 1), 0);
        DeckListFragment list = openDecks(18);
        list.recyclerView.scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling down hides the add button, and scrolling back up by part of that distance
        // shows it again.
        assertNotEquals(View.VISIBLE, list.addDeckButton.getVisibility());
        list.recyclerView.scrollBy(0, -100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.addDeckButton.getVisibility());

        click(list.addDeckButton);
        assertEquals("Add deck", text(ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)));
        pressDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Please copy a deck code first", ShadowToast.getTextOfLatestToast());
        clip("NOT A DECK CODE");
        click(list.addDeckButton);
        pressDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("The deck code was not valid", ShadowToast.getTextOfLatestToast());
        // Waiting for inserts first means a failed import would be counted if it had saved a deck,
        // so the count must still be 18.
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("18"), query("select count(*) from deck"));
        assertTrue(list.isResumed());

        clip(FULL);
        click(list.addDeckButton);
        pressDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Importing deck\n" + FULL, ShadowToast.getTextOfLatestToast());
        DeckBuilderFragment imported = screen(DeckBuilderFragment.class);
        title("Unnamed");
        // The 18 stored decks take ids 1 to 18, so the import is 19 and the empty deck made later
        // is 20.
        assertEquals(Arrays.asList("Unnamed"), query("select name from deck where id = 19 and deckcode = ?", FULL));
        assertEquals(40, imported.viewModel.deck.getValue().getCardCodes().size());

        activity.onBackPressed();
        idle();
        click(screen(DeckListFragment.class).addDeckButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Creating an empty deck", ShadowToast.getTextOfLatestToast());
        DeckBuilderFragment created = screen(DeckBuilderFragment.class);
        title("Unnamed - 0/40");
        assertEquals(Arrays.asList("Unnamed"), query("select name from deck where id = 20 and deckcode = 'CIAAAAA'"));
        waitUntil(5000, () -> created.viewModel.filteredCardCodes.getValue() != null
                && created.viewModel.filteredCardCodes.getValue().size() == 15);
    }

    @Test
    public void deckBuilderAddsAndRemovesCards() {
        start();
        List<Pair> ionia = new ArrayList<>();
        ionia.add(new Pair("01DE009", 2));
        // 01DE009 × 2 plus 01IO001–01IO012 × 3 and 01IO013 × 1 gives 2 + 36 + 1 = 39 cards.
        for (int i = 1; i <= 13; i++) ionia.add(new Pair(String.format("01IO%03d", i), i < 13 ? 3 : 1));
        long id = store("Duo", DeckCodec.encode(ionia), 0);
        DeckBuilderFragment builder = tapDeck(openDecks(1), "Duo");
        title("Duo - 39/40");
        // The builder opens on the Deck tab, at index 1, not on Info.
        assertEquals(1, builder.viewPager.getCurrentItem());
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList("Info", "Deck", "Cards", "Notes").get(i), builder.tabLayout.getTabAt(i).getText());
        }
        RecyclerView deck = tab(builder, 1, app.ui.deckbuilder.DeckListFragment.class).recyclerView;
        waitUntil(5000, () -> deck.getAdapter().getItemCount() == 1);

        CardListFragment pool = tab(builder, 2, CardListFragment.class);
        waitUntil(5000, () -> pool.cardAdapter.getItemCount() == 8);
        search("Shield");
        waitUntil(5000, () -> pool.cardAdapter.cards.equals(Arrays.asList("01DE002")));
        search("");
        menuClick(R.id.filter);
        click(pool.filterView.findViewById(R.id.spell));
        // The spell filter leaves three cards, and 01DE009 comes first.
        waitUntil(5000, () -> pool.cardAdapter.cards.equals(Arrays.asList("01DE009", "01DE006", "01DE007")));
        menuClick(R.id.filter);
        assertEquals("2", text(card(pool.recyclerView, "01DE009").findViewById(R.id.card_count_text_view)));

        click(card(pool.recyclerView, "01DE009"));
        title("Duo");
        waitUntil(5000, () -> "3".equals(text(card(pool.recyclerView, "01DE009").findViewById(R.id.card_count_text_view))));
        // A second click at 3 copies leaves the count at 3. The stored code still holds 14
        // different cards in the same deck row.
        click(card(pool.recyclerView, "01DE009"));
        StandIn.awaitInserts();
        assertEquals(Arrays.asList(String.valueOf(id)), query("select id from deck"));
        List<String> stored = cards(query("select deckcode from deck").get(0));
        assertTrue(stored.contains("01DE009x3"));
        assertEquals(14, stored.size());

        // Clicking a card in the Deck tab removes one copy, so the count goes from 3 to 2 and the
        // title shows 39/40 again.
        click(card(tab(builder, 1, app.ui.deckbuilder.DeckListFragment.class).recyclerView, "01DE009"));
        title("Duo - 39/40");
        StandIn.awaitInserts();
        assertTrue(cards(query("select deckcode from deck where id = ?", id).get(0)).contains("01DE009x2"));
        assertEquals(Arrays.asList("1"), query("select count(*) from deck"));

        // A long press on a deck card opens its detail screen, and the card code is passed in the
        // "Card_Code" argument.
        card(deck, "01DE009").performLongClick();
        idle();
        CardDetailFragment detail = screen(CardDetailFragment.class);
        assertEquals("01DE009", detail.getArguments().getString("Card_Code"));
    }

    static float weight(View view) {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }

    @Test
    public void deckInfoShowsStatisticsAndActs() {
        start();
        long id = store("Full", FULL, -1);
        store("Other", code(), 0);
        DeckBuilderFragment builder = tapDeck(openDecks(2), "Full");
        DeckInfoFragment info = tab(builder, 0, DeckInfoFragment.class);
        // The price is checked last in the wait, so the other statistics should be filled by the
        // time it shows.
        waitUntil(5000, () -> "21700".equals(text(info.priceStat.valueView)));
        StatView[] stats = {info.cardsNumberStat, info.championNumberStat, info.followerNumberStat,
                info.spellNumberStat, info.landmarkNumberStat, info.commonNumberStat, info.rareNumberStat,
                info.epicNumberStat};
        String[] values = {"40/40", "3/6", "25", "12", "3", "19", "12", "6"};
        for (int i = 0; i < stats.length; i++) assertEquals(values[i], text(stats[i].valueView));
        assertEquals("16", text(info.region1Text));
        assertEquals("24", text(info.region2Text));
        assertEquals(16f, weight(info.region1View), 0);
        assertEquals(24f, weight(info.region2View), 0);
        assertEquals(R.drawable.icon_freljord, shadowOf(info.region1Image.getDrawable()).getCreatedFromResId());
        // The mana cost counts add up to 40, and each bar's weight is its count over the largest
        // count: 9 → 1.0, 3 → 1/3.
        float[] curve = {3, 9, 7, 6, 3, 3, 3, 3, 3};
        for (int i = 0; i < curve.length; i++) assertEquals(curve[i] / 9, weight(info.manaCostViews[i]), 1e-6);
        assertEquals(FULL, text(info.deckCodeText));

        info.deckNameEdit.setText("Renamed");
        info.deckNameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        title("Renamed");
        // Choosing Control stores archetype 1, and the query joins it to the name as "Renamed1".
        click(info.archetypeGroup.findViewById(R.id.control_radio_button));
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("Renamed1"), query("select name || archetype from deck where id = ?", id));

        click(info.copyCodeButton);
        assertEquals(FULL, clip());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://cards/1")));
        click(info.importDeckButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The deck code was not valid", ShadowToast.getTextOfLatestToast());
        String one = code("02FR007", 2, "02FR006", 2);
        clip(one);
        click(info.importDeckButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(5000, () -> "4/40".equals(text(info.cardsNumberStat.valueView)));
        // The import replaces the deck code in the same row, so the name stays and the count drops
        // to 4/40.
        assertEquals(Arrays.asList("Renamed"), query("select name from deck where id = ? and deckcode = ?", id, one));

        click(info.openInSimulatorButton);
        MatchupSimulatorFragment simulator = screen(MatchupSimulatorFragment.class);
        assertEquals(one, simulator.viewModel.blueDeck.getValue().deckCode);
        simulator.viewModel.startBlueDraft();
        List<String> hand = new ArrayList<>(simulator.viewModel.blueHand.getValue());
        simulator.blueCardImages[0].performLongClick();
        idle();
        assertEquals(hand.get(0), screen(CardDetailFragment.class).getArguments().getString("Card_Code"));
        activity.onBackPressed();
        idle();
        // Going to a card's detail and back must keep the drawn hand exactly as it was.
        assertEquals(hand, screen(MatchupSimulatorFragment.class).viewModel.blueHand.getValue());
        activity.onBackPressed();
        idle();
        DeckInfoFragment shown = tab(screen(DeckBuilderFragment.class), 0, DeckInfoFragment.class);
        click(shown.getView().findViewById(R.id.delete_deck_button));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        DeckListFragment list = screen(DeckListFragment.class);
        waitUntil(5000, () -> names(list).equals(Arrays.asList("Other")));
        assertEquals(Arrays.asList("1"), query("select count(*) from deck"));

        DeckInfoFragment empty = tab(tapDeck(list, "Other"), 0, DeckInfoFragment.class);
        waitUntil(5000, () -> empty.viewModel.costCurve.getValue() != null);
        // A deck with no cards gives every bar weight 0.
        for (View bar : empty.manaCostViews) assertEquals(0f, weight(bar), 0);
    }

    /**
     * A card counts as dimmed when its color filter matches CardImages.dimColor with SRC_ATOP.
     */
    static boolean dimmed(ImageView card) {
        return new PorterDuffColorFilter(CardImages.dimColor, PorterDuff.Mode.SRC_ATOP).equals(card.getColorFilter());
    }

    @Test
    public void sampleHandRerollsMarkedCards() {
        start();
        String hand = code("01DE001", 1, "01DE002", 1, "01DE003", 1, "01DE004", 1, "01DE006", 1,
                "01DE007", 1, "01DE008", 1, "01DE009", 1);
        store("Hand", hand, 0);
        DeckBuilderFragment builder = tapDeck(openDecks(1), "Hand");
        DeckInfoFragment info = tab(builder, 0, DeckInfoFragment.class);
        click(info.rerollHandButton);
        List<String> first = new ArrayList<>(builder.viewModel.drawnCards.getValue());
        // The hand deck has 8 single cards, so 4 distinct codes shows the hand was drawn without
        // repeats.
        assertEquals(4, new java.util.HashSet<>(first).size());
        assertTrue(new Deck("", hand).getCardCodes().containsAll(first));
        waitUntil(5000, () -> info.cardImageViews[3].getDrawable() != null);

        // Tapping a drawn card marks it for reroll and dims it. Cards not tapped stay undimmed.
        click(info.cardImageViews[1]);
        assertTrue(dimmed(info.cardImageViews[1]));
        assertFalse(dimmed(info.cardImageViews[0]));
        click(info.rerollSelectedButton);
        List<String> second = builder.viewModel.drawnCards.getValue();
        // Only the marked card at index 1 changes, and its new card was not in the first hand. The
        // other positions keep their cards.
        assertEquals(Arrays.asList(first.get(0), first.get(2), first.get(3)),
                Arrays.asList(second.get(0), second.get(2), second.get(3)));
        assertFalse(first.contains(second.get(1)));
        assertFalse(dimmed(info.cardImageViews[1]));

        info.cardImageViews[2].performLongClick();
        idle();
        assertEquals(first.get(2), screen(CardDetailFragment.class).getArguments().getString("Card_Code"));
    }

    @Test
    public void deckNotesAreSavedByMenuAndOnLeavingTheBuilder() {
        start();
        long id = store("Noted", code("02FR001", 1), 0);
        DeckBuilderFragment builder = tapDeck(openDecks(1), "Noted");
        DeckNotesFragment notes = tab(builder, 3, DeckNotesFragment.class);
        // The menu item with id 0 is shown only while the notes have changes that are not saved.
        assertFalse(menu(0).isVisible());
        notes.notesEditText.setText("Keep the cub");
        assertTrue(menu(0).isVisible());
        menuClick(0);
        assertFalse(menu(0).isVisible());
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("Keep the cub"), query("select notes from deck where id = ?", id));

        notes.notesEditText.setText("Mulligan the giant");
        // Leaving the builder with unsaved notes saves them without the menu.
        activity.onBackPressed();
        idle();
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("Mulligan the giant"), query("select notes from deck where id = ?", id));
    }

    /** Column 0 of each row in the old deck database the app opened. */
    static List<String> legacy(String sql) {
        List<String> column = new ArrayList<>();
        try (android.database.Cursor cursor = DeckDatabase.instance.getOpenHelper().getReadableDatabase().query(sql)) {
            while (cursor.moveToNext()) column.add(cursor.getString(0));
        }
        return column;
    }

    @Test
    public void deckCodesDecodeToTheirCards() {
        // The empty deck database file is made before launch. The test then waits until that
        // database holds 21 decks.
        LorWiki.instance.openOrCreateDatabase("lor_deck_database.db", 0, null).close();
        start();
        waitUntil(10000, () -> DeckDatabase.instance != null && legacy("select name from deck").size() == 21);
        assertEquals("Deck 20", legacy("select name from deck").get(20));
        for (String seed : legacy("select deckcode from deck")) {
            int count = 0;
            // Every deck code must add up to exactly 40 cards and decode the same after being
            // encoded again.
            for (Pair pair : DeckCodec.decode(seed)) count += pair.count;
            assertEquals(40, count);
            assertEquals(cards(seed), cards(DeckCodec.encode(DeckCodec.decode(seed))));
        }

        click(openDecks(0).addDeckButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        DeckBuilderFragment builder = screen(DeckBuilderFragment.class);
        CardListFragment pool = tab(builder, 2, CardListFragment.class);
        waitUntil(5000, () -> pool.cardAdapter.getItemCount() == 15);
        // 02FR001 is clicked three times, and its copies join one entry instead of adding new
        // ones, in the order cards were first added.
        for (String card : new String[] {"02FR001", "01DE001", "02FR001", "01DE009", "02FR001"}) {
            click(card(pool.recyclerView, card));
            StandIn.awaitInserts();
        }
        title("Unnamed - 5/40");
        click(tab(builder, 0, DeckInfoFragment.class).copyCodeButton);
        assertEquals(Arrays.asList("02FR001x3", "01DE001x1", "01DE009x1"), cards(clip()));
    }

    @Test
    public void oldDecksAreCopiedOnce() throws Exception {
        // The older database is filled on the main thread before any activity starts, so the app
        // finds these rows when it first launches.
        DeckDatabase old = Room.databaseBuilder(LorWiki.instance, DeckDatabase.class, "lor_deck_database.db")
                .allowMainThreadQueries().build();
        app.deck.data.model.Deck knights = new app.deck.data.model.Deck("Knights", code("01DE001", 3));
        knights.archetype = 2;
        app.deck.data.model.Deck frost = new app.deck.data.model.Deck("Frost", code("02FR001", 2, "01DE002", 1));
        ((DeckDaoImpl) old.getDeckDao()).__insertionAdapterOfDeck.insert(
                new app.deck.data.model.Deck[] {knights, frost});
        old.close();
        LorWiki.instance.openOrCreateDatabase("lor_database.db", 0, null).close();
        // Marking the cards as present lets the launch skip the download screen.
        LorWiki.instance.setDbEmpty(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeckListFragment list = openDecks(2);
        assertEquals(Arrays.asList("Knights", "Frost"), names(list));
        assertEquals("Midrange", text(list.recyclerView.getChildAt(0).findViewById(R.id.deck_type_text_view)));
        assertEquals("Demacia", list.recyclerView.getChildAt(1).findViewById(R.id.deck_region_2).getContentDescription());
        assertTrue(SettingsFlowTest.prefs().getBoolean("handledMigrationFrom26", false));
        // After the copy the migration flag is set, and lor_database.db is deleted.
        assertFalse(LorWiki.instance.getDatabasePath("lor_database.db").exists());
        assertEquals(2, legacy("select id from deck").size());

        // Closing the database and launching again checks that the migration flag stops a second
        // copy, so the deck table still has 2 rows.
        StandIn.closeDatabase();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Knights", "Frost"), names(openDecks(2)));
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("2"), query("select count(*) from deck"));
    }
}
