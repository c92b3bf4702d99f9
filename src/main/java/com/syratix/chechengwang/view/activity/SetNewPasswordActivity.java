/*
 * Lets the user set a new password after phone verification, taking the phone number and check
 * code from the launching intent's extras. A checkbox switches the field between masked and
 * visible input, and the confirm button is enabled only while the field holds text. On confirm the
 * password is checked against a word-character pattern and sent to AccountManager.resetPassword.
 * Success returns RESULT_OK to the caller and finishes; a failure message is shown as a toast.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.regex.Pattern;

import rx.functions.Action1;

public class SetNewPasswordActivity extends BaseActivity {

    private AccountManager userManager = new AccountManager();

    @Bind(R.id.password)
    EditText mPassword;

    @Bind(R.id.confirm)
     Button mConfirm;

    @Bind(R.id.switch_code_show)
     CheckBox mSwitchCodeShow;


    /**
     * A message that CheckUtil.isTextEmpty reports as empty shows no toast, so blank error
     * messages from the request stay silent.
     */
    private void showMessage(String message) {
        if(!CheckUtil.isTextEmpty(message))
            ToastUtil.showToast(this,message);
    }

    private boolean isPasswordValid(String password) {
        // Pattern.matches needs the whole string to match; \w without flags covers ASCII letters,
        // digits and underscore, and * also accepts the empty string, so "abc_12" passes and
        // "abc!" fails.
        return Pattern.matches("\\w*",password);
    }
    @Override
    public void initViews() {
        setTitleText("设置新密码");
        mSwitchCodeShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After the input type changes, the cursor is put at the end of the current
                    // text (0 if getText() is null) so typing continues after the last character.
                    mPassword.setSelection(mPassword.getText()==null?0:mPassword.getText().length());
                }else{
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText()==null?0:mPassword.getText().length());
                }
            }
        });
        // RxBinding's textChanges emits the current text when subscribed and again on every edit,
        // so the button starts disabled while the field is empty.
        RxTextView.textChanges(mPassword).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                mConfirm.setEnabled(!CheckUtil.isTextEmpty(text));

            }
        });
    }


    @OnClick(R.id.confirm)
    public void onViewClicked() {
        // Both extras come from the launching screen; if either is missing, null is passed on to
        // resetPassword.
        String phone = getIntent().getStringExtra("PARAM_PHONE_NUM");
        String vCode = getIntent().getStringExtra("PARAM_CHECK_CODE");
        String password = mPassword.getText().toString();
        if (!isPasswordValid(password)){
            showMessage("密码只能为数字和字母");
        }else{
            // handleNoDataResult yields a BaseModel stream for a response without a payload, and
            // bindToLifecycle ties the subscription to this activity's lifecycle.
            userManager.resetPassword(phone,vCode,password).compose(RxHelper.handleNoDataResult())
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscribe<BaseModel>() {
                @Override
                protected void _onError(String message) {
                    showMessage(message);
                }

                @Override
                protected void _onNext(BaseModel baseModel) {
                    // RESULT_OK tells the calling screen the reset succeeded, so it can close its
                    // part of the flow too.
                    setResult(RESULT_OK);
                    finish();
                    showMessage("修改成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Bind fields and @OnClick handlers refer to views in this layout, so it has to be
        // set before those views are used.
        setContentView(R.layout.activity_set_new_password);
    }
}
