/*
 * Shows one category of browsing history, chosen by the HistoryType placed in the fragment
 * arguments. In initViews that type goes to the presenter, which builds the matching adapter and
 * hands it back through setAdapter. The presenter then drives edit mode, delete counts and
 * messages through this view, and each of these is passed on to the hosting HistoryActivity. Every
 * such call casts the host activity, so the fragment must be hosted by HistoryActivity.
 */
package com.syratix.chechengwang.view.fragment;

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
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.HistoryType;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.HistoryContract;
import com.syratix.chechengwang.presenter.HistoryPresenter;
import com.syratix.chechengwang.view.activity.HistoryActivity;
import com.syratix.chechengwang.view.adapter.BaseHistoryAdapter;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

public class HistoryFragment extends BaseFragment implements HistoryContract.HistoryView {
    @Bind(R.id.rv)
    RecyclerView mRecyclerView;
    @Bind(R.id.progress_layout)
    ProgressFrameLayout progressFrameLayout;
    BaseHistoryAdapter adapter;
    private HistoryContract.HistoryPresenter presenter = new HistoryPresenter(this);
    /**
     * The argument key shared by newInstance and initViews; both must use the same key for the
     * type to be found.
     */
    public static String typeKey = "type";

    /**
     * Stores the type as a Serializable argument, so the fragment can recover it after being
     * recreated.
     */
    public static HistoryFragment newInstance(HistoryType type) {
        final HistoryFragment f = new HistoryFragment();
        final Bundle args = new Bundle();
        args.putSerializable(typeKey, type);
        f.setArguments(args);
        return f;
    }


    /**
     * 更新空布局
     */

    private void updateEmptyView(BaseQuickAdapter adapter) {
        // Shows the empty state only when the list has no data. The layout null check covers calls
        // made before the views are bound.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            if (progressFrameLayout != null) {
                progressFrameLayout.showEmpty(R.drawable.ic_empty_common, "暂无浏览记录");
            }
        }
    }


    @Override
    public void showEmptyState() {
        // When the presenter finds nothing to show, the host screen is closed through its own back
        // handling.
        HistoryActivity ac = (HistoryActivity) getActivity();
        ac.onBackPressed();
    }

    @Override
    public void setAdapter(final BaseHistoryAdapter adapter) {
        this.adapter = adapter;
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_agency,
                (ViewGroup) mRecyclerView.getParent(),
                false);
        TextView tvEmpty = ((TextView) emptyView.findViewById(R.id.tv_empty));
        tvEmpty.setText("暂无浏览历史");
        adapter.setEmptyView(emptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(DividerUtil.getDivider(getContext(),
                R.drawable.shape_divider_normal_left_padding, false, true, R.drawable.shape_divider_normal));

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter b_, View view, int position) {
                presenter.openHistoryDetail(getContext(), position);
            }
        });
        onHistoryCleared();
    }

    @Override
    public void showMessage(String msg) {
        HistoryActivity ac = (HistoryActivity) getActivity();
        ac.setRightText(msg);
    }

    @Override
    public void setLoading(boolean loading) {
        HistoryActivity ac = (HistoryActivity) getActivity();
        if (loading) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        ac.setEditMode(loading);
    }

    @Override
    public void updateHistoryCount(boolean success, int count) {
        HistoryActivity ac = (HistoryActivity) getActivity();
        ac.updateDeleteButton(success, count);
    }

    public void setToolbarEditable(boolean editable) {
        HistoryActivity ac = (HistoryActivity) getActivity();
        ac.setRightVisible(editable);
    }

    @Override
    protected void initViews() {
        HistoryType historyType = (HistoryType) getArguments().getSerializable(typeKey);
        presenter.filterByType(historyType);
    }

    public HistoryContract.HistoryPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onHistoryCleared() {
        if (userVisible && adapter != null) {
            // The toolbar's right item is hidden when the list is empty and shown when it has
            // records: setRightVisible(true) hides it.
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                setToolbarEditable(true);
            } else {
                setToolbarEditable(false);
            }
            updateEmptyView(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_normal, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onHistoryCleared();
    }
}
