package com.syratix.chechengwang.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of every page. Once the view exists it is bound and initViews runs. lazyLoad runs once per
 * view, as soon as the view exists and the page is visible to the user; userVisible follows the
 * visibility hint.
 */
public abstract class BaseFragment extends RxFragment {

    protected boolean userVisible = true;
    private boolean viewCreated;
    private boolean lazyLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        viewCreated = true;
        initViews();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        lazyLoaded = false;
    }

    protected abstract void initViews();

    protected void lazyLoad() {
    }

    public String getTitle() {
        return null;
    }

    /**
     * Sets the title of the page's own title bar, the view with id toolbar or tv_title.
     */
    public void setTitle(String title) {
        View root = getView();
        if (root == null) {
            return;
        }
        View bar = root.findViewById(R.id.toolbar);
        if (bar instanceof CommonToolbar) {
            ((CommonToolbar) bar).setTitle(title);
        } else if (bar instanceof Toolbar) {
            ((Toolbar) bar).setTitle(title);
        } else {
            View titleView = root.findViewById(R.id.tv_title);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(title);
            }
        }
    }

    /**
     * Colours the spinner and, when the fragment listens for refreshes, makes it the listener.
     */
    public void setupSwipeRefresh(SwipeRefreshLayout layout, Fragment fragment) {
        layout.setColorSchemeResources(R.color.blue_447ff5);
        if (fragment instanceof SwipeRefreshLayout.OnRefreshListener) {
            layout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) fragment);
        }
    }

    private void tryLazyLoad() {
        if (viewCreated && userVisible && !lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }
}
