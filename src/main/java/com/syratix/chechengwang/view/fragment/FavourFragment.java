/*
 * Shows the favourites of one FavourType in a list whose adapter the presenter builds and hands
 * back through setAdapter, after initViews passes it the type from the arguments. The host must be
 * a FavourActivity, since every callback that touches the toolbar text, edit mode or delete button
 * casts getActivity() to it. onRefreshComplete keeps the host's right-hand text and the empty
 * layout in step with the list. It runs after the adapter is set and whenever the tab's visibility
 * changes.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.FavourType;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.presenter.FavourPresenter;
import com.syratix.chechengwang.view.activity.FavourActivity;
import com.syratix.chechengwang.view.adapter.BaseHistoryAdapter;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

public class FavourFragment extends BaseFragment implements FavourContract.FavourView {
    /**
     * Shared key: newInstance writes the type under it and initViews reads it back.
     */
    public static String TYPE_KEY = "type";
    @Bind(R.id.rv)
    RecyclerView mRecyclerView;
    @Bind(R.id.progress_layout)
    ProgressFrameLayout progressFrameLayout;
    BaseHistoryAdapter mAdapter;
    private FavourContract.FavourTypePresenter mPresenter = new FavourPresenter(this, this);

    /**
     * Only fragments built here carry the type argument; initViews depends on it being present.
     */
    public static FavourFragment newInstance(FavourType type) {
        FavourFragment fragment = new FavourFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Draws the empty state inside the progress layout only when the list is empty. The null check
     * covers a view that is not yet bound.
     */
    private void showEmptyState(BaseQuickAdapter adapter) {
        if ((adapter.getData() == null || adapter.getData().size() == 0) && progressFrameLayout != null) {
            progressFrameLayout.showEmpty(R.drawable.ic_empy_favour, "暂无收藏");
        }
    }


    /**
     * The contract's no-argument variant does not draw anything; it leaves the screen through the
     * host's back handling.
     */
    @Override
    public void showEmptyState() {
        ((FavourActivity) getActivity()).onBackPressed();
    }

    @Override
    public void setAdapter(BaseHistoryAdapter adapter) {
        this.mAdapter = adapter;
        // The RecyclerView's parent is passed only for layout params (attachToRoot is false); the
        // adapter shows this view itself when it has no rows.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_no_agency, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无收藏");
        this.mAdapter.setEmptyView(view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(DividerUtil.getDivider(getContext(),
                R.drawable.shape_divider_normal_left_padding, false, true,
                R.drawable.shape_divider_normal));
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row position goes to the presenter, which resolves the item from its
                // own data.
                mPresenter.openFavourDetail(getContext(), position);
            }
        });
        // Syncs the host's right text and the empty layout with the data the adapter arrived with.
        onRefreshComplete();
    }

    /**
     * Messages go to the host's right-hand text rather than to a Toast.
     */
    @Override
    public void showToast(String msg) {
        ((FavourActivity) getActivity()).setRightText(msg);
    }

    @Override
    public void setEditable(boolean isVisible) {
        FavourActivity activity = (FavourActivity) getActivity();

        // Both branches redraw every row, so each row is rebound in or out of edit mode before the
        // host mirrors the flag.
        if (isVisible) {
            mAdapter.setEditMode(true);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setEditMode(false);
            mAdapter.notifyDataSetChanged();
        }
        activity.setEditMode(isVisible);
    }

    @Override
    public void showFavourCount(boolean enabled, int count) {
        ((FavourActivity) getActivity()).updateDeleteButton(enabled, count);
    }

    public void setBottomVisible(boolean isVisible) {
        ((FavourActivity) getActivity()).setRightTextVisible(isVisible);
    }

    @Override
    protected void initViews() {
        // Presumes newInstance supplied the arguments bundle.
        FavourType type = (FavourType) getArguments().getSerializable(TYPE_KEY);
        mPresenter.switchType(type);
    }

    public FavourContract.FavourTypePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onRefreshComplete() {
        // Acts only for the visible tab once an adapter exists. For example, with 0 rows the right
        // text is shown and the empty layout drawn; with 3 rows the right text is hidden.
        if (userVisible && mAdapter != null) {
            if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                setBottomVisible(true);
            } else {
                setBottomVisible(false);
            }
            showEmptyState(mAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request or result code.
        mPresenter.selectAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_normal, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-syncs the host when this tab becomes visible; before setAdapter, the null check makes
        // this a no-op.
        onRefreshComplete();
    }
}
