/*
 * Binds the fragment's list and progress layout fields to their views by id, failing with the
 * field name if either is missing, and nulls both fields on unbind.
 */
package com.syratix.chechengwang.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syratix.chechengwang.R;

public class CarModelListFragment$$ViewBinder<T extends CarModelListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      target.mRv = finder.castView((View) finder.findRequiredView(source,  R.id.rv, "field 'mRv'"),  R.id.rv, "field 'mRv'");
      target.mProgressLayout = finder.castView((View) finder.findRequiredView(source,  R.id.progress_layout, "field 'mProgressLayout'"),  R.id.progress_layout, "field 'mProgressLayout'");
  }

  @Override
  public void unbind(T target) {
      target.mRv = null;
      target.mProgressLayout = null;
  }
}
