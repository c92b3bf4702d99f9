/*
 * Gives screens a fixed set-up sequence, split permission callbacks, title bar and status bar
 * helpers, and a remembered pull-to-refresh layout. Every title bar call goes through one lazily
 * made TitleBar, whose methods look the bar up again on each call, so they act on the current
 * layout. Several public methods are plain aliases of one another, such as the four title setters
 * and the two refresh setups. The activity keeps three pieces of state: the title bar helper, the
 * last refresh layout, and the status bar colour from before the first recolouring.
 */
package com.syratix.chechengwang.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.commonlib.utils.ToastUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. setContentView binds the views and then runs the hooks initViews,
 * initView, init and initData in that order. Permission results arrive split into granted and
 * denied lists. The title bar helpers work on the layout's title bar: the view with id toolbar
 * (or layout_toolbar), a left_image_button for back and a right_text view for the right-hand
 * text where the layout has them.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private TitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Integer rather than int, so that null means setStatusBarColor has not run yet.
     */
    private Integer defaultStatusBarColor;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes before the hooks so that views injected by ButterKnife are already set
        // inside them. Only this layout-id overload runs the hooks.
        ButterKnife.bind(this);
        initViews();
        initView();
        init();
        initData();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    /**
     * Whether the screen needs a signed-in user. A hook only: no screen asks for one.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Both array lengths bound the loop. Example: permissions [CAMERA, LOCATION] with results
        // [GRANTED, DENIED] give granted [CAMERA] and denied [LOCATION]. The granted callback runs
        // before the denied one, and with empty results neither runs.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A subclass that overrides onPermissionsGranted without calling super skips
        // onPermissionGranted.
        onPermissionGranted(requestCode, perms);
    }

    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    /**
     * Shows the rationale, when the screen gives one.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String rationale = getPermissionRationale();
        if (!TextUtils.isEmpty(rationale)) {
            ToastUtil.showToast(this, rationale);
        }
    }

    protected String getPermissionRationale() {
        return null;
    }

    public TitleBar initToolbar(CharSequence title) {
        // initToolbar, setToolbarTitle, setTitleText and initTitle all set the title and wire up
        // the back action in the same way.
        return showTitleBar(title);
    }

    public TitleBar setToolbarTitle(CharSequence title) {
        return showTitleBar(title);
    }

    public TitleBar setTitleText(CharSequence title) {
        return showTitleBar(title);
    }

    public TitleBar initTitle(CharSequence title) {
        return showTitleBar(title);
    }

    public void setToolbarRightText(String text, int colorRes, View.OnClickListener listener) {
        // Builds the title bar helper on first use, so this works without any title having been
        // set.
        getTitleBar().setRightButton(text, colorRes, listener);
    }

    public void hideTitleBar() {
        View bar = findTitleBarView();
        // Does nothing when the layout has neither a toolbar nor a layout_toolbar view.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    private TitleBar showTitleBar(CharSequence title) {
        return getTitleBar().setTitle(title).showBack();
    }

    private TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar();
        }
        return titleBar;
    }

    private View findTitleBarView() {
        View bar = findViewById(R.id.toolbar);
        // toolbar wins when both ids are present.
        return bar != null ? bar : findViewById(R.id.layout_toolbar);
    }

    public float getStatusBarHeight(Activity activity) {
        return getstateBarrHeight(activity);
    }

    public static int getstateBarrHeight(Activity activity) {
        // Reads the system status_bar_height dimension in pixels and falls back to 0 when the
        // resource is missing. getStatusBarHeight only widens this int to float.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Only the first call records the colour, so later calls cannot overwrite the original
            // that updateTabSelection restores.
            if (defaultStatusBarColor == null) {
                defaultStatusBarColor = window.getStatusBarColor();
            }
            // The window must draw the system bar backgrounds for the new colour to show. Below
            // Lollipop the method does nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * Gives the status bar back the colour it had before setStatusBarColor.
     */
    public void updateTabSelection() {
        // Does nothing when setStatusBarColor never ran.
        if (defaultStatusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(defaultStatusBarColor);
        }
    }

    public void initRefreshLayout(SwipeRefreshLayout layout, Activity activity) {
        setupRefreshLayout(layout, activity);
    }

    /**
     * Colours the spinner and, when the activity listens for refreshes, makes it the listener.
     */
    public void setupRefreshLayout(SwipeRefreshLayout layout, Activity activity) {
        // Only the last layout passed here is kept, and it is the one cancelPullRefresh stops.
        refreshLayout = layout;
        layout.setColorSchemeResources(R.color.blue_447ff5);
        if (activity instanceof SwipeRefreshLayout.OnRefreshListener) {
            layout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) activity);
        }
    }

    /**
     * Stops the spinner of the refresh layout set up last, if any.
     */
    public void cancelPullRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The screen's title bar. Every call takes effect at once; apply ends a chain.
     */
    public class TitleBar {
        private TextView rightText;

        /**
         * Back clicks run the activity's own onBackPressed, so any override of it applies.
         */
        private final View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };

        public TitleBar setTitle(CharSequence title) {
            View bar = findTitleBarView();
            // The checks run from the most specific bar type to the least. With no bar the title
            // goes to the activity itself.
            if (bar instanceof CommonToolbar) {
                ((CommonToolbar) bar).setTitle(title);
            } else if (bar instanceof Toolbar) {
                ((Toolbar) bar).setTitle(title);
            } else {
                BaseActivity.this.setTitle(title);
            }
            return this;
        }

        public TitleBar showBack() {
            View button = findViewById(R.id.left_image_button);
            View bar = findTitleBarView();
            // A left_image_button in the layout takes precedence and keeps its own icon. Otherwise
            // the bar gets the left arrow, and with neither present nothing changes.
            if (button != null) {
                button.setOnClickListener(backListener);
            } else if (bar instanceof CommonToolbar) {
                ((CommonToolbar) bar).setLeftImage(R.drawable.ic_left_arrow);
                ((CommonToolbar) bar).setLeftClickListener(backListener);
            } else if (bar instanceof Toolbar) {
                ((Toolbar) bar).setNavigationIcon(R.drawable.ic_left_arrow);
                ((Toolbar) bar).setNavigationOnClickListener(backListener);
            }
            return this;
        }

        public TitleBar showBackButton() {
            return showBack();
        }

        public TitleBar setLeftIcon(int drawableRes) {
            // Only the icon changes; any existing click listener stays.
            View bar = findTitleBarView();
            if (bar instanceof CommonToolbar) {
                ((CommonToolbar) bar).setLeftImage(drawableRes);
            } else if (bar instanceof Toolbar) {
                ((Toolbar) bar).setNavigationIcon(drawableRes);
            }
            return this;
        }

        public TitleBar rightMenu() {
            return this;
        }

        public TitleBar addTextMenu(String text, View.OnClickListener listener) {
            return setRightText(text, listener);
        }

        public TitleBar addRightMenu(String text, View.OnClickListener listener) {
            return setRightText(text, listener);
        }

        public TitleBar setRightText(String text, View.OnClickListener listener) {
            TextView view = getRightText();
            // The call does nothing when getRightText finds no place for the text, such as when
            // there is no bar.
            if (view != null) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
            }
            return this;
        }

        public TitleBar setRightButton(String text, int colorRes, View.OnClickListener listener) {
            setRightText(text, listener);
            // rightText is the field that getRightText caches, so the colour is applied only when
            // setRightText found or made a view.
            if (rightText != null) {
                rightText.setTextColor(ContextCompat.getColor(BaseActivity.this, colorRes));
            }
            return this;
        }

        public void apply() {
        }

        /**
         * The layout's right_text view, or one added at the right end of the title bar.
         */
        private TextView getRightText() {
            // The cached view is returned first, so the fallback view is added to the bar at most
            // once.
            if (rightText != null) {
                return rightText;
            }
            View given = findViewById(R.id.right_text);
            if (given instanceof TextView) {
                rightText = (TextView) given;
                return rightText;
            }
            View bar = findTitleBarView();
            // A missing bar is also not a ViewGroup, so this returns null in that case too.
            if (!(bar instanceof ViewGroup)) {
                return null;
            }
            TextView view = new TextView(BaseActivity.this);
            // 12 dp becomes pixels through the display density. Example: a density of 2 gives 24
            // px of padding on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            view.setPadding(padding, 0, padding, 0);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(ContextCompat.getColor(BaseActivity.this, R.color.text_black));
            // The layout params match the bar's container type so the text sits at its right end.
            // A plain ViewGroup just appends it.
            if (bar instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                ((ViewGroup) bar).addView(view, params);
            } else if (bar instanceof Toolbar) {
                ((Toolbar) bar).addView(view, new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            } else {
                ((ViewGroup) bar).addView(view);
            }
            rightText = view;
            return rightText;
        }
    }
}
