// Adapter: keeps the shrunk name b.o.r and hands on to AndroidX MutableLiveData.
package b.o;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class r<T> extends MutableLiveData<T> {

    public T d() {
        return getValue();
    }

    public void f(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void g(Observer<? super T> observer) {
        observeForever(observer);
    }

    public void j(T value) {
        postValue(value);
    }

    public void l(T value) {
        setValue(value);
    }
}
