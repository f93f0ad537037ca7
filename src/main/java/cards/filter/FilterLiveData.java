package cards.filter;

import b.l.b_2;
import b.l.c_2;
import b.l.d;
import b.o.r;

/**
 * Re-emits its filter each time one of the filter's properties changes.
 */
public class FilterLiveData<T extends SqlFilter> extends r<T> {

    public final c_2.a_2 observer = new c_2.a_2() {
        @Override
        public void a(c_2 sender, int propertyId) {
            // Re-emit the changed filter to the observers
            FilterLiveData.this.l((T) sender);
        }
    };

    @Override
    public void l(T filter) {
        // Every filter passed in is also given this observer, so property changes reach here.
        super.l(filter);
        c_2.a_2 observer = this.observer;
        // Register the property change callback on the filter, creating its registry if needed
        synchronized (filter) {
            if (filter.a == null) {
                filter.a = new d();
            }
        }
        b_2 registry = filter.a;
        synchronized (registry) {
            if (observer == null) {
                throw new IllegalArgumentException("callback cannot be null");
            }
            int lastIndexOf = registry.b.lastIndexOf(observer);
            // Adds the observer when it is not yet in the list, or when registry.a returns true
            // for its last index.
            if (lastIndexOf < 0 || registry.a(lastIndexOf)) {
                registry.b.add(observer);
            }
        }
    }
}
