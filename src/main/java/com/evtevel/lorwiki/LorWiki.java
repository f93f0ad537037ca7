/*
 * Runs once per process at startup: onCreate reads saved preferences into static flags and three
 * LiveData holders, then picks the starting card language. When the "ads" preference is false, it
 * also sets up the ad SDK and loads a banner. The static instance gives other code a handle to
 * this object once onCreate has run. setDbEmpty and setDebugMode keep a preference and its
 * in-memory copy in step, so the value survives a restart.
 */
package com.evtevel.lorwiki;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import androidx.lifecycle.MutableLiveData;

import app.cards.CardImages;
import app.cards.DataSource;

import b.u.t;

import c.c.b.a.a.e;
import c.c.b.a.a.f;
import c.c.b.a.a.h;
import c.c.b.a.a.p;
import c.c.b.a.e.a.cb;
import c.c.b.a.e.a.do2;
import c.c.b.a.e.a.fo2;
import c.c.b.a.e.a.go2;
import c.c.b.a.e.a.k0;
import c.c.b.a.e.a.l;
import c.c.b.a.e.a.nl2;
import c.c.b.a.e.a.va;
import c.c.b.a.e.a.x;
import c.c.b.a.e.a.ym2;
import c.c.b.c.a.f.b_2;

import java.util.Arrays;

public class LorWiki extends b_2 {

    /**
     * Null until onCreate assigns it, so code that runs earlier finds no instance.
     */
    public static LorWiki instance;
    public static boolean adsEnabled;
    public static boolean debugMode;
    public static boolean forceDbUpdate;
    public static boolean useDeckDatabaseCallback = true;
    public h adView;
    /**
     * onCreate gives each holder its first value with setValue before observers attach.
     */
    public final MutableLiveData<DataSource> language = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isDbEmpty = new MutableLiveData<>();
    public final MutableLiveData<Long> lastGlideCacheValid = new MutableLiveData<>();

    /**
     * Builds a fresh banner on every call and replaces adView. debugMode is read at this moment,
     * so a later setDebugMode changes the unit id only on the next call.
     */
    public final void loadBanner() {
        adView = new h(this);
        adView.setAdSize(f.l);
        // Test ad unit in debug mode
        if (!debugMode) {
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } else {
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        }

        e adRequest = new e(new e.a_2());
        adView.a(adRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        debugMode = defaultSharedPreferences.getBoolean("debug_mode", false);
        adsEnabled = defaultSharedPreferences.getBoolean("ads", false);
        // The setup and the banner run only when "ads" is false, which is also the default when
        // the key is absent.
        if (!adsEnabled) {
            // Initialize the mobile ads SDK once
            do2 adsManager = do2.c();
            // The lock and the d/e check make this block run at most once. d is set before any
            // work, so a later entry skips it, even one that follows a failure caught below.
            synchronized (adsManager.b_4) {
                if (!adsManager.d && !adsManager.e) {
                    adsManager.d = true;
                    try {
                        if (va.b == null) {
                            va.b = new va();
                        }
                        va.b.a(this, null);
                        adsManager.b(this);
                        adsManager.c_4.h6(new cb());
                        adsManager.c_4.R();
                        ym2 settingManager = adsManager.c_4;
                        fo2 initListener = new fo2(adsManager, this);
                        settingManager.q8(null, new c.c.b.a.c.b_2<>(initListener));
                        // The stored configuration is applied only if at least one of its two
                        // fields differs from -1.
                        if (adsManager.g.a != -1 || adsManager.g.b != -1) {
                            p requestConfiguration = adsManager.g;
                            try {
                                adsManager.c_4.Y4(new l(requestConfiguration));
                            } catch (RemoteException e1) {
                                t.j3("Unable to set request configuration parcel.", e1);
                            }
                        }
                        k0.a(this);
                        x<Boolean> initFlag = k0.R2;
                        if (!nl2.j.f.a(initFlag).booleanValue() && !adsManager.a().endsWith("0")) {
                            t.B3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            adsManager.h = new go2(adsManager);
                        }
                    } catch (RemoteException e1) {
                        t.o3("MobileAdsSettingManager initialization failed", e1);
                    }
                }
            }
            loadBanner();
        }
        forceDbUpdate = defaultSharedPreferences.getBoolean("force_db_update", false);
        lastGlideCacheValid.setValue(defaultSharedPreferences.getLong("last_glide_cache_valid", 0));
        String localeString = defaultSharedPreferences.getString("language", null);
        DataSource startLanguage;
        // Falls back to languages[1] when no locale is saved and when the saved one matches no
        // entry; for example, a stored "xx" absent from the array gives languages[1].
        if (localeString != null) {
            startLanguage = Arrays.stream(CardImages.languages).filter(lang -> lang.locale.equals(localeString)).findFirst().orElse(CardImages.languages[1]);
        } else {
            startLanguage = CardImages.languages[1];
        }
        language.setValue(startLanguage);
        // Defaults to true, so a first launch treats the database as empty.
        isDbEmpty.setValue(defaultSharedPreferences.getBoolean("is_db_empty", true));
    }

    @SuppressLint("ApplySharedPref")
    public void setDbEmpty(boolean isEmpty) {
        // postValue lets this be called off the main thread. commit writes synchronously, so the
        // flag is on disk when the method returns.
        isDbEmpty.postValue(isEmpty);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_db_empty", isEmpty).commit();
    }

    public void setDebugMode(boolean isDebug) {
        // apply writes in the background. The static field changes at once, but loadBanner reads
        // it only the next time it runs.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("debug_mode", isDebug).apply();
        debugMode = isDebug;
    }
}
