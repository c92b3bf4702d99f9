/*
 * Looks up the views with ids rv and progress_layout in the source, casts them and stores them in
 * the fragment's package-visible fields; unbind sets both fields back to null.
 */
package com.syratix.chechengwang.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

public class CarSeriesListFragment$$ViewBinder<T extends CarSeriesListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, so the layout
        // must contain both ids.
        view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
        target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mRv = null;
        target.mProgressLayout = null;
    }
}
