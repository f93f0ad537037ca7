// Adapter: keeps the shrunk name b.l.a_2 and hands on to AndroidX data binding's BaseObservable.
package b.l;

import androidx.databinding.BaseObservable;

public class a_2 extends BaseObservable {

    public void a() {
        notifyChange();
    }

    public void b(int fieldId) {
        notifyPropertyChanged(fieldId);
    }
}
