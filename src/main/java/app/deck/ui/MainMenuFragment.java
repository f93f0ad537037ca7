/*
 * Builds the main menu: each button opens its section by handing a new fragment to
 * MainActivity.showFragment, and a debug entry is wired and shown only when LorWiki.debugMode is
 * set. The class also serves as the base for other screens, which inherit the activity field that
 * onAttach fills. Android calls onAttach before onCreateView, so the field is ready whenever a
 * view is built.
 */
package app.deck.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.view.activity.MainActivity;

public class MainMenuFragment extends Fragment
{
    /**
     * Subclasses such as the keyword screens call setTitle and showFragment through this field.
     */
    public MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        activity.setTitle(getString(R.string.app_name));

        View button = rootView.findViewById(R.id.button_cards);
        // Each click creates a new fragment instance, so no screen object is reused between taps.
        button.setOnClickListener(view -> activity.showFragment(new CardGridFragment()));

        button = rootView.findViewById(R.id.button_keywords);
        button.setOnClickListener(view -> activity.showFragment(new KeywordListFragment()));

        button = rootView.findViewById(R.id.button_matchup_simulator);
        button.setOnClickListener(view -> activity.showFragment(new MatchupSimulatorFragment()));

        button = rootView.findViewById(R.id.button_decks);
        button.setOnClickListener(view -> activity.showFragment(new DeckListFragment()));

        button = rootView.findViewById(R.id.button_settings);
        button.setOnClickListener(view -> activity.showFragment(new SettingsFragment()));

        // Outside debug mode the debug button is left unwired and keeps whatever visibility the
        // layout gives it.
        if(LorWiki.debugMode)
        {
            button = rootView.findViewById(R.id.button_debug);
            button.setOnClickListener(view -> activity.showFragment(new DebugFragment()));
            button.setVisibility(View.VISIBLE);
        }

        View bear = rootView.findViewById(R.id.powned_bear);
        // Opens the fixed web address in an app that handles browsable VIEW intents. startActivity
        // throws ActivityNotFoundException when no such app is installed.
        bear.setOnClickListener(view -> {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setData(Uri.parse("https://www.developer.example/"
                                                            ));
                                    startActivity(intent);
                                }
        );

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment or any subclass is attached to an
        // activity other than MainActivity.
        activity = (MainActivity) context;
    }
}
