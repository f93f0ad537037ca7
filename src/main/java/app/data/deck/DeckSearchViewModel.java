/*
 * Looks up cards for the deck search screen through two separate chains. A code set on cardCode
 * loads that card and derives cardCodes, the card's own code followed by its associated codes. A
 * code set on codeFilter drives shownCard and shownCardNotes, and each shownCard value starts a
 * keyword query built from the card's refs and descriptions. currentNotes reads the latest notes
 * value, with a fallback.
 */
package app.data.deck;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.card.db.Card;
import app.card.db.CardDaoImpl;
import app.card.db.CollectionCard;
import app.card.db.DeckRepository;
import app.card.db.Keyword;
import app.card.db.KeywordLoader;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeckSearchViewModel extends AndroidViewModel {

    public final DeckRepository repository;

    public final MutableLiveData<String> cardCode = new MutableLiveData<>();
    public final MutableLiveData<String> codeFilter = new MutableLiveData<>();

    public final LiveData<Card> card;
    public final LiveData<List<String>> cardCodes;
    public final LiveData<Card> shownCard;
    public final LiveData<CollectionCard> shownCardNotes;

    public final LiveData<List<Keyword>> shownCardKeywords;

    public DeckSearchViewModel(Application application) {
        super(application);
        this.repository = DeckRepository.getInstance(application);

        this.card = Transformations.switchMap(cardCode, code -> repository.findCard(code));
        // codesOf dereferences its argument, so it expects each emitted card to be non-null.
        this.cardCodes = Transformations.map(card, this::codesOf);
        this.shownCard = Transformations.switchMap(codeFilter, repository::findCard);
        this.shownCardNotes = Transformations.switchMap(codeFilter, repository::findCardNotes);

        this.shownCardKeywords = Transformations.switchMap(shownCard, this::queryKeywords);
    }

    /**
     * With cardCode "A" and associatedCardRefs "B,C" the result is [A, B, C]; a null or empty refs
     * string leaves only the card's own code.
     */
    public final List<String> codesOf(Card card) {
        List<String> codes = new ArrayList<>();
        codes.add(card.cardCode);

        if (card.associatedCardRefs != null && card.associatedCardRefs.length() > 0) {
            codes.addAll(Arrays.asList(card.associatedCardRefs.split(",")));
        }

        return codes;
    }

    public LiveData queryKeywords(Card card) {
        // An empty keywordRefs string still splits into one empty ref; duplicates are kept, which
        // the in clause tolerates.
        List<String> keywordRefs = new ArrayList<>(Arrays.asList(card.keywordRefs.split(",")));

        // Matches the shortest text that follows "keyword." and ends before the next ">", so
        // "<link=keyword.Elusive>" yields "Elusive".
        Pattern regex = Pattern.compile("(?<=keyword\\.).*?(?=>)");
        Matcher matcher = regex.matcher(card.description + card.levelupDescription);

        while (matcher.find()) {
            keywordRefs.add(matcher.group());
        }

        // The same size sets both the placeholder count and the argument count passed to acquire,
        // so every bound index has a placeholder.
        int size = keywordRefs.size();
        String[] refs = new String[size];
        keywordRefs.toArray(refs);

        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        builder.append("*");
        builder.append(" from keyword where nameref in (");
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size);

        // bind the references to the placeholders, starting at 1
        int argIndex = 1;
        for (String ref : refs) {
            if (ref == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, ref);
            }
            argIndex++;
        }

        // KeywordLoader runs the bound query, which is rerun when the keyword table is invalidated
        // while observed.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"keyword"}, false, new KeywordLoader(dao, query));
    }

    /**
     * Falls back to a new CollectionCard for the current code filter when no notes were found by
     * code.
     */
    public CollectionCard currentNotes() {
        CollectionCard notes = shownCardNotes.getValue();
        if (notes != null) {
            return notes;
        } else {
            return new CollectionCard(codeFilter.getValue());
        }
    }
}
