/*
 * Narrows CardFilter to a pair of regions given through setRegions. While both names are set,
 * buildQuery derives the region condition from the pair rather than from every region flag, and
 * toggleFilter only flips flags that belong to the pair. With either name null, both fall back to
 * CardFilter's region handling. Search, cost, rarity, type and sort conditions are built the same
 * way as in CardFilter. The collectible condition is always added here, so includeNonCollectible
 * has no effect on this query.
 */
package cards.filter;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.card.db.QueryBuilder;

import com.evtevel.lorwiki.R;

public class DualRegionFilter extends CardFilter {

    /**
     * Region names are compared as the exact strings isRegionSelected switches on, such as
     * PiltoverZaun; any other name counts as unselected. Both stay null until setRegions is
     * called.
     */
    public String firstRegion;
    public String secondRegion;

    /**
     * Rebuilds the whole query instead of calling CardFilter's, since only the region step and the
     * collectible step differ.
     */
    @Override
    public SupportSQLiteQuery buildQuery() {
        QueryBuilder queryBuilder = new QueryBuilder("card", "cardcode");
        if (searchText.length() > 0) {
            String text = escapeSql(this.searchText);
            queryBuilder.conditions.add("name like '%"+text + "%' or keywords like '"+text+"' or subtype like '"+text+"' or descriptionraw like '%"+text+"%' or cardcode like '"+text+"%'");
        }

        // Region
        if (firstRegion != null && secondRegion != null) {
            // Pair mode needs both names; one null name sends the code to the flag-based branch
            // below.
            String regionQuery;
            // The pair is narrowed only when exactly one of its regions is selected. With Demacia
            // and Noxus as the pair, Noxus alone gives regionref = 'Noxus', while both or neither
            // give regionref = 'Demacia' or regionref = 'Noxus'. So pair mode never yields an
            // empty region set, and flags of regions outside the pair are not read here.
            if ((isRegionSelected(firstRegion) && isRegionSelected(secondRegion)) || (!isRegionSelected(firstRegion) && !isRegionSelected(secondRegion))) {
                regionQuery = " regionref = '" + firstRegion + "' or regionref = '" + secondRegion + "'";
            } else if (isRegionSelected(firstRegion)) {
                regionQuery = " regionref = '" + firstRegion + "'";
            } else {
                regionQuery = " regionref = '" + secondRegion + "'";
            }
            queryBuilder.conditions.add(regionQuery);
        } else {
            // Without a pair, regions are handled exactly as in CardFilter: one or-joined equality
            // test per set flag.
            if (!noRegionSelected()) {
                StringBuilder condition = new StringBuilder();
                if (demacia) {
                    condition.append(condition.length() == 0 ? " regionref = 'Demacia'" : " or regionref = 'Demacia'");
                }
                if (freljord) {
                    condition.append(condition.length() == 0 ? " regionref = 'Freljord'" : " or regionref = 'Freljord'");
                }
                if (ionia) {
                    condition.append(condition.length() == 0 ? " regionref = 'Ionia'" : " or regionref = 'Ionia'");
                }
                if (noxus) {
                    condition.append(condition.length() == 0 ? " regionref = 'Noxus'" : " or regionref = 'Noxus'");
                }
                if (piltoverZaun) {
                    condition.append(condition.length() == 0 ? " regionref = 'PiltoverZaun'" : " or regionref = 'PiltoverZaun'");
                }
                if (shadowIsles) {
                    condition.append(condition.length() == 0 ? " regionref = 'ShadowIsles'" : " or regionref = 'ShadowIsles'");
                }
                if (bilgewater) {
                    condition.append(condition.length() == 0 ? " regionref = 'Bilgewater'" : " or regionref = 'Bilgewater'");
                }
                if (targon) {
                    condition.append(condition.length() == 0 ? " regionref = 'Targon'" : " or regionref = 'Targon'");
                }
                if (shurima) {
                    condition.append(condition.length() == 0 ? " regionref = 'Shurima'" : " or regionref = 'Shurima'");
                }
                queryBuilder.conditions.add(condition.toString());
            }
        }

        // Cost
        if (costs[0] || costs[1] || costs[2] || costs[3]|| costs[4] || costs[5] || costs[6] || costs[7]) {
            // The cost, rarity and type steps match CardFilter: slots 0 to 6 are exact costs, slot
            // 7 means 7 or more, and each group adds a string only when something in it is set.
            StringBuilder condition = new StringBuilder();
            for (int i=0; i<costs.length-1; i++) {
                if (costs[i]) {
                    condition.append(condition.length() == 0 ? " cost = " : " or cost = ")
                            .append(i);
                }
            }
            if (costs[7]) {
                condition.append(condition.length() == 0 ? " cost >= 7" : " or cost >=  7");
            }
            queryBuilder.conditions.add(condition.toString());
        }

        // rarityref
        if (common || rare || epic || champion) {
            StringBuilder condition = new StringBuilder();
            if (common) {
                condition.append(condition.length() == 0 ? " rarityref = 'Common'" : " or rarityref = 'Common'");
            }
            if (rare) {
                condition.append(condition.length() == 0 ? " rarityref = 'Rare'" : " or rarityref = 'Rare'");
            }
            if (epic) {
                condition.append(condition.length() == 0 ? " rarityref = 'Epic'" : " or rarityref = 'Epic'");
            }
            if (champion) {
                condition.append(condition.length() == 0 ? " rarityref = 'Champion'" : " or rarityref = 'Champion'");
            }
            queryBuilder.conditions.add(condition.toString());
        }

        // types
        if (unit || spell || landmark) {
            StringBuilder condition = new StringBuilder();
            if (unit)
                condition.append(condition.length() == 0 ? " typeRef = 'Unit'" : " or typeRef = 'Unit'");
            if (spell)
                condition.append(condition.length() == 0 ? " typeRef = 'Spell'" : " or typeRef = 'Spell'");
            if (landmark)
                condition.append(condition.length() == 0 ? " typeRef = 'Landmark'" : " or typeRef = 'Landmark'");

            queryBuilder.conditions.add(condition.toString());
        }

        // Any sortMode other than 0 orders by cost.
        if (this.sortMode == 0) {
            queryBuilder.orderBy = "name";
            queryBuilder.descending = sortDescending;
        } else {
            queryBuilder.orderBy = "cost";
            queryBuilder.descending = sortDescending;
        }

        // We only include collectible cards
        queryBuilder.conditions.add(" collectible = 1");

        return queryBuilder.toQuery();
    }

