/*
 * Keeps the single App reachable through getInstance and holds one lazily opened DaoSession.
 * onCreate runs its start-up steps in order: it stores the instance, sets up Hawk, registers for
 * push and then stops push again when the traffic setting turns it off. Last, it installs a
 * counter of started activities that feeds TinkerBackgroundHelper.
 */
package com.syratix.chechengwang.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.bean.DaoMaster;
import com.syratix.chechengwang.bean.DaoSession;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.push.PushManager;
import com.syratix.chechengwang.thirdpartlib.tinker.TinkerBackgroundHelper;

import org.greenrobot.greendao.database.Database;

/**
 * The application: sets up Hawk storage and the push client at start, tracks whether any screen
 * is started (Tinker restarts a patched app only in the background), and opens the local
 * database on first use.
 */
public class App extends Application {
    private static final String DB_NAME = "app.db";

    private static App instance;
    private DaoSession daoSession;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already returns the app for anything the later steps call.
        instance = this;
        Hawk.init(this).build();
        PushManager.register(this);
        if (!TrafficModeUtil.isPushEnabled()) {
            PushManager.stopPush(this);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Counts activities started and not yet stopped. Example: A starts (1), B starts (2),
            // A stops (1, still in the foreground), B stops (0, background).
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
                TinkerBackgroundHelper.setBackground(false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
                TinkerBackgroundHelper.setBackground(started <= 0);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * synchronized so that concurrent first calls open the database only once. Every later call
     * returns the same session.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // On a version change this only creates the tables that are missing; existing
                    // tables and their rows stay as they are.
                    DaoMaster.createAllTables(db, true);
                }
            };
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
