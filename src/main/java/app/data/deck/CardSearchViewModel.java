/*
 * Exposes the card codes matching a card filter: queryInput starts with a default CardFilter, and
 * each new filter set on it switches results to the repository's observed codes for that filter's
 * built query.
 */
package app.data.deck;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.card.db.DeckRepository;
import cards.filter.CardFilter;
import cards.filter.FilterLiveData;

import java.util.List;

public class CardSearchViewModel extends AndroidViewModel {

    public final FilterLiveData<CardFilter> queryInput = new FilterLiveData<>();
    public final LiveData<List<String>> results;

    /**
     * Static, and reassigned by every constructor call.
     */
    public static DeckRepository repository;

    public CardSearchViewModel(Application application) {
        super(application);

        repository = DeckRepository.getInstance(application);

        queryInput.setValue(new CardFilter());
        this.results = Transformations.switchMap(queryInput, filter -> repository.observeCardCodes(filter.buildQuery()));
    }
}
