/*
 * Shows a three-column grid of car images, 36 per request, with pull-to-refresh and load-more.
 * loadFirstPage replaces the grid and records the server's current page and total. loadNextPage
 * appends the following page when the adapter asks for more. The series, model, color and category
 * filters start from the fragment arguments and are changed by EventBus series/model and color
 * events, each of which reloads the first page. Tapping an image opens the detail screen with the
 * loaded images and the current filters.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.event.CarImageEvent;
import com.syratix.chechengwang.event.ColorEvent;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.bean.CarImageWrap;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.request.CarImageReq;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.favour.CarImageApi;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.CarImageActivity;
import com.syratix.chechengwang.view.activity.CarImageDetailActivity;
import com.syratix.chechengwang.view.adapter.CarImageAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarImageFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener ,BaseView {
    @Bind(R.id.car_img_show)
    RecyclerView mCarImageShow;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private CarImageAdapter carImageAdapter;

    /**
     * Holds the last page loaded. It is set from the server on the first page, then advanced by
     * one after each successful next page.
     */
    private int currentPage = 1;
    /**
     * Holds the total image count reported by the server; it is passed to the detail screen on
     * tap.
     */
    private int totalCount = 0;
    private int categoryId = 1;
    private String seriesId;
    private String modelId;
    private String carName;
    private String colorId;
    private CarType carType;

    private CarImageApi carImageApi = new CarImageApi();

    /**
     * Appends a next page. An empty page marks loading as ended so the adapter stops asking for
     * more; otherwise load-more is re-armed for the following page.
     */
    private void showImages(List<CarImage> list) {
        if (CheckUtil.isCollectionEmpty(list)) {
            carImageAdapter.loadMoreEnd();
        } else {
            carImageAdapter.addData(list);
            carImageAdapter.loadMoreComplete();
        }
    }

    /**
     * Replaces the grid with the first page. The footer is rebuilt on every call so its end text
     * shows the count from this response, captured as the final parameter.
     */
    private void showFirstPage(List<CarImage> list, final int count) {
        // The empty view is created once, on the first empty result, and kept afterwards.
        if (CheckUtil.isCollectionEmpty(list) && carImageAdapter.getEmptyView() == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_agency, mCarImageShow, false);
            TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
            tv_empty.setText("暂无图片");
            carImageAdapter.setEmptyView(view);
        }
        // The footer uses its own layout, and these ids tell the adapter which child to show for
        // the loading, failed and ended states.
        carImageAdapter.setLoadMoreView(new com.chad.library.adapter.base.loadmore.LoadMoreView() {
            @Override
            public void convert(BaseViewHolder holder) {
                super.convert(holder);
                b(holder);
            }

            public void b(BaseViewHolder holder){
                holder.setText(R.id.tv_end, String.format("共%s张图片", count));
            }

            @Override
            public int getLayoutId() {
                return R.layout.load_more_image_list;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        carImageAdapter.setNewData(list);
        // Re-arms load-more after the list is replaced, so scrolling to the footer requests the
        // next page.
        carImageAdapter.loadMoreComplete();
    }

    private void loadFirstPage() {
        CarImageReq carImageReq = new CarImageReq(seriesId, modelId, colorId);
        // The city is optional. With no current city, or an id that does not parse as an integer,
        // cityId is left unset on the request.
        if (CityManager.getCurrentCity() != null) {
            try {
                carImageReq.setCityId(Integer.parseInt(CityManager.getCurrentCity().getId()));
            } catch (NumberFormatException e) {
            }
        }
        carImageReq.setLimit(36);
        carImageReq.setCategoryID(categoryId);
        carImageApi.fetchCarImages(carImageReq).compose(RxHelper.handleResult())
                .compose(this.bindToLifecycle()).subscribe(new RxSubscribe() {
            @Override
            protected void _onError(String message) {
                // An empty message is not toasted, but the spinner is stopped either way.
                if(!CheckUtil.isTextEmpty(message))
                    ToastUtil.showToast(getContext(), message);
                hideLoading();
            }

            @Override
            protected void _onNext(Object o) {
                handleFirstPage((CarImageWrap) o);
            }

            protected void handleFirstPage(CarImageWrap carImageWrap){
                showFirstPage(carImageWrap.getCarImages(), carImageWrap.getCount());
                // currentPage comes from the page the server reports, so the next load asks for
                // the page after it.
                currentPage = carImageWrap.getCurPage();
                totalCount = carImageWrap.getCount();
                hideLoading();
            }

            @Override
            public void onCompleted() {}
        });
    }

    private void loadNextPage() {
        CarImageReq carImageReq = new CarImageReq(seriesId, modelId, colorId);
        if (CityManager.getCurrentCity() != null) {
            try {
                carImageReq.setCityId(Integer.parseInt(CityManager.getCurrentCity().getId()));
            } catch (NumberFormatException e) {
            }
        }
        // Requests the page after the last one loaded. currentPage only advances in the success
        // handler, so after a failure the next attempt asks for the same page again.
        carImageReq.setPage(currentPage + 1);
        carImageReq.setLimit(36);
        carImageReq.setCategoryID(categoryId);
        carImageApi.fetchCarImages(carImageReq).compose(RxHelper.handleResult())
                .compose(bindToLifecycle()).subscribe(new RxSubscribe() {
            @Override
            protected void _onError(String message) {
                if(!CheckUtil.isTextEmpty(message))
                    ToastUtil.showToast(getContext(), message);
                // Switches the footer to its failed state instead of leaving it loading.
                carImageAdapter.loadMoreFail();
                hideLoading();
            }

            @Override
            protected void _onNext(Object o) {
                handleNextPage((CarImageWrap) o);
            }

            protected void handleNextPage(CarImageWrap carImageWrap){
                showImages(carImageWrap.getCarImages());
                // The page advances locally by one here, unlike the first page, which takes its
                // page number from the server.
                currentPage = currentPage + 1;
                totalCount = carImageWrap.getCount();
                hideLoading();
            }

            @Override
            public void onCompleted() {}
        });
    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void initViews() {
        setupSwipeRefresh(mRefreshLayout, this);
        // Missing arguments fall back to category 1 and empty strings for the ids, name and color.
        categoryId = getArguments().getInt("CATEGORY_ID", 1);
        seriesId = getArguments().getString("SERIES_ID", "");
        modelId = getArguments().getString("MODEL_ID", "");
        carName = getArguments().getString("CAR_NAME", "");
        colorId = getArguments().getString("COLOR_ID", "");
        showLoading();
        loadFirstPage();
        carImageAdapter = new CarImageAdapter(null);
        // The adapter calls this when the grid reaches the footer; each call loads exactly one
        // more page.
        carImageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });

        mCarImageShow.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mCarImageShow.setAdapter(carImageAdapter);

        mCarImageShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen receives the adapter's current list, which holds every page
                // loaded so far, with the tapped position as typeIndex. The cast requires that
                // list to be an ArrayList.
                ArrayList<CarImage> images = (ArrayList<CarImage>) carImageAdapter.getData();
                Intent intent = new Intent(getActivity(), CarImageDetailActivity.class);
                CarImageActivity.CarImageParams carImageParams = new CarImageActivity.CarImageParams();
                carImageParams.setTypeIndex(position);
                // CarImagePresenter reads imageIndex as the total, pageCount as the category,
                // carTypeId as the series id and seriesId as the model id.
                carImageParams.setImageIndex(totalCount);
                carImageParams.setPageCount(categoryId);
                carImageParams.setSeriesId(modelId);
                carImageParams.setCarTypeId(seriesId);
                carImageParams.setImages(images);
                carImageParams.setCarTypeName(carName);
                carImageParams.setTypeId(colorId);
                carImageParams.setColorId(colorId);

                intent.putExtra("imgs", carImageParams);
                // The host must be a CarImageActivity, because the image types come from it.
                intent.putExtra("types", ((CarImageActivity) getActivity()).getImageTypes());
                startActivity(intent);
            }
        });
    }

    @Override
    public void showLoading() {
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Subscribe
    public void onCarImageEvent(CarImageEvent carImgEvent) {
        // A series event clears the model filter and a model event clears the series filter, so
        // only one of the two is set when the reload runs.
        if (carImgEvent.isSeries()) {
            seriesId = carImgEvent.getId();
            modelId = null;
        } else {
            seriesId = null;
            modelId = carImgEvent.getId();
            carType = carImgEvent.getCarType();
        }
        showLoading();
        onRefresh();
    }

    @Subscribe
    public void onColorEvent(ColorEvent colorEvent) {
        // A color change keeps the series and model filters and reloads from the first page.
        colorId = colorEvent.getColorId();
        showLoading();
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is guarded because EventBus rejects registering the same subscriber twice,
        // which a recreated view would otherwise attempt.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_car_image, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so events stop arriving once the views are
        // gone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
