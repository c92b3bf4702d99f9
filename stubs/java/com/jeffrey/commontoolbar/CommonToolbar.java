// Stands in for the CommonToolbar library's title bar view.
package com.jeffrey.commontoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A title bar: a back image or text on the left, a centred title and a row of menu items on the
 * right. A menu item whose view has no click listener of its own reports clicks to the
 * {@link OnMenuClickListener} with the item's id. Without a left click listener, the left side
 * presses back on the hosting activity.
 */
public class CommonToolbar extends RelativeLayout {

    private static final int DEFAULT_TEXT_COLOR = 0xff333333;

    private final LinearLayout leftContainer;
    private final ImageView leftImage;
    private final TextView leftText;
    private final TextView titleView;
    private View customTitleView;
    private final LinearLayout menuContainer;
    private final List<Menu> menus = new ArrayList<>();
    private OnMenuClickListener menuClickListener;
    private View.OnClickListener leftClickListener;
    private int menuTextColor = DEFAULT_TEXT_COLOR;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int padding = dp(context, 12);

        leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.setPadding(padding, 0, padding, 0);
        leftContainer.setVisibility(GONE);
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        leftImage = new ImageView(context);
        leftImage.setVisibility(GONE);
        leftContainer.addView(leftImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setTextColor(DEFAULT_TEXT_COLOR);
        leftText.setVisibility(GONE);
        leftContainer.addView(leftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftContainer, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(DEFAULT_TEXT_COLOR);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(context, 220));
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams menuParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        addView(menuContainer, menuParams);
    }

    /**
     * Children given in a layout file sit where their layout_gravity puts them, as in a toolbar.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        TypedArray given = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
        int gravity = Gravity.getAbsoluteGravity(given.getInt(0, Gravity.NO_GRAVITY), getLayoutDirection());
        given.recycle();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Left and top are where a child sits without rules.
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.CENTER_HORIZONTAL) {
            params.addRule(horizontal == Gravity.RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        }
        if (vertical == Gravity.BOTTOM || vertical == Gravity.CENTER_VERTICAL) {
            params.addRule(vertical == Gravity.BOTTOM ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);
        }
        return params;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows the given view in the title's place until {@link #a()} is called.
     */
    public void setCustomTitleView(View view) {
        if (view == customTitleView) {
            return;
        }
        a();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LayoutParams params = view.getLayoutParams() instanceof LayoutParams
                ? new LayoutParams((LayoutParams) view.getLayoutParams())
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
        customTitleView = view;
        titleView.setVisibility(GONE);
    }

    /**
     * Removes the custom title view, if any, and shows the plain title again.
     */
    public void a() {
        if (customTitleView != null) {
            removeView(customTitleView);
            customTitleView = null;
        }
        titleView.setVisibility(VISIBLE);
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
        showLeftImage();
    }

    public void setLeftImage(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        showLeftImage();
    }

    /**
     * The left image's drawable, or null while no left image is shown.
     */
    public Drawable getLeftImage() {
        return leftImage.getVisibility() == VISIBLE ? leftImage.getDrawable() : null;
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        leftImage.setVisibility(GONE);
        leftContainer.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Colours the text menu items shown now and those set later.
     */
    public void setMenuTextColor(int color) {
        menuTextColor = color;
        for (Menu menu : menus) {
            if (menu instanceof d) {
                ((TextView) menu.a(getContext())).setTextColor(color);
            }
        }
    }

    public void setRightMenu(ArrayList<? extends Menu> rightMenu) {
        menus.clear();
        menuContainer.removeAllViews();
        if (rightMenu == null) {
            return;
        }
        for (final Menu menu : rightMenu) {
            View view = menu.a(getContext());
            if (view == null) {
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (menu instanceof d) {
                ((TextView) view).setTextColor(menuTextColor);
            }
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuClickListener != null) {
                            menuClickListener.onMenuClick(menu.b(), v);
                        }
                    }
                });
            }
            ViewGroup.LayoutParams given = view.getLayoutParams();
            LinearLayout.LayoutParams params;
            if (given instanceof MarginLayoutParams) {
                params = new LinearLayout.LayoutParams((MarginLayoutParams) given);
            } else if (given != null) {
                params = new LinearLayout.LayoutParams(given);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            menus.add(menu);
            menuContainer.addView(view, params);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        menuClickListener = listener;
    }

    private void showLeftImage() {
        leftImage.setVisibility(VISIBLE);
        leftText.setVisibility(GONE);
        leftContainer.setVisibility(VISIBLE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * A right-hand menu item: {@code a(Context)} gives its view, {@code b()} its id.
     */
    public interface Menu {

        View a(Context context);

        int b();
    }

    /**
     * A text menu item. Its view is made once and kept, so {@code a(String)} updates what is shown.
     */
    public static class d implements Menu {

        private final int id;
        private String text;
        private TextView view;

        public d(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public String a() {
            return text;
        }

        public void a(String text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
        }

        @Override
        public View a(Context context) {
            if (view == null) {
                view = new TextView(context);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setTextColor(DEFAULT_TEXT_COLOR);
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                int padding = dp(context, 12);
                view.setPadding(padding, 0, padding, 0);
                view.setText(text);
            }
            return view;
        }

        @Override
        public int b() {
            return id;
        }
    }

    /**
     * An image menu item showing a drawable resource.
     */
    public static class ImageMenu implements Menu {

        private final int id;
        private final int drawableRes;
        private ImageView view;

        public ImageMenu(int id, @DrawableRes int drawableRes) {
            this.id = id;
            this.drawableRes = drawableRes;
        }

        @Override
        public View a(Context context) {
            if (view == null) {
                view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int padding = dp(context, 12);
                view.setPadding(padding, 0, padding, 0);
                view.setImageResource(drawableRes);
            }
            return view;
        }

        @Override
        public int b() {
            return id;
        }
    }
}
