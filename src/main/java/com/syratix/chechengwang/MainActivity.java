/*
 * Hosts the app's three bottom tabs and drives startup work around them. initView builds the home,
 * find-car and mine fragments in that order, so the indices 0, 1 and 2 passed to
 * FragmentSwitcher.showFragment refer to them. It then starts the update check, the location
 * permission flow and the storage permission request. A location fix is cached and, through
 * CityManager, either becomes the current city or prompts the user to switch, and each change is
 * broadcast as a LocationChangedEvent on EventBus. The activity listens on EventBus only while
 * resumed, and the download-complete receiver set up by the update check stays registered until
 * onDestroy.
 */
package com.syratix.chechengwang;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.base.FragmentSwitcher;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.request.UpdateReq;
import com.syratix.chechengwang.bean.response.CityResp;
import com.syratix.chechengwang.cache.AppInitializer;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.CityRepository;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.analytics.EventTracker;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.fragment.FindCarFragment;
import com.syratix.chechengwang.view.fragment.HomeFragment;
import com.syratix.chechengwang.view.fragment.MineFragment;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.update.AppUpdateInfo;
import com.syratix.commonlib.update.UpdateRequestImp;
import com.syratix.commonlib.update.UpdateUtil;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.DeviceInfoUtil;
import com.syratix.commonlib.utils.PermissionUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MainActivity extends BaseActivity {

    @Bind(R.id.rg_bottom)
    RadioGroup mBottom;
    @Bind(R.id.rb_home)
    RadioButton mRbHome;
    @Bind(R.id.rb_select_car)
    RadioButton mRbFindCar;

    /**
     * Created in initView; every showFragment call in onCheckedChanged depends on it being set
     * before any tab click is handled.
     */
    public FragmentSwitcher fragmentSwitcher;
    private CityRepository cityRepository;
    BroadcastReceiver downloadReceiver;
    /**
     * Last tab button that reported itself checked; a home tap while this is already the home
     * button refreshes instead of switching.
     */
    private View checkedButton;
    /**
     * Time of the previous back press not consumed by BackPressHandler, from
     * System.currentTimeMillis; it starts at 0, so the first press always only shows the hint.
     */
    long lastBackPressTime;
    /**
     * Window for the double back press. Example: presses at 10000 and 11500 differ by 1500, which
     * is under 2000, so the app exits; presses at 10000 and 12500 differ by 2500, so the second
     * only shows the hint again and becomes the new reference.
     */
    private final long exitIntervalMillis = 2000;

    /**
     * Routes a tab click by button id. Home and find-car log analytics on every click but switch
     * fragments only when the button ends up checked. The more tab shows fragment 2 and recolours
     * the status bar on every click, and logs to the second reporter only when checked.
     */
    public void onCheckedChanged(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.rb_home:
                EventTracker.trackEvent(this, "home_page");
                com.stats.agent.EventReporter.onEvent(this, "home_page");
                if(checked) {
                    // Tapping home while home is already the active tab posts a HomeRefreshEvent
                    // for subscribers instead of re-showing fragment 0.
                    if (checkedButton == mRbHome) {
                        EventBus.getDefault().post(new HomeRefreshEvent());
                    } else {
                        fragmentSwitcher.showFragment(0);
                    }
                }
                updateTabSelection();
                break;
            case R.id.rb_select_car:
                EventTracker.trackEvent(this, "search_car");
                com.stats.agent.EventReporter.onEvent(this, "search_car");
                if(checked) {
                    fragmentSwitcher.showFragment(1);
                }
                updateTabSelection();
                break;
            case R.id.rb_more:
                fragmentSwitcher.showFragment(2);
                EventTracker.trackEvent(this, "home_more");
                if(checked) {
                    com.stats.agent.EventReporter.onEvent(this, "home_more");
                }
                setStatusBarColor(R.color.blue_447ff5);
                break;
        }
        // Only checked clicks are remembered, so an unchecked click leaves the previous button in
        // place for the home re-tap test.
        if(checked) {
            this.checkedButton = v;
        }
    }

    /**
     * Payload-free marker events for EventBus; this activity posts HomeRefreshEvent and
     * LocationChangedEvent, and receives FindCarChangeEvent in onChange2FindCar.
     */
    public static final class HomeRefreshEvent {
    }

    public static final class FindCarChangeEvent {
    }

    public static final class LocationChangedEvent {
    }

    public static final class SpareEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A launch carrying a non-empty ad_url extra opens CommonWebActivity with that value under
        // the url key, on top of this activity, which is still created underneath.
        Intent intent = getIntent();
        if (intent != null) {
            String url = getIntent().getStringExtra("ad_url");
            if (!TextUtils.isEmpty(url)) {
                Intent it = new Intent(this, CommonWebActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            }
        }
        DeviceInfoUtil.init(this);
    }

    /**
     * Looks up the city id for a name; bindToLifecycle drops the subscription when this activity's
     * lifecycle ends, and handleResult is applied after it.
     */
    private Observable<CityResp> requestCity(String cityName){
        return cityRepository.fetchCityId(cityName).compose(bindToLifecycle())
                .compose(RxHelper.handleResult());

    }

    /**
     * Starts the update check and registers the download-complete receiver. UpdateUtil drives the
     * flow and asks for data through requestUpdateInfo. The answer goes back through onUpdateInfo
     * with either the info and a null error, or a null info and an Error carrying the failure
     * message.
     */
    private void initUpdate(){
        UpdateUtil.checkUpdate(this, false, new UpdateRequestImp(false) {
            @Override
            public void requestUpdateInfo(boolean isForceTest) {
                // The request identifies this build by its channel and version code from
                // DeviceInfoUtil, which onCreate initialises.
                UpdateReq updateReq = new UpdateReq(DeviceInfoUtil.getChannel(),
                        DeviceInfoUtil.getVersionCode());
                ApiManager.getmCommonService().update(updateReq)
                        .compose(RxHelper.<AppUpdateInfo>handleResult())
                        .subscribe(new RxSubscribe<AppUpdateInfo>() {
                            @Override
                            protected void _onError(String message) {
                                onUpdateInfo(MainActivity.this, null, new Error(message));
                            }

                            @Override
                            protected void _onNext(AppUpdateInfo appUpdateInfo) {
                                handleUpdateInfo(appUpdateInfo);
                            }

                            protected void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
                                onUpdateInfo(MainActivity.this, appUpdateInfo, null);
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        });

        // Registered here rather than in onCreate, so downloadReceiver stays null until initUpdate
        // runs; onDestroy checks for that before unregistering.
        downloadReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    boolean isStoragePermissionGranted = PermissionUtil.checkStoragePermission(context);
                    if (!isStoragePermissionGranted) {
                        // Without storage permission the finished download is not offered for
                        // install; the user only gets a toast.
                        ToastUtil.showToast(context, "文件读写权限被禁止，请打开后再升级");
                    }
                    else {
                        // A missing download id extra falls back to 0 before the URI lookup.
                        AppUtil.promptInstall(context, UpdateUtil.getDownloadUriById(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)));
                    }
                }
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * With location permission already held, location starts at once; otherwise the result of the
     * request arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void checkLocationPermission(){
        if(PermissionUtil.checkLocationPermission(this)){
            startLocation();
        }
        else {
            PermissionUtil.requestLocationPermission(this);
        }
    }

    private void requestStoragePermissionIfNeeded(){
        if(!PermissionUtil.checkStoragePermission(this)){
            PermissionUtil.requestStoragePermission(this);
        }
    }

    private BdLocationModel locationModel;

    /**
     * Creates the location model on the first call and reuses it afterwards, so later calls only
     * restart it with the same callback.
     */
    private void startLocation(){
        if(locationModel == null){
            locationModel = new BdLocationModel(this, new ICallBack() {
                @Override
                public void onReturnData(Object obj) {
                    handleLocation((LocationResult)obj);
                }

                public void handleLocation(final LocationResult result){
                    // The raw fix is cached before any city decision, whether or not the city
                    // changes.
                    LocationCache.saveLocation(result);
                    Location current = CityManager.getCurrentLocation();
                    // With no current city yet, the detected city is adopted without asking: its
                    // id is fetched, stored as current and announced with a LocationChangedEvent.
                    // Lookup errors are ignored, which leaves the current city unset for the next
                    // fix.
                    if (current == null) {
                        requestCity(result.getCity()).subscribe(new RxSubscribe<CityResp>() {
                            @Override
                            protected void _onError(String message) {
                            }

                            @Override
                            protected void _onNext(CityResp cityResp) {
                                handleCity(cityResp);
                            }

                            protected void handleCity(CityResp cityResp){
                                CityManager.setCurrentLocation(new Location(cityResp.getCityId(), result.getCity(), false));
                                EventBus.getDefault().post(new LocationChangedEvent());
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                    } else {
                        // Despite its name, this compares the detected city name with the stored
                        // declined name.
                        final boolean cityIdEquals = result.getCity().equals(CityManager.getDeclinedCity());
                        // A prompt appears only when the detected city neither starts with the
                        // stored name nor equals the declined city. Example: stored "Foo" and
                        // detected "Foo City" gives no prompt.
                        if (!result.getCity().startsWith(current.getName()) && !cityIdEquals) {
                            String msc = String.format("       检测到您当前所在城市为【%s】，是否切换到【%s】？", result.getCity(), result.getCity());
                            DialogUtil.showConfirmDialog(MainActivity.this, msc,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, int i) {
                                        // Confirming switches the same way as the first-fix path;
                                        // the dialog is dismissed right after subscribing, without
                                        // waiting for the lookup.
                                        requestCity(result.getCity()).subscribe(new RxSubscribe<CityResp>() {
                                            @Override
                                            protected void _onError(String message) {
                                            }

                                            @Override
                                            protected void _onNext(CityResp cityResp) {
                                                handleCity(cityResp);
                                            }

                                            protected void handleCity(CityResp cityResp){
                                                CityManager.setCurrentLocation(new Location(cityResp.getCityId(), result.getCity(), false));
                                                EventBus.getDefault().post(new LocationChangedEvent());
                                            }

                                            @Override
                                            public void onCompleted() {

                                            }
                                        });
                                        dialogInterface.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, int i) {
                                        // This choice keeps the current city and stores the
                                        // detected name as declined, so it is not asked again.
                                        CityManager.setDeclinedCity(result.getCity());
                                    }
                                });
                        }
                    }

                    // Stops updates after the first fix, so each startLocation call yields at most
                    // one result; this runs as soon as the lookup or dialog has been started, not
                    // after they finish.
                    locationModel.stopLocation();
                }

                @Override
                public void onErrorResponse(Error error) {
                    // Errors also stop the model, then the toast points the user to permission
                    // settings.
                    locationModel.stopLocation();
                    ToastUtil.showToast(MainActivity.this, "获取地理位置信息失败，请到权限管理中进行修改");
                }
            }, true);
        }

        locationModel.startLocation();
    }

    /**
     * Only request code 11 is handled. Location starts only if its permission is now held, and the
     * storage request follows in either case, so the two prompts come one after the other.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode == 11){
            if(PermissionUtil.checkLocationPermission(this)) startLocation();
            requestStoragePermissionIfNeeded();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For request code 11, startLocation runs even on denial, leaving the outcome to the
        // location model's callbacks.
        if(requestCode == 11){
            startLocation();
        }
    }

    @Override
    protected String getPermissionRationale() {
        return "定位需要权限";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // BackPressHandler handles the press first; the double-press exit logic runs only when it
        // returns false.
        if(!BackPressHandler.handleBackPress(this)) {
            long nowMillis = System.currentTimeMillis();
            if (nowMillis - lastBackPressTime < exitIntervalMillis) {
                // After a successful hot-update patch, exiting kills the whole process instead of
                // finishing the activity; the flag is cleared first because nothing runs after
                // killProcess.
                if (CacheHelper.isHotUpdatePatchSuccess()) {
                    CacheHelper.setHotUpdatePatchSuccess(false);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    super.onBackPressed();
                }
            } else {
                lastBackPressTime = nowMillis;
                ToastUtil.showToast(this, "再次点击退出");
            }
        }
    }

    @Override
    public void initView() {
        // The list order fixes the tab indices used by showFragment: home 0, find car 1, mine 2.
        HomeFragment homeFragment = new HomeFragment();
        FindCarFragment carFragment = new FindCarFragment();
        final MineFragment myFragment=new MineFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(carFragment);
        fragments.add(myFragment);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.content, fragments);
        // check runs before callOnClick so the home button already reads as checked when its click
        // listener runs.
        mBottom.check(R.id.rb_home);
        mRbHome.callOnClick();
        initUpdate();
        // Must exist before checkLocationPermission, which can start location and so reach
        // requestCity.
        cityRepository = new CityRepository();

        checkLocationPermission();
        requestStoragePermissionIfNeeded();

        // Favourites are filtered only for a logged-in user, using that user's uid.
        if(AccountManager.isLoggedIn()) {
            new FavourRepository().filterFavours(AccountManager.getCurrentUser().getUid());
        }
        AppInitializer.getInstance().init(this, 1024 * 1024 * 25);

        // A showFindCar extra moves from the default home tab to the find-car tab after setup;
        // both tabs get clicked, so home is shown first.
        if(getIntent() != null){
            boolean showFindCar = getIntent().getBooleanExtra("showFindCar", false);
            if(showFindCar) {
                mBottom.check(R.id.rb_select_car);
                mRbFindCar.callOnClick();
            }
        }
    }

    /**
     * Runs on the main thread because it changes views; performClick checks the find-car button
     * and runs its click handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange2FindCar(FindCarChangeEvent event) {
        mRbFindCar.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration covers only the resumed period, so FindCarChangeEvent posts made while
        // paused are not delivered here.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
}
