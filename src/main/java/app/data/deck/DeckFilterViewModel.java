/*
 * Turns a region filter into a live list of decks. Each filter set on filterInput makes the
 * switchMap call queryDecks. That method collects conditions from the search text, the region
 * flags and the archetype flags into a QueryBuilder over the deck table. It logs the SQL and
 * returns LiveData that Room's invalidation tracker refreshes when the deck table changes.
 */
package app.data.deck;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.card.db.CardDaoImpl;
import app.card.db.Deck;
import app.card.db.RawCardListQuery;
import app.card.db.DeckRepository;
import app.card.db.QueryBuilder;
import cards.filter.FilterLiveData;
import cards.filter.RegionFilter;

import java.util.List;

public class DeckFilterViewModel extends AndroidViewModel {

    public final FilterLiveData<RegionFilter> filterInput = new FilterLiveData<>();
    public final LiveData<List<Deck>> decks;

    public final DeckRepository repository;

    public DeckFilterViewModel(Application application) {
        super(application);

        repository = DeckRepository.getInstance(application);

        // Seeding a default filter before the switchMap gives the first observer of decks a query
        // to run without waiting for a filter change.
        filterInput.setValue(new RegionFilter());
        this.decks = Transformations.switchMap(filterInput, this::queryDecks);
    }

    public LiveData queryDecks(RegionFilter filter) {
        QueryBuilder query = new QueryBuilder("deck", "*");
        // searchText must be non-null; an empty string adds no name condition, and any other text
        // is escaped by escapeSql and matched anywhere in the name.
        if (filter.searchText.length() > 0) {
            query.conditions.add("name like '%" + filter.escapeSql(filter.searchText) + "%'");
        }
        // Each selected region adds its own condition, which matches a deck holding that region in
        // either region column.
        if (!filter.noRegionSelected()) {
            if (filter.demacia) {
                query.conditions.add("region1 = 'Demacia' or region2 = 'Demacia'");
            }
            if (filter.freljord) {
                query.conditions.add("region1 = 'Freljord' or region2 = 'Freljord'");
            }
            if (filter.ionia) {
                query.conditions.add("region1 = 'Ionia' or region2 = 'Ionia'");
            }
            if (filter.noxus) {
                query.conditions.add("region1 = 'Noxus' or region2 = 'Noxus'");
            }
            if (filter.piltoverZaun) {
                query.conditions.add("region1 = 'PiltoverZaun' or region2 = 'PiltoverZaun'");
            }
            if (filter.shadowIsles) {
                query.conditions.add("region1 = 'ShadowIsles' or region2 = 'ShadowIsles'");
            }
            if (filter.bilgewater) {
                query.conditions.add("region1 = 'Bilgewater' or region2 = 'Bilgewater'");
            }
            if (filter.targon) {
                query.conditions.add("region1 = 'Targon' or region2 = 'Targon'");
            }
            if (filter.shurima) {
                query.conditions.add("region1 = 'Shurima' or region2 = 'Shurima'");
            }
        }
        // The first chosen flag opens the condition and later ones extend it, so rare plus
        // champion gives " archetype = 1 or archetype = 4", added as a single condition.
        if (filter.common || filter.rare || filter.epic || filter.champion) {
            StringBuilder archetypes = new StringBuilder();
            if (filter.common) {
                if (archetypes.length() == 0) {
                    archetypes.append(" archetype = ");
                } else {
                    archetypes.append(" or archetype = ");
                }
                archetypes.append(0);
            }
            if (filter.rare) {
                if (archetypes.length() == 0) {
                    archetypes.append(" archetype = ");
                } else {
                    archetypes.append(" or archetype = ");
                }
                archetypes.append(1);
            }
            if (filter.epic) {
                if (archetypes.length() == 0) {
                    archetypes.append(" archetype = ");
                } else {
                    archetypes.append(" or archetype = ");
                }
                archetypes.append(2);
            }
            if (filter.champion) {
                if (archetypes.length() == 0) {
                    archetypes.append(" archetype = ");
                } else {
                    archetypes.append(" or archetype = ");
                }
                archetypes.append(4);
            }
            query.conditions.add(archetypes.toString());
        }
        Log.v("DeckFilter", query.buildSql());
        // The cast throws ClassCastException unless cardDao is a CardDaoImpl; it is needed to
        // reach the database and its invalidation tracker.
        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        // Observers get the result of RawCardListQuery, run again whenever the deck table is
        // invalidated while the LiveData is active.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"deck"}, false, new RawCardListQuery(dao, query.toQuery()));
    }
}
