/*
 * Runs a prepared Room query against CardDaoImpl's database and maps the first row of the result
 * to a Card, returning null when the result is empty. Because it is a Callable, it can be handed
 * to any deferred runner. call() opens a cursor through DBUtil.query, resolves all 28 column
 * indexes by name, copies one row and closes the cursor in a finally block. The query must select
 * every one of those columns under exactly these names.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class CardLoader implements Callable<Card> {
    public final CardDaoImpl cardDao;
    /**
     * Holds the SQL together with its bound arguments. Nothing here rebinds it, so each call()
     * reruns exactly the same query.
     */
    public final RoomSQLiteQuery statement;

    public CardLoader(CardDaoImpl cardDao, RoomSQLiteQuery statement) {
        super();
        this.cardDao = cardDao;
        this.statement = statement;
    }

    @Override
    public Card call() {
        // The false argument skips copying the cursor into memory, and null passes no cancellation
        // signal. The cursor stays open until the finally block closes it.
        final Cursor cursor = DBUtil.query(cardDao.database, statement, false, null);
        try {
            // getColumnIndexOrThrow throws when a name is absent, and these lookups run before
            // moveToFirst. A query that omits any of the 28 columns therefore throws even if it
            // matches no rows.
            final int cardcodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cardcode");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int attackIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attack");
            final int costIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cost");
            final int healthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "health");
            final int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int descriptionRawIndex = CursorUtil.getColumnIndexOrThrow(cursor, "descriptionraw");
            final int levelupDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "levelupDescription");
            final int levelupDescriptionRawIndex = CursorUtil.getColumnIndexOrThrow(cursor, "levelupDescriptionRaw");
            final int flavorTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flavortext");
            final int keywordsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keywords");
            final int keywordRefsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keywordrefs");
            final int spellSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "spellspeed");
            final int spellSpeedRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "spellspeedref");
            final int rarityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rarity");
            final int rarityRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rarityref");
            final int regionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "region");
            final int regionRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "regionref");
            final int subtypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subtype");
            final int supertypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supertype");
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int typeRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeRef");
            final int collectibleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collectible");
            final int associatedCardsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "associatedcards");
            final int associatedCardRefsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "associatedcardrefs");
            final int gameAbsolutePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gameAbsolutePath");
            final int fullAbsolutePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fullAbsolutePath");
            final int artistnameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "artistname");
            final Card result;
            // Only the first row is read and any further rows are ignored. An empty result gives
            // null, so callers must handle a null Card.
            if(cursor.moveToFirst()) {
                result = new Card();
                // getString returns null for a NULL column, so the nullable text fields come back
                // as the nulls that CardDaoImpl's bind() wrote.
                result.cardCode = cursor.getString(cardcodeIndex);
                result.name = cursor.getString(nameIndex);
                result.attack = cursor.getInt(attackIndex);
                result.cost = cursor.getInt(costIndex);
                result.health = cursor.getInt(healthIndex);
                result.description = cursor.getString(descriptionIndex);
                result.descriptionRaw = cursor.getString(descriptionRawIndex);
                result.levelupDescription = cursor.getString(levelupDescriptionIndex);
                result.levelupDescriptionRaw = cursor.getString(levelupDescriptionRawIndex);
                result.flavorText = cursor.getString(flavorTextIndex);
                result.keywords = cursor.getString(keywordsIndex);
                result.keywordRefs = cursor.getString(keywordRefsIndex);
                result.spellSpeed = cursor.getString(spellSpeedIndex);
                result.spellSpeedRef = cursor.getString(spellSpeedRefIndex);
                result.rarity = cursor.getString(rarityIndex);
                result.rarityRef = cursor.getString(rarityRefIndex);
                result.region = cursor.getString(regionIndex);
                result.regionRef = cursor.getString(regionRefIndex);
                result.subtype = cursor.getString(subtypeIndex);
                result.supertype = cursor.getString(supertypeIndex);
                result.type = cursor.getString(typeIndex);
                result.typeRef = cursor.getString(typeRefIndex);
                // Reverses the 1/0 encoding used by CardDaoImpl: any nonzero value reads as true.
                // For example, 1 gives true and 0 gives false.
                result.collectible = cursor.getInt(collectibleIndex) != 0;
                result.associatedCards = cursor.getString(associatedCardsIndex);
                result.associatedCardRefs = cursor.getString(associatedCardRefsIndex);
                result.gameAbsolutePath = cursor.getString(gameAbsolutePathIndex);
                result.fullAbsolutePath = cursor.getString(fullAbsolutePathIndex);
                result.artistName = cursor.getString(artistnameIndex);
            } else {
                result = null;
            }
            return result;
        } finally {
            // Runs on every path, including exceptions from the column lookups above. The
            // statement itself stays open for the next call().
            cursor.close();
        }
    }

    /**
     * statement.release() runs only when the loader is garbage-collected, never after call(), so call()
     * can be repeated on the same statement.
     */
    public void finalize() {
        statement.release();
    }
}
