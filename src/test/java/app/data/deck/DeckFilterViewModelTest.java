/*
 * Robolectric test of DeckFilterViewModel's deck list as a RegionFilter changes. Three decks are
 * stored with chosen archetypes, and each filter change is checked by polling the shown names. The
 * final SQL is read from the last log entry under the DeckFilter tag.
 */
package app.data.deck;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;

import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.codec.DeckCodec;
import app.codec.Pair;
import cards.filter.RegionFilter;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The deck list's SQL from a RegionFilter: escaped name, both region slots, archetype group. */
@RunWith(RobolectricTestRunner.class)
public class DeckFilterViewModelTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Each card gets one copy, so group order, and with it region1 and region2, follows the
     * argument order.
     */
    static void store(String name, int archetype, String... cards) {
        List<Pair> pairs = new ArrayList<>();
        for (String card : cards) pairs.add(new Pair(card, 1));
        Deck deck = new Deck(name, DeckCodec.encode(pairs));
        deck.archetype = archetype;
        DeckRepository.insertDeckAsync(DeckRepository.getInstance(LorWiki.instance), deck, new MutableLiveData<>());
    }

    /**
     * Compares the names in order, waiting until they match exactly.
     */
    static void shows(DeckFilterViewModel model, String... names) {
        StandIn.waitUntil(5000, () -> {
            List<String> shown = new ArrayList<>();
            if (model.decks.getValue() != null) for (Deck deck : model.decks.getValue()) shown.add(deck.name);
            return shown.equals(Arrays.asList(names));
        });
    }

    @Test
    public void filterNarrowsByNameRegionsAndArchetypes() {
        store("Sun's Disciples", 4, "03MT001", "04SH001");
        // Moon lists Shurima first, so its region1 is Shurima and its region2 Targon, which is why
        // region filters check both slots.
        store("Moon", 1, "04SH002", "03MT002");
        store("Ascended", 0, "04SH003");
        StandIn.awaitInserts();
        DeckFilterViewModel model = new DeckFilterViewModel(LorWiki.instance);
        model.decks.observeForever(decks -> { });
        shows(model, "Sun's Disciples", "Moon", "Ascended");
        RegionFilter filter = model.filterInput.getValue();

        // Contains an apostrophe and matches only Sun's Disciples.
        filter.searchText = "n's";
        filter.notifyPropertyChanged(21);
        shows(model, "Sun's Disciples");
        filter.searchText = "";
        filter.toggleFilter(com.evtevel.lorwiki.R.id.filter_mounttargon);
        // Ascended has no Targon card, so it drops out.
        shows(model, "Sun's Disciples", "Moon");
        filter.toggleFilter(com.evtevel.lorwiki.R.id.filter_shurima);
        // Both remaining decks hold Targon and Shurima in one slot or the other.
        shows(model, "Sun's Disciples", "Moon");
        filter.setChampion(true);
        // Champion alone keeps archetype 4, Sun's Disciples.
        shows(model, "Sun's Disciples");
        filter.setRare(true);
        filter.searchText = "o";
        filter.notifyPropertyChanged(21);
        // Rare adds archetype 1, and "o" occurs in Moon but not in Sun's Disciples.
        shows(model, "Moon");
        // Archetypes are joined with or inside one group, while each region gets its own group,
        // and all groups are joined with and.
        assertEquals("select * from deck where (name like '%o%' ) and (region1 = 'Targon' or region2 = 'Targon' )"
                        + " and (region1 = 'Shurima' or region2 = 'Shurima' ) and ( archetype = 1 or archetype = 4 )",
                ShadowLog.getLogsForTag("DeckFilter").get(ShadowLog.getLogsForTag("DeckFilter").size() - 1).msg);
    }
}
