/*
 * Shows the comment input as a bottom sheet that expands when shown. The keyboard opens after the
 * sheet starts and is hidden on send, cancel, outside cancellation and dismissal. The id and hint
 * come from the arguments under "comment_id" and "comment_hint", read in onStart. Sending passes
 * the text and id to OnSendListener and dismisses with state loss allowed.
 */
package com.syratix.chechengwang.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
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

public class TextInputBottomView extends BottomSheetDialogFragment {

    EditText inputView;

    private String commentId;
    private String commentHint;
    OnSendListener listener;

    /**
     * Needs the input view's window token; it does nothing when the view or context is already
     * gone.
     */
    private void hideKeyboard(){
        if (inputView != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    /**
     * Covers back press and outside taps, which close the sheet without going through onClick.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        hideKeyboard();
        super.onCancel(dialog);
    }

    @OnClick({R.id.tv_send, R.id.tv_cancel})
    public void onClick(View view) {
        if (getContext() == null) {
            return;
        }
        switch (view.getId()) {
            // Empty text or a missing listener shows the prompt toast and keeps the sheet open. On
            // success the keyboard is hidden before the listener runs and the sheet closes.
            case R.id.tv_send:
                String comment = inputView.getText().toString();
                if (TextUtils.isEmpty(comment) || listener == null) {
                    ToastUtil.showToast(getActivity(), "请输入您的评论");
                    return;
                }
                hideKeyboard();
                listener.onSend(comment, commentId);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_cancel:
                hideKeyboard();
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Sets the sheet's style and applies the BottomDialog theme before the dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.BottomDialog);
    }

    /**
     * The layout is inflated here rather than by a base class, and inputView is assigned before
     * ButterKnife binds the click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_input_message, container, false);
        inputView = (EditText) contentView.findViewById(R.id.et_input);
        ButterKnife.bind(this, contentView);
        // getDialog already exists at this point in a DialogFragment, so the show listener can be
        // attached before the sheet appears.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Open the bottom sheet fully once it is shown
                View view = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(view).setState(3);
            }
        });
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Hides the keyboard on every dismissal path, including dismissAllowingStateLoss from onClick.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        hideKeyboard();
        super.onDismiss(dialog);
    }

    /**
     * Runs on each start, refreshing the id and hint from the arguments and moving focus to the
     * input.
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
        // Toggles the keyboard after 100 ms, once the focused view is attached; the null check
        // covers a view that is gone before the runnable runs.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputView != null && inputView.getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }

    public interface OnSendListener {
        void onSend(String comment, String commentId);
    }
}
