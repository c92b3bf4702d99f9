/*
 * Connects CarSeriesActivity's layout to its fields through ButterKnife's Finder. bind looks up
 * each required view by resource id, casts it to the field's type and stores it on the target. For
 * the clickable ids it also attaches a debouncing listener that forwards every click to the
 * target's single onClick(View). unbind only clears the field references, so it belongs after
 * bind, and the listeners stay on the views. An id missing from the layout makes bind throw before
 * the later fields are assigned.
 */
package com.syratix.chechengwang.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syratix.chechengwang.R;

/**
 * The type parameter lets this binder serve CarSeriesActivity or any subclass of it, since every
 * field and onClick is reached through T.
 */
public class CarSeriesActivity$$ViewBinder<T extends com.syratix.chechengwang.view.activity.CarSeriesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches for the ids. The description strings only feed the error
   * raised when a view is missing or cannot be cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A view that is both a field and a click target is fetched once into view, so the field and
    // the listener share the same instance.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, then calls doClick. Every listener here routes to onClick, which branches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A plain field binding: find and cast in one expression, with no listener.
    target.tvCarSeriesName = finder.castView(finder.findRequiredView(source, R.id.tv_car_series_name, "field 'tvCarSeriesName'"), R.id.tv_car_series_name, "field 'tvCarSeriesName'");
    target.tvPriceGuide = finder.castView(finder.findRequiredView(source, R.id.tv_price_guide, "field 'tvPriceGuide'"), R.id.tv_price_guide, "field 'tvPriceGuide'");
    target.tvImgCount = finder.castView(finder.findRequiredView(source, R.id.tv_img_count, "field 'tvImgCount'"), R.id.tv_img_count, "field 'tvImgCount'");
    target.tvCarModel = finder.castView(finder.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel'"), R.id.tv_car_model, "field 'tvCarModel'");
    target.rlTopImg = finder.castView(finder.findRequiredView(source, R.id.rl_top_img, "field 'rlTopImg'"), R.id.rl_top_img, "field 'rlTopImg'");
    view = finder.findRequiredView(source, R.id.tv_picture, "field 'tvPicture' and method 'onClick'");
    target.tvPicture = finder.castView(view, R.id.tv_picture, "field 'tvPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_config, "field 'tvConfig' and method 'onClick'");
    target.tvConfig = finder.castView(view, R.id.tv_config, "field 'tvConfig'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_evaluate, "field 'tvEvaluate' and method 'onClick'");
    target.tvEvaluate = finder.castView(view, R.id.tv_evaluate, "field 'tvEvaluate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_information, "field 'tvInformation' and method 'onClick'");
    target.tvInformation = finder.castView(view, R.id.tv_information, "field 'tvInformation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_agency, "field 'tvAgency' and method 'onClick'");
    target.tvAgency = finder.castView(view, R.id.tv_agency, "field 'tvAgency'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_top_ask, "field 'btnTopAsk' and method 'onClick'");
    target.btnTopAsk = finder.castView(view, R.id.btn_top_ask, "field 'btnTopAsk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The group and its three radio buttons are bound separately, so the activity can hide single
    // buttons and still read the group's checked id.
    target.tvCarSeriesHotNum = finder.castView(finder.findRequiredView(source, R.id.tv_car_series_hot_num, "field 'tvCarSeriesHotNum'"), R.id.tv_car_series_hot_num, "field 'tvCarSeriesHotNum'");
    target.rgSale = finder.castView(finder.findRequiredView(source, R.id.rg_sale, "field 'rgSale'"), R.id.rg_sale, "field 'rgSale'");
    target.rbOnSale = finder.castView(finder.findRequiredView(source, R.id.rb_on_sale, "field 'rbOnSale'"), R.id.rb_on_sale, "field 'rbOnSale'");
    target.rbOutSale = finder.castView(finder.findRequiredView(source, R.id.rb_out_sale, "field 'rbOutSale'"), R.id.rb_out_sale, "field 'rbOutSale'");
    target.rbComeSale = finder.castView(finder.findRequiredView(source, R.id.rb_come_sale, "field 'rbComeSale'"), R.id.rb_come_sale, "field 'rbComeSale'");
    // The field type is HeightFixedRecyclerView, so the layout element must be that class or
    // castView fails.
    target.rvCarModel = finder.castView(finder.findRequiredView(source, R.id.rv_car_model, "field 'rvCarModel'"), R.id.rv_car_model, "field 'rvCarModel'");
    target.rvRecommendSeries = finder.castView(finder.findRequiredView(source, R.id.rv_recommend_series, "field 'rvRecommendSeries'"), R.id.rv_recommend_series, "field 'rvRecommendSeries'");
    view = finder.findRequiredView(source, R.id.btn_bottom_ask, "field 'btnBottomAsk' and method 'onClick'");
    target.btnBottomAsk = finder.castView(view, R.id.btn_bottom_ask, "field 'btnBottomAsk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field names and ids differ here: mParentSv comes from the root id activity_car_series and
    // flTags from rl_tags. Renaming an id in the layout must be matched by the id used here, not
    // by the field name.
    target.mParentSv = finder.castView(finder.findRequiredView(source, R.id.activity_car_series, "field 'mParentSv'"), R.id.activity_car_series, "field 'mParentSv'");
    target.llRecommend = finder.castView(finder.findRequiredView(source, R.id.ll_recommend, "field 'llRecommend'"), R.id.ll_recommend, "field 'llRecommend'");
    target.llTags = finder.castView(finder.findRequiredView(source, R.id.ll_tags, "field 'llTags'"), R.id.ll_tags, "field 'llTags'");
    target.flTags = finder.castView(finder.findRequiredView(source, R.id.rl_tags, "field 'flTags'"), R.id.rl_tags, "field 'flTags'");
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.layout_toolbar, "field 'mToolbar'"), R.id.layout_toolbar, "field 'mToolbar'");
    target.ivToolbarBg = finder.castView(finder.findRequiredView(source, R.id.iv_toolbar_bg, "field 'ivToolbarBg'"), R.id.iv_toolbar_bg, "field 'ivToolbarBg'");
    target.progressFrameLayout = finder.castView(finder.findRequiredView(source, R.id.fl_parent, "field 'progressFrameLayout'"), R.id.fl_parent, "field 'progressFrameLayout'");
    // tv_evaluate_all is bound only for its click and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.tv_evaluate_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each field set in bind so the activity stops referencing the views. The listeners
   * attached in bind are left in place.
   */
  @Override public void unbind(T target) {
    target.ivHead = null;
    target.tvCarSeriesName = null;
    target.tvPriceGuide = null;
    target.tvImgCount = null;
    target.tvCarModel = null;
    target.rlTopImg = null;
    target.tvPicture = null;
    target.tvConfig = null;
    target.tvEvaluate = null;
    target.tvInformation = null;
    target.tvAgency = null;
    target.btnTopAsk = null;
    target.tvCarSeriesHotNum = null;
    target.rgSale = null;
    target.rbOnSale = null;
    target.rbOutSale = null;
    target.rbComeSale = null;
    target.rvCarModel = null;
    target.rvRecommendSeries = null;
    target.btnBottomAsk = null;
    target.mParentSv = null;
    target.llRecommend = null;
    target.llTags = null;
    target.flTags = null;
    target.mToolbar = null;
    target.ivToolbarBg = null;
    target.progressFrameLayout = null;
  }
}
