/*
 * Drives the "mine" tab: when logged in it shows the user's nickname and avatar, otherwise the
 * login button and third-party login row, and it routes taps on the menu items to other screens.
 * refreshUserInfo switches between those two states; it runs on every onResume and after a
 * successful third-party login. Third-party login goes from loginByPlatform to an AccountManager
 * observable and then to handleLogin, which passes it through LoginActivity.login, saves any
 * favourites returned and refreshes the header. waveAnimator and thirdLoginHelper are created in
 * initViews and used by onResume, onPause and the login path without null checks, so those rely on
 * initViews having run. onResume, onPause and onHiddenChanged report page start and end to
 * EventTracker.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.LoginConfigWrapper;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.response.FavourListResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.cache.image.options.ImageOptions;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.analytics.EventTracker;
import com.syratix.chechengwang.view.activity.AboutUsActivity;
import com.syratix.chechengwang.view.activity.FavourActivity;
import com.syratix.chechengwang.view.activity.FeedbackActivity;
import com.syratix.chechengwang.view.activity.HistoryActivity;
import com.syratix.chechengwang.view.activity.LoginActivity;
import com.syratix.chechengwang.view.activity.MessageCenterActivity;
import com.syratix.chechengwang.view.activity.PersonCenterActivity;
import com.syratix.chechengwang.view.activity.SettingActivity;
import com.syratix.chechengwang.view.activity.SubscriptionListActivity;
import com.syratix.chechengwang.widget.DotImageView;
import com.syratix.chechengwang.widget.wave.WaveAnimator;
import com.syratix.chechengwang.widget.wave.WaveView;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Observable;

public class MineFragment extends BaseFragment {
    @Bind(R.id.head_image) CircleImageView mHeadImage;
    @Bind(R.id.nickname) TextView mNickName;
    @Bind(R.id.login) TextView mLogin;
    @Bind(R.id.waveView) WaveView mWaveView;
    @Bind(R.id.ll_third_login) LinearLayout llThirdLogin;
    @Bind(R.id.iv_msg)
    DotImageView mIvMsg;
    /**
     * Instance used for the third-party login calls; the login-state checks elsewhere go through
     * AccountManager's static methods.
     */
    private AccountManager thirdLoginHelper;
    private WaveAnimator waveAnimator ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        return contentView;
    }

    /**
     * Called only from the logged-in branch of refreshUserInfo, where it hides the login button.
     */
    private void showEmptyState() {
        mLogin.setVisibility(View.GONE);
    }

    /**
     * loginStyle 0 goes to loginWithQQ; any other value is passed on to loginWithThirdParty. The
     * click handler uses 2 for the wei_bo button and 1 for we_chat.
     */
    private void loginByPlatform(int loginStyle) {
        Observable<BaseModel<User>> result = null;
        if(loginStyle==0)
            result=thirdLoginHelper.loginWithQQ(getActivity());
        else
            result=thirdLoginHelper.loginWithThirdParty(getActivity(),loginStyle);
        handleLogin(result);
    }

    /**
     * LoginActivity.login needs the host cast to RxAppCompatActivity; results are observed on the
     * main thread because the callbacks show toasts and update views.
     */
    private void handleLogin(Observable<BaseModel<User>> observable) {
        LoginActivity.login(observable, (com.trello.rxlifecycle.components.support.RxAppCompatActivity) getActivity())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(getActivity(), message);

                    }

                    @Override
                    protected void _onNext(Object o) {
                        onLoginResult((LoginConfigWrapper) o);

                    }

                    protected void onLoginResult(LoginConfigWrapper pair) {
                        // Favourites are saved only when the wrapper holds a favourites response
                        // with non-null data; the login is still reported as successful without
                        // them.
                        if (pair.getFavourLIstResp() != null && pair.getFavourLIstResp().data != null) {
                            FavourRepository repository = new FavourRepository();
                            repository.saveRemoteFavours((FavourListResp) pair.getFavourLIstResp().data);
                        }
                        ToastUtil.showToast(getActivity(), "登录成功");
                        refreshUserInfo();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showLoginButton() {
        mLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hide and show changes are ignored while not resumed; in that state the onResume/onPause
        // pair does the reporting, so a page is not started or ended twice.
        if (!isResumed()) return;

        if (!hidden) {
            EventTracker.onPageStart(getActivity(), MineFragment.class.getName());
        } else {
            EventTracker.onPageEnd(getActivity(), MineFragment.class.getName());
        }
        com.socks.library.KLog.d("tongji", "MineFragment onHiddenChanged" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the wave animation while paused; onResume starts it again.
        waveAnimator.stop();
        // Only a fragment whose user-visible hint is set reports page end, matching the same check
        // in onResume.
        if (getUserVisibleHint()) {
            EventTracker.onPageEnd(getActivity(), MineFragment.class.getName());
            com.socks.library.KLog.d("tongji", "HomeFragment onPause start in ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that a login or logout done on another screen is reflected here.
        refreshUserInfo();
        waveAnimator.start();
        // The message icon's dot follows the unread flag kept by CacheHelper.
        if (CacheHelper.isMsgNotReadDot()) {
            mIvMsg.setShowDot(true);
        } else {
            mIvMsg.setShowDot(false);
        }

        if (getUserVisibleHint()) {
            EventTracker.onPageStart(getActivity(), MineFragment.class.getName());
            com.socks.library.KLog.d("tongji", "HomeFragment onResume start in ");
        }
    }

    /**
     * Logged in: hides the login button and third-party row and shows the nickname and avatar,
     * with the default avatar as fallback. Logged out: shows both controls again, clears the
     * nickname and resets the avatar.
     */
    private void refreshUserInfo() {
        if (AccountManager.isLoggedIn()) {
            showEmptyState();
            User user = AccountManager.getCurrentUser();
            mNickName.setText(user.getNickname());
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.defaultImageRes = R.drawable.ic_default_login_avatar;
            ImageLoader.getInstance().load(mHeadImage, user.getHead(), imageOptions);
            llThirdLogin.setVisibility(View.GONE);
        } else {
            llThirdLogin.setVisibility(View.VISIBLE);
            showLoginButton();
            mNickName.setText("");
            mHeadImage.setImageResource(R.drawable.ic_default_login_avatar);
        }
    }

    @OnClick({R.id.login,R.id.wei_bo,R.id.qq,R.id.we_chat, R.id.nickname, R.id.head_image,
            R.id.tv_setting,R.id.iv_msg,R.id.my_favourite,R.id.my_subscribe,R.id.history,R.id.to_market,
            R.id.about_us,R.id.feed_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                CommonUtil.jump(getContext(), LoginActivity.class);
                break;
            case R.id.wei_bo:
                com.stats.agent.EventReporter.onEvent(getActivity(),"login_webo");
                loginByPlatform(2);
                break;
            case R.id.qq:
                com.stats.agent.EventReporter.onEvent(getActivity(),"login_qq");
                loginByPlatform(0);
                break;
            case R.id.we_chat:
                com.stats.agent.EventReporter.onEvent(getActivity(),"login_wechat");
                loginByPlatform(1);
                break;
            // Header, messages, favourites and subscriptions need a login and send a signed-out
            // user to LoginActivity instead; settings, history, about and feedback open directly.
            case R.id.head_image:
            case R.id.nickname:
                if (AccountManager.isLoggedIn()) {
                    CommonUtil.jump(getContext(), PersonCenterActivity.class);
                } else {
                    CommonUtil.jump(getContext(), LoginActivity.class);
                }
                break;
            case R.id.tv_setting:
                CommonUtil.jump(getContext(), SettingActivity.class);
                break;
            case R.id.iv_msg:
                if (AccountManager.isLoggedIn()) {
                    CommonUtil.jump(getContext(), MessageCenterActivity.class);
                } else {
                    CommonUtil.jump(getContext(), LoginActivity.class);
                }
                break;
            case R.id.my_favourite:
                if (AccountManager.isLoggedIn()) {
                    CommonUtil.jump(getContext(), FavourActivity.class);
                } else {
                    CommonUtil.jump(getContext(), LoginActivity.class);
                }
                break;
            case R.id.my_subscribe:
                if (AccountManager.isLoggedIn()) {
                    CommonUtil.jump(getContext(), SubscriptionListActivity.class);
                } else {
                    CommonUtil.jump(getContext(), LoginActivity.class);
                }
                break;
            case R.id.history:
                CommonUtil.jump(getContext(), HistoryActivity.class);
                break;
            case R.id.to_market:
                openMarket();
                break;
            case R.id.about_us:
                CommonUtil.jump(getContext(), AboutUsActivity.class);
                break;
            case R.id.feed_back:
                CommonUtil.jump(getContext(), FeedbackActivity.class);
                break;


        }
    }


    private void openMarket() {

        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(),"没有发现应用市场");
        }

    }

    @Override
    protected void initViews() {
        // Both colour arguments use R.color.wave.
        mWaveView.setWaveColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.wave),
                android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.wave));
        waveAnimator=new WaveAnimator(mWaveView);
        thirdLoginHelper = new AccountManager();
    }
}
