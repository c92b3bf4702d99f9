/*
 * Checks the typed opinion, builds the form fields and posts them once per tap through the common
 * API service. It closes on success and lets the user retry on failure. onSubmit is the only entry
 * point, and the submit button stays disabled while the request runs. The success callback shows
 * thanks and finishes. The error callback re-enables the button and shows the message it was
 * given.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's opinion, with an optional contact, to api/feedback/addfeedback ("content",
 * "contact", and "uid" when logged in), then closes.
 */
public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.et_input)
    EditText mContent;
    @Bind(R.id.et_contact)
    EditText mContact;
    @Bind(R.id.submit)
    Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        setTitleText("意见反馈");
    }

    @OnClick(R.id.submit)
    public void onSubmit(View view) {
        // Content is trimmed, so input of only spaces is rejected like empty input.
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        // The contact is always sent, as an empty string when the field is blank.
        params.put("contact", mContact.getText().toString().trim());
        if (AccountManager.isLoggedIn()) {
            User user = AccountManager.getCurrentUser();
            // uid is added only when the login check passes and both the user and its uid are
            // non-null; otherwise the request goes out without a uid.
            if (user != null && user.getUid() != null) {
                params.put("uid", user.getUid());
            }
        }
        // Disabling here blocks a second request from repeated taps. Only the error path enables
        // it again, because success closes the screen.
        mSubmit.setEnabled(false);
        ApiManager.getmCommonService().addFeedback(params)
                .compose(RxHelper.handleNoDataResult())
                .compose(this.<BaseModel>bindToLifecycle())
                .subscribe(new RxSubscribe<BaseModel>() {
                    @Override
                    protected void _onNext(BaseModel model) {
                        ToastUtil.showToast(FeedbackActivity.this, "感谢您的反馈");
                        finish();
                    }

                    @Override
                    protected void _onError(String message) {
                        mSubmit.setEnabled(true);
                        ToastUtil.showToast(FeedbackActivity.this, message);
                    }
                });
    }
}
