/*
 * Declares a Room database for decks, with an abstract DAO accessor and a shared volatile instance
 * field, plus a callback that seeds the table when the database file is first created. The
 * callback's onCreate builds a DeckSeeder from the static instance, so instance must already be
 * assigned when Room fires that event. The seeder runs on an AsyncTask background thread and turns
 * twenty-one deck codes into Deck rows. It inserts them in one transaction through the DAO
 * implementation's insertion adapter.
 */
package com.evtevel.lorwiki.model.legacy;

import android.os.AsyncTask;

import app.deck.data.model.Deck;
import app.deck.data.model.DeckDao;
import app.deck.data.model.DeckDaoImpl;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DeckDatabase extends RoomDatabase {
    /**
     * Implemented by DeckDatabase_Impl, which lazily creates one DeckDaoImpl and hands the same
     * object to every caller.
     */
    public abstract DeckDao getDeckDao();
    /**
     * The seed callback reads this reference; volatile makes a write on one thread visible to the
     * thread that runs the callback.
     */
    public static volatile DeckDatabase instance;

    // overide onCreate with an Async
    public static Callback seedCallback = new Callback() {
        // Room calls onCreate only when the file is created, not on later opens, so seeding
        // happens once per fresh database.
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            // execute() returns at once and the inserts run later on a background thread, so the
            // new database can briefly be empty.
            new DeckSeeder(instance).execute();
        }
    };

    public static class DeckSeeder extends AsyncTask<Void, Void, Void>{
        public final DeckDao deckDao;

        public DeckSeeder(DeckDatabase instance){
            // The DAO is fetched on the thread that builds the seeder, so the instance passed in
            // must be non-null here.
            deckDao = instance.getDeckDao();
        }

        @Override
        public Void doInBackground(Void... voids) {
            String[] deckcodes = {"CEBAIAIFB4WDANQIAEAQGDAUDAQSIJZUAIAQCBIFAEAQCBAA",
                                  "CEBAEAIBAQTQMAIAAILSQLBNGUBACAIBFYDACAAHBEHR2IBLAEBACAIFAY",
                                  "CEBAIAIABEQDINIFAEBAUEATEAYAEAIBAIYQGAIAAIDSUAQCAEBCWLIDAEAAMHJN",
                                  "CEBAMAIDBQISMKROGEDACAACBEKR2MZVAIAQCAATAEAQGBAA",
                                  "CEBAIAIAC4QSUMAHAECAIHZMGEZTIOABAIAQIDQYAEBQCAAHEAZA",
                                  "CEBAEAIACYLQQAIFAEFQ6HRDFMWDMAQBAECTCAYBAABA6IICAEAQKLIBAEAAO",
                                  "CEBAIAIBCQMCCJAHAECAIHZEFQYTGNACAEAQCNACAECBWIYBAEAQCAY",
                                  "CEBAMAICAQFR6KJLGUDQCAIMCIKBMIJHF4AACAIBAELQ",
                                  "CEBAIAIDAQDB2HQHAEAQICIUCUQS2LQBAIAQGCZVAIAQCAIDAIAQGIBE",
                                  "CEBAKAICAYEASDYQAYAQGBAKB4SC4MIBAIAQEDBBAEBQCAQCBIYQ",
                                  "CEBAIAIEAQESINAIAEBAMCIMCEKSULBQAIAQCAQLAEAQIAQA",
                                  "CEBAKAIFAEKRMHZKAYAQEAYGA4ERWKQBAMAQKBI5EYAQCAIFFQ",
                                  "CEBAGAIDCQTTCCABAQAQYEQ4EYUC2NACAEAQGBACAECAIDIBAEAQIBI",
                                  "CEBAKAIDBUHROGZOAYAQKAJEE4VTENIBAIAQGFRGAIAQCAYUAIAQKFBR",
                                  "CEBAGAIFB43DOCABAQCB6JBMGEZTIOACAEAQKAICAECAMGYBAEAQKAY",
                                  "CEAQUAIAAEBAYFA2EERCIJZNAECACAAHEAZDGAICAEAAGDQ",
                                  "CEAQYAIBAEFREEYUDAPCCJJGFIYACAQBAEUDIAA",
                                  "CEAQWAICBEFQYEARCUSCULBQGIAQGAICAIDB2AIBAEBBI",
                                  "CEAQSAIDBAGA4EA2D4QSMNIBAUAQGBARDAUSWAIDAEBQWJBK",
                                  "CEAQ2AIEAQEASCQSDEPSEJBMGM2DKAABAEAQIGY",
                                  "CEAQSAIFBMHREHRAFEVCWMABAYAQKAIUDURSYLIBAEAQKGQ"};
            // The array length must not exceed deckcodes.length. For example, i = 0 gives "Deck 0"
            // with the first code, and i = 20 gives "Deck 20" with the last.
            Deck[] decks = new Deck[21];
            for (int i = 0; i < decks.length; i++)
                decks[i] = new Deck("Deck " + i, deckcodes[i]);
            // Insert all seed decks in a single transaction
            DeckDaoImpl deckDaoImpl = (DeckDaoImpl) deckDao;
            deckDaoImpl.__db.assertNotSuspendingTransaction();
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls back, so either all 21 decks are stored or none.
            deckDaoImpl.__db.beginTransaction();
            try {
                deckDaoImpl.__insertionAdapterOfDeck.insert(decks);
                deckDaoImpl.__db.setTransactionSuccessful();
            } finally {
                deckDaoImpl.__db.endTransaction();
            }
            // AsyncTask with a Void result type requires returning null.
            return null;
        }
    }
}
