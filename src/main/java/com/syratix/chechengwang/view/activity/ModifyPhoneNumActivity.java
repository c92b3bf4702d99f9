/*
 * Changes the account phone number with an SMS check code. init prefills the number from the
 * intent and keeps Confirm enabled only while both the number and code fields have text. Tapping
 * the code label validates the number, asks the server to send a code, then locks the label behind
 * a 60-step countdown. Confirm validates again, sends the number with the code, saves the returned
 * user and returns RESULT_OK. Both click paths share isPhoneValid, and userManager is created in
 * init, so init must run before any click.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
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
import com.trello.rxlifecycle.android.ActivityEvent;
import com.xw.repo.xedittext.XEditText;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.Subscriber;

public class ModifyPhoneNumActivity extends BaseActivity {
    @Bind(R.id.phone_num)
    XEditText mPhoneNum;
    @Bind(R.id.check_code)
    EditText mCheckCode;
    @Bind(R.id.check_code_tip)
    TextView mCheckCodeTip;
    @Bind(R.id.confirm)
    Button mConfirm;

    private AccountManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_num);

    }

    @Override
    public void init() {
        setTitleText((CharSequence) "修改手机号码");
        userManager = new AccountManager();
        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra("PARAM_PHONE_NUM");
        mPhoneNum.setText(phoneNum);

        //显示清空按钮
        mPhoneNum.setRightMarkerDrawableRes(R.drawable.ic_circle_close);

        // combineLatest emits only after both sources have emitted, and textChanges emits the
        // current text at once, so Confirm's state is set as soon as init runs.
        Observable.combineLatest(RxTextView.textChanges(mPhoneNum), RxTextView.textChanges(mCheckCode), new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return !CheckUtil.isTextEmpty(charSequence) && !CheckUtil.isTextEmpty(charSequence2);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                mConfirm.setEnabled(enable);
            }
        });
    }

    @OnClick({R.id.check_code_tip, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_code_tip:
                // The string declared here is reused in the confirm case, because both cases share
                // the switch block's scope.
                String s = mPhoneNum.getText().toString();
                if (isPhoneValid(s)) {
                    // The code type string is passed unchanged to the server call; on success the
                    // label is locked and the countdown starts.
                    userManager.checkMobileAndSendCode(s, "mbe_vcode")
                            .compose(RxHelper.applySchedulers())
                            .compose(bindToLifecycle())
                            .subscribe(new RxSubscribe<BaseModel>() {
                                @Override
                                protected void _onNext(BaseModel baseModel) {
                                    showToast("验证码发送成功");
                                    // Locking the label right away stops a second send before the
                                    // countdown's first tick arrives.
                                    mCheckCodeTip.setClickable(false);
                                    startCountdown();
                                }

                                @Override
                                protected void _onError(String message) {
                                    showToast(message);
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                }
                break;
            case R.id.confirm:
                // The number is checked again on confirm, since it may have changed after the code
                // was sent.
                s = mPhoneNum.getText().toString();
                String checkCode = mCheckCode.getText().toString();
                if (isPhoneValid(s)) {
                    if (!CheckUtil.isTextEmpty(checkCode)) {
                        userManager.updatePhoneNum(s, checkCode)
                                .compose(RxHelper.<User>handleResult())
                                .compose(bindToLifecycle())
                                .subscribe(new RxSubscribe<User>() {
                                    @Override
                                    protected void _onNext(User user) {
                                        // The returned user replaces the cached account before the
                                        // result is set, so the caller sees the new number when it
                                        // resumes.
                                        AccountManager.saveUser(user);
                                        showToast("修改成功");
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    protected void _onError(String message) {
                                        showToast(message);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                });
                    } else {
                        showToast("请填写验证码");
                    }
                }
                break;
        }
    }

    /**
     * Shows a toast for the first failing check (empty, then bad format) and returns false; it
     * returns true only when both pass.
     */
    private boolean isPhoneValid(String phone) {
        if (CheckUtil.isTextEmpty(phone)) {
            showToast("请填写手机号码");
        } else if (!CheckUtil.isPhoneNum(phone)) {
            showToast("手机号码格式不正确");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other screens' helpers, this passes every message to ToastUtil, including empty
     * ones.
     */
    private void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * Each value from CountdownObservable is shown in the label, keeping it unclickable; on
     * completion the label is re-enabled with its original text. The subscription ends on DESTROY,
     * and the null checks guard against views that are no longer bound.
     */
    private void startCountdown() {
        int count = 60;
        CountdownObservable.countdown(count).compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                if (mCheckCodeTip != null) {
                    mCheckCodeTip.setClickable(true);
                    mCheckCodeTip.setText("获取验证码");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer i) {
                if (mCheckCodeTip != null) {
                    mCheckCodeTip.setClickable(false);
                    mCheckCodeTip.setText("再次发送(" + i + "s)");
                }
            }
        });
    }
}
