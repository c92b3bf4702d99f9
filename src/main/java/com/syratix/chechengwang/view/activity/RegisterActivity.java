/*
 * Phone-number registration form with a verification code and a password. Text changes on the
 * three fields are combined so that the register button is enabled only while all three are
 * non-empty. The code button validates the phone, requests a "reg_vcode" code and starts a
 * 60-second countdown that blocks re-sending. The register button validates phone and password
 * before registering. On success the user is cached and the name screen opens for a result, and
 * any return from it ends this screen with RESULT_OK.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.cache.CountdownObservable;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.xw.repo.xedittext.XEditText;

import java.util.regex.Pattern;

import rx.functions.Func3;
import rx.Observable;
import rx.Subscriber;
import com.trello.rxlifecycle.android.ActivityEvent;

public class RegisterActivity extends BaseActivity {

    /**
     * Request code for the name screen opened after a successful registration.
     */
    private final int requestCodeRegister = 2401;
    @Bind(R.id.phone_num)
    XEditText mPhoneNum;
    @Bind(R.id.check_code)
    EditText mCheckCode;
    @Bind(R.id.check_code_tip)
    TextView mCheckCodeTip;
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.switch_code_show)
    CheckBox mSwitchCodeShow;
    @Bind(R.id.register)
    Button mRegister;
    private AccountManager userApi = new AccountManager();

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty, then
     * shorter than 6 characters, then the pattern check. For example, "abc12" stops at the length
     * rule.
     */
    private boolean isPasswordValid(String password) {
        if (CheckUtil.isTextEmpty(password)) {
            showToast("请填写密码");
            return false;
        }
        if (password.length() < 6) {
            showToast("密码长度不可小于6位");
            return false;
        }
        if (!isAlphaNumeric(password)) {
            showToast("密码只能为数字和字母");
            return false;
        }
        return true;
    }

    /**
     * Empty input gets its own toast before the format check, so the user sees which case failed.
     */
    private boolean isPhoneValid(String phoneNum) {
        if (CheckUtil.isTextEmpty(phoneNum)) {
            showToast("请填写手机号码");
            return false;
        }
        if (!CheckUtil.isPhoneNum(phoneNum)) {
            showToast("手机号码格式不正确");
            return false;
        }
        return true;
    }

    private void showError(String error) {
        showToast(error);
    }

    /**
     * Null or empty messages are dropped, so an error with no text shows nothing.
     */
    private void showToast(String message) {
        if (!CheckUtil.isTextEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }

    private boolean isAlphaNumeric(String password) {
        // Pattern.matches requires the whole string to match, so "abc123" passes while "abc 123"
        // fails on the space. The empty string also matches, but isPasswordValid rejects it
        // earlier.
        return Pattern.matches("\\w*", password);
    }

    private void startCountdown() {
        // The countdown's Integer values are shown as the seconds remaining. bindUntilEvent ends
        // the subscription at DESTROY, so no tick updates the views after the screen is gone.
        CountdownObservable.countdown(60)
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Completion makes the tip clickable again and restores its label so that
                        // a new code can be requested.
                        mCheckCodeTip.setClickable(true);
                        mCheckCodeTip.setText("获取验证码");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Each tick keeps the tip unclickable and shows the value; for example, 42
                    // becomes "再次发送(42s)".
                    public void updateCountdown(Integer seconds) {
                        if (mCheckCodeTip != null) {
                            mCheckCodeTip.setClickable(false);
                            mCheckCodeTip.setText("再次发送(" + seconds + "s)");
                        }
                    }

                    @Override
                    public void onNext(Object countdownText) {
                        updateCountdown((Integer) countdownText);
                    }
                });
    }

    @Override
    public void initView() {
        setToolbarTitle("注册");
        mPhoneNum.setRightMarkerDrawableRes(R.drawable.ic_circle_close);
        mSwitchCodeShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The checked and unchecked states use different input types for the password
                    // field. After each change the caret is moved to the end of the current text,
                    // or to 0 when there is none.
                    mPassword.setInputType(0x91);
                    mPassword.setSelection(mPassword.getText() != null ? mPassword.getText().length() : 0);
                } else {
                    mPassword.setInputType(0x81);
                    mPassword.setSelection(mPassword.getText() != null ? mPassword.getText().length() : 0);
                }
            }
        });
        // combineLatest emits once every field has produced a value, and again on each change.
        // RxTextView emits the current text on subscribe, so the button state is set immediately
        // and then updated on every keystroke.
        Observable.combineLatest(com.jakewharton.rxbinding.widget.RxTextView.textChanges(mPhoneNum), com.jakewharton.rxbinding.widget.RxTextView.textChanges(mCheckCode),
                com.jakewharton.rxbinding.widget.RxTextView.textChanges(mPassword), new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence phone, CharSequence check, CharSequence password) {
                        return !CheckUtil.isTextEmpty(phone) && !CheckUtil.isTextEmpty(check) &&
                                !CheckUtil.isTextEmpty(password);
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        setRegisterEnabled((Boolean) o);
                    }

                    private void setRegisterEnabled(Boolean enable) {
                        mRegister.setEnabled(enable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with this code, whatever its resultCode, reports RESULT_OK and closes this
        // screen.
        if (requestCode == requestCodeRegister) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @OnClick({R.id.check_code_tip, R.id.user_agreement, R.id.register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_code_tip: {
                final String phone = mPhoneNum.getText().toString();
                // An invalid phone shows a toast and sends nothing.
                if (isPhoneValid(phone)) {
                    userApi.checkMobileAndSendCode(phone, "reg_vcode")
                            .compose(RxHelper.applySchedulers())
                            .compose(bindToLifecycle())
                            .subscribe(new RxSubscribe() {
                                @Override
                                protected void _onError(String error) {
                                    showError(error);
                                }

                                @Override
                                protected void _onNext(Object o) {
                                    onCodeSent((BaseModel) o);
                                }

                                protected void onCodeSent(BaseModel baseModel) {
                                    showToast("验证码发送成功");
                                    // Blocks the tip immediately, before the countdown's first
                                    // tick does the same.
                                    mCheckCodeTip.setClickable(false);
                                    startCountdown();
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                }
                break;
            }
            case R.id.user_agreement: {
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://m.autoportal.example/agreement.html");
                startActivity(intent);
                break;
            }
            case R.id.register: {
                String phone = mPhoneNum.getText().toString();
                String password = mPassword.getText().toString();
                String checkCode = mCheckCode.getText().toString();
                // The && short-circuits, so an invalid phone shows only the phone toast. The
                // password is checked only after the phone passes, and the code is checked last.
                if ((isPhoneValid(phone) && isPasswordValid(password))) {
                    if (CheckUtil.isTextEmpty(checkCode)) {
                        showToast("请填写验证码");
                    } else {
                        // Schedulers are applied, the response is unwrapped to a User, and the
                        // request ends with the activity's lifecycle.
                        userApi.register(phone, password, checkCode)
                                .compose(RxHelper.applySchedulers())
                                .compose(RxHelper.<User>handleResult())
                                .compose(bindToLifecycle())
                                .subscribe(new RxSubscribe() {
                                    @Override
                                    protected void _onError(String error) {
                                        showError(error);
                                    }

                                    @Override
                                    protected void _onNext(Object o) {
                                        onRegistered((User) o);
                                    }

                                    protected void onRegistered(User user) {
                                        // The new user is cached before the name screen opens, and
                                        // the nickname is passed to an analytics registration
                                        // call.
                                        AccountManager.saveUser(user);
                                        showToast("注册成功");
                                        Intent intent = new Intent(RegisterActivity.this, ModifyNameActivity.class);
                                        startActivityForResult(intent, requestCodeRegister);
                                        TalkingDataAppCpa.onRegister(user.getNickname());
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                });
                    }
                }
            }
        }
    }
}
