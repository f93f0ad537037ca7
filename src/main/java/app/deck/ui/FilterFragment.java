/*
 * Renders the card filter panel for a parent CardListFragment and writes every user change
 * straight into the CardFilter that the parent returns from getCurrentFilter. Each handler fetches
 * that filter again when it fires and does nothing if it is null, so the panel always edits
 * whichever filter the parent holds at that moment. onCreateView finds the widgets, registers the
 * handlers and then binds to the parent, while updateFromState works in the other direction and
 * copies a filter's values onto the widgets.
 */
package app.deck.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cards.filter.CardFilter;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evtevel.lorwiki.R;

public class FilterFragment extends Fragment {
    /**
     * Read by every handler at the moment it fires, not captured when the handler is registered.
     */
    public CardListFragment host;

    /**
     * Region icons use the same convention as the deck list: TRANSPARENT marks an icon as
     * selected, GRAY as unselected, and allFilter is lit when no region is chosen.
     */
    public ImageView allFilter;
    public ImageView demaciaFilter;
    public ImageView freljordFilter;
    public ImageView ioniaFilter;
    public ImageView noxusFilter;
    public ImageView piltoverzaunFilter;
    public ImageView shadowislesFilter;
    public ImageView bilgewaterFilter;
    public ImageView mountTargonFilter;
    public ImageView shurimaFilter;

    public Button sortTypeButton;
    public Button sortOrderButton;

    public AppCompatCheckBox commonCheck;
    public AppCompatCheckBox rareCheck;
    public AppCompatCheckBox epicCheck;
    public AppCompatCheckBox championRarityCheck;

    /**
     * Eight mana cost boxes: indices 0 to 6 stand for those exact costs and index 7 is the 7-plus
     * box; the index is also the value setCost receives.
     */
    public final AppCompatCheckBox[] manaCostChecks = new AppCompatCheckBox[8];

    public AppCompatCheckBox unitsCheck;
    public AppCompatCheckBox spellCheck;
    public AppCompatCheckBox landmarkCheck;
    public AppCompatCheckBox nonCollectibleCheck;

