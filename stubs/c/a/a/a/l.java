// Stand-in for the billing service's plain buy intent call. It is never run (d.e runs nothing).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class l implements Callable<Bundle> {

    public l(d client, j sku, String skuType) {
    }

    @Override
    public Bundle call() {
        return null;
    }
}
