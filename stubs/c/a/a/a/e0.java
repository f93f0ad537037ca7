// Stand-in for the billing service's buy intent call. It is never run (d.e runs nothing).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class e0 implements Callable<Bundle> {

    public e0(d client, int apiVersion, j sku, String skuType, f params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return null;
    }
}
