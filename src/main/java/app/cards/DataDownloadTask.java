/*
 * Downloads card data for one DataSource in the background, stores it and then fetches every
 * card's image. doInBackground runs three phases in order, resetting progress to 0 for each. First
 * the core JSON gives keywords, vocab terms, regions and the number of sets. Then the per-set JSON
 * files give the cards, and finally one image per card is written under the app's files directory.
 * Network I/O errors go through waitBeforeRetry, which shares retryCount with its callers and sets
 * aborted once retries run out, while JSON errors abort at once; statusMessage, progressPercent,
 * aborted and totalBytes are written on the worker thread and read by the UI callbacks, which push
 * them to the DownloadFragment.
 */
package app.cards;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import app.card.db.Card;
import app.card.db.DeckRepository;
import app.card.db.InsertDecksTask;
import app.card.db.InsertEntriesTask;
import app.card.db.InsertKeywordsTask;
import app.card.db.Keyword;
import app.card.db.Region;
import app.deck.ui.DownloadFragment;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDownloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Weak so a running download does not keep the fragment alive; each UI callback does nothing
     * once it has been cleared.
     */
    public final WeakReference<DownloadFragment> fragmentRef;

    public final DataSource source;

    /**
     * Text shown in the fragment; set on the worker thread and read by onProgressUpdate,
     * onPostExecute and onCancelled.
     */
    public String statusMessage = "Downloading data";

    /**
     * True after a failure that should offer a retry; onPostExecute shows the retry button from
     * it, and the image loop stops as soon as it turns true.
     */
    public boolean aborted = false;

    /**
     * Consecutive failed attempts of the current step; waitBeforeRetry increments it and each
     * success resets it to 0, so the backoff and the image fallback count only back-to-back
     * failures.
     */
    public int retryCount = 0;

    /**
     * Sum of the Content-Length of every response opened; getContentLength returns -1 when the
     * length is unknown, so each such response lowers the sum by one.
     */
    public int totalBytes = 0;

    /**
     * Percent done in the current phase, 0 to 100, fed to the progress bar.
     */
    public int progressPercent = 0;

    public DataDownloadTask(final DownloadFragment fragment, final DataSource source) {
        fragmentRef = new WeakReference<>(fragment);

        this.source = source;
    }

    /**
     * Returns null in every case; the outcome is carried by statusMessage and aborted, which
     * onPostExecute or onCancelled then show.
     */
    @Override
    public Void doInBackground(Void... voids) {
        statusMessage = "Downloading data";
        totalBytes = 0;
        boolean downloadedCore = false;
        boolean downloadedSet = false;
        // Stays -1 until core parsing succeeds; the set loop only runs after that, so it never
        // sees -1.
        int setCount = -1;

        Keyword[] keywords = null;
        Region[] regions = null;
        ArrayList<Card> cards = new ArrayList<>();

        // An IOException retries the whole core request after waitBeforeRetry's pause and returns
        // at once when that gives up; a JSONException leaves the loop with downloadedCore still
        // false.
        while (!downloadedCore) {
            try {
                URL url = new URL(source.coreUrl());
                URLConnection connection = url.openConnection();
                connection.connect();
                totalBytes += connection.getContentLength();

                InputStream input = connection.getInputStream();

                StringBuilder builder = new StringBuilder();
                // Lines are rejoined with newlines; try-with-resources closes the reader and with
                // it the connection's input stream.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                }
                JSONObject coreJson = new JSONObject(builder.toString());

                // Read keywords
                JSONArray keywordsJSON = coreJson.getJSONArray("keywords");
                JSONArray vocabTermsJSON = coreJson.getJSONArray("vocabTerms");
                final int numSets = coreJson.getJSONArray("sets").length();

                // Keywords and vocab terms share one array, keywords first: with 3 keywords and 2
                // vocab terms, keywords fill indexes 0 to 2 and the terms 3 to 4.
                keywords = new Keyword[keywordsJSON.length() + vocabTermsJSON.length()];

                for (int i = 0; i < keywordsJSON.length(); i++) {
                    JSONObject keywordJSON = keywordsJSON.getJSONObject(i);
                    keywords[i] = new Keyword(keywordJSON);
                }
                for (int i = 0; i < vocabTermsJSON.length(); i++) {
                    JSONObject keywordJSON = vocabTermsJSON.getJSONObject(i);
                    keywords[keywordsJSON.length() + i] = new Keyword(keywordJSON);
                }

                JSONArray regionJSON = coreJson.getJSONArray("regions");
                regions = new Region[regionJSON.length()];
                for (int i = 0; i < regionJSON.length(); i++) {
                    regions[i] = new Region(regionJSON.getJSONObject(i));
                }
                // Resetting here gives the set phase its own full retry budget.
                retryCount = 0;
                // Only the size of the sets array is kept; sets are then fetched by number from 1
                // up to this count.
                setCount = numSets;
                downloadedCore = true;
            } catch (IOException e) {
                Log.e("Poro", "Problem downloading core.json: " + e.getMessage(), e);
                if (waitBeforeRetry()) return null;
            } catch (JSONException e) {
                Log.e("Poro", "Problem reading core.json: " + e.getMessage(), e);
                aborted = true;
                break;
            }
        }
        // Reached only after the JSONException break, since a retry give-up has already returned.
        if (!downloadedCore) {
            statusMessage = LorWiki.instance.getString(R.string.download_error_message);
            return null;
        }

        // Finishing the core file counts as half of the data download phase.
        progressPercent = 50;
        publishProgress();

        while(!downloadedSet) {
            try {
                // All sets are fetched in one attempt, so an I/O error retries from set 1 with the
                // cards of the failed attempt dropped.
                cards.clear();
                // With setCount 3 this fetches set 1, set 2 and set 3 in turn; a setCount of 0
                // fetches nothing and leaves cards empty.
                for (int set = 1; set <= setCount; set++) {
                    URL url = new URL(source.setUrl(set));
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    totalBytes += connection.getContentLength();

                    InputStream input = connection.getInputStream();
                    StringBuilder builder = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line).append("\n");
                        }
                    }
                    // Each set file is a top-level JSON array of card objects.
                    JSONArray setCards = new JSONArray(builder.toString());

                    // Read cards
                    for (int i = 0; i < setCards.length(); i++) {
                        cards.add(new Card(setCards.getJSONObject(i)));
                    }
                }
                retryCount = 0;
                downloadedSet = true;
            } catch (IOException e) {
                Log.e("Poro", "Problem downloading set.json: " + e.getMessage(), e);
                if (waitBeforeRetry()) return null;
            } catch (JSONException e) {
                aborted = true;
                Log.e("Poro", "Problem reading set.json: " + e.getMessage(), e);
                break;
            }
        }
        // As with the core file, only a JSONException break leaves downloadedSet false here.
        if (!downloadedSet) {
            statusMessage = LorWiki.instance.getString(R.string.download_error_message);
            return null;
        }

        progressPercent = 0;
        statusMessage = "Inserting data";
        publishProgress();
        DeckRepository repository = DeckRepository.getInstance(LorWiki.instance);
        // Keywords, the cards and the regions go to three separate insert tasks on the same
        // repository.
        new InsertKeywordsTask(repository, keywords).execute();
        Card[] allCards = cards.toArray(new Card[0]);
        new InsertDecksTask(repository, allCards).execute();
        new InsertEntriesTask(repository, regions).execute();

        // The database is marked filled and the new source posted before the locale is saved, so a
        // failed commit below still leaves both set.
        LorWiki.instance.setDbEmpty(false);
        LorWiki.instance.language.postValue(source);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LorWiki.instance);
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes synchronously and returns false on failure, which ends the task with the
        // error message and aborted set.
        if (!editor.putString("language", source.locale).commit()) {
            aborted = true;
            Log.v("Poro", "Could not set language");
            statusMessage = LorWiki.instance.getString(R.string.download_error_message);
            return null;
        }
        progressPercent = 100;
        statusMessage = "Data inserted";
        publishProgress();

        // Download card images
        progressPercent = 0;
        statusMessage = ("Downloading card images");
        publishProgress();
        // Images go to a cards folder in the app's internal files directory; mkdirs creates it on
        // the first run.
        File imageDirectory = new File(LorWiki.instance.getFilesDir().toString() + "/cards");
        if (!imageDirectory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageDirectory.mkdirs();
        }

        retryCount = 0;
        int cardNumber = 0;
        // The loop below ends as soon as this turns true, which in this phase only waitBeforeRetry
        // does.
        aborted = false;
        // cardNumber advances only on success, so a failed card is tried again until it works, the
        // task is cancelled or retries run out.
        while(!aborted && !isCancelled() && cardNumber < cards.size()) {
            try {
                // retryCount 0 to 2 uses the image host and 3 to 10 transcodes the card's own
                // image instead; the failure that brings it to 11 ends the task, so a card gets at
                // most 3 download and 8 transcode attempts.
                if (retryCount < 3) {
                    downloadCardImage(cards.get(cardNumber), imageDirectory);
                } else { // fall back transcoding original images on device
                    transcodeCardImage(cards.get(cardNumber), imageDirectory);
                }
                // Reset after each saved card, so the next card starts again on the image host.
                retryCount = 0;

                cardNumber++;
                // Integer math: card 150 of 600 gives 25 percent; cards.size() is above 0 whenever
                // the loop body runs.
                progressPercent = cardNumber * 100 / cards.size();
                // Megabytes are whole numbers from integer division, so 5,500,000 bytes shows as 5
                // Mb.
                statusMessage = ("Downloading card images - " + cardNumber + "/" + cards.size() + " - " + progressPercent + "% - " + (totalBytes / 1024 / 1024) + " Mb");
                publishProgress();
            } catch (IOException e) {
                Log.e("Poro", "Problem downloading image for " + cards.get(cardNumber).cardCode + " - " + cards.get(cardNumber).name + ": " + e.getMessage(), e);
                // On give-up waitBeforeRetry has already set statusMessage and aborted, so the
                // task just returns.
                if (waitBeforeRetry()) return null;
            }
        }

        // update cache validity
        if (!isCancelled()) {
            // Skipped on cancel, so a partial image set is not marked valid; the time is both
            // posted to the live value and saved under last_glide_cache_valid.
            long now = System.currentTimeMillis();
            LorWiki.instance.lastGlideCacheValid.postValue(now);
            if (!PreferenceManager.getDefaultSharedPreferences(LorWiki.instance).edit()
                    .putLong("last_glide_cache_valid", now)
                    .commit()) {
                aborted = true;
                statusMessage = (LorWiki.instance.getString(R.string.download_error_message));
                Log.v("Poro", "Could not update glide cache");
                return null;
            }
        }
        Log.v("Poro", (totalBytes / 1024 / 1024) + " Mb");

        // Also reached after a cancel, but AsyncTask then calls onCancelled instead of
        // onPostExecute, and that sets its own message.
        statusMessage = (LorWiki.instance.getString(R.string.download_success_message));
        return null;
    }

    /**
     * Downloads card image from CDN.
     */
    public final void downloadCardImage(Card card, File imageDirectory) throws IOException {
        // The second character of cardCode picks the set folder, so a code whose second char is 4
        // is fetched from /set4/; the lorwiki.imageHost system property replaces the default host,
        // and charAt(1) needs a code of at least two chars.
        URL url = new URL(System.getProperty("lorwiki.imageHost", "https://cdn-lor.mobalytics.gg")
                + "/production/images"
                + "/set" + card.cardCode.charAt(1) + "/" + source.locale + "/img/card/game/"
                + card.cardCode + ".webp");

        URLConnection connection = url.openConnection();
        connection.connect();
        // This connection only measures size; the bytes are read through url.openStream, which
        // opens a connection of its own.
        totalBytes += connection.getContentLength();

        // download the file
        InputStream input = new BufferedInputStream(url.openStream(),
                8192);

        // Output stream; both streams are closed, and a file left incomplete by an error removed.
        File file = new File(imageDirectory, card.cardCode + ".webp");
        // Try-with-resources on the existing input variable closes it together with the file
        // stream.
        try (input; OutputStream output = new FileOutputStream(file)) {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            throw e;
        }
    }

    /**
     * Downloads the card's original image and re-encodes it as WebP.
     */
    public final void transcodeCardImage(Card card, File imageDirectory) throws IOException {
        // Only an http: prefix is rewritten to https:; a path already on https is unchanged.
        URL url = new URL(card.gameAbsolutePath.replace("http:",
                "https:"));
        URLConnection connection = url.openConnection();
        connection.connect();
        totalBytes += connection.getContentLength();

        // download the file
        InputStream input = new BufferedInputStream(url.openStream(),
                8192);

        // Output stream; both streams are closed, and the file an error leaves empty is removed.
        File file = new File(imageDirectory, card.cardCode + ".webp");
        try (input; OutputStream output = new FileOutputStream(file)) {
            // decodeStream returns null when the bytes are not an image it can decode; turning
            // that into an IOException makes the caller retry it like a network error.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) throw new IOException("Could not generate Bitmap");

            // Re-encoded as WEBP at quality 50 so the file matches the .webp name used for
            // downloaded images.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 50, output);

            output.flush();
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            throw e;
        }
    }

    /**
     * Sleeps before the caller's next attempt and returns true when the caller should stop.
     * Retries 1 to 4 wait 100 ms, 5 to 7 wait 500 ms and 8 to 10 wait 1000 ms, about 4.9 s in all;
     * the 11th call sets aborted and the connection message instead. An interrupt during the sleep
     * also stops, with the generic error message.
     */
    public final boolean waitBeforeRetry() {
        try {
            retryCount++;
            Log.v("Poro", "Retry number: " + retryCount);
            if (retryCount < 5) {
                Thread.sleep(100);
            } else if (retryCount < 8){
                Thread.sleep(500);
            } else if (retryCount < 11){
                Thread.sleep(1000);
            } else {
                aborted = true;
                statusMessage = LorWiki.instance.getString(R.string.download_connection_message);
                return true;
            }
        } catch (InterruptedException ex) {
            aborted = true;
            statusMessage = (LorWiki.instance.getString(R.string.download_error_message));
            Log.e("Poro", "Could not sleep: " + ex.getMessage(), ex);
            return true;
        }
        return false;
    }

    /**
     * Runs on the UI thread after each publishProgress; values are read through the fragment's
     * downloadTask, so they reflect this task while that field refers to it.
     */
    @Override
    public void onProgressUpdate(Void... ignored) {
        if (fragmentRef.get() != null) {
            final DownloadFragment downloadFragment = fragmentRef.get();

            downloadFragment.statusText.setText(downloadFragment.downloadTask.statusMessage);
            downloadFragment.progressBar.setProgress(downloadFragment.downloadTask.progressPercent);
        }
    }

    /**
     * Runs on the UI thread after a run that was not cancelled: hides progress and cancel, shows
     * close, and shows retry only when aborted.
     */
    @Override
    public void onPostExecute(Void ignored) {
        if (fragmentRef.get() != null) {
            final DownloadFragment downloadFragment = fragmentRef.get();

            downloadFragment.statusText.setText(downloadFragment.downloadTask.statusMessage);

            downloadFragment.progressBar.setVisibility(View.GONE);
            downloadFragment.cancelButton.setVisibility(View.GONE);
            if (downloadFragment.downloadTask.aborted) {
                downloadFragment.retryButton.setVisibility(View.VISIBLE);
            }
            downloadFragment.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called instead of onPostExecute after a cancel; the status reports whole megabytes received,
     * and retry is always offered.
     */
    @Override
    public void onCancelled(Void ignored) {
        statusMessage = "Download canceled. " + "Downloaded " + (totalBytes / 1024 / 1024) + " Mb";
        if (fragmentRef.get() != null) {
            DownloadFragment downloadFragment = fragmentRef.get();

            if (downloadFragment.downloadTask.isCancelled() ) {
                downloadFragment.statusText.setText(downloadFragment.downloadTask.statusMessage);

                downloadFragment.progressBar.setVisibility(View.GONE);
                downloadFragment.cancelButton.setVisibility(View.GONE);
                downloadFragment.retryButton.setVisibility(View.VISIBLE);
                downloadFragment.closeButton.setVisibility(View.VISIBLE);
            }

        }
    }
}
