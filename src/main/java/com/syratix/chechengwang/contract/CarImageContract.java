/*
 * Presenter side of the car image gallery. It binds the activity's params and category types,
 * loads images page by page with a given page size, and answers name, price, id and dealer
 * questions for the item at a position. Results go to CarImageView.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.view.activity.CarImageActivity;

import java.util.ArrayList;

/**
 * Presenter side of the image gallery; the view side is CarImageView.
 */
public interface CarImageContract {
    int getPageSize();

    void loadImages(int page);

    void share(android.support.v7.app.AppCompatActivity activity, String path);

    void bindParams(CarImageActivity.CarImageParams params, ArrayList<CarImageType> types);

    CarImageActivity.CarImageParams getActivityView();

    String getCarName2(int position);

    String getCarPrice(int position);

    String getCarId(int position);

    boolean hasDealer(int position);
}
