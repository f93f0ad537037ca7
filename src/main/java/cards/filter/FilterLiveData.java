/*
 * Republishes a filter whenever it changes: setValue stores the filter and registers observer on
 * it, and observer calls setValue with the sender, so every notified property change reaches this
 * LiveData's observers.
 */
package cards.filter;

import androidx.databinding.Observable;
import androidx.lifecycle.MutableLiveData;

public class FilterLiveData<T extends SqlFilter> extends MutableLiveData<T> {

    public final Observable.OnPropertyChangedCallback observer = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Re-emit the changed filter to the observers
            FilterLiveData.this.setValue((T) sender);
        }
    };

    @Override
    public void setValue(T filter) {
        super.setValue(filter);
        filter.addOnPropertyChangedCallback(observer);
    }
}
