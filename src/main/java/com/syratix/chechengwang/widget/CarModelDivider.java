/*
 * Draws section titles in a RecyclerView from a tag list that setData builds once, with one
 * nullable tag per data item chosen by the item's type. getItemOffsets reserves titleHeight above
 * each item that starts a section. onDraw paints strips into that space, and onDrawOver paints the
 * pinned strip for the top child. dataIndex maps adapter positions to tag indexes by skipping
 * header rows. Because tags is a snapshot, setData or setCars must be called again whenever the
 * list changes, or the titles drift off their items.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.ColorInfo;
import com.syratix.chechengwang.bean.db.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Section titles for a vertical list: a title strip is drawn above the first item of each run of
 * equal section tags (brand and city initials, model group titles, colour groups, or a
 * SuspensionItem's tag). Mode 0 also keeps the current title pinned at the top; mode 1 draws the
 * titles inline only and treats the list's first row as a header. Header rows before the data
 * (setHeaderCount) get no title.
 */
public class CarModelDivider extends RecyclerView.ItemDecoration {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * textPadding is fixed at construction, while titleHeight and both paints can be changed later
     * through the fluent setters.
     */
    private final int textPadding;
    private int titleHeight;
    private int titleMode;
    private int headerCount;
    /**
     * Parallel to the data list: entry i is the title key of data item i, or null when that item
     * never shows a title.
     */
    private List<String> tags = new ArrayList<>();

    public CarModelDivider(Context context, List<?> data) {
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        bgPaint.setColor(0xffefeff4);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        setData(data);
    }

    public void setData(List<?> data) {
        // The new list is built apart and swapped in at the end; a null data list leaves tags
        // empty, so no titles are drawn.
        List<String> result = new ArrayList<>();
        if (data != null) {
            int topCount = 0;
            for (Object item : data) {
                String tag = null;
                if (item instanceof SuspensionItem) {
                    SuspensionItem suspensionItem = (SuspensionItem) item;
                    // A SuspensionItem that hides its suspension gets null, as does any item of an
                    // unlisted type. Such an item gets no title, and the next tagged item starts a
                    // fresh section even if its tag matches the one before.
                    tag = suspensionItem.isShowSuspension() ? suspensionItem.getSuspensionTag() : null;
                } else if (item instanceof Brand) {
                    tag = ((Brand) item).getFirstNum();
                } else if (item instanceof Area) {
                    tag = ((Area) item).getFirstLetter();
                } else if (item instanceof CarModel) {
                    tag = ((CarModel) item).getTitle();
                } else if (item instanceof Car) {
                    tag = carTag((Car) item);
                } else if (item instanceof ColorInfo) {
                    // Exterior colours come first, interior second; each group's first colour is
                    // flagged top.
                    if (((ColorInfo) item).isTop()) {
                        // topCount counts top-flagged colours seen so far. Items up to the second
                        // top flag get the first label and later ones the second; flags T,F,T,F
                        // give counts 1,1,2,2.
                        topCount++;
                    }
                    tag = topCount <= 1 ? "外观颜色" : "内饰颜色";
                }
                result.add(tag);
            }
        }
        tags = result;
    }

    public void setCars(List<Car> cars) {
        setData(cars);
    }

    private String carTag(Car car) {
        if (!TextUtils.isEmpty(car.getTitle())) {
            return car.getTitle();
        }
        // Engine capacity is the fallback: 1.5 gives "1.5L", and zero or less gives null.
        return car.getEngine_capacity() > 0 ? car.getEngine_capacity() + "L" : null;
    }

    public CarModelDivider setTitleHeight(int height) {
        titleHeight = height;
        return this;
    }

    /**
     * Alias of setTitleHeight; the background, text colour and text size setters below also
     * forward to one method each.
     */
    public CarModelDivider setHeaderHeight(int height) {
        return setTitleHeight(height);
    }

    public CarModelDivider setTitleBgColor(int color) {
        bgPaint.setColor(color);
        return this;
    }

    public CarModelDivider setBackgroundColor(int color) {
        return setTitleBgColor(color);
    }

    public CarModelDivider setHeaderBackgroundColor(int color) {
        return setTitleBgColor(color);
    }

    public CarModelDivider setTitleFontColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public CarModelDivider setTitleTextColor(int color) {
        return setTitleFontColor(color);
    }

    public CarModelDivider setTextColor(int color) {
        return setTitleFontColor(color);
    }

    /**
     * Unlike the constructor's 14 sp conversion, this size is used directly as pixels.
     */
    public CarModelDivider setTitleFontSize(int size) {
        textPaint.setTextSize(size);
        return this;
    }

    public CarModelDivider setTitleTextSize(int size) {
        return setTitleFontSize(size);
    }

    public CarModelDivider setTextSize(int size) {
        return setTitleFontSize(size);
    }

    /**
     * Any value other than 1 behaves as mode 0.
     */
    public CarModelDivider setTitleMode(int mode) {
        titleMode = mode;
        return this;
    }

    public CarModelDivider setHeaderCount(int count) {
        headerCount = count;
        return this;
    }

    private int dataIndex(int adapterPosition) {
        // In mode 1 at least one leading row is skipped even with headerCount 0. Example: in mode
        // 1 with no headers, position 3 maps to index 2; in mode 0 with headerCount 2, position 3
        // maps to index 1.
        int offset = titleMode == 1 ? Math.max(headerCount, 1) : headerCount;
        return adapterPosition - offset;
    }

    private String tagAt(int index) {
        // Out-of-range indexes, including the negative ones of header rows, read as null and never
        // get a title.
        return index >= 0 && index < tags.size() ? tags.get(index) : null;
    }

    private boolean startsSection(int index) {
        String tag = tagAt(index);
        // A section starts at index 0 or wherever the tag changes: tags A, A, B start sections at
        // 0 and 2.
        return tag != null && (index == 0 || !tag.equals(tagAt(index - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offset; this test must match the one in onDraw,
        // or strips would be drawn over items or gaps left empty.
        if (position != RecyclerView.NO_POSITION && startsSection(dataIndex(position))) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int index = dataIndex(position);
            if (startsSection(index)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip's bottom edge is the top of the child's margin box plus its
                // translation, so the strip follows item animations and fills the gap reserved in
                // getItemOffsets.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                drawTitle(c, left, bottom - titleHeight, right, bottom, tagAt(index));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Mode 1 never pins a title.
        if (titleMode == 1 || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        int index = dataIndex(position);
        // A header row or untagged item at the top pins nothing.
        String tag = tagAt(index);
        if (position == RecyclerView.NO_POSITION || tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next section's title pushes the pinned one up as it arrives.
        if (startsSection(index + 1) && first.getBottom() < top + titleHeight) {
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, tag);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        c.drawRect(left, top, right, bottom, bgPaint);
        textPaint.getTextBounds(tag, 0, tag.length(), textBounds);
        // Centres the text's bounds in the strip: for a 30 px strip at top 0 and text 14 px tall,
        // the baseline is 15 + 7 = 22.
        float baseline = top + (bottom - top) / 2f + textBounds.height() / 2f;
        c.drawText(tag, left + textPadding, baseline, textPaint);
    }
}
