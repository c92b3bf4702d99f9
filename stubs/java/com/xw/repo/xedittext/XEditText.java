// Stand-in for XEditText 1.x (com.xw.repo.xedittext, not served by any registry here): an EditText with a tappable right-side marker.
package com.xw.repo.xedittext;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a marker drawable (a clear icon unless set otherwise) at the right end of the field. By
 * default it is shown while there is text, and tapping it clears the text. With the customized
 * marker enabled, a tap goes to the {@link OnMarkerClickListener} instead. Attributes (through
 * this package's R): x_customizeMarkerEnable, and x_showMarkerTime with the values
 * before_input = 0, after_input = 1 (default), always = 2.
 */
public class XEditText extends AppCompatEditText {

    private static final int SHOW_BEFORE_INPUT = 0;
    private static final int SHOW_AFTER_INPUT = 1;
    private static final int SHOW_ALWAYS = 2;

    private Drawable marker;
    private boolean customizeMarkerEnable;
    private int showMarkerTime = SHOW_AFTER_INPUT;
    private OnMarkerClickListener onMarkerClickListener;

    /** Receives taps on the marker while the customized marker is enabled. */
    public interface OnMarkerClickListener {
        void onMarkerClick(float x, float y);
    }

    public XEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Only the two marker attributes are read here. The library's separator pattern, which
        // groups typed characters, has no counterpart in this stub.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.XEditText, defStyleAttr, 0);
        customizeMarkerEnable = a.getBoolean(R.styleable.XEditText_x_customizeMarkerEnable, false);
        showMarkerTime = a.getInt(R.styleable.XEditText_x_showMarkerTime, SHOW_AFTER_INPUT);
        a.recycle();
        try {
            marker = ContextCompat.getDrawable(getContext(), R.drawable.x_ic_clear);
        } catch (Resources.NotFoundException e) {
            marker = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        prepare(marker);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshMarker();
            }
        });
        refreshMarker();
    }

    private static void prepare(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public void setRightMarkerDrawableRes(int resId) {
        marker = ContextCompat.getDrawable(getContext(), resId);
        prepare(marker);
        refreshMarker();
    }

    public void setCustomizeMarkerEnable(boolean enable) {
        this.customizeMarkerEnable = enable;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    private boolean isMarkerShown() {
        if (marker == null) {
            return false;
        }
        boolean empty = getText() == null || getText().length() == 0;
        switch (showMarkerTime) {
            case SHOW_ALWAYS:
                return true;
            case SHOW_BEFORE_INPUT:
                return empty;
            default:
                return !empty;
        }
    }

    private void refreshMarker() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = isMarkerShown() ? marker : null;
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMarkerShown() && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!customizeMarkerEnable) {
                    setText("");
                } else if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(event.getX(), event.getY());
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
