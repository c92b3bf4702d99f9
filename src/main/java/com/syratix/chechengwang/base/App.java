package com.syratix.chechengwang.base;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.bean.DaoMaster;
import com.syratix.chechengwang.bean.DaoSession;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.push.PushManager;

/**
 * The application: sets up Hawk storage and the push client at start, and opens the local
 * database on first use.
 */
public class App extends Application {
    private static final String DB_NAME = "chechengwang.db";

    private static App instance;
    private DaoSession daoSession;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        PushManager.register(this);
        if (!TrafficModeUtil.isPushEnabled()) {
            PushManager.stopPush(this);
        }
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
