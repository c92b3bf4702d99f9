/*
 * Splash screen: it shows the cached full-screen ad if that ad is inside its time window, runs a
 * countdown, and then opens CarSeriesActivity and finishes itself. initData requests a fresh ad,
 * caches it and redraws it through showAdImage, and falls back to the cached ad when there is an
 * error or no network. The countdown length comes from the cached ad's delay, and the shared
 * countdownSubscription lets a tap on the counter or on the ad cancel the countdown before
 * navigating. initData also starts independent background jobs: IMEI setup, loading the login
 * config for a signed-in user, and storing the home tabs in Hawk.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.image.loader.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.LoginConfigWrapper;
import com.syratix.chechengwang.bean.response.AdResp;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CountdownObservable;
import com.syratix.chechengwang.cache.DateUtil;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.favour.HomeRepository;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.DeviceInfoUtil;
import com.syratix.commonlib.utils.PermissionUtil;

import rx.Subscriber;
import rx.Subscription;

public class WelcomeActivity extends BaseActivity {

    @Bind(R.id.iv_top)
    ImageView ivTop;
    @Bind(R.id.tv_time)
    TextView tvTime;

    /**
     * Countdown length used when there is no cached ad or the ad has no delay text.
     */
    private final int defaultDelay=4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar; it is set before the content view is
        // inflated.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

    }

    /**
     * Single exit point of the splash. It opens CarSeriesActivity with a fixed "id" extra and
     * "startView" set, adds "ad_url" only when leaving through the ad, and finishes so back does
     * not return to the splash.
     */
    private void openMain(boolean fromAd, String adUrl) {
        Intent intent=new Intent(this, CarSeriesActivity.class);
        intent.putExtra("id","2993");
        intent.putExtra("startView",true);
        if(fromAd){
            intent.putExtra("ad_url",adUrl);
        }
        startActivity(intent);
        finish();
    }

    private void openAd() {
        // Reads the ad from the cache rather than a field, so it uses whatever handleAd last
        // saved; without a url it does nothing.
        AdResp adResp=CacheHelper.getScreenAd();
        if (adResp == null || TextUtils.isEmpty(adResp.getUrl())) {
            return;
        }
        openMain(true,adResp.getUrl());
    }

    private void showAdImage() {
        AdResp adResp=CacheHelper.getScreenAd();
        if(adResp==null){
            return;
        }
        // The image stays hidden unless it has an image url, diffFromNow gives a negative value
        // for the begin time and diffFromNow gives a positive value for the end time.
        if(TextUtils.isEmpty(adResp.getImg())||DateUtil.diffFromNow(adResp.getBegintime())>=0||DateUtil.diffFromNow(adResp.getEndtime())<=0){
            ivTop.setVisibility(View.INVISIBLE);
            return;
        }

        ImageLoader.with(this).load(adResp.getImg()).into(ivTop);
        ivTop.setVisibility(View.VISIBLE);
    }

    /**
     * Back is swallowed, so the user cannot leave before the countdown ends or a tap opens the
     * next screen.
     */
    @Override
    public void onBackPressed() {
        //禁止返回
    }

    /**
     * Held so click can stop the countdown; once it is unsubscribed onCompleted no longer fires,
     * so openMain is not reached a second time.
     */
    Subscription countdownSubscription;

    @Override
    public void initData() {
        ApiManager.getmCommonService().screen().compose(bindToLifecycle()).compose(RxHelper.<AdResp>handleResult()).subscribe(new RxSubscribe(){
            @Override
            protected void _onNext(Object o) {
                handleAd((AdResp)o);
            }

            @Override
            protected void _onNoNetWork() {
                showAdImage();
            }

            @Override
            protected void _onError(String msg) {
                showAdImage();
            }

            protected void handleAd(AdResp v){
                // Only an ad with an image is cached. Otherwise the image is hidden and the
                // previously cached ad is left as it was.
                if(v==null||TextUtils.isEmpty(v.getImg())){
                    ivTop.setVisibility(View.INVISIBLE);
                    return;
                }

                CacheHelper.saveScreenAd(v);
                showAdImage();
            }

            @Override
            public void onCompleted() {

            }
        });

        AdResp adResp=CacheHelper.getScreenAd();
        // The delay is read from the cache at this moment, so it can come from an ad saved on an
        // earlier launch rather than the one just requested. For example, a cached delay of "3"
        // gives 3, and no cached ad gives defaultDelay 4.
        int delay=adResp!=null&& !TextUtils.isEmpty(adResp.getDelay())?Integer.parseInt(adResp.getDelay()):defaultDelay;
        countdownSubscription=CountdownObservable.countdown(delay).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // Normal end of the countdown: hide the counter and leave without an ad url.
                tvTime.setVisibility(View.GONE);
                openMain(false,null);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object i) {
                updateCountdown((Integer) i);
            }

            /**更新倒计时*/
            public void updateCountdown(Integer count){
                // The counter is shown only while the ad image is visible, so with no ad the
                // splash waits silently until onCompleted.
                if(ivTop.getVisibility()== View.VISIBLE){
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText("点击跳过 " + count);
                }
                else{
                    tvTime.setVisibility(View.GONE);
                }
            }
        });

        /*****************共通部分的初始化********************************/
        //初始化IMEI
        if (PermissionUtil.checkPermission(this, "android.permission.READ_PHONE_STATE")) {
            // The IMEI is read only if READ_PHONE_STATE is already granted; no permission request
            // is made here.
            DeviceInfoUtil.initIMEI(this);
        }

        //已登录时加载登录配置
        if(AccountManager.isLoggedIn()&&AccountManager.getCurrentUser()!=null){
            // Runs only when a logged-in user object exists. It saves the server favourites if the
            // response carries them, then passes the whole wrapper to
            // LoginActivity.updateMessageFlags.
            AccountManager.loadLoginConfig(AccountManager.getCurrentUser().getUid()).subscribe(new RxSubscribe(){
                @Override
                public void onCompleted() {

                }

                @Override
                protected void _onNext(Object o) {
                    handleLoginConfig((LoginConfigWrapper) o);
                }

                @Override
                protected void _onError(String msg) {

                }

                protected void handleLoginConfig(LoginConfigWrapper wrapper){
                    if(wrapper.getFavourLIstResp()!=null&&wrapper.getFavourLIstResp().data!=null) {
                        new FavourRepository().saveRemoteFavours(wrapper.getFavourLIstResp().data);
                    }
                    LoginActivity.updateMessageFlags(wrapper);
                }
            });
        }

        //初始化home的tab
        new HomeRepository().fetchHomeTab().compose(RxHelper.<HomeTabResp>handleResult()).subscribe(new RxSubscribe(){
            @Override
            protected void _onNext(Object o) {
                saveHomeTabs((HomeTabResp)o);
            }

            @Override
            protected void _onError(String msg) {

            }

            @Override
            public void onCompleted() {

            }

            protected void saveHomeTabs(HomeTabResp resp){
                // Home tab data is stored under the "condition" key for later reads from Hawk.
                Hawk.put("condition", resp);
            }
        });
    }

    @OnClick({R.id.iv_top, R.id.tv_time})
    public void click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_time:
                // A skip tap only acts while a countdown subscription exists; it cancels the
                // countdown first so that only this call opens the next screen.
                if (countdownSubscription != null) {
                    countdownSubscription.unsubscribe();
                    openMain(false,null);
                }
                break;
            case R.id.iv_top:
                AdResp adResp=CacheHelper.getScreenAd();
                // An ad tap does nothing unless the cached ad has a url, so an ad without a link
                // cannot interrupt the countdown.
                if(countdownSubscription!=null&&adResp!=null&&!TextUtils.isEmpty(adResp.getUrl())) {
                    countdownSubscription.unsubscribe();
                    openAd();
                }
                break;
        }
    }
}
