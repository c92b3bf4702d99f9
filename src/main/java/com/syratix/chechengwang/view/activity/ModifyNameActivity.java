/*
 * Edits the account nickname. onCreate prefills the field from the intent and keeps Save enabled
 * only while the field has text. init chooses the title from PARAM_FROM and, for callers other
 * than the person center, adds a skip action that returns RESULT_OK without saving. Save accepts 1
 * to 16 characters, sends the update, stores the returned user, returns RESULT_OK and finishes.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.xw.repo.xedittext.XEditText;

import rx.functions.Action1;

public class ModifyNameActivity extends BaseActivity {
    @Bind(R.id.nickname)
    XEditText mNickName; //昵称
    @Bind(R.id.save)
    Button mSave;
    /**
     * Instance used for the updateNickname request; saving the returned user goes through the
     * static AccountManager.saveUser.
     */
    private AccountManager userManager = new AccountManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        {
            String nickName = getIntent().getStringExtra("PARAM_NICK_NAME");
            mNickName.setText(nickName);
        }


        //显示清空按钮
        mNickName.setRightMarkerDrawableRes(R.drawable.ic_circle_close);
        // RxBinding's textChanges emits the current text on subscription, so Save starts enabled
        // or disabled to match the prefilled nickname.
        RxTextView.textChanges(mNickName).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mSave.setEnabled(!CheckUtil.isTextEmpty(charSequence));
            }
        });
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("PARAM_FROM");
        // Calling equals on the constant keeps a missing PARAM_FROM extra from throwing; it just
        // takes the skip branch.
        if ("FROM_PERSON_CENTER".equals(from)) {
            setTitleText((CharSequence) "修改昵称");
        } else {
            setTitleText((CharSequence) "昵称")
                    .setRightText("跳过", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skip returns the same RESULT_OK as a successful save, so the caller
                            // cannot tell the two apart by result code.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }

    @OnClick(R.id.save)
    public void onViewClicked() {
        // Length is counted in Java chars: an empty field or 17 characters is rejected, while 16
        // is accepted.
        if (TextUtils.isEmpty(mNickName.getText().toString()) || mNickName.getText().toString().length() > 16) {
            ToastUtil.showToast(this, "请输入1-16个字符");
        } else {
            // This request uses applySchedulers for threading and is unsubscribed with the
            // activity lifecycle.
            userManager.updateNickname(mNickName.getText().toString())
                    .compose(RxHelper.<User>handleResult())
                    .compose(RxHelper.<User>applySchedulers())
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscribe<User>() {
                        @Override
                        protected void _onNext(User user) {
                            AccountManager.saveUser(user);
                            setResult(RESULT_OK);
                            finish();
                            showToast("修改成功");
                        }

                        @Override
                        protected void _onError(String message) {
                            ToastUtil.showToast(ModifyNameActivity.this, message);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });

        }
    }

    /**
     * Skips empty messages, so nothing shows when the message has no text.
     */
    private void showToast(String message) {
        if (!CheckUtil.isTextEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }
}
