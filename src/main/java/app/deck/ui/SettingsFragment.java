/*
 * Builds the settings screen: database update and language buttons, a hidden debug switch on the
 * legal text, clickable notes, a sponsor link and a panel for buying ad removal. While the "ads"
 * preference is false, onCreateView creates a billing client and starts its connection inline.
 * Setup outcomes reach C0, which queries the "ad_removal" item. E0 stores the found details and
 * reveals the panel, whose button runs onRemoveAdsClick to launch the purchase. D0 handles
 * purchase outcomes, acknowledging purchases and calling disableAds, and onDestroyView closes the
 * client.
 */
package app.deck.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import c.a.a.a.a0;
import c.a.a.a.b0;
import c.a.a.a.e;
import c.a.a.a.e0;
import c.a.a.a.f;
import c.a.a.a.f0;
import c.a.a.a.g;
import c.a.a.a.h;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.k;
import c.a.a.a.l;
import c.a.a.a.n;
import c.a.a.a.s;
import c.a.a.a.u;
import c.a.a.a.v;
import c.a.a.a.w;
import c.a.b.a.a_2;

import app.cards.DataSource;

import com.android.billingclient.api.ProxyBillingActivity;
import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This instance is passed as the callback target to the billing client constructor, to its
 * connection object and to each queued task, so the fields below carry state between those
 * callbacks.
 */
