/*
 * Fetches car images for a gallery view and keeps its paging state in a
 * CarImageActivity.CarImageParams object that bindParams supplies, so bindParams has to run before
 * loadImages, reloadImages or getPageSize, which read that object without a null check. loadImages
 * asks for up to 36 images, shows them, then calls reloadImages, which repeats the request with
 * the count from the response as its limit and appends the result. The position-based getters read
 * CarImage entries from the list kept in the params, and share opens a cancelable share dialog.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.CarImageContract;
import com.syratix.chechengwang.contract.CarImageView;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.bean.CarImageWrap;
import com.syratix.chechengwang.bean.request.CarImageReq;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.favour.CarImageApi;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.activity.CarImageActivity;
import com.syratix.chechengwang.view.dialog.ShareAlertView;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.ArrayList;

public class CarImagePresenter extends BasePresenter implements CarImageContract {
    CarImageView view;
    CarImageApi repository;
    /**
     * Null until bindParams runs; the responses write the image index and image list back into it.
     */
    private CarImageActivity.CarImageParams activityView;

    ArrayList<CarImageType> carImageTypes;

    public CarImagePresenter(CarImageView view) {
        this.view = view;
        repository = new CarImageApi();
    }

    @Override
    public int getPageSize() {
        // Returns the stored image index, which each response overwrites with the count it
        // reports.
        return activityView.getImageIndex();
    }

    @Override
    public void loadImages(int page) {
        // The page is stored first because setCategoryID below reads it back from the params.
        activityView.setPageCount(page);
        CarImageReq req = new CarImageReq(
                activityView.getCarTypeId(),
                activityView.getSeriesId(),
                activityView.getTypeId()
        );
        req.setLimit(36);
        req.setCategoryID(activityView.getPageCount());
        if(CityManager.getCurrentCity() != null){
            // The city id is held as a string and parsed here, so a non-numeric id throws
            // NumberFormatException before any request is sent.
            req.setCityId(Integer.parseInt(CityManager.getCurrentCity().getId()));
        }
        addSubscription(
                repository.fetchImages(req)
                    .compose(RxHelper.<CarImageWrap>handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onError(String message) {
                            // Null or empty messages are dropped without telling the view.
                            if (!CheckUtil.isTextEmpty(message)) {
                                view.showError(message);
                            }
                        }

                        @Override
                        protected void _onNext(Object o) {
                            handleImages((CarImageWrap) o);
                        }

                        protected void handleImages(CarImageWrap images) {
                            // The count is stored before reloadImages runs, because that method
                            // uses it as its limit.
                            activityView.setImageIndex(images.getCount());
                            activityView.setImages((ArrayList) images.getCarImages());
                            view.showImages((ArrayList) images.getCarImages(), 0);
                            // Chains a second request as soon as the first batch is shown.
                            reloadImages();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    })
        );
    }

    public void reloadImages() {
        CarImageReq req = new CarImageReq(
                activityView.getCarTypeId(),
                activityView.getSeriesId(),
                activityView.getTypeId()
        );
        // The limit is the count from the previous response; for example, a first response
        // reporting 120 leads to a second request with limit 120 and the same category id.
        req.setLimit(activityView.getImageIndex());
        req.setCategoryID(activityView.getPageCount());
        if(CityManager.getCurrentCity() != null){
            req.setCityId(Integer.parseInt(CityManager.getCurrentCity().getId()));
        }
        addSubscription(
                repository.fetchImages(req)
                .compose(RxHelper.<CarImageWrap>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        if (!CheckUtil.isTextEmpty(message)) {
                            view.showError(message);
                        }
                    }

                    @Override
                    protected void _onNext(Object o) {
                        handleReload((CarImageWrap) o);
                    }

                    protected void handleReload(CarImageWrap wrap) {
                        // The new images are appended in the view, but the params' list is
                        // replaced, so the position getters index only into this latest batch.
                        view.appendImages((ArrayList) wrap.getCarImages());
                        activityView.setImageIndex(wrap.getCount());
                        activityView.setImages((ArrayList) wrap.getCarImages());
                    }

                    @Override
                    public void onCompleted() {

                    }
                })
        );
    }

    @Override
    public void share(android.support.v7.app.AppCompatActivity activity, String path) {
        ShareInfo info = new ShareInfo();
        info.setImagePath(path);
        info.setShareType(2);
        ShareAlertView shareAlertView = new ShareAlertView();
        shareAlertView.setShareInfo(info);
        shareAlertView.show(activity.getSupportFragmentManager(), "share");
        shareAlertView.setCancelable(true);
    }

    @Override
    public void bindParams(CarImageActivity.CarImageParams params, ArrayList<CarImageType> types) {
        // Params and types are stored first because every call below, and reloadImages, reads
        // them.
        this.activityView = params;
        this.carImageTypes = types;
        view.showCategories(carImageTypes);
        // Shows the images already held in the params at their stored type index, and then
        // refreshes them from the server.
        view.showImages(params.getImages(), params.getTypeIndex());
        view.selectCategory(params.getPageCount());
        reloadImages();
    }

    @Override
    public CarImageActivity.CarImageParams getActivityView() {
        return activityView;
    }

    @Override
    public String getCarName2(int position) {
        // Returns "" when there are no params, no list, or the position is at or past the end;
        // otherwise the entry is cast to CarImage.
        return (activityView == null
                || activityView.getImages() == null
                || position >= activityView.getImages().size()
        )? "" : ((CarImage) activityView.getImages().get(position)).getCarName();
    }

    @Override
    public String getCarPrice(int position) {
        return (activityView == null
                || activityView.getImages() == null
                || position >= activityView.getImages().size()
        )? "" : ((CarImage) activityView.getImages().get(position)).getPrice();
    }

    @Override
    public String getCarId(int position) {
        return (activityView == null
                || activityView.getImages() == null
                || position >= activityView.getImages().size()
        )? "" : ((CarImage) activityView.getImages().get(position)).getCarID();
    }

    @Override
    public boolean hasDealer(int position) {
        // True only when the entry's dealer flag equals 1; out-of-range positions give false.
        return (activityView == null
                || activityView.getImages() == null
                || position >= activityView.getImages().size()
        )? false : ((CarImage) activityView.getImages().get(position)).getHasDealer() == 1;
    }
}
