/*
 * Collects divider settings through chained setters into one DividerConfig, then wraps it in a
 * SimpleItemDecoration on build. That constructor copies the drawable and flags out of the config,
 * so setter calls made after build leave an already built decoration unchanged.
 */
package com.syratix.commonlib.view.divider;

import android.graphics.drawable.Drawable;

import com.syratix.chechengwang.view.decoration.DividerConfig;

/**
 * Builds a SimpleItemDecoration with one divider drawable for every item.
 */
public class DividerBuilder {
    private final DividerConfig config = new DividerConfig();

    public DividerBuilder divider(Drawable divider) {
        config.setDivider(divider);
        return this;
    }

    public DividerBuilder showTop(boolean showTop) {
        config.setShowTop(showTop);
        return this;
    }

    public DividerBuilder showBottom(boolean showBottom) {
        config.setShowBottom(showBottom);
        return this;
    }

    public SimpleItemDecoration build() {
        return new SimpleItemDecoration(config);
    }
}