    /**
     * Copies a filter onto the widgets and ignores null. Because setChecked fires a listener only
     * when the state changes, each box that differs writes the same value back into the host's
     * current filter, which changes nothing when that is the filter passed in.
     */
    public void updateFromState(CardFilter cardFilter) {
        if (cardFilter == null) {
            return;
        }

        allFilter.setColorFilter(cardFilter.noRegionSelected() ? Color.TRANSPARENT : Color.GRAY);
        demaciaFilter.setColorFilter(cardFilter.demacia ? Color.TRANSPARENT : Color.GRAY);
        freljordFilter.setColorFilter(cardFilter.freljord ? Color.TRANSPARENT : Color.GRAY);
        ioniaFilter.setColorFilter(cardFilter.ionia ? Color.TRANSPARENT : Color.GRAY);
        noxusFilter.setColorFilter(cardFilter.noxus ? Color.TRANSPARENT : Color.GRAY);
        piltoverzaunFilter.setColorFilter(cardFilter.piltoverZaun ? Color.TRANSPARENT : Color.GRAY);
        shadowislesFilter.setColorFilter(cardFilter.shadowIsles ? Color.TRANSPARENT : Color.GRAY);
        bilgewaterFilter.setColorFilter(cardFilter.bilgewater ? Color.TRANSPARENT : Color.GRAY);
        mountTargonFilter.setColorFilter(cardFilter.targon ? Color.TRANSPARENT : Color.GRAY);
        shurimaFilter.setColorFilter(cardFilter.shurima ? Color.TRANSPARENT : Color.GRAY);

        unitsCheck.setChecked(cardFilter.unit);
        spellCheck.setChecked(cardFilter.spell);
        landmarkCheck.setChecked(cardFilter.landmark);
        nonCollectibleCheck.setChecked(cardFilter.includeNonCollectible);

        commonCheck.setChecked(cardFilter.common);
        rareCheck.setChecked(cardFilter.rare);
        epicCheck.setChecked(cardFilter.epic);
        championRarityCheck.setChecked(cardFilter.champion);

        // Iterates over the filter's costs array, so that array must hold no more than eight
        // entries; a shorter one leaves the remaining boxes unchanged.
        for (int i = 0; i < cardFilter.costs.length; ++i) {
            manaCostChecks[i].setChecked(cardFilter.costs[i]);
        }

        // A sortMode of 0 is shown as alphabetical, and any other value as mana.
        sortTypeButton.setText(cardFilter.sortMode == 0 ? R.string.alphabetical : R.string.mana);
        sortOrderButton.setText(cardFilter.sortDescending ? R.string.sort_desc : R.string.sort_asc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        allFilter = rootView.findViewById(R.id.filter_all);
        demaciaFilter = rootView.findViewById(R.id.filter_demacia);
        freljordFilter = rootView.findViewById(R.id.filter_freljord);
        ioniaFilter = rootView.findViewById(R.id.filter_ionia);
        noxusFilter = rootView.findViewById(R.id.filter_noxus);
        piltoverzaunFilter = rootView.findViewById(R.id.filter_piltoverzaun);
        shadowislesFilter = rootView.findViewById(R.id.filter_shadowisles);
        bilgewaterFilter = rootView.findViewById(R.id.filter_bilgewater);
        mountTargonFilter = rootView.findViewById(R.id.filter_mounttargon);
        shurimaFilter = rootView.findViewById(R.id.filter_shurima);

        sortTypeButton = rootView.findViewById(R.id.sort_type);
        sortOrderButton = rootView.findViewById(R.id.sort_order);

        commonCheck = rootView.findViewById(R.id.common);
        rareCheck = rootView.findViewById(R.id.rare);
        epicCheck = rootView.findViewById(R.id.epic);
        championRarityCheck = rootView.findViewById(R.id.rarity_champion);

        manaCostChecks[0] = rootView.findViewById(R.id.mana_cost_0);
        manaCostChecks[1] = rootView.findViewById(R.id.mana_cost_1);
        manaCostChecks[2] = rootView.findViewById(R.id.mana_cost_2);
        manaCostChecks[3] = rootView.findViewById(R.id.mana_cost_3);
        manaCostChecks[4] = rootView.findViewById(R.id.mana_cost_4);
        manaCostChecks[5] = rootView.findViewById(R.id.mana_cost_5);
        manaCostChecks[6] = rootView.findViewById(R.id.mana_cost_6);
        manaCostChecks[7] = rootView.findViewById(R.id.mana_cost_7_plus);

        unitsCheck = rootView.findViewById(R.id.units);
        spellCheck = rootView.findViewById(R.id.spell);
        landmarkCheck = rootView.findViewById(R.id.landmark);
        nonCollectibleCheck = rootView.findViewById(R.id.nonCollectible);

        // Same repaint as the deck list's all icon: if the toggle leaves no region selected, the
        // all icon is lit and all nine region icons end gray, the last one because
        // defaultHighlightView switches to shurimaFilter; otherwise only the all icon is grayed.
        allFilter.setOnClickListener(v -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter == null) {
                return;
            }

            cardFilter.toggleFilter(v.getId());

            ImageView defaultHighlightView = allFilter;
            if (cardFilter.noRegionSelected()) {
                allFilter.setColorFilter(Color.TRANSPARENT);
                demaciaFilter.setColorFilter(Color.GRAY);
                freljordFilter.setColorFilter(Color.GRAY);
                ioniaFilter.setColorFilter(Color.GRAY);
                noxusFilter.setColorFilter(Color.GRAY);
                piltoverzaunFilter.setColorFilter(Color.GRAY);
                shadowislesFilter.setColorFilter(Color.GRAY);
                bilgewaterFilter.setColorFilter(Color.GRAY);
                mountTargonFilter.setColorFilter(Color.GRAY);
                defaultHighlightView = shurimaFilter;
            }

            defaultHighlightView.setColorFilter(Color.GRAY);
        });

