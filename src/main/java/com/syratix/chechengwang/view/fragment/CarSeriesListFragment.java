/*
 * Shows the car series of one brand as a selectable list. newInstance stores the Brand in the
 * arguments, and initViews reads it back, sets up the list and calls loadCarSeries. The subscriber
 * in loadCarSeries flattens the grouped server response and passes it to showBrands, which puts a
 * catch-all entry first and switches the progress layout between its content and empty states.
 * With no network a retry view reloads the same brand, and other errors show a toast. Row taps go
 * to the listener set through setItemClickListener, if one is set.
 */
package com.syratix.chechengwang.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.BrandWrap;
import com.syratix.chechengwang.bean.request.CarSeriesReq;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.SelectableStringAdapter;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class CarSeriesListFragment extends BaseFragment implements BaseView {
    public String title = "";
    /**
     * Optional outside listener; the touch listener reads it at each tap, so it may be set before
     * or after initViews.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener;
    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    private Brand brand;
    private CarRepository presenter = new CarRepository();
    /**
     * Created on the first successful load and reused afterwards, so a reload replaces its data
     * instead of attaching a second adapter.
     */
    private SelectableStringAdapter<Brand> brandAdapter;

    public static CarSeriesListFragment newInstance(Brand brand) {
        CarSeriesListFragment instance = new CarSeriesListFragment();

        Bundle bundle = new Bundle();
        // The key "BRAND" must match the one read back in initViews.
        bundle.putParcelable("BRAND", brand);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Called only from the no-network callback; the retry click reloads with the brand taken from
     * the arguments.
     */
    private void showEmptyState() {
        mProgressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCarSeries(brand);
            }
        });
    }

    private void showBrands(List<Brand> brands) {
        // Placeholder entry with an empty id, always inserted at index 0 and preselected.
        Brand all = new Brand("", "全部车系");
        // Emptiness is measured before the placeholder is added: an empty list still gets one row
        // (the placeholder), yet the empty state is shown. The add mutates the caller's list, so
        // it must be modifiable.
        boolean empty = CheckUtil.isCollectionEmpty(brands);
        brands.add(0, all);
        if (brandAdapter == null) {
            brandAdapter = new SelectableStringAdapter<>(brands);
            mRv.setAdapter(brandAdapter);
        } else {
            brandAdapter.setNewData(brands);
        }
        brandAdapter.setSelectedItem(all);
        if (!empty) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.ic_empty_common, "暂无");
        }
    }

    private void loadCarSeries(Brand brand) {
        // handleResult unwraps the response, and bindUntilEvent(DESTROY_VIEW) ends the
        // subscription with the view, so no callback touches mRv or mProgressLayout after they are
        // released.
        presenter.fetchCarSeries(new CarSeriesReq(brand.getId())).compose(RxHelper.<List<BrandWrap>>handleResult()).compose(this.<List<BrandWrap>>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxSubscribe<List<BrandWrap>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            protected void _onError(String message) {
                showError(message);
            }

            @Override
            protected void _onNext(List<BrandWrap> brands) {
                handleBrands(brands);
            }

            @Override
            protected void _onNoNetWork() {
                showEmptyState();
            }

            protected void handleBrands(List<BrandWrap> brands) {
                // A null or empty group list shows the empty state without ever creating the
                // adapter.
                if (CheckUtil.isCollectionEmpty(brands)) {
                    mProgressLayout.showEmpty(R.drawable.ic_empty_common, "暂无相关车型");
                } else {
                    ArrayList<Brand> flatBrands = new ArrayList<>();
                    // Groups are concatenated in server order; for example groups of 2 and 3
                    // series give 5 items, which become 6 rows once showBrands adds the
                    // placeholder.
                    for (BrandWrap keyBrands : brands) {
                        List<Brand> iBrands = keyBrands.getBrands();
                        flatBrands.addAll(iBrands);
                    }
                    boolean hasBrands = !flatBrands.isEmpty();
                    showBrands(flatBrands);
                    if (hasBrands) {
                        mProgressLayout.showContent();
                    }
                }
            }
        });
    }

    public void setItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void initViews() {
        // Must run before loadCarSeries, which reads the brand's id.
        brand = getArguments().getParcelable("BRAND");

        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.addItemDecoration(DividerUtil.createDivider(getActivity(), R.drawable.shape_divider_normal_left_padding, false, false));
        loadCarSeries(brand);

        // The adapter, view and position are forwarded unchanged, so position 0 is the placeholder
        // row.
        mRv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onSimpleItemClick(adapter, view, position);
                }
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public String getTitle() {
        return "车系";
    }

    @Override
    public void hideLoading() {
        mProgressLayout.showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycler_view, container, false);
    }
}
