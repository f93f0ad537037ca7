// Stand-in for the billing service's purchase activity: an empty Activity. It is never started,
// so the manifest does not declare it.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
