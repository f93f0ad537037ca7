/*
 * Checks the SQL built by CardFilter and DualRegionFilter. It runs that SQL with StandIn.query
 * against the English cards that download() stores before each test, and compares the returned
 * card codes in order. The StandIn rule wraps every test, and the download needs a started
 * MainActivity. Each test changes one choice at a time and checks the running result, so every
 * assertion depends on the settings made above it.
 */
package cards.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.StandIn;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filters' SQL, run on the downloaded stand-in cards. */
@RunWith(RobolectricTestRunner.class)
public class CardFilterTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void download() {
        StandIn.download(Robolectric.buildActivity(MainActivity.class).setup().get(), StandIn.ENGLISH);
    }

    /**
     * buildQuery().getSql() runs as plain SQL. The codes must match exactly, order included, so
     * the sort settings are part of every expectation.
     */
    static void assertCards(CardFilter filter, String... codes) {
        assertEquals(Arrays.asList(codes), StandIn.query(filter.buildQuery().getSql()));
    }

    @Test
    public void searchText() {
        CardFilter filter = new CardFilter();
        // Sort mode 0 fixes the order of the expected codes.
        filter.sortMode = 0;
        filter.searchText = "Tough";
        assertCards(filter, "01DE009", "01DE006", "01DE002", "02FR007", "02FR002");
        // The lower-case partial word matches three of the five cards. A card code and a word with
        // an apostrophe match none.
        filter.searchText = "toug";
        assertCards(filter, "01DE009", "01DE006", "02FR007");
        filter.searchText = "DE001";
        assertCards(filter);
        filter.searchText = "Judgment's";
        assertCards(filter);
    }

    @Test
    public void choicesOrWithinAGroupAndAcrossGroups() {
        CardFilter filter = new CardFilter();
        filter.sortMode = 0;
        // Costs 1 and 7 together widen the result, since choices within the cost group are ORed.
        // Adding Freljord then narrows it, since groups are ANDed.
        filter.setCost(1, true);
        filter.setCost(7, true);
        assertCards(filter, "02FR004", "01DE007", "02FR001", "02FR005", "01DE001");
        filter.toggleFilter(R.id.filter_freljord);
        assertCards(filter, "02FR004", "02FR001", "02FR005");
        filter.setRare(true);
        filter.setEpic(true);
        assertCards(filter, "02FR004", "02FR005");
        filter.setSpell(true);
        assertCards(filter, "02FR005");
        // Spell alone keeps 02FR005. Adding unit brings 02FR004 back, because type choices are
        // ORed with each other.
        filter.setUnit(true);
        assertCards(filter, "02FR004", "02FR005");

        filter = new CardFilter();
        // A fresh filter with sortDescending set and sortMode left at its default.
        filter.sortDescending = true;
        filter.toggleFilter(R.id.filter_demacia);
        filter.setLandmark(true);
        filter.setRare(true);
        assertCards(filter, "01DE008");
        filter.setUnit(true);
        filter.setChampion(true);
        filter.setCommon(true);
        assertCards(filter, "01DE008", "01DE004", "01DE003", "01DE002", "01DE001");
        filter.setCost(4, true);
        // With cost 4, non-collectible included and champion, rare and common set, only 01DE004
        // matches. Clearing those rarities adds the non-collectible 01DE005.
        filter.setIncludeNonCollectible(true);
        assertCards(filter, "01DE004");
        filter.setChampion(false);
        filter.setRare(false);
        filter.setCommon(false);
        assertCards(filter, "01DE004", "01DE005");
    }

    @Test
    public void dualRegionFilterKeepsToItsPair() {
        DualRegionFilter filter = new DualRegionFilter();
        // Limits results to the Demacia–Noxus pair. Toggling Freljord is refused: its flag stays
        // false and the result is unchanged.
        filter.setRegions("Demacia", "Noxus");
        filter.setCost(4, true);
        filter.setIncludeNonCollectible(true);
        assertCards(filter, "01DE004");
        filter.toggleFilter(R.id.filter_freljord);
        assertFalse(filter.freljord);
        assertCards(filter, "01DE004");
        // Noxus alone gives nothing at cost 4, and Demacia brings 01DE004 back. filter_all clears
        // the region choice but keeps the pair.
        filter.toggleFilter(R.id.filter_noxus);
        assertCards(filter);
        filter.toggleFilter(R.id.filter_demacia);
        assertCards(filter, "01DE004");
        filter.toggleFilter(R.id.filter_all);
        assertTrue(filter.noRegionSelected());
        assertEquals("Demacia Noxus", filter.firstRegion + " " + filter.secondRegion);
        assertCards(filter, "01DE004");

        // Without a pair, regions are no longer limited, so 02FR007 appears and Freljord can be
        // selected.
        filter.setRegions(null, null);
        assertCards(filter, "01DE004", "02FR007");
        filter.toggleFilter(R.id.filter_freljord);
        assertCards(filter, "02FR007");
    }
}