public class SettingsFragment extends MainMenuFragment implements e, i, k,
        c.a.a.a.b_2 {
    /**
     * Created only in onCreateView and only while the "ads" preference is false; it stays null
     * otherwise, which lets onDestroyView skip teardown. Every use casts it to c.a.a.a.d.
     */
    public c.a.a.a.c_2 billingClient;
    /**
     * Set by E0 when the "ad_removal" item is found. D0 reads it to match purchased product ids,
     * and onRemoveAdsClick throws if it is still null.
     */
    public j adRemovalDetails;
    /**
     * Purchase panel: hidden when ads are already removed, made visible by E0.
     */
    public View iapLayout;
    /**
     * Created on first use and reused for every debug message instead of making a new toast per
     * tap.
     */
    public Toast debugToast;
    /**
     * Taps still needed to enable debug mode; each new fragment instance starts again at 7.
     */
    public int debugTapCount = 7;

    /**
     * Called by the language LiveData observer each time the selected language changes, so the
     * button always names the current one.
     */
    public static void applyLanguageLabel(Button button, DataSource language) {
        button.setText(language.name);
    }

    // Enables debug mode after repeated taps, counting down from the fifth-to-last tap
    public void onDebugTapped(View view) {
        // Trace from 7: the first two taps bring the count to 6 and 5 silently, taps three to six
        // show the hints 4, 3, 2 and 1, and the seventh tap reaches 0.
        if (--debugTapCount == 0) {
            if (debugToast == null) {
                debugToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            }
            debugToast.setText("Debug Mode Activated!");
            debugToast.show();
            LorWiki application = LorWiki.instance;
            PreferenceManager.getDefaultSharedPreferences(application)
                    .edit()
                    .putBoolean(
                            "debug_mode",
                            true)
                    .apply();
            LorWiki.debugMode = true;
            // Removing the listener stops further taps from pushing the count below zero and
            // re-running the activation.
            view.setOnClickListener(null);
        } else if (debugTapCount < 5) {
            if (debugToast == null) {
                debugToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            }
            // The hint shows how many taps remain, for example "Touch to enable Debug Mode: 3".
            debugToast.setText(a_2.h("Touch to enable Debug Mode: ").append(
                    debugTapCount).toString());
            debugToast.show();
        }
    }

    /**
     * Handles a billing setup outcome, passed in directly from onCreateView or delivered later
     * through the connection built there. Only a result whose code a is 0 leads to a query for the
     * single "ad_removal" item of type "inapp". Any other code is ignored and the panel stays as
     * it was.
     */
    public void C0(g billingResult) {
        if (billingResult.a == 0) {
            List<String> skuList = new ArrayList<>();
            skuList.add("ad_removal");
            List skuList1 = new ArrayList<>(skuList);
            c.a.a.a.d client;
            client = (c.a.a.a.d) billingClient;
            g result;
            // Every failure branch ends at the E0 call below with a null list, which E0 drops
            // without touching the panel.
            if (!client.a()) {
                result = s.l;
            } else if (TextUtils.isEmpty("inapp")) {
                c.c.b.a.e.e.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = s.f;
            } else {
                ArrayList skuDetailsParamsList = new ArrayList();
                Iterator skuIterator = ((List) skuList1).iterator();
                while (skuIterator.hasNext()) {
                    String sku = (String) skuIterator.next();
                    // An empty SKU throws here instead of being reported through E0.
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuDetailsParamsList.add(new u(sku));
                }
                // The request task is built with this fragment and submitted through client.e. A
                // non-null Future means it was queued and this method is done; only a null Future
                // falls through to client.b() for the result handed to E0.
                Future skuDetailsFuture = client.e(
                        new n(client, "inapp", skuDetailsParamsList, this),
                        30000L, new c.a.a.a.x(this));
                if (skuDetailsFuture != null) {
                    return;
                }
                result = client.b();
            }
            // Reached only when nothing was queued; because the list is null, E0 returns at once.
            E0(result, null);
        }

    }

    /**
     * Receives purchase outcomes, including onRemoveAdsClick's failure paths, which pass a null
     * list. A non-zero code or a null list only produces a toast, except code 7, which also
     * removes ads because the item is reported as already owned. On success each purchased entry
     * is checked: the ad-removal product triggers disableAds, and an unacknowledged purchase gets
     * an acknowledgement request.
     */
    public void D0(g billingResult,
                   List<h> purchases) {
        if (billingResult.a != 0 || purchases == null) {
            if (billingResult.a == 7) {
                Toast.makeText(activity, "Item already owned", Toast.LENGTH_LONG).show();
                disableAds();
            } else if (billingResult.a
                    == 1) {
                Toast.makeText(activity, "Purchase Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // Example: code 3 with debug text "x" shows "Error during purchase 3: x".
                Toast.makeText(activity, a_2.h("Error during purchase ").append(
                        billingResult.a).append(": ").append(billingResult.b).toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Iterator purchaseIterator = purchases.iterator();
            while (true) {
                boolean purchased;
                while (purchaseIterator.hasNext()) {
                    h purchase = (h)purchaseIterator.next();
                    // A missing purchaseState defaults to 1, so only an explicit 4 marks an entry
                    // as not purchased and skips it.
                    if (purchase.c.optInt("purchaseState", 1) != 4) {
                        purchased = true;
                    } else {
                        purchased = false;
                    }
                    if (purchased == (true)) {
                        // Requires E0 to have stored adRemovalDetails before a successful purchase
                        // list arrives.
                        if (purchase.c.optString("productId").equals(adRemovalDetails.a())) {
                            disableAds();
                        }
                        // A missing acknowledged flag counts as acknowledged, so only an explicit
                        // false starts the request below.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            JSONObject jsonObject = purchase.c;
                            // Prefers "token" and falls back to "purchaseToken". With neither key
                            // the value is empty, and the s.i branch below is taken.
                            String purchaseToken = jsonObject.optString("token",
                                    jsonObject.optString("purchaseToken"));
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            c.a.a.a.a_2 params = new c.a.a.a.a_2();
                            params.a = purchaseToken;
                            g br;
                            c.a.a.a.d client = (c.a.a.a.d)
                                    billingClient;
                            if (!client.a()) {
                                br = s.l;
                            } else if (TextUtils.isEmpty(params.a)) {
                                c.c.b.a.e.e.a_2.b("BillingClient",
                                        "Please provide a valid purchase token.");
                                br = s.i;
                            } else if (!client.m) {
                                br = s.b;
                            } else {
                                Future callbackFuture = client.e(
                                        new a0(client, params, this),
                                        30000L,
                                        new b0(this));
                                // continue resumes the inner loop with the next purchase, so the
                                // toast below is shown only on paths where no request was queued.
                                if (callbackFuture != null) {
                                    continue;
                                }
                                client.b();
                            }
                            Toast.makeText(activity, "Purchase Acknowledged", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // The outer while(true) runs once: this return ends it as soon as the purchase
                // iterator is exhausted.
                return;
            }
        }
    }

    /**
     * Takes the first entry whose a() equals "ad_removal", keeps it for the purchase flow and
     * shows the panel. A non-zero code, a null list or no match leaves both the panel and the
     * stored details unchanged. This is the only place the code here makes the panel visible.
     */
    public void E0(g billingResult,
                   List<j> skuDetailsList) {
        if (billingResult.a != 0 || skuDetailsList == null) return;

        for (j detail : skuDetailsList) {
            if (detail.a().equals("ad_removal")) {
                adRemovalDetails = detail;
                iapLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container,
                false);
        activity.setTitle(getString(R.string.settings));

        Button button = view.findViewById(R.id.update_database_button);
        button.setOnClickListener(this::onUpdateDatabaseClick);
        Button languageButton = view.findViewById(R.id.change_language_button);
        // The observer is tied to the view lifecycle, so it stops with the view, and each
        // recreated view registers a fresh one.
        LiveData<DataSource> language = LorWiki.instance.language;
        language.observe(getViewLifecycleOwner(), language1 -> {
            applyLanguageLabel(languageButton, language1);
        });
        languageButton.setOnClickListener((v) -> {
            activity.showLanguageDialog();
        });
        iapLayout = view.findViewById(R.id.iap_layout);
        // A true "ads" value, written by disableAds after an owned or purchased result, hides the
        // panel and skips creating a billing client, leaving billingClient null.
        boolean ads = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ads",
                false);
        if (ads) {
            iapLayout.setVisibility(View.GONE);
        } else {
            MainActivity applicationContext = activity;
            // The fragment must be attached: without an activity the client cannot be built and
            // this throws.
            if (applicationContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // A new client is made for each view, because onDestroyView leaves the previous one in
            // state 3, which cannot be reused.
            c.a.a.a.d bc = new c.a.a.a.d(null, applicationContext, this);
            billingClient = bc;
            // Stays null when the service binds; the result then arrives asynchronously
            g setupResult = null;
            // bc.a is the connection state checked here: 1 while connecting, 3 once closed, and
            // reset to 0 below when binding fails.
            if (bc.a()) {
                c.c.b.a.e.e.a_2.a("BillingClient",
                        "Service connection is valid. No need to re-initialize.");
                setupResult = s.k;
            } else if (bc.a == 1) {
                c.c.b.a.e.e.a_2.b("BillingClient",
                        "Client is already in the process of connecting to billing service.");
                setupResult = s.d;
            } else if (bc.a == 3) {
                c.c.b.a.e.e.a_2.b("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupResult = s.l;
            } else {
                // The state is set to 1 before binding, so a second setup attempt meanwhile takes
                // the "already connecting" branch.
                bc.a = 1;
                w connection = bc.d;
                v receiver = connection.b;
                Context context = connection.a;
                // The receiver's b flag ensures the same receiver is registered only once.
                if (!receiver.b) {
                    context.registerReceiver(receiver.c_4.b, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
                    receiver.b = true;
                }

                c.c.b.a.e.e.a_2.a("BillingClient", "Starting in-app billing setup.");
                // The connection object is stored on the client before binding, because
                // bindService here and unbindService in onDestroyView both use bc.h.
                bc.h = new c.a.a.a.r(bc, this);
                Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                bindIntent.setPackage("com.android.vending");
                // Only the first resolved service is considered. It must belong to
                // com.android.vending and name a class; otherwise no bind is attempted and bound
                // stays false.
                List<ResolveInfo> services = bc.f.getPackageManager().queryIntentServices(bindIntent, 0);
                boolean bound = false;
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent explicitIntent = new Intent(bindIntent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("playBillingLibraryVersion", bc.b);
                            if (bc.f.bindService(explicitIntent, bc.h, 1)) {
                                c.c.b.a.e.e.a_2.a("BillingClient",
                                        "Service was bonded successfully.");
                                bound = true;
                            } else {
                                c.c.b.a.e.e.a_2.b("BillingClient",
                                        "Connection to Billing service is blocked.");
                            }
                        } else {
                            c.c.b.a.e.e.a_2.b("BillingClient",
                                    "The device doesn't have valid Play Store.");
                        }
                    }
                }

                // Any path that did not bind, including an empty or null query result, restores
                // state 0 and reports s.c.
                if (!bound) {
                    bc.a = 0;
                    c.c.b.a.e.e.a_2.a("BillingClient",
                            "Billing service unavailable on device.");
                    setupResult = s.c;
                }
            }
            if (setupResult != null) {
                // An outcome known at once is handled now instead of waiting for a connection
                // callback.
                C0(setupResult);
            }
            ((Button) iapLayout.findViewById(R.id.remove_ads_button)).setOnClickListener(this::onRemoveAdsClick);
        }

        TextView devNotes = view.findViewById(R.id.dev_notes);
        TextView knownIssues = view.findViewById(R.id.know_issues);
        // LinkMovementMethod makes links inside the notes text respond to taps.
        devNotes.setMovementMethod(LinkMovementMethod.getInstance());
        knownIssues.setMovementMethod(LinkMovementMethod.getInstance());
        // The legal text doubles as the hidden debug switch handled by onDebugTapped.
        view.findViewById(R.id.text_view_legal_jibber_jabber)
                .setOnClickListener(this::onDebugTapped);

        View sponsorHeader = view.findViewById(R.id.powned);
        // Opens the sponsor page in a browsable activity; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        sponsorHeader.setOnClickListener((clicked) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("https://www.sponsor.example/"));
            startActivity(intent);
        });
        TextView sponsorDescription = view.findViewById(R.id.powned_description);
        sponsorDescription.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes the billing client created for this view; a null field means ads were already
        // removed and there is nothing to close.
        super.onDestroyView();
        c.a.a.a.c_2 billingClient = this.billingClient;
        if (billingClient != null) {
            c.a.a.a.d client = (c.a.a.a.d) billingClient;
            try {
                // Releases the client's d member, then clears the connection's c_4 and sets its b
                // flag while holding connection.a, so code synchronizing on that lock sees both
                // changes together.
                client.d.a();
                if (client.h != null) {
                    c.a.a.a.r connection = client.h;
                    synchronized (connection.a) {
                        connection.c_4 = null;
                        connection.b = true;
                    }
                }

                // Unbinds only when both the connection and g are set, then drops the connection
                // reference so the same binding is not unbound again.
                if (client.h != null && client.g != null) {
                    c.c.b.a.e.e.a_2.a("BillingClient", "Unbinding from service.");
                    client.f.unbindService(client.h);
                    client.h = null;
                }

                client.g = null;
                // shutdownNow is called on r and the reference cleared.
                if (client.r != null) {
                    client.r.shutdownNow();
                    client.r = null;
                }
            } catch (Exception exception) {
                String message = String.valueOf(exception);
                // 48 is the length of the fixed prefix, so the builder is sized exactly; a
                // 20-character message gives a capacity of 68.
                int capacity = message.length() + 48;
                c.c.b.a.e.e.a_2.b("BillingClient",
                        (new StringBuilder(capacity)).append(
                                "There was an exception while ending connection: "
                        ).append(message).toString());
            } finally {
                // State 3 is set even if teardown throws, so onCreateView's closed-client check
                // rejects this instance and the next view creates a new client.
                client.a = 3;
            }
        }
    }

    /**
     * Records the ad-removal flag in the activity's and the application's default preferences,
     * sets the static LorWiki.adsEnabled flag, hides the shared ad view if one exists and hides
     * the purchase panel. The stored flag is what onCreateView checks to skip billing on later
     * visits.
     */
    public final void disableAds() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("ads",
                true).apply();

        LorWiki application = LorWiki.instance;
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit()
                .putBoolean(
                        "ads",
                        true)
                .apply();
        LorWiki.adsEnabled = true;
        if (application.adView != null) {
            application.adView.setVisibility(View.GONE);
        }
        iapLayout.setVisibility(View.GONE);
    }

    /**
     * Starts a download for the current language through the activity; does nothing while the
     * language LiveData has no value yet.
     */
    public void onUpdateDatabaseClick(View ignored) {
        LorWiki application = LorWiki.instance;
        DataSource language = application.language.getValue();
        if (language == null) {
            return;
        }
        activity.setDownloadLanguage(language);
    }

    /**
     * Launches the purchase flow for adRemovalDetails, which E0 must have stored first: if it is
     * null, the per-item check throws. Failed client readiness or feature checks choose a result
     * that the final D0 call reports. Otherwise an extras bundle and a task are built and run with
     * a 5000 ms wait, and ProxyBillingActivity is started with the returned BUY_INTENT.
     */
    public void onRemoveAdsClick(View ignored) {
        j detail = adRemovalDetails;
        ArrayList<j> arrayList = new ArrayList<>();
        arrayList.add(detail);
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        } else {
            int len = arrayList.size();

            for(int index = 0; index < len; ++index) {
                j details = arrayList.get(index);
                if (details == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }

            // For more than one item, every item must share the first item's type b() and package
            // name c().
            if (arrayList.size() > 1) {
                j first = arrayList.get(0);
                String skuType = first.b();
                len = arrayList.size();

                for(int index = 0; index < len; ++index) {
                    j details = arrayList.get(index);
                    if (!skuType.equals(details.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }

                String packageName = first.c();
                len = arrayList.size();

                for(int index = 0; index < len; ++index) {
                    j details = arrayList.get(index);
                    if (!packageName.equals(details.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            f params = new f();
            // params.a is true when the first item names a package. It then counts as an extra
            // parameter, so bc.l must be set or s.g is reported.
            params.a = !arrayList.get(0).c().isEmpty();
            params.b = null;
            params.e = null;
            params.c = null;
            params.d = null;
            params.f = 0;
            params.g = arrayList;
            params.h = false;
            c.a.a.a.c_2 billingClient = this.billingClient;
            Activity activity = this.activity;
            c.a.a.a.d bc = (c.a.a.a.d) billingClient;
            g result;
            // A client that is not ready reports s.l through the D0 call at the end.
            if (!bc.a()) {
                result = s.l;
            } else {
                ArrayList<j> skuDetailsList = new ArrayList<>();
                skuDetailsList.addAll(params.g);
                j firstSku = skuDetailsList.get(0);
                String skuType = firstSku.b();
                // A "subs" item type needs bc.i; without it s.n is reported.
                if (skuType.equals("subs") && !bc.i) {
                    c.c.b.a.e.e.a_2.b("BillingClient",
                            "Current client doesn't support subscriptions.");
                    result = s.n;
                } else {
                    String oldSku = params.c;
                    if (oldSku != null && !bc.j) {
                        c.c.b.a.e.e.a_2.b("BillingClient",
                                "Current client doesn't support subscriptions update.");
                        result = s.o;
                    } else {
                        boolean containSkuDetailsParams = params.h
                                || params.b != null
                                || params.e != null
                                || params.f != 0 || params.a;
                        if (containSkuDetailsParams && !bc.l) {
                            c.c.b.a.e.e.a_2.b("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            result = s.g;
                        } else {
                            if (skuDetailsList.size() > 1 && !bc.o) {
                                c.c.b.a.e.e.a_2.b("BillingClient",
                                        "Current client doesn't support multi-item purchases.");
                                result = s.p;
                            } else {
                                String sb = "";

                                // Joins the items' string forms with ", ", so items "A" and "B"
                                // become "A, B". The text is used only in log messages.
                                for(int i = 0; i < skuDetailsList.size(); ++i) {
                                    String previous = String.valueOf(sb);
                                    String item = String.valueOf(skuDetailsList.get(i));
                                    StringBuilder builder = new StringBuilder(previous.length() + item.length());
                                    builder.append(previous);
                                    builder.append(item);
                                    sb = builder.toString();
                                    if (i < skuDetailsList.size() - 1) {
                                        sb = String.valueOf(sb).concat(", ");
                                    }
                                }

                                int descriptionLength = String.valueOf(sb).length();
                                int typeLength = skuType.length();
                                // 41 is the combined length of the two fixed pieces, 28 for the
                                // opening and 13 for ", item type: ", so the builder is sized
                                // exactly.
                                StringBuilder message = new StringBuilder(descriptionLength + 41 + typeLength);
                                message.append("Constructing buy intent for ");
                                message.append(sb);
                                message.append(", item type: ");
                                message.append(skuType);
                                c.c.b.a.e.e.a_2.a("BillingClient", message.toString());
                                Callable buyIntentCallable;
                                // With bc.l set, the request carries an extras bundle and task e0.
                                // Otherwise f0 is used when an old SKU is given, and l for a plain
                                // purchase.
                                if (bc.l) {
                                    final boolean enablePendingPurchases = bc.m;
                                    final boolean priceChangeConfirmationFlow = bc.q;
                                    String payload = bc.b;
                                    Bundle extraParams = new Bundle();
                                    extraParams.putString("playBillingLibraryVersion", payload);
                                    // Optional values are added only when non-zero or non-empty,
                                    // so absent fields leave no keys in the bundle.
                                    int prorationMode = params.f;
                                    if (prorationMode != 0) {
                                        extraParams.putInt("prorationMode", prorationMode);
                                    }

                                    if (!TextUtils.isEmpty(params.b)) {
                                        extraParams.putString("accountId", params.b);
                                    }

                                    if (!TextUtils.isEmpty(params.e)) {
                                        extraParams.putString("obfuscatedProfileId", params.e);
                                    }

                                    if (params.h) {
                                        extraParams.putBoolean("vr", true);
                                    }

                                    if (!TextUtils.isEmpty(params.c)) {
                                        extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(params.c)));
                                    }

                                    if (!TextUtils.isEmpty(params.d)) {
                                        extraParams.putString("oldSkuPurchaseToken", params.d);
                                    }

                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("oldSkuPurchaseId", null);
                                    }

                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("paymentsSessionData", null);
                                    }

                                    // Pending purchases are flagged only when both bc.m and bc.q
                                    // are set.
                                    if (enablePendingPurchases && priceChangeConfirmationFlow) {
                                        extraParams.putBoolean("enablePendingPurchases", true);
                                    }

                                    boolean hasOfferTokens = false;
                                    boolean hasOfferIds = false;
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    ArrayList<String> offerTokens = new ArrayList<>();
                                    ArrayList<String> offerIds = new ArrayList<>();
                                    ArrayList<Integer> offerTypes = new ArrayList<>();
                                    int offerTypeFlags = 0;
                                    len = skuDetailsList.size();

                                    // One pass fills three parallel lists with one entry per item,
                                    // in order and including empty entries, so index i refers to
                                    // the same item in each list. The has flags decide whether a
                                    // list is sent at all.
                                    for(int index = 0; index < len; ++index) {
                                        j skuDetails = skuDetailsList.get(index);
                                        if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                            skuDetailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                        }

                                        String originalJson = skuDetails.a;

                                        String offerIdToken;
                                        try {
                                            // offer_id_token is read by parsing the item's a
                                            // string as JSON, while offer_id and offer_type come
                                            // from the parsed b object. Unparsable JSON counts as
                                            // no token.
                                            offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                        } catch (JSONException exception) {
                                            offerIdToken = "";
                                        }

                                        String offerId = skuDetails.b.optString("offer_id");
                                        int offerType = skuDetails.b.optInt("offer_type");
                                        offerTokens.add(offerIdToken);
                                        hasOfferTokens |= !TextUtils.isEmpty(offerIdToken);
                                        offerIds.add(offerId);
                                        hasOfferIds |= !TextUtils.isEmpty(offerId);
                                        offerTypes.add(offerType);
                                        // Becomes 1 once any item has a non-zero offer type; for
                                        // example, types 0 and 2 give 1, and the type list is
                                        // sent.
                                        offerTypeFlags |= offerType != 0 ? 1 : 0;
                                    }

                                    if (!skuDetailsTokens.isEmpty()) {
                                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }

                                    // Offer tokens require bc.o. Without it s.h goes to D0 and the
                                    // method returns before anything is launched.
                                    if (hasOfferTokens) {
                                        if (!bc.o) {
                                            result = s.h;
                                            ((SettingsFragment) bc.d.b.a).D0(result, null);
                                            return;
                                        }

                                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                    }

                                    if (hasOfferIds) {
                                        extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                    }

                                    if (offerTypeFlags != 0) {
                                        extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    }

                                    boolean hasSkuPackageName = false;
                                    if (!TextUtils.isEmpty(firstSku.c())) {
                                        extraParams.putString("skuPackageName", firstSku.c());
                                        hasSkuPackageName = true;
                                    }

                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("accountName", null);
                                    }

                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);

                                        for(int index = 1; index < skuDetailsList.size(); ++index) {
                                            additionalSkus.add(skuDetailsList.get(index).a());
                                        }

                                        extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                    }

                                    // The proxy package comes from the hosting activity's launch
                                    // intent. Its version name is looked up, and "package not
                                    // found" is stored when the package is missing.
                                    if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = activity.getIntent()
                                                .getStringExtra("PROXY_PACKAGE");
                                        extraParams.putString("proxyPackage", proxyPackage);

                                        try {
                                            extraParams.putString("proxyPackageVersion", bc.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException exception) {
                                            extraParams.putString("proxyPackageVersion", "package not found");
                                        }
                                    }

                                    // The first matching rule wins: 15 needs both bc.p and a
                                    // package name, then 9 when bc.m, 7 when params.h, else 6. For
                                    // example, bc.p false with bc.m true gives 9.
                                    byte apiVersion;
                                    if (bc.p && hasSkuPackageName) {
                                        apiVersion = 15;
                                    } else if (bc.m) {
                                        apiVersion = 9;
                                    } else if (params.h) {
                                        apiVersion = 7;
                                    } else {
                                        apiVersion = 6;
                                    }

                                    buyIntentCallable = new e0(bc, apiVersion, firstSku, skuType, params, extraParams);
                                } else if (oldSku != null) {
                                    buyIntentCallable = new f0(bc, params, firstSku);
                                } else {
                                    buyIntentCallable = new l(bc, firstSku, skuType);
                                }

                                // The task is submitted and this thread then waits up to 5000 ms
                                // for its Bundle. A null Future fails on get, and the generic
                                // handler below reports s.l.
                                Future futureIntent = bc.e(buyIntentCallable, 5000L, null);

                                try {
                                    Bundle buyIntentBundle = (Bundle) futureIntent.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = c.c.b.a.e.e.a_2.d(buyIntentBundle, "BillingClient");
                                    String debugMessage = c.c.b.a.e.e.a_2.e(buyIntentBundle, "BillingClient");
                                    // A non-zero response code is wrapped with its debug message
                                    // and handed to bc.d instead of D0, and no activity is
                                    // started.
                                    if (responseCode != 0) {
                                        c.c.b.a.e.e.a_2.b("BillingClient",
                                                (new StringBuilder(52)).append(
                                                        "Unable to buy item, Error response code: "
                                                ).append(responseCode).toString());
                                        g badResult = new g();
                                        badResult.a = responseCode;
                                        badResult.b = debugMessage;
                                        bc.d(badResult);
                                        return;
                                    }

                                    // ProxyBillingActivity receives the PendingIntent under
                                    // BUY_INTENT and is started from the fragment's activity.
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT",
                                            (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent);
                                } catch (TimeoutException | CancellationException exception) {
                                    // 68 is the length of the two fixed pieces, 50 and 18
                                    // characters. The next handler uses 69 because "Exception" is
                                    // one character longer than "Time out".
                                    int length = String.valueOf(sb).length();
                                    c.c.b.a.e.e.a_2.b("BillingClient",
                                            (new StringBuilder(length + 68)).append(
                                                    "Time out while launching billing flow: ; for sku: "
                                            ).append(sb).append("; try to reconnect").toString());
                                    result = s.m;
                                    ((SettingsFragment) bc.d.b.a).D0(result, null);
                                    return;
                                } catch (Exception exception) {
                                    int length = String.valueOf(sb).length();
                                    c.c.b.a.e.e.a_2.b("BillingClient",
                                            (new StringBuilder(length + 69)).append(
                                                    "Exception while launching billing flow: ; for sku: "
                                            ).append(sb).append("; try to reconnect").toString());
                                    result = s.l;
                                    ((SettingsFragment) bc.d.b.a).D0(result, null);
                                    return;
                                }

                                g launchResult = s.k;
                                return;
                            }
                        }
                    }
                }
            }

            // Failures are reported through the purchases listener
            ((SettingsFragment) bc.d.b.a).D0(result, null);
        }
    }
}
