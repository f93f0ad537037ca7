/*
 * Keeps the card list's filter choices in public fields and turns them into a SupportSQLiteQuery
 * on the card table. buildQuery walks the groups in a fixed order: search text, regions, costs,
 * rarities, types, then the collectible rule. It adds one condition string to
 * QueryBuilder.conditions for each group that has something selected, then sets the sort column
 * and direction and calls toQuery. A group with nothing selected adds no string at all. The
 * setters and toggles change one field and notify data binding, which is how observers such as
 * FilterLiveData learn that the query must be rebuilt.
 */
package cards.filter;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.card.db.QueryBuilder;

import com.evtevel.lorwiki.R;

public class CardFilter extends SqlFilter {

    /**
     * Must not be null, since buildQuery calls length() on it; the empty string means no text
     * condition is added.
     */
    public String searchText = "";

    public boolean demacia = false;
    public boolean freljord = false;
    public boolean ionia = false;
    public boolean noxus = false;
    public boolean piltoverZaun = false;
    public boolean shadowIsles = false;
    public boolean bilgewater = false;
    public boolean targon = false;
    public boolean shurima = false;

    /**
     * Any value other than 0 sorts by cost, because buildQuery only tests for 0; toggleSortMode
     * turns 0 into 1 and anything else into 0.
     */
    public int sortMode = 1;//0 = abc, 1=manaCost
    public boolean sortDescending = false;

    /**
     * Slots 0 to 6 each match one exact cost, and slot 7 matches every cost of 7 or more; setCost
     * writes into this array.
     */
    public boolean[] costs = new boolean[] {false, false, false, false, false, false, false, false};

    public boolean common = false;
    public boolean rare = false;
    public boolean epic = false;
    public boolean champion = false;
    public boolean unit = false;
    public boolean spell = false;
    public boolean landmark = false;

    /**
     * While false, buildQuery adds the collectible = 1 condition.
     */
    public boolean includeNonCollectible = false;

