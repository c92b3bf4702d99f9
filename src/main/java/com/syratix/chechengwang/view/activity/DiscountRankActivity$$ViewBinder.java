/*
 * Wires the discount rank screen's views into its activity. bind looks up each view by id in the
 * source, casts it into the matching field of the target, and gives the four filter containers
 * (brand, price, level, sort) a listener that forwards to the target's single onClick method.
 * unbind clears the same twelve fields again. bind must run after the layout holding these ids has
 * been inflated.
 */
package com.syratix.chechengwang.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syratix.chechengwang.R;

public class DiscountRankActivity$$ViewBinder<T extends DiscountRankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description in its message when the id is absent, so a
    // layout missing any of these views stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.layout_toolbar, "field 'layoutToolbar'");
    target.layoutToolbar = finder.castView(view, R.id.layout_toolbar, "field 'layoutToolbar'");
    view = finder.findRequiredView(source, R.id.tv_brand, "field 'tvBrand'");
    target.tvBrand = finder.castView(view, R.id.tv_brand, "field 'tvBrand'");
    view = finder.findRequiredView(source, R.id.fl_brand, "field 'flBrand' and method 'onClick'");
    target.flBrand = finder.castView(view, R.id.fl_brand, "field 'flBrand'");
    // The debouncing listener drops clicks that arrive in quick succession. All four containers
    // share target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.iv_price_arrow, "field 'ivPriceArrow'");
    target.ivPriceArrow = finder.castView(view, R.id.iv_price_arrow, "field 'ivPriceArrow'");
    view = finder.findRequiredView(source, R.id.fl_price, "field 'flPrice' and method 'onClick'");
    target.flPrice = finder.castView(view, R.id.fl_price, "field 'flPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tv_level, "field 'tvLevel'");
    view = finder.findRequiredView(source, R.id.fl_level, "field 'flLevel' and method 'onClick'");
    target.flLevel = finder.castView(view, R.id.fl_level, "field 'flLevel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sort, "field 'tvSort'");
    target.tvSort = finder.castView(view, R.id.tv_sort, "field 'tvSort'");
    view = finder.findRequiredView(source, R.id.fl_sort, "field 'flSort' and method 'onClick'");
    target.flSort = finder.castView(view, R.id.fl_sort, "field 'flSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  /**
   * Nulling the fields drops the activity's references to the views, so it no longer holds the
   * view tree after unbinding.
   */
  @Override public void unbind(T target) {
    target.layoutToolbar = null;
    target.tvBrand = null;
    target.flBrand = null;
    target.tvPrice = null;
    target.ivPriceArrow = null;
    target.flPrice = null;
    target.tvLevel = null;
    target.flLevel = null;
    target.tvSort = null;
    target.flSort = null;
    target.rv = null;
    target.mProgressLayout = null;
  }
}
