// Adapter: keeps the shrunk name b.o.d0 and hands on to AndroidX ViewModelProvider.
package b.o;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public class d0 extends ViewModelProvider {

    public d0(ViewModelStoreOwner owner) {
        super(owner);
    }

    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}
