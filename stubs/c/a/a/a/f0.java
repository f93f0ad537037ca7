// Stand-in for the billing service's buy intent call for a replaced SKU. It is never run (d.e runs nothing).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class f0 implements Callable<Bundle> {

    public f0(d client, f params, j sku) {
    }

    @Override
    public Bundle call() {
        return null;
    }
}
