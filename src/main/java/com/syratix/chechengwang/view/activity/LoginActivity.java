/*
 * Runs a login screen with two forms, phone plus password and phone plus SMS code, switched by
 * hiding one layout and showing the other, plus QQ, WeChat and Weibo buttons. Every login button
 * ends in performLogin, which subscribes to the static login chain: unwrap the server result,
 * store the user, then fetch the login config, whose favourites and message lists are saved before
 * the screen closes. initView wires the password visibility toggle, fills both phone fields from
 * the cached user, and enables each login button only while both of its fields are non-empty. A
 * successful code request locks the code link and drives its label from a
 * CountdownObservable.countdown(60) stream until that stream completes.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.stats.agent.EventReporter;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.LoginConfigWrapper;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CountdownObservable;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.analytics.EventTracker;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.xw.repo.xedittext.XEditText;

import java.util.regex.Pattern;

import com.jakewharton.rxbinding.widget.RxTextView;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.phone_num)
    XEditText mPhoneNum;

    @Bind(R.id.password)
    EditText mPassword;

    @Bind(R.id.login)
    Button mLogin;

    @Bind(R.id.phone_num_fast)
    XEditText mPhoneNumFast;

    @Bind(R.id.et_code)
    EditText etCode;

    @Bind(R.id.check_code_tip)
    TextView checkCodeTip;

    @Bind(R.id.login_fast)
    Button loginFast;

    @Bind(R.id.ll_fast)
    LinearLayout llFast;

    @Bind(R.id.ll_nomal)
    LinearLayout llNomal;

    @Bind(R.id.tv_change_to_normal)
    TextView tvChangeToNormal;

    @Bind(R.id.tv_change_to_fast)
    TextView tvChangeToFast;

    @Bind(com.syratix.chechengwang.R.id.switch_code_show)
    CheckBox mSwitchCodeShow;

    @Bind(com.syratix.chechengwang.R.id.forget_password)
    TextView forgetPassword;

    /**
     * onActivityResult matches only the registration code; the forgot-password result is received
     * but not acted on.
     */
    private final int registerRequestCode = 2401;
    private final int forgetPasswordRequestCode = 2402;

    /**
     * Instance used for the login and code requests; user storage and config loading go through
     * static AccountManager methods.
     */
    private AccountManager userManager = new AccountManager();

    private FavourRepository favourListStore = new FavourRepository();

    @OnClick({R.id.check_code_tip, R.id.tv_change_to_fast,
            R.id.forget_password, R.id.login, R.id.tv_change_to_normal, R.id.login_fast,
            R.id.wei_bo, R.id.qq, R.id.we_chat})
    public void onViewClicked(View view) {
        // ShareSDK is initialised on every click, before the switch, whichever button was pressed.
        ShareSDK.initSDK(this);
        switch (view.getId()) {
            case R.id.check_code_tip:
                // The code request reads the fast-login phone field, and nothing is sent when
                // checkPhoneNum rejects the number (it shows its own toast).
                String phoneNo = mPhoneNumFast.getText().toString();
                if (checkPhoneNum(phoneNo)) {
                    sendCode(phoneNo);
                }
                break;
            case R.id.tv_change_to_fast:
                // Switching forms only swaps visibility, so text typed into the hidden form is
                // kept.
                llFast.setVisibility(View.VISIBLE);
                llNomal.setVisibility(View.GONE);
                break;
            case R.id.forget_password:
                Intent intentToForgetActivity = new Intent();
                intentToForgetActivity.setClass(this, ForgetPasswordActivity.class);
                startActivityForResult(intentToForgetActivity, forgetPasswordRequestCode);
                break;
            case R.id.login:
                EventTracker.trackEvent(this, "login_us");
                EventReporter.onEvent(this, "login_us");
                performNormalLogin();
                break;
            case R.id.tv_change_to_normal:
                llFast.setVisibility(View.GONE);
                llNomal.setVisibility(View.VISIBLE);
                break;
            case R.id.login_fast:
                EventTracker.trackEvent(this, "login_us");
                EventReporter.onEvent(this, "login_us");
                performFastLogin();
                break;
            case R.id.wei_bo:
                EventReporter.onEvent(this, "login_webo");
                EventTracker.trackEvent(this, "login_webo");
                // thirdPartyLogin takes 0 for QQ, 1 for WeChat and 2 for Weibo, as passed in these
                // three cases.
                thirdPartyLogin(2);
                break;
            case R.id.qq:
                EventReporter.onEvent(this, "login_qq");
                EventTracker.trackEvent(this, "login_qq");
                thirdPartyLogin(0);
                break;
            case R.id.we_chat:
                EventReporter.onEvent(this, "login_wechat");
                EventTracker.trackEvent(this, "login_wechat");
                thirdPartyLogin(1);
                break;
        }
    }

    /**
     * The && short-circuits, so only the first failing check shows its toast, and no request or
     * loading overlay starts unless both checks pass.
     */
    private void performNormalLogin() {
        String phoneNum = mPhoneNum.getText().toString();
        String password = mPassword.getText().toString();
        if (checkPhoneNum(phoneNum) && checkPassword(password)) {
            showProgress();
            Observable<BaseModel<User>> loginRes = userManager.loginWithPassword(this, phoneNum, password);
            performLogin(loginRes);
        }
    }

    /**
     * Same flow as performNormalLogin, but with the fast-form phone field and the SMS code from
     * etCode.
     */
    private void performFastLogin() {
        String phoneNum = mPhoneNumFast.getText().toString();
        String code = etCode.getText().toString();
        if (checkPhoneNum(phoneNum) && checkPassword(phoneNum)) {
            showProgress();
            Observable<BaseModel<User>> loginRes = userManager.loginWithFastCode(this, phoneNum, code);
            performLogin(loginRes);
        }
    }

    /**
     * Type 0 has its own AccountManager call; any other value goes to loginWithThirdParty
     * unchanged. No loading overlay is shown on these paths.
     */
    private void thirdPartyLogin(int accountType) {
        if (accountType == 0) {
            Observable<BaseModel<User>> loginRes = userManager.loginWithQQ(this);
            performLogin(loginRes);
        } else {
            Observable<BaseModel<User>> loginRes = userManager.loginWithThirdParty(this, accountType);
            performLogin(loginRes);
        }
    }

    private void performLogin(Observable<BaseModel<User>> loginRes) {
        // Callbacks are moved to the main thread because both of them touch toasts, the overlay
        // and the activity; onCompleted does nothing.
        login(loginRes, this).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe() {
            @Override
            public void onCompleted() {

            }

            @Override
            protected void _onError(String msg) {
                // The overlay is removed here, in the error branch; on success the activity
                // finishes instead.
                showToast(msg);
                hideProgress();
            }

            @Override
            protected void _onNext(Object o) {
                // The cast matches the element type of the Observable that login returns.
                LoginConfigWrapper wrapper = (LoginConfigWrapper) o;
                handleLoginResult(wrapper);
            }

            protected void handleLoginResult(LoginConfigWrapper wrapper) {
                // Favourites are saved only when both the response and its data are non-null, so a
                // missing list leaves the stored favourites unchanged.
                if (wrapper.getFavourLIstResp() != null &&
                        wrapper.getFavourLIstResp().data != null)
                    favourListStore.saveRemoteFavours(wrapper.getFavourLIstResp().data);
                // The unread-dot flag is refreshed before the toast and finish.
                updateMessageFlags(wrapper);
                showToast("登录成功");
                finish();
            }
        });
    }

    /**
     * Takes the lifecycle provider as a parameter and uses no instance state. handleResult turns
     * the BaseModel<User> stream into a User stream, bindUntilEvent(DESTROY) ends the chain if the
     * activity is destroyed first, and flatMap swaps the user for the login-config request.
     */
    public static Observable<LoginConfigWrapper> login(Observable<BaseModel<User>> model,
                                                       com.trello.rxlifecycle.components.support.RxAppCompatActivity provider) {

        return model.compose(RxHelper.<User>handleResult())
                .compose(provider.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Func1<User, Observable<LoginConfigWrapper>>() {
                    @Override
                    public Observable<LoginConfigWrapper> call(User user) {
                        // The user is stored and the login reported before the config request
                        // starts, so a failed config fetch still leaves the user saved.
                        AccountManager.saveUser(user);
                        TalkingDataAppCpa.onLogin(user.getNickname());
                        return AccountManager.loadLoginConfig(user.getUid());
                    }
                });
    }

    /**
     * The dot is cleared only when both sources count as empty. A source counts as empty when its
     * response, data or list is null, when the list has no items, or when its first item's id
     * equals the last id cached in CacheHelper. Because || short-circuits, get(0) is reached only
     * for a non-empty list. Example: first reply id 9 against a cached 9, with no system messages,
     * clears the dot; a cached 8 would set it.
     */
    public static void updateMessageFlags(LoginConfigWrapper wrapper) {
        //从网络获取文章评论的通知，系统通知，对比文章评论的id，系统通知的id，来显示是否显示小红点
        boolean articleCommentEmpty = wrapper.getCommentReply() == null ||
                wrapper.getCommentReply().data == null ||
                wrapper.getCommentReply().data.getList() == null ||
                wrapper.getCommentReply().data.getList().size() <= 0 ||
                wrapper.getCommentReply().data.getList().get(0).getId().equals(CacheHelper.getLastReplyId());
        // Same rule for system messages, comparing getMsg_id with CacheHelper.getSystemMsgLastId.
        boolean systemMsgEmpty = wrapper.getSystemMsg() == null ||
                wrapper.getSystemMsg().data == null ||
                wrapper.getSystemMsg().data.getList() == null ||
                wrapper.getSystemMsg().data.getList().size() <= 0 ||
                wrapper.getSystemMsg().data.getList().get(0).getMsg_id().equals(CacheHelper.getSystemMsgLastId());


        if (articleCommentEmpty && systemMsgEmpty) {
            CacheHelper.setMsgNotReadDot(false);
        } else {
            CacheHelper.setMsgNotReadDot(true);
        }
    }

    /**
     * Checks run in order (empty, shorter than 6, characters), and the first failure toasts and
     * returns false. For example "abc12" fails on length, and "abc12!" passes length but fails the
     * character check.
     */
    private boolean checkPassword(String password) {
        if (CheckUtil.isTextEmpty(password)) {
            showToast("请填写密码");
        } else if (password.length() < 6) {
            showToast("密码长度不可小于6位");
        } else if (!isAlphanumeric(password)) {
            showToast("密码只能为数字和字母");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Emptiness is checked before the format check so the two cases get different toasts.
     */
    private boolean checkPhoneNum(String phoneNo) {
        if (CheckUtil.isTextEmpty(phoneNo)) {
            showToast("请填写手机号码");
        } else if (!CheckUtil.isPhoneNum(phoneNo)) {
            showToast("手机号码格式不正确");
        } else {
            return true;
        }
        return false;
    }

    private void showError(String msg) {
        showToast(msg);
    }

    private void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        // Registration opens for a result; a RESULT_OK return closes this screen as well.
        initTitle("登录").setRightButton("注册", R.color.blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, registerRequestCode);
            }
        });
        mPhoneNum.setRightMarkerDrawableRes(R.drawable.ic_circle_close);
        // Each switch also puts the cursor at the end of the current text, or at 0 when the text
        // is null.
        mSwitchCodeShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassword.setSelection(mPassword.getText() != null ? mPassword.getText().length() : 0);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText() != null ? mPassword.getText().length() : 0);
                }
            }
        });
        // Both phone fields get the cached user's mobile, so either form starts filled.
        User user = AccountManager.getCurrentUser();
        if (user != null) {
            mPhoneNum.setText(user.getMobile());
            mPhoneNumFast.setText(user.getMobile());
        }
        // textChanges emits the current text on subscribe, so combineLatest produces a value at
        // once and the button state matches the prefilled fields from the start.
        Observable.combineLatest(RxTextView.textChanges(mPhoneNum), RxTextView.textChanges(mPassword), new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence password) {
                return !CheckUtil.isTextEmpty(phone) && !CheckUtil.isTextEmpty(password);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                mLogin.setEnabled(enable);
            }
        });
        // Same rule for the fast form: loginFast is enabled only while both the phone and the code
        // fields are non-empty.
        Observable.combineLatest(RxTextView.textChanges(mPhoneNumFast), RxTextView.textChanges(etCode), new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return !CheckUtil.isTextEmpty(charSequence) && !CheckUtil.isTextEmpty(charSequence2);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                loginFast.setEnabled(aBoolean);
            }
        });

    }

    /**
     * Pattern.matches must match the whole string. With default flags, \w covers ASCII letters,
     * digits and underscore, and * also accepts an empty string.
     */
    private boolean isAlphanumeric(String str) {
        String regex = "\\w*";
        return Pattern.matches(regex, str);
    }

    //请求验证码
    private void sendCode(String phoneNum) {
        // On success the link is locked and the countdown starts. On error only a toast is shown,
        // so the link stays clickable.
        userManager.sendFastLoginCode(phoneNum).
                compose(RxHelper.handleNoDataResult()).
                compose(this.<BaseModel>bindToLifecycle()).subscribe(new RxSubscribe() {
            @Override
            protected void _onError(String msg) {
                showError(msg);
            }

            @Override
            protected void _onNext(Object o) {
                BaseModel model = (BaseModel) o;
                showSendSuccess(model);
            }

            protected void showSendSuccess(BaseModel model) {
                showToast("验证码发送成功");
                // The link is locked immediately, before the first countdown tick arrives.
                checkCodeTip.setClickable(false);
                startCountdown();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from registration has an effect: it closes login too.
        if (requestCode == registerRequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showProgress() {
        // The overlay goes into the fl_parent FrameLayout, and hideProgress removes it from the
        // same container.
        LoadingHelper.showLoading((FrameLayout) findViewById(R.id.fl_parent), "登录中", R.layout.layout_progress_transparent_bg);
    }

    private void hideProgress() {
        LoadingHelper.hideLoading((FrameLayout) findViewById(R.id.fl_parent));
    }

    private void startCountdown() {
        // The countdown is bound to DESTROY. Each tick keeps the link unclickable and shows the
        // remaining value n as "(ns)", and completion restores the click and the original label.
        CountdownObservable.countdown(60).compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        if (checkCodeTip != null) {
                            checkCodeTip.setClickable(true);
                            checkCodeTip.setText("获取验证码");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (checkCodeTip != null) {
                            checkCodeTip.setClickable(false);
                            checkCodeTip.setText("再次发送" + "(" + integer + "s)");
                        }
                    }
                });
    }

}
