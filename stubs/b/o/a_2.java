// Adapter: keeps the shrunk name b.o.a_2 and hands on to AndroidX AndroidViewModel.
package b.o;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class a_2 extends AndroidViewModel {

    public a_2(Application application) {
        super(application);
    }
}
