/*
 * Debug screen with two switches, a database version label and the app version. The switches start
 * from static flags on LorWiki, and their changes update those flags and the default
 * SharedPreferences. The disable button turns debug mode off and goes back to the previous screen.
 */
package app.deck.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

public class DebugFragment extends MainMenuFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_debug, container, false
        );

        // Set the ActionBar title
        activity.setTitle(getString(R.string.debug));

        // Set the listener on the disable button, this turns off debug mode
        ((Button) view.findViewById(R.id.button_disable_debug))
                .setOnClickListener(this::onDisableDebugClick);

        Switch undoPaidSwitch = view.findViewById(R.id.switch_undo_paid_removal);
        // The undo-paid switch starts checked when adsEnabled is true.
        undoPaidSwitch.setChecked(LorWiki.adsEnabled);
        undoPaidSwitch.setOnCheckedChangeListener(DebugFragment::onUndoPaidChanged);

        Switch forceUpdateSwitch = view.findViewById(R.id.switch_force_db_update);
        forceUpdateSwitch.setChecked(LorWiki.forceDbUpdate);
        forceUpdateSwitch.setOnCheckedChangeListener(DebugFragment::onForceUpdateChanged);

        // Set label for database version
        TextView dbVersionView = view.findViewById(R.id.db_version);
        // The database version shown here is a fixed number written in this code.
        dbVersionView.setText(String.format("%s %s",
                getString(R.string.database_version), 4));

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);

            TextView appView = view.findViewById(R.id.text_view_app_version);
            appView.setText(String.format("%s %s",
                    getString(R.string.app_version), packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Turns off the debug mode
     * @param v - Disable Debug button
     */
    public void onDisableDebugClick(View v) {
        LorWiki.instance.setDebugMode(false);

        // Returns to the previous fragment
        activity.onBackPressed();
    }

    public static void onUndoPaidChanged(CompoundButton buttonView, boolean isChecked) {
        // Only unchecking has an effect: it stores "ads" as false and clears adsEnabled. Checking
        // the switch again changes nothing.
        if (!isChecked) {
            LorWiki app = LorWiki.instance;
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ads", false).apply();
            LorWiki.adsEnabled = false;
        }
    }

    public static void onForceUpdateChanged(CompoundButton buttonView, boolean isChecked) {
        // The static flag is set first so the running app sees the change at once, while apply()
        // stores the preference in the background.
        LorWiki.forceDbUpdate = isChecked;
        PreferenceManager.getDefaultSharedPreferences(LorWiki.instance).edit().putBoolean("force_db_update", isChecked).apply();
    }
}
