/*
 * Shows a comment input dialog that brings up the soft keyboard when it starts. On send it hands
 * the text and a comment id to OnSendListener. newInstance stores the id and hint as arguments,
 * and onStart reads them back each time the dialog starts. The input view is looked up in
 * onCreateView, so onStart and onClick depend on that step having run.
 */
package com.syratix.chechengwang.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

public class TextInputAlertView extends AlertDialog {

    /**
     * Looked up by hand in onCreateView rather than bound by ButterKnife, so it is available from
     * then until the view is destroyed.
     */
    EditText inputView;

    private String commentId;
    private String commentHint;
    OnSendListener listener;

    /**
     * Arguments survive fragment recreation, unlike plain fields, which is why the id and hint
     * travel this way.
     */
    public static TextInputAlertView newInstance(String commentId, String commentHint) {
        TextInputAlertView dialog = new TextInputAlertView();
        Bundle args = new Bundle();
        args.putString("comment_id", commentId);
        args.putString("comment_hint", commentHint);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindContent(ViewGroup contentLayout) {
        ButterKnife.bind(this, contentLayout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissWithAnim() {
        super.dismissWithAnim();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_input_message;
    }

    /**
     * Send with empty text, or with no listener set, shows "请输入您的评论" (please enter your comment)
     * and leaves the dialog open. Otherwise the listener receives the text and the id from the
     * arguments.
     */
    @OnClick({R.id.tv_send, R.id.tv_cancel})
    public void onClick(View view) {
        if (getContext() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_send:
                String comment = inputView.getText().toString();
                if (TextUtils.isEmpty(comment) || listener == null) {
                    ToastUtil.showToast(getActivity(), "请输入您的评论");
                    return;
                }
                listener.onSend(comment, commentId);
                dismissWithAnim();
                break;
            case R.id.tv_cancel:
                dismissWithAnim();
                break;
        }
    }

    /**
     * The base class builds the root view, and the input field is found inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inputView = (EditText) rootView.findViewById(R.id.et_input);
        return rootView;
    }

    /**
     * Releases the ButterKnife bindings made in bindContent once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Runs on every start, so the hint and id are refreshed from the arguments and focus is
     * requested again.
     */
    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        commentId = getArguments().getString("comment_id");
        commentHint = getArguments().getString("comment_hint");
        inputView.setHint(commentHint);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        // The keyboard is shown after 200 ms so the window can take focus first. The null check
        // covers the view being gone by the time the runnable runs.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputView != null && inputView.getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputView, 0);
                }
            }
        }, 200);
    }

    public interface OnSendListener {
        void onSend(String comment, String commentId);
    }
}
