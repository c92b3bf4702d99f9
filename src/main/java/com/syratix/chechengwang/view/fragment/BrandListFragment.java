/*
 * Shows an alphabetical brand list with a side index bar. initViews sets up the RecyclerView, its
 * letter-title decoration and adapter, then requests brands; the result feeds both the decoration
 * and the adapter. Touching the index bar calls onIndexSelected, which scrolls to the first brand
 * with that letter and shows the letter in an overlay. Depending on the caller's "from" argument,
 * a clickable header row sits above the brands. Both row clicks and header clicks are relayed to
 * whatever listener the host set.
 */
package com.syratix.chechengwang.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.BrandActivity;
import com.syratix.chechengwang.view.adapter.BrandAdapter2;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.chechengwang.widget.IndexBar;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

public class BrandListFragment extends BaseFragment implements IndexBar.OnIndexChangedListener{

    @Bind(R.id.brand_show)
    RecyclerView mBrandShow;
    @Bind(R.id.index_bar)
    IndexBar mIndexBar;
    @Bind(R.id.indicator)
    TextView mIndicator;

    private BrandAdapter2 brandAdapter;
    private CarModelDivider indexDecoration;
    /**
     * The host supplies this listener and it may be null, so every relay checks it first. Header
     * clicks reach it with a null adapter, a null view and position -1.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener;

    private CarRepository carApi;

    /**
     * The caller tag is stored with putSerializable but read back with getString, which works
     * because the value is a String.
     */
    public static BrandListFragment newInstance(String from){
        BrandListFragment fragment = new BrandListFragment();
        final Bundle args = new Bundle();
        args.putSerializable(BrandActivity.paramFrom, from);
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyState() {
        String from = getArguments().getString(BrandActivity.paramFrom);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The decoration draws letter titles between groups. Sizes go through applyDimension so
        // they scale with the screen; for example, 20 dp becomes 40 px at density 2.0. The field
        // keeps the decoration so showBrands can hand it the same list as the adapter.
        mBrandShow.addItemDecoration(indexDecoration = new CarModelDivider(getActivity(), null)
                        .setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()))
                        .setBackgroundColor(0xffefefef)
                        .setTitleTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                        .setTitleTextColor(getResources().getColor(R.color.text_black))
        );
        mBrandShow.setLayoutManager(linearLayoutManager);
        brandAdapter = new BrandAdapter2(null);
        // Only callers other than the compare, loan calculator and discount-rank screens get the
        // header. onIndexSelected repeats this same test to offset its scroll, so the two tests
        // must change together.
        if(!BrandActivity.compareFrom.equals(from) && !BrandActivity.loanCalFrom.equals(from) && !BrandActivity.discountRankFrom.equals(from)){
            // Tells the decoration that one header row precedes the brands, so its titles line up
            // with the data rows.
            indexDecoration.setHeaderCount(1);
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_brand,mBrandShow,false);

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSimpleItemClick(null, null, -1);
                    }
                }
            });
            brandAdapter.setHeaderView(headerView);
        }
        mBrandShow.setAdapter(brandAdapter);
        mBrandShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onSimpleItemClick(adapter,view, position);
                }
            }
        });
        mBrandShow.addItemDecoration(DividerUtil.getDefaultDivider(getActivity()));
    }

    private void showBrands(List<Brand> list) {
        // The empty view is built only on the first empty result; later empty results reuse it.
        if (CheckUtil.isCollectionEmpty(list) && brandAdapter.getEmptyView() == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_agency, mBrandShow, false);
            TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
            tv_empty.setText("暂无车辆");
            brandAdapter.setEmptyView(view);
        }
        // The decoration and the adapter get the same list, so the titles match the rows beneath
        // them.
        indexDecoration.setData(list);
        brandAdapter.setNewData(list);
    }

    private void loadBrands() {
        // bindToLifecycle ties the request to the fragment's lifecycle, so it is unsubscribed at
        // the matching end event instead of calling back into a torn-down view.
        carApi.fetchBrands().compose(RxHelper.handleResult()).compose(this.bindToLifecycle()).subscribe(new RxSubscribe() {
            @Override
            protected void _onNext(Object o) {
                handleBrands((List<Brand>) o);
            }

            // Errors go to the host activity, which must be a BrandActivity for this cast to
            // succeed.
            @Override
            protected void _onError(String message) {
                ((BrandActivity)getActivity()).showError(message);
            }

            protected void handleBrands(List<Brand> list){
                showBrands(list);
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    public void setItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onIndexSelected(String letter, boolean selected) {
        List<Brand> list = brandAdapter.getData();
        if (!CheckUtil.isCollectionEmpty(list)) {
            // A linear scan finds the first brand whose first letter equals the touched letter,
            // and break stops there. Example: if the first "B" is at list index 5, the list
            // scrolls to adapter position 6 with the header and to position 5 without it.
            for (int i = 0, length = list.size(); i < length; i++) {
                if (letter.equals(list.get(i).getFirstNum())) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mBrandShow.getLayoutManager();
                    // adapter position is one past the list index when the header row is present
                    String from = getArguments().getString(BrandActivity.paramFrom);
                    boolean hasHeader = !BrandActivity.compareFrom.equals(from) && !BrandActivity.loanCalFrom.equals(from) && !BrandActivity.discountRankFrom.equals(from);
                    layoutManager.scrollToPositionWithOffset(hasHeader ? i + 1 : i, 0);
                    break;
                }
            }
        }
        // The indicator text updates even when no brand matches, and the indicator hides when
        // selected is false.
        mIndicator.setText(letter);
        mIndicator.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        // The repository, the listener and the adapter must exist before loadBrands, because its
        // callback uses brandAdapter and indexDecoration.
        carApi = new CarRepository();
        mIndexBar.setOnIndexChangedListener(this);
        showEmptyState();
        loadBrands();
    }

    @Override
    public String getTitle() {
        return "品牌";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_list, container, false);
    }

}
