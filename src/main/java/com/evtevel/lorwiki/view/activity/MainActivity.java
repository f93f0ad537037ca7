/*
 * Hosts the app's screens in a single frame and adds a separate download fragment when the card
 * database is empty. When the observed empty flag turns true, a language dialog opens, and the
 * chosen source is handed to a lazily created download fragment. Screens shown through
 * showFragment or showFragmentWithArgs replace each other on the back stack. The main menu is
 * added only when the frame has no child yet.
 */
package com.evtevel.lorwiki.view.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.cards.CardImages;
import app.cards.DataSource;
import app.ads.AdActivity;
import app.deck.ui.DownloadFragment;
import app.deck.ui.MainMenuFragment;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

public class MainActivity extends AdActivity {

    public DownloadFragment downloadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Observed with the activity as lifecycle owner; a null value means the state is not known
        // yet and is ignored, and false does nothing.
        LorWiki.instance.isDbEmpty.observe(this, isEmpty -> {
            if (isEmpty == null) { return; }
            if (isEmpty) {
                showLanguageDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty frame gets a new menu, so resuming again doesn't stack another menu on top
        // of whatever screen is already shown.
        if(((FrameLayout) findViewById(R.id.frag_frame_layout)).getChildCount() == 0) {
            MainMenuFragment fragment = new MainMenuFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frag_frame_layout, fragment)
                    .commit();
        }
    }

    public void showFragment(Fragment fragment) {
        // replace plus addToBackStack lets the Back button return to the previous screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_frame_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showLanguageDialog() {
        // The labels are built in the same order as CardImages.languages, so the tapped index
        // which maps straight back to its DataSource.
        String[] labels = new String[CardImages.languages.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = CardImages.languages[i].name;
        }

        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(R.string.select_language)
                .setItems(labels, (dialog, which) -> setDownloadLanguage(CardImages.languages[which])).show();
    }

    public void setDownloadLanguage(DataSource source) {
        // The download fragment is created once, in its own frame, and reused for later language
        // choices until removeDownloadFragment clears it.
        if(downloadFragment == null) {
            downloadFragment = new DownloadFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.downloader_frame_layout, downloadFragment)
                    .commit();
        }
        // Compared by reference: picking the language that is already set doesn't restart the
        // download.
        if(source != downloadFragment.language) {
            downloadFragment.language = source;
            downloadFragment.startDownload();
        }
    }

    public void showFragmentWithArgs(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        showFragment(fragment);
    }

    public void removeDownloadFragment() {
        if(downloadFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(downloadFragment)
                    .commit();
            // Clearing the field makes the next setDownloadLanguage build and add a fresh
            // fragment.
            downloadFragment = null;
        }
    }

}
