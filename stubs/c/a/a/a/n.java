// Stand-in for the billing service's SKU details query. It is never run (d.e runs nothing).
package c.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public class n implements Callable<Void> {

    public n(d client, String skuType, List<?> skus, k listener) {
    }

    @Override
    public Void call() {
        return null;
    }
}
