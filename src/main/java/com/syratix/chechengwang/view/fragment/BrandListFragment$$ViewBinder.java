/*
 * Looks up the brand list, index bar and letter indicator views by id in the given source, stores
 * them in the fragment's fields, and nulls those fields again on unbind so the fragment drops its
 * view references.
 */
package com.syratix.chechengwang.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syratix.chechengwang.R;

public class BrandListFragment$$ViewBinder<T extends BrandListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      target.mBrandShow = finder.castView((View) finder.findRequiredView(source, R.id.brand_show, "field 'mBrandShow'"), R.id.brand_show, "field 'mBrandShow'");
      target.mIndexBar = finder.castView((View) finder.findRequiredView(source, R.id.index_bar, "field 'mIndexBar'"), R.id.index_bar, "field 'mIndexBar'");
      target.mIndicator = finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
  }

  @Override
  public void unbind(T target) {
      target.mBrandShow = null;
      target.mIndexBar = null;
      target.mIndicator = null;
  }
}
