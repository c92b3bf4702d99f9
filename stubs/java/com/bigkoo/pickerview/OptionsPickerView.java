// Stands in for Android-PickerView's OptionsPickerView.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * A bottom dialog with up to three linked columns: the second column lists the entries under the
 * first column's choice, the third those under the second's. Items show their toString().
 * Confirming reports the three chosen positions (0 for a column that is not shown).
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener listener;

        /**
         * Only the context and listener are taken here. The library's builder also sets titles,
         * colours, linkage, cyclic wheels and first selections before build().
         */
        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    private Dialog dialog;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        if (dialog != null) {
            refreshAll();
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        refreshAll();
        dialog.show();
    }

    /**
     * Shown as a title-less Dialog placed at the bottom of the screen. By default, the library
     * adds its picker to the activity's decor view rather than opening a dialog.
     */
    private Dialog createDialog() {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setGravity(Gravity.END);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(picker1.getValue(),
                            picker2.getVisibility() == View.VISIBLE ? picker2.getValue() : 0,
                            picker3.getVisibility() == View.VISIBLE ? picker3.getValue() : 0, v);
                }
            }
        });
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = newPicker(columns);
        picker2 = newPicker(columns);
        picker3 = newPicker(columns);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshColumn2(0, 0);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshColumn3(0);
            }
        });
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private NumberPicker newPicker(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void refreshAll() {
        fill(picker1, options1Items, picker1.getValue());
        picker2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        picker3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        refreshColumn2(picker2.getValue(), picker3.getValue());
    }

    private void refreshColumn2(int selection2, int selection3) {
        fill(picker2, childList(options2Items, picker1.getValue()), selection2);
        refreshColumn3(selection3);
    }

    private void refreshColumn3(int selection) {
        List<?> column = null;
        if (options3Items != null) {
            column = childList(childList(options3Items, picker1.getValue()), picker2.getValue());
        }
        fill(picker3, column, selection);
    }

    private static List<?> childList(List<?> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size()) {
            return null;
        }
        return (List<?>) lists.get(index);
    }

    private static void fill(NumberPicker picker, List<?> items, int selection) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            // Labels come only from toString() here. The library's wheel shows getPickerViewText()
            // for items that implement its IPickerViewData.
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        picker.setEnabled(count > 0);
        picker.setValue(Math.min(Math.max(selection, 0), labels.length - 1));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