    /**
     * In pair mode a region button outside the pair is ignored without a notification, so these
     * buttons can only flip the pair's two flags. filter_all still clears every flag through
     * CardFilter. Outside pair mode every id goes straight to CardFilter.
     */
    @Override
    public void toggleFilter(int id) {
        if (firstRegion != null && secondRegion != null) {
            switch (id) {
                case R.id.filter_demacia:
                    // Only a region named by firstRegion or secondRegion flips; with the pair
                    // Ionia and Noxus, for example, the Demacia button changes nothing.
                    if (firstRegion.equals("Demacia") || secondRegion.equals("Demacia")) {
                        demacia = !demacia;
                        notifyPropertyChanged(7);
                    }
                    break;
                case R.id.filter_freljord:
                    if (firstRegion.equals("Freljord") || secondRegion.equals("Freljord")) {
                        freljord = !freljord;
                        notifyPropertyChanged(10);
                    }
                    break;
                case R.id.filter_ionia:
                    if (firstRegion.equals("Ionia") || secondRegion.equals("Ionia")) {
                        ionia = !ionia;
                        notifyPropertyChanged(11);
                    }
                    break;
                case R.id.filter_noxus:
                    if (firstRegion.equals("Noxus") || secondRegion.equals("Noxus")) {
                        noxus = !noxus;
                        notifyPropertyChanged(17);
                    }
                    break;
                case R.id.filter_piltoverzaun:
                    if (firstRegion.equals("PiltoverZaun") || secondRegion.equals("PiltoverZaun")) {
                        piltoverZaun = !piltoverZaun;
                        notifyPropertyChanged(18);
                    }
                    break;
                case R.id.filter_shadowisles:
                    if (firstRegion.equals("ShadowIsles") || secondRegion.equals("ShadowIsles")) {
                        shadowIsles = !shadowIsles;
                        notifyPropertyChanged(22);
                    }
                    break;
                case R.id.filter_bilgewater:
                    if (firstRegion.equals("Bilgewater") || secondRegion.equals("Bilgewater")) {
                        bilgewater = !bilgewater;
                        notifyPropertyChanged(2);
                    }
                    break;
                case R.id.filter_mounttargon:
                    if (firstRegion.equals("Targon") || secondRegion.equals("Targon")) {
                        targon = !targon;
                        notifyPropertyChanged(15);
                    }
                    break;
                case R.id.filter_shurima:
                    if (firstRegion.equals("Shurima") || secondRegion.equals("Shurima")) {
                        shurima = !shurima;
                        notifyPropertyChanged(23);
                    }
                    break;

                case R.id.filter_all:
                    // Nothing to clear, so no notification and no call into CardFilter.
                    if (noRegionSelected()) {
                        break;
                    }
                    // The pair is saved before CardFilter clears the region flags and written
                    // back after it, so it holds the same two values once this case ends.
                    String savedFirst = firstRegion;
                    String savedSecond = secondRegion;

                    // CardFilter's filter_all case sets all nine region flags to false and calls
                    // notifyChange.
                    super.toggleFilter(id);

                    firstRegion = savedFirst;
                    secondRegion = savedSecond;
                    break;
            }
        } else {
            // Without a full pair, every id, including filter_all, uses CardFilter's toggling.
            super.toggleFilter(id);
        }
    }

    /**
     * Reads the flag for a region name, and is final, so subclasses cannot override it. A name
     * outside the nine cases returns false. A null name throws NullPointerException from the
     * String switch, which buildQuery avoids by checking both names first.
     */
    public final boolean isRegionSelected(String region) {
        switch (region) {
            case "Demacia":
                return demacia;
            case "Freljord":
                return freljord;
            case "Ionia":
                return ionia;
            case "Noxus":
                return noxus;
            case "PiltoverZaun":
                return piltoverZaun;
            case "ShadowIsles":
                return shadowIsles;
            case "Bilgewater":
                return bilgewater;
            case "Targon":
                return targon;
            case "Shurima":
                return shurima;
        }

        return false;
    }

    /**
     * Stores the pair and calls notifyChange so every bound property and FilterLiveData observer
     * refreshes. The region flags are not reset, so flags set before the call still decide which
     * half of the pair buildQuery keeps. Passing null for either name turns pair mode off.
     */
    public void setRegions(String region1, String region2) {
        this.firstRegion = region1;
        this.secondRegion = region2;
        notifyChange();
    }
}
