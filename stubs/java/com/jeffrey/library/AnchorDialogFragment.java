// Stand-in for AnchorDialogFragment (com.jeffrey.library, not served by any registry here): a dialog placed at a gravity, optionally just below an anchor view.
package com.jeffrey.library;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A full-width dialog whose content is {@link #getLayoutId()}, handed to
 * {@link #initView(ViewGroup)} once the dialog is set up, and whose window sits at
 * {@link #getGravity()}. When the dialog starts, {@link #setupAnchor()} may name an anchor with
 * {@code AnchorHelper.setAnchor(view)}; a top dialog is then placed right below that view.
 */
public abstract class AnchorDialogFragment extends DialogFragment {

    private ViewGroup root;

    /** Remembers the anchor named inside {@link #setupAnchor()} for the dialog being started. */
    protected static class AnchorHelper {
        private static View anchor;

        public static void setAnchor(View view) {
            anchor = view;
        }
    }

    public abstract int getGravity();

    public abstract void initView(ViewGroup viewGroup);

    public abstract int getLayoutId();

    /** Called as the dialog starts; override to call {@code AnchorHelper.setAnchor(view)}. */
    protected void setupAnchor() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), root, true);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the dialog got its content and listeners, so initView may replace them.
        initView(root);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = getGravity();
        AnchorHelper.anchor = null;
        setupAnchor();
        View anchor = AnchorHelper.anchor;
        AnchorHelper.anchor = null;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            params.y = location[1] + anchor.getHeight() - frame.top;
        }
        window.setAttributes(params);
    }

    /** Closes the dialog. */
    public void dismissDialog() {
        dismiss();
    }
}