        // Shared by the nine region icons: it toggles by the clicked id and repaints only that
        // icon and the all icon.
        View.OnClickListener onRegionFilterClick = v -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter == null) {
                return;
            }

            cardFilter.toggleFilter(v.getId());

            ImageView highlightView = (ImageView) v;
            highlightView.setColorFilter(cardFilter.isFilterChecked(v.getId()) ? Color.TRANSPARENT : Color.GRAY);
            allFilter.setColorFilter(cardFilter.noRegionSelected() ? Color.TRANSPARENT : Color.GRAY);
        };

        demaciaFilter.setOnClickListener(onRegionFilterClick);
        freljordFilter.setOnClickListener(onRegionFilterClick);
        ioniaFilter.setOnClickListener(onRegionFilterClick);
        noxusFilter.setOnClickListener(onRegionFilterClick);
        piltoverzaunFilter.setOnClickListener(onRegionFilterClick);
        shadowislesFilter.setOnClickListener(onRegionFilterClick);
        bilgewaterFilter.setOnClickListener(onRegionFilterClick);
        mountTargonFilter.setOnClickListener(onRegionFilterClick);
        shurimaFilter.setOnClickListener(onRegionFilterClick);

        // Each sort button flips one setting and relabels only itself.
        sortTypeButton.setOnClickListener(v -> {
            CardFilter cardFilter = this.host.getCurrentFilter();
            if (cardFilter == null) {
                return;
            }

            cardFilter.toggleSortMode();
            sortTypeButton.setText(cardFilter.sortMode == 0 ? R.string.alphabetical : R.string.mana);
        });

        sortOrderButton.setOnClickListener(v -> {
            CardFilter cardFilter = this.host.getCurrentFilter();
            if (cardFilter == null) {
                return;
            }

            cardFilter.toggleSortDescending();
            sortOrderButton.setText(cardFilter.sortDescending ? R.string.sort_desc : R.string.sort_asc);
        });

        // manaCost is copied into a final local because the lambda cannot capture the changing
        // loop index, so box i always writes cost slot i.
        for (int i = 0; i < manaCostChecks.length; ++i) {
            final int manaCost = i;
            manaCostChecks[i].setOnCheckedChangeListener((v, isChecked) -> {
                CardFilter cardFilter = host.getCurrentFilter();
                if (cardFilter != null) {
                    cardFilter.setCost(manaCost, isChecked);
                }
            });
        }

        // The four rarity boxes and the four card-kind boxes each forward their state to one
        // CardFilter setter and repaint nothing.
        commonCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setCommon(isChecked);
            }
        });

        rareCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setRare(isChecked);
            }
        });

        epicCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setEpic(isChecked);
            }
        });

        championRarityCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setChampion(isChecked);
            }
        });

        unitsCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setUnit(isChecked);
            }
        });

        spellCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setSpell(isChecked);
            }
        });

        landmarkCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setLandmark(isChecked);
            }
        });

        nonCollectibleCheck.setOnCheckedChangeListener((v, isChecked) -> {
            CardFilter cardFilter = host.getCurrentFilter();
            if (cardFilter != null) {
                cardFilter.setIncludeNonCollectible(isChecked);
            }
        });

        // host is set only here. The handlers above read it only when triggered, so setting it
        // after registering them works. If the parent fragment is not a CardListFragment, host stays unset.
        if (getParentFragment() instanceof CardListFragment) {
            // observeFilter and bindFilter both run after every widget and handler is in place, so
            // anything they call back on this fragment finds all fields assigned.
            host = (CardListFragment) getParentFragment();
            host.observeFilter(this);
            host.bindFilter(this);

            // The fully qualified name refers to a different CardListFragment class than the one
            // in this package; when the host is also that class, the non-collectible box is
            // hidden.
            if (host instanceof app.ui.deckbuilder.CardListFragment) {
                nonCollectibleCheck.setVisibility(View.GONE);
            }
        }

        return rootView;
    }
}