    public SupportSQLiteQuery buildQuery() {
        QueryBuilder queryBuilder = new QueryBuilder("card", "cardcode");
        // Name and descriptionraw match anywhere in their text, cardcode matches as a prefix, and
        // keywords and subtype get no wildcards. For the text fire the string holds name like
        // '%fire%' and cardcode like 'fire%'. All five tests sit in one condition string.
        if (searchText.length() > 0) {
            // Quotes are doubled before the text is pasted between single quotes, so a text such
            // as it's stays one literal as it''s.
            String text = escapeSql(this.searchText);
            queryBuilder.conditions.add("name like '%"+text + "%' or keywords like '"+text+"' or subtype like '"+text+"' or descriptionraw like '%"+text+"%' or cardcode like '"+text+"%'");
        }

        // Region
        if (!noRegionSelected()) {
            // Each selected region adds one equality test, and the length check leaves the first
            // test without a leading or. Demacia plus Noxus gives " regionref = 'Demacia' or
            // regionref = 'Noxus'". The outer noRegionSelected test means the string is never
            // empty when it is added.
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

        // Cost
        if (costs[0] || costs[1] || costs[2] || costs[3]|| costs[4] || costs[5] || costs[6] || costs[7]) {
            // All eight slots are tested in the guard, so a lone slot 7 still builds a condition.
            StringBuilder condition = new StringBuilder();
            // The loop stops before the last slot, which gets a >= test instead; with slots 2 and
            // 7 set the condition reads cost = 2 or cost >= 7.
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
            // The rarity group here and the type group below are built like the region group, one
            // or-joined string each, added only when at least one flag of the group is set.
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

        // sortDescending applies to whichever column is chosen.
        if (sortMode == 0) {
            queryBuilder.orderBy = "name";
            queryBuilder.descending = sortDescending;
        } else {
            queryBuilder.orderBy = "cost";
            queryBuilder.descending = sortDescending;
        }

        if (!includeNonCollectible) {
            queryBuilder.conditions.add(" collectible = 1");
        }

        return queryBuilder.toQuery();
    }

    /**
     * True only while all nine region flags are false; buildQuery then skips the region condition,
     * and isFilterChecked reports the all button as checked.
     */
    public boolean noRegionSelected() {
        return !demacia && !freljord && !ionia && !noxus && !piltoverZaun && !shadowIsles && !bilgewater && !targon && !shurima;
    }

    /**
     * Maps a region button id to its flag, so the all button is checked exactly when no region is;
     * filter_mounttargon reads targon, and any other id returns false.
     */
    public boolean isFilterChecked(int id) {

        switch (id) {
            case R.id.filter_all: return noRegionSelected();
            case R.id.filter_bilgewater: return bilgewater;
            case R.id.filter_demacia: return demacia;
            case R.id.filter_freljord: return freljord;
            case R.id.filter_ionia: return ionia;
            case R.id.filter_mounttargon: return targon;
            case R.id.filter_noxus: return noxus;
            case R.id.filter_piltoverzaun: return piltoverZaun;
            case R.id.filter_shadowisles: return shadowIsles;
            case R.id.filter_shurima: return shurima;
            default:return false;
        }
    }

    // The numbers passed to notifyPropertyChanged() are the data binding property ids
    public void setChampion(boolean champion) {
        this.champion = champion;
        notifyPropertyChanged(3);
    }

    public void setCommon(boolean common) {
        this.common = common;
        notifyPropertyChanged(5);
    }

    public void setEpic(boolean epic) {
        this.epic = epic;
        notifyPropertyChanged(9);
    }

    public void setLandmark(boolean landmark) {
        this.landmark = landmark;
        notifyPropertyChanged(12);
    }

    /**
     * An index outside 0 to 7 throws ArrayIndexOutOfBoundsException before any notification; every
     * slot notifies the same property id.
     */
    public void setCost(int i, boolean checked) {
        this.costs[i] = checked;
        notifyPropertyChanged(13);
    }

    public void setIncludeNonCollectible(boolean checked) {
        this.includeNonCollectible = checked;
        notifyPropertyChanged(16);
    }

    public void setRare(boolean rare) {
        this.rare = rare;
        notifyPropertyChanged(20);
    }

    public void setSpell(boolean spell) {
        this.spell = spell;
        notifyPropertyChanged(25);
    }

    public void setUnit(boolean unit) {
        this.unit = unit;
        notifyPropertyChanged(26);
    }

    /**
     * A region id flips that one flag and notifies its own property id. filter_all instead clears
     * every region flag and sends a single notifyChange, which tells listeners that all properties
     * changed. Ids with no case are ignored without a notification.
     */
    public void toggleFilter(int id) {
        switch (id) {
            case R.id.filter_demacia:
                demacia = !demacia;
                notifyPropertyChanged(7);
                break;
            case R.id.filter_freljord:
                freljord = !freljord;
                notifyPropertyChanged(10);
                break;
            case R.id.filter_ionia:
                ionia = !ionia;
                notifyPropertyChanged(11);
                break;
            case R.id.filter_noxus:
                noxus = !noxus;
                notifyPropertyChanged(17);
                break;
            case R.id.filter_piltoverzaun:
                piltoverZaun = !piltoverZaun;
                notifyPropertyChanged(18);
                break;
            case R.id.filter_shadowisles:
                shadowIsles = !shadowIsles;
                notifyPropertyChanged(22);
                break;
            case R.id.filter_bilgewater:
                bilgewater = !bilgewater;
                notifyPropertyChanged(2);
                break;
            case R.id.filter_mounttargon:
                targon = !targon;
                notifyPropertyChanged(15);
                break;
            case R.id.filter_shurima:
                shurima = !shurima;
                notifyPropertyChanged(23);
                break;

            case R.id.filter_all:
                // When no region is set there is nothing to clear, so the case exits without
                // notifying.
                if (noRegionSelected()) {
                    break;
                }
                demacia = false;
                freljord = false;
                ionia = false;
                noxus = false;
                piltoverZaun = false;
                shadowIsles = false;
                bilgewater = false;
                targon = false;
                shurima = false;
                notifyChange();
                break;
        }
    }

    /**
     * Flips between name order and cost order and notifies one property id.
     */
    public void toggleSortMode() {
        sortMode = sortMode == 0 ? 1 : 0;
        notifyPropertyChanged(24);
    }

    public void toggleSortDescending() {
        this.sortDescending = !sortDescending;
        notifyPropertyChanged(8);
    }
}
