/*
 * First step of password recovery: the user enters a phone number and an SMS code. The get-code
 * tip first checks the number locally, then asks the server whether it is registered, and only
 * then requests a "pwd_vcode" code; after that a countdown from 60 locks the tip. The next button
 * is enabled only while both fields are non-empty. It verifies the code with the server and opens
 * SetNewPasswordActivity with the phone and code. When that screen returns RESULT_OK for request
 * 2401, this screen finishes too.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.cache.CountdownObservable;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.network.ServerException;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.xw.repo.xedittext.XEditText;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscriber;

public class ForgetPasswordActivity extends BaseActivity {

    @Bind(R.id.check_code_tip)
    TextView mCheckCodeTip;
    @Bind(R.id.check_code)
    EditText mCheckCode;
    @Bind(R.id.next)
    Button mNext;
    @Bind(R.id.phone_num)
    XEditText mPhoneNum;
    /**
     * Used for checkMobile, sendCode and checkCode; getCurrentUser is called statically on the
     * class.
     */
    private AccountManager accountApi = new AccountManager();

    @Override
    public void initViews() {
        setToolbarTitle((CharSequence) "忘记密码");

        mPhoneNum.setRightMarkerDrawableRes(R.drawable.ic_circle_close);

        // Pre-fills the number from the logged-in user, if there is one.
        User user = AccountManager.getCurrentUser();
        if (user != null){
            mPhoneNum.setText(user.getMobile());
        }
        // combineLatest emits only after both fields have emitted. RxTextView.textChanges emits
        // the current text on subscription, so the button state is set at once and again after
        // every edit to either field.
        Observable
                .combineLatest(
                com.jakewharton.rxbinding.widget.RxTextView.textChanges(mPhoneNum), com.jakewharton.rxbinding.widget.RxTextView.textChanges(mCheckCode),
                new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence phone, CharSequence code) {
                        return !CheckUtil.isTextEmpty(phone) && !CheckUtil.isTextEmpty(code);
                    }
                })
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mNext.setEnabled(aBoolean);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2401 is the request code used in openSetPassword, so a successful reset there also
        // closes this screen.
        if (resultCode == RESULT_OK){
            if (requestCode == 2401){
                finish();
            }
        }
    }

    /**
     * An empty number is reported before a bad format, so each call shows at most one toast;
     * either case returns false.
     */
    private boolean validatePhone(String phone) {
        boolean validated = true;
        if (CheckUtil.isTextEmpty(phone)) {
            showToast("请填写手机号码");
            validated = false;
        } else if (!CheckUtil.isPhoneNum(phone)) {
            showToast("手机号码格式不正确");
            validated = false;
        }

        return validated;
    }

    private void showToast(String msg) {
        // Empty messages are skipped, so a blank error text shows no toast.
        if (!CheckUtil.isTextEmpty(msg))
            ToastUtil.showToast(ForgetPasswordActivity.this, msg);
    }

    private void sendCheckCode(final String phone) {
        // A checkMobile reply with code "10003" leads on to sendCode. Any other code becomes a
        // ServerException whose message reaches _onError and is shown as a toast.
        accountApi.checkMobile(phone)
                .flatMap(new Func1<BaseModel, Observable<BaseModel>>() {
                    @Override
                    public Observable<BaseModel> call(BaseModel baseModel) {
                        if ("10003".equals(baseModel.code)) {
                            return accountApi.sendCode(phone, "pwd_vcode");
                        } else {
                            return Observable.error(new ServerException("手机号未注册", "-1"));
                        }
                    }
                })
                .compose(RxHelper.handleNoDataResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        BaseModel baseModel = (BaseModel) o;
                        onCodeSent(baseModel);
                    }

                    @Override
                    protected void _onError(String msg) {
                        showToast(msg);
                    }

                    protected void onCodeSent(BaseModel baseModel) {
                        showToast("验证码发送成功");
                        // Disabled at once so the tip cannot be tapped again before the first
                        // countdown tick arrives.
                        mCheckCodeTip.setClickable(false);
                        startCountdown();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void startCountdown() {
        // Bound until DESTROY so ticks stop with the activity. Each tick writes the remaining
        // count into the tip.
        CountdownObservable.countdown(60).compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber() {
            public void updateCountdown(Integer time) {
                if (mCheckCodeTip != null) {
                    mCheckCodeTip.setClickable(false);
                    mCheckCodeTip.setText("再次发送(" + time + "s)");
                }
            }

            @Override
            public void onCompleted() {
                mCheckCodeTip.setClickable(true);
                mCheckCodeTip.setText("获取验证码");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                updateCountdown((Integer) o);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }

    @OnClick({R.id.check_code_tip, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_code_tip:
                String phone = mPhoneNum.getText().toString();
                if (validatePhone(phone)) {
                    sendCheckCode(phone);
                }
                break;
            case R.id.next:
                // Captured as finals so the success callback passes on exactly the phone and code
                // that were verified, even if the fields are edited during the request.
                final String phone2 = mPhoneNum.getText().toString();
                final String code = mCheckCode.getText().toString();
                if (validatePhone(phone2)) {
                    // The phone is validated first; an empty code gets its own toast and no
                    // request is sent.
                    if (CheckUtil.isTextEmpty(code)) {
                        showToast("请填写验证码");
                        return;
                    }
                    accountApi.checkCode(phone2, code, "pwd_vcode")
                            .compose(RxHelper.handleNoDataResult())
                            .compose(bindToLifecycle())
                            .subscribe(new RxSubscribe() {
                                @Override
                                protected void _onNext(Object o) {
                                    BaseModel baseModel = (BaseModel) o;
                                    openSetPassword(baseModel);
                                }

                                @Override
                                protected void _onError(String msg) {
                                    showToast(msg);
                                }

                                protected void openSetPassword(BaseModel baseModel) {
                                    Intent intent = new Intent(ForgetPasswordActivity.this, SetNewPasswordActivity.class);
                                    intent.putExtra("PARAM_PHONE_NUM", phone2);
                                    intent.putExtra("PARAM_CHECK_CODE", code);
                                    // The result comes back in onActivityResult under request
                                    // 2401.
                                    startActivityForResult(intent, 2401);
                                }

                                @Override
                                public void onCompleted() {
                                }
                            });
                }
        }
    }
}
