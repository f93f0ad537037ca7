/*
 * Exposes a live, name-sorted list of keyword rows, leaving out rows whose nameref is one of nine
 * listed values. Room's invalidation tracker reruns the query whenever the keyword table changes.
 */
package app.data.deck;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import androidx.room.RoomSQLiteQuery;

import app.card.db.CardDaoImpl;
import app.card.db.DeckRepository;
import app.card.db.Keyword;
import app.card.db.KeywordListQuery;

import java.util.List;

public class KeywordViewModel extends AndroidViewModel {
    public final DeckRepository repository;

    public final LiveData<List<Keyword>> keywords;

    public KeywordViewModel(Application app) {
        super(app);

        repository = DeckRepository.getInstance(app);

        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;

        // The query takes zero bind arguments; the excluded values are literals in the SQL text.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from keyword where nameref not in ('Noxus', 'Demacia', 'PiltoverZaun', 'ShadowIsles', 'Freljord', 'Ionia', 'Bilgewater', 'MtTargon', 'Shurima') order by name asc", 0);

        keywords = dao.database.getInvalidationTracker().createLiveData(new String[]{"keyword"}, false, new KeywordListQuery(dao, query));
    }
}
