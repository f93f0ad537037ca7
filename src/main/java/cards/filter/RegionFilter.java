/*
 * Holds region and rarity choices as observable flags but builds no query. The region flags, the
 * button mapping in isFilterChecked and the toggle rules match CardFilter's, including the
 * property id each change notifies. Callers read the public fields directly and learn of changes
 * through data binding callbacks.
 */
package cards.filter;

import com.evtevel.lorwiki.R;

public class RegionFilter extends SqlFilter {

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

    public boolean common = false;
    public boolean rare = false;
    public boolean epic = false;
    public boolean champion = false;

    /**
     * True only while all nine region flags are false, which is also when the all button counts as
     * checked.
     */
    public boolean noRegionSelected() {
        return !demacia && !freljord && !ionia && !noxus && !piltoverZaun && !shadowIsles && !bilgewater && !targon && !shurima;
    }

    /**
     * Returns the flag behind a region button id: filter_mounttargon maps to targon, filter_all to
     * noRegionSelected, and an unknown id to false.
     */
    public boolean isFilterChecked(int resId) {
        switch (resId) {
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
    public void setCommon(boolean common) {
        // Each rarity setter stores its flag and notifies only that property's id, so only
        // bindings on that flag are refreshed.
        this.common = common;
        notifyPropertyChanged(5);
    }

    public void setChampion(boolean champion) {
        this.champion = champion;
        notifyPropertyChanged(3);
    }

    public void setRare(boolean rare) {
        this.rare = rare;
        notifyPropertyChanged(20);
    }

    public void setEpic(boolean epic) {
        this.epic = epic;
        notifyPropertyChanged(9);
    }

    /**
     * A region id flips one flag and notifies its id. filter_all clears all nine flags with one
     * notifyChange, which signals every property at once, so views bound to any flag refresh. Ids
     * with no case change nothing.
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
                // When no region is set the all button is already in effect, so the case leaves
                // without a notification.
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
}
