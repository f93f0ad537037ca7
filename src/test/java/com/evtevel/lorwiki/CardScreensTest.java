/*
 * Runs the card and keyword screens end to end. Before each test, MainActivity starts, the English
 * cards are downloaded through StandIn and the download view is closed. Helpers click views, find
 * the current fragment in frag_frame_layout, trigger toolbar menu items and run idle(). Loading
 * cards, images and notes finishes later, so awaitCards, awaitImage and awaitShown poll with
 * StandIn.waitUntil for up to 5 seconds. Tests go from the main menu to the grid, filter panel,
 * card detail, notes and keywords. They compare the card codes shown, in order, with SQL run on
 * the same database.
 */
package com.evtevel.lorwiki;

import static com.evtevel.lorwiki.StandIn.idle;
import static com.evtevel.lorwiki.StandIn.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.card.db.DeckRepository;
import app.card.db.InsertKeywordsTask;
import app.card.db.Keyword;
import app.cards.adapter.CardAdapter;
import app.deck.ui.CardDetailFragment;
import app.deck.ui.CardGridFragment;
import app.deck.ui.KeywordFragment;
import app.deck.ui.KeywordListFragment;

import com.bumptech.glide.request.Request;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card and keyword jobs, run through the screens on downloaded stand-in cards. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    @Rule
    public StandIn standIn = new StandIn();

    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.download(activity, StandIn.ENGLISH);
        // Closing the download view leaves the main-menu buttons shown, which click() requires
        // before the tests use them.
        click(StandIn.downloadView(activity, R.id.close));
    }

    static void click(View view) {
        // Fails if the view is hidden, so a test cannot tap what a user could not. idle() then
        // runs the main-looper work the click posted.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @SuppressWarnings("unchecked")
    <T> T screen() {
        // The unchecked cast takes whatever type the caller assigns to. A wrong screen fails with
        // ClassCastException at that assignment.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.frag_frame_layout);
    }

    Menu menu() {
        return ((Toolbar) view(R.id.action_bar)).getMenu();
    }

    void menuItem(int id) {
        // performIdentifierAction returns false when no item has this id, which fails the test.
        assertTrue(menu().performIdentifierAction(id, 0));
        idle();
    }

    /** Waits until the adapter shows these card codes, in this order. */
    static void awaitCards(CardAdapter adapter, List<String> codes) {
        // On timeout, the equality is asserted once more, so the failure shows the expected and
        // actual codes instead of a bare timeout.
        try {
            StandIn.waitUntil(5000, () -> codes.equals(adapter.cardIds));
        } catch (AssertionError timedOut) {
            assertEquals(codes, adapter.cardIds);
        }
    }

    static void awaitCards(CardAdapter adapter, String... codes) {
        awaitCards(adapter, Arrays.asList(codes));
    }

    /** Waits until Glide has put the loaded image (not the placeholder or error image) in the view. */
    static void awaitImage(View image) {
        // The view must already carry a Glide request under that tag. Otherwise the lambda fails
        // on a null request instead of waiting.
        StandIn.waitUntil(5000, () -> ((Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete());
    }

    /** Opens the card grid from the main menu and waits for the collectible cards by cost. */
    CardGridFragment openGrid() {
        click(view(R.id.button_cards));
        CardGridFragment grid = screen();
        // The expected order comes from SQL on the same database: collectible cards by cost.
        awaitCards(grid.gridAdapter, query("select cardcode from card where collectible = 1 order by cost"));
        return grid;
    }

    /** Taps the card in a list of card images and returns the detail screen it opens. */
    CardDetailFragment openCard(RecyclerView list, String code) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for positions that
        // are not laid out.
        int position = ((CardAdapter) list.getAdapter()).cardIds.indexOf(code);
        list.scrollToPosition(position);
        idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
        CardDetailFragment detail = screen();
        awaitShown(detail, code);
        return detail;
    }

    static void awaitShown(CardDetailFragment detail, String code) {
        // Polls the artist text, which carries the card code, so it also waits out paging between
        // cards.
        StandIn.waitUntil(5000, () -> detail.artistText.getText().toString().equals("Stand-in - " + code));
    }

    static int icon(ImageView view) {
        // Reads back the resource id the drawable was created from, so icons can be compared with
        // R ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardGridAndSearch() throws Exception {
        // Stored before the grid opens. The later "elite" search finds 01DE001 only through this
        // subtype.
        StandIn.storeCard("01DE001", "subtype", "ELITE");
        CardGridFragment grid = openGrid();
        assertEquals("Cards", activity.getTitle().toString());
        // 15 collectible cards, laid out three per row.
        assertEquals(15, grid.gridAdapter.getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount());
        awaitImage(grid.recyclerView.getChildAt(0));

        MenuItem field = menu().findItem(R.id.field);
        field.expandActionView();
        SearchView search = (SearchView) field.getActionView();
        // setQuery with submit false must still refresh the grid. Each wait confirms the list
        // changed for the new text.
        search.setQuery("frost", false);
        awaitCards(grid.gridAdapter, "02FR001");
        search.setQuery("Elusive", false);
        awaitCards(grid.gridAdapter, "02FR006", "01DE003");
        search.setQuery("to a unit", false);
        awaitCards(grid.gridAdapter, "02FR005", "01DE007");
        search.setQuery("elite", false);
        awaitCards(grid.gridAdapter, "01DE001");
        search.setQuery("01DE00", false);
        // The code prefix matches all eight Demacia cards, listed in the grid's cost order rather
        // than by code.
        awaitCards(grid.gridAdapter, "01DE009", "01DE001", "01DE002", "01DE006", "01DE003", "01DE004", "01DE008", "01DE007");
    }

    /** True when the region icon shows as selected (no grey filter). */
    boolean lit(int id) {
        // The icon counts as selected when its filter equals a transparent SRC_ATOP
        // PorterDuffColorFilter. That class compares by color and mode.
        return new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP).equals(((ImageView) view(id)).getColorFilter());
    }

    @Test
    public void filterPanel() {
        CardGridFragment grid = openGrid();
        menuItem(R.id.filter);
        // With no region picked, All is lit and every region icon is grey.
        assertTrue(lit(R.id.filter_all));
        int[] regions = {R.id.filter_demacia, R.id.filter_freljord, R.id.filter_ionia, R.id.filter_noxus, R.id.filter_piltoverzaun,
                R.id.filter_shadowisles, R.id.filter_bilgewater, R.id.filter_mounttargon, R.id.filter_shurima};
        for (int region : regions) assertFalse(lit(region));

        // Picking Freljord lights it, greys All and limits the grid. The sort buttons then switch
        // to alphabetical and descending, and each switch reorders the same seven cards.
        click(view(R.id.filter_freljord));
        assertTrue(lit(R.id.filter_freljord));
        assertFalse(lit(R.id.filter_all));
        awaitCards(grid.gridAdapter, "02FR001", "02FR005", "02FR006", "02FR002", "02FR007", "02FR003", "02FR004");
        click(view(R.id.sort_type));
        assertEquals("Alphabetical", text(view(R.id.sort_type)));
        awaitCards(grid.gridAdapter, "02FR004", "02FR001", "02FR003", "02FR005", "02FR007", "02FR006", "02FR002");
        click(view(R.id.sort_order));
        assertEquals("Descending", text(view(R.id.sort_order)));
        awaitCards(grid.gridAdapter, "02FR002", "02FR006", "02FR007", "02FR005", "02FR003", "02FR001", "02FR004");
        click(view(R.id.filter_all));
        assertTrue(lit(R.id.filter_all));
        assertFalse(lit(R.id.filter_freljord));

        // Costs 0 and 7+ are ORed. Epic and then spell narrow the result. Unticking them and
        // swapping 7+ for 4 leaves costs 0 and 4.
        click(view(R.id.mana_cost_0));
        click(view(R.id.mana_cost_7_plus));
        awaitCards(grid.gridAdapter, "01DE009", "01DE007", "02FR004");
        click(view(R.id.epic));
        awaitCards(grid.gridAdapter, "01DE007", "02FR004");
        click(view(R.id.spell));
        awaitCards(grid.gridAdapter, "01DE007");
        click(view(R.id.spell));
        click(view(R.id.epic));
        click(view(R.id.mana_cost_7_plus));
        click(view(R.id.mana_cost_4));
        awaitCards(grid.gridAdapter, "02FR007", "01DE009", "01DE004");
        // Non-collectible adds 01DE005 to the same cost choices.
        click(view(R.id.nonCollectible));
        awaitCards(grid.gridAdapter, "02FR007", "01DE009", "01DE004", "01DE005");

        // Leaving the screen closes the panel; opened again, it shows the filter as it is.
        click(grid.recyclerView.getChildAt(0));
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, grid.filterView.getVisibility());
        assertNull(grid.getChildFragmentManager().findFragmentById(R.id.filter_view));
        // Reopening rebuilds the panel from the filter the grid kept, so ticks and sort order
        // survive. The same menu item then closes the panel again.
        menuItem(R.id.filter);
        for (int id : new int[] {R.id.mana_cost_0, R.id.mana_cost_4, R.id.nonCollectible})
            assertTrue(((CheckBox) view(id)).isChecked());
        assertFalse(((CheckBox) view(R.id.epic)).isChecked());
        assertEquals("Descending", text(view(R.id.sort_order)));
        menuItem(R.id.filter);
        assertFalse(view(R.id.filter_view).isShown());
    }

    @Test
    public void cardDetail() throws Exception {
        // Stored before the card opens, so the detail shows the subtype in the type line and the
        // flavor text.
        StandIn.storeCard("01DE004", "subtype", "ELITE", "flavorText", "For Demacia!");
        CardDetailFragment detail = openCard(openGrid().recyclerView, "01DE004");
        assertEquals("Lionheart Captain", activity.getTitle().toString());
        assertTrue(detail.cardsRecycler.isShown());
        assertFalse(detail.infoView.isShown());
        // The pager holds 01DE004 and then 01DE005, starting on the tapped card.
        assertEquals(Arrays.asList("01DE004", "01DE005"), detail.cardsAdapter.cardIds);
        awaitImage(detail.cardsRecycler.getChildAt(0));

        detail.cardsRecycler.smoothScrollToPosition(1);
        awaitShown(detail, "01DE005");
        // Menu item 1 switches between the image pager and the info view. A second press switches
        // back.
        menuItem(1);
        assertFalse(detail.cardsRecycler.isShown());
        assertFalse(detail.keywordsRecycler.getLayoutManager().canScrollVertically());
        // On 01DE005, the last page: non-collectible rarity, no quantity choice, and only the
        // previous button shown.
        assertEquals("Non-collectible", text(detail.rarityStat.valueView));
        assertEquals(View.GONE, detail.quantityView.getVisibility());
        assertEquals("5", text(detail.attackStat.valueView));
        assertTrue(detail.previousButton.isShown());
        assertFalse(detail.nextButton.isShown());

        click(detail.previousButton);
        awaitShown(detail, "01DE004");
        assertEquals("Lionheart Captain", text(detail.nameText));
        assertEquals("Champion - ELITE", text(detail.typeStat.valueView));
        assertEquals(R.drawable.icon_champion, icon(detail.typeStat.iconView));
        assertEquals("Demacia", text(detail.regionStat.valueView));
        assertEquals(R.drawable.icon_demacia, icon(detail.regionStat.iconView));
        assertEquals("4 4 5", text(detail.costStat.valueView) + " " + text(detail.attackStat.valueView) + " " + text(detail.healthStat.valueView));
        assertEquals("CHAMPION", text(detail.rarityStat.valueView));
        assertEquals(R.drawable.icon_rarity_champion, icon(detail.rarityStat.iconView));
        assertTrue(detail.quantityView.isShown());
        assertFalse(detail.descriptionText.isShown());
        // For this champion, the level-up text is shown and the description is hidden. Paging on
        // to 01DE005 hides the level-up text.
        assertEquals("When I've struck 3 times, I level up.", text(detail.levelUpText));
        assertTrue(detail.levelUpText.isShown());
        assertEquals("For Demacia!", text(detail.flavorText));
        assertFalse(detail.previousButton.isShown());

        click(detail.nextButton);
        awaitShown(detail, "01DE005");
        assertFalse(detail.levelUpText.isShown());
        menuItem(1);
        assertTrue(detail.cardsRecycler.isShown());
        assertFalse(detail.infoView.isShown());
    }

    /** Opens the detail of a card as the card lists do, and shows its details. */
    CardDetailFragment openDetail(String code) {
        // Passes the card code under the same key the card lists use. After the card shows, menu
        // item 1 switches to the info view before returning.
        Bundle args = new Bundle();
        args.putString("Card_Code", code);
        CardDetailFragment detail = new CardDetailFragment();
        activity.showFragmentWithArgs(detail, args);
        idle();
        awaitShown(detail, code);
        menuItem(1);
        return detail;
    }

    @Test
    public void detailOfEachCardType() throws Exception {
        // Stored before opening, so 02FR005 reads as type Ability, whose detail hides cost, attack
        // and health.
        StandIn.storeCard("02FR005", "type", "Ability");
        CardDetailFragment detail = openDetail("01DE001");
        assertEquals("Unit", text(detail.typeStat.valueView));
        assertEquals(R.drawable.icon_follower, icon(detail.typeStat.iconView));
        assertEquals("1 2 1", text(detail.costStat.valueView) + " " + text(detail.attackStat.valueView) + " " + text(detail.healthStat.valueView));
        assertEquals(R.drawable.icon_health, icon(detail.healthStat.iconView));

        detail = openDetail("01DE006");
        assertEquals("Spell", text(detail.typeStat.valueView));
        assertEquals(R.drawable.icon_spell, icon(detail.typeStat.iconView));
        assertFalse(detail.attackStat.isShown());
        // For a spell, the health slot shows the speed instead. Its icon loads through Glide,
        // hence the image wait.
        assertEquals("2 Fast", text(detail.costStat.valueView) + " " + text(detail.healthStat.valueView));
        awaitImage(detail.healthStat.iconView);

        detail = openDetail("01DE008");
        assertEquals("Landmark", text(detail.typeStat.valueView));
        assertEquals(R.drawable.icon_landmark, icon(detail.typeStat.iconView));
        assertEquals("5", text(detail.costStat.valueView));

        detail = openDetail("02FR005");
        assertFalse(detail.costStat.isShown());
        assertFalse(detail.attackStat.isShown());
        assertFalse(detail.healthStat.isShown());
    }

    @Test
    public void cardNotes() {
        CardGridFragment grid = openGrid();
        CardDetailFragment detail = openCard(grid.recyclerView, "01DE001");
        menuItem(1);
        MenuItem save = menu().findItem(0);
        // Menu item 0 is the save action. It stays hidden until the notes text changes and hides
        // again after saving.
        assertFalse(save.isVisible());
        click(detail.favouriteIcon);
        StandIn.waitUntil(5000, () -> icon(detail.favouriteIcon) == R.mipmap.baseline_star_white_36);
        click(view(R.id.cardQuantity2));
        StandIn.waitUntil(5000, () -> detail.cardViewModel.currentNotes().quantity == 2);
        detail.notesEdit.setText("Keep two");
        assertTrue(save.isVisible());
        menuItem(0);
        assertFalse(save.isVisible());
        // awaitInserts lets the background write finish before the table is read. The row joins
        // notes, favourite flag and quantity.
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("Keep two|1|2"), query("select notes || '|' || favourite || '|' || quantity from card_notes"));

        // The unsaved text is still stored when leaving with back. Reopening shows it along with
        // the earlier star and quantity.
        detail.notesEdit.setText("Keep three");
        activity.onBackPressed();
        idle();
        StandIn.awaitInserts();
        CardDetailFragment again = openCard(grid.recyclerView, "01DE001");
        menuItem(1);
        StandIn.waitUntil(5000, () -> text(again.notesEdit).equals("Keep three"));
        assertEquals(R.mipmap.baseline_star_white_36, icon(again.favouriteIcon));
        assertEquals(R.id.cardQuantity2, again.quantityGroup.getCheckedRadioButtonId());
        // Unstarring is written without pressing save: the row now has favourite 0 and keeps the
        // other values.
        click(again.favouriteIcon);
        StandIn.waitUntil(5000, () -> icon(again.favouriteIcon) == R.mipmap.baseline_star_outline_white_36);
        assertEquals(Arrays.asList("Keep three|0|2"), query("select notes || '|' || favourite || '|' || quantity from card_notes"));
    }

    @Test
    public void keywordsOfACard() {
        CardDetailFragment detail = openCard(openGrid().recyclerView, "01DE006");
        menuItem(1);
        RecyclerView keywords = detail.keywordsRecycler;
        // 01DE006 has two keyword rows, Fast then Tough. Tapping one opens the keyword screen with
        // the name as its nameref argument and its matching cards.
        StandIn.waitUntil(5000, () -> keywords.getChildCount() == 2);
        assertEquals("Fast", text(keywords.getChildAt(0).findViewById(R.id.nameTextView)));
        assertEquals("Tough", text(keywords.getChildAt(1).findViewById(R.id.nameTextView)));
        click(keywords.getChildAt(0));
        KeywordFragment keyword = screen();
        assertEquals("Fast", keyword.getArguments().getString("nameref"));
        awaitCards(keyword.cardAdapter, "01DE006");
        assertEquals("Fast", activity.getTitle().toString());

        // A card without keywords hides the whole keyword container.
        assertEquals(View.GONE, openDetail("01DE001").keywordsContainer.getVisibility());
    }

    @Test
    public void keywordListAndKeywordScreen() {
        Keyword region = new Keyword();
        region.nameRef = region.name = "Demacia";
        // Inserts a keyword named after a region. The expected names below omit it, so the keyword
        // list must leave that entry out.
        new InsertKeywordsTask(DeckRepository.getInstance(activity), new Keyword[] {region}).execute();
        StandIn.awaitInserts();
        click(view(R.id.button_keywords));
        assertEquals("Keywords", activity.getTitle().toString());
        KeywordListFragment list = screen();
        StandIn.waitUntil(5000, () -> list.keywordAdapter.getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (Keyword keyword : list.keywordAdapter.keywords) names.add(keyword.name);
        // Game keywords in alphabetical order.
        assertEquals(Arrays.asList("Burst", "Challenger", "Elusive", "Fast", "Slow", "Strike", "Tough"), names);
        View row = list.keywordRecycler.getChildAt(1);
        assertEquals("Challenger", text(row.findViewById(R.id.nameTextView)));
        assertEquals("Can choose which enemy unit blocks.", text(row.findViewById(R.id.descriptionTextView)));
        awaitImage(row.findViewById(R.id.keywordImageView));

        click(row);
        KeywordFragment keyword = screen();
        // The keyword screen lists the cards with Challenger, three per row. Tapping the fourth
        // opens the detail of 02FR003 with its name as the title.
        awaitCards(keyword.cardAdapter, "01DE004", "01DE005", "01DE008", "02FR003");
        assertEquals("Challenger", activity.getTitle().toString());
        assertEquals("Challenger", text(keyword.nameText));
        assertEquals("Can choose which enemy unit blocks.", text(keyword.descriptionText));
        awaitImage(keyword.keywordImage);
        assertEquals(3, ((GridLayoutManager) keyword.cardRecycler.getLayoutManager()).getSpanCount());

        click(keyword.cardRecycler.getChildAt(3));
        awaitShown(screen(), "02FR003");
        assertEquals("Glacier Sentinel", activity.getTitle().toString());
    }
}
