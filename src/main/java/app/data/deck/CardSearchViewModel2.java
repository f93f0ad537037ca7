/*
 * Turns each search text written to searchQuery into two repository-backed streams: the matching
 * keyword and the matching card codes. Both use switchMap, so a new query drops the previous
 * query's sources.
 */
package app.data.deck;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.card.db.DeckRepository;
import app.card.db.Keyword;

import java.util.List;

public class CardSearchViewModel2 extends AndroidViewModel {
    public final LiveData<Keyword> keyword;
    public final LiveData<List<String>> searchResults;

    /**
     * Write the search text here; both derived streams follow its latest value.
     */
    public final MutableLiveData<String> searchQuery = new MutableLiveData<>();

    public CardSearchViewModel2(Application app) {
        super(app);

        DeckRepository repository = DeckRepository.getInstance(app);

        keyword = Transformations.switchMap(searchQuery, repository::findKeyword);
        searchResults = Transformations.switchMap(searchQuery, repository::searchCardCodes);
    }
}
