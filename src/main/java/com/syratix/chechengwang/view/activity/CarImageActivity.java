/*
 * Shows a car series' pictures as tabs of image categories in a ViewPager, and lets the user
 * narrow them by car model and by color. initView reads the series, model and name from the
 * launching Intent, builds an adapter with no categories yet and starts loadImageTypes. Each later
 * choice returned through onActivityResult updates carId, selectedCarId or colorId and calls
 * loadImageTypes again. The fetched category list goes into the shared adapter together with that
 * request's own parameters and is kept in imageTypes, while toggleEmptyView switches between the
 * tabs and an empty view. CarImageParams is a Parcelable bundle of filter values and picture
 * positions.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.event.CarImageEvent;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.request.CarImageTypeReq;
import com.syratix.chechengwang.favour.CarImageApi;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CarImageFragmentAdapter;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.ArrayList;

public class CarImageActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which of the two choosers started by
     * startActivityForResult has returned.
     */
    private final int REQUEST_CHOOSE_CAR = 2402;
    private final int REQUEST_CHOOSE_COLOR = 2403;
    @Bind(R.id.pager_show)
    ViewPager mPagerShow;
    @Bind(R.id.empty_view)
    View mEmptyView;

    CarImageFragmentAdapter tabAdapter;
    CarImageApi imageApi;

    /**
     * Keys read from the chooser results in onActivityResult: EXTRA_ALL, EXTRA_CAR_TYPE_ID and
     * EXTRA_CAR_TYPE from the model chooser, and EXTRA_CAR_COLOR_ID from the color chooser.
     */
    public static String EXTRA_CAR_TYPE_ID = "PARAM_CAR_TYPE_ID";
    public static String EXTRA_CAR_COLOR_ID = "PARAM_CAR_COLOR_ID";
    public static String EXTRA_ALL = "PARAM_ALL";
    public static String EXTRA_CAR_TYPE = "PARAM_CAR_TYPE";
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.tv_empty)
    TextView mTvEmpty;
    @Bind(R.id.choose_color)
    TextView mChooseColor;


    /**
     * Starts equal to seriesId and goes back to it when the "all" result comes in, so the model
     * chooser is given the series id as its current selection whenever no single model is picked.
     */
    private String selectedCarId;
    private String seriesId;
    private String carName;//车型名称
    private String carId;
    /**
     * Starts as "0" and is sent as-is in the first request and to the color chooser; only a color
     * chooser result replaces it.
     */
    private String colorId = "0";

    /**
     * Stays null until the first successful load; _onError relies on that null to tell whether
     * anything has been shown yet.
     */
    private ArrayList<CarImageType> imageTypes;


    @Override
    public void initView() {
        carId = getIntent().getStringExtra("MODEL_ID");
        seriesId = getIntent().getStringExtra("SERIES_ID");
        selectedCarId = seriesId;
        carName = getIntent().getStringExtra("CAR_NAME");

        setToolbarTitle("图片").showBackButton();
        // The model button is added only when a series id came in, because the model chooser is
        // keyed by that series.
        if(!CheckUtil.isTextEmpty(seriesId)){
            setToolbarRightText("车型", R.color.dark_blue,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("PARAM_CARSERIES_ID",seriesId);
                    intent.putExtra("PARAM_SELECTED_CAR_ID",selectedCarId);
                    intent.setClass(CarImageActivity.this, ChooseCarTypeOfOneCarActivity.class);
                    startActivityForResult(intent, REQUEST_CHOOSE_CAR);
                }
            });
        }
        mChooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("PARAM_CARSERIES_ID", seriesId);
                intent.putExtra("PARAM_CAR_ID", carId);
                intent.putExtra("PARAM_COLOR_ID",colorId);
                intent.setClass(CarImageActivity.this, ColorActivity.class);
                startActivityForResult(intent, REQUEST_CHOOSE_COLOR);

            }
        });

        // Keeps up to five pages on each side of the current one alive, so swiping between nearby
        // category tabs does not recreate their fragments.
        mPagerShow.setOffscreenPageLimit(5);

        imageApi = new CarImageApi();
        mTvEmpty.setText("暂无图片");
        // Hidden at start; only toggleEmptyView shows it, after an empty result or a failed first
        // load.
        mEmptyView.setVisibility(View.GONE);
        // The adapter starts with null categories, and the TabLayout is attached after setAdapter
        // so it follows the adapter; the notifyDataSetChanged in showImageTypes then rebuilds the
        // tabs too.
        tabAdapter = new CarImageFragmentAdapter(getSupportFragmentManager(),seriesId,carId,carName,colorId,null);
        mPagerShow.setAdapter(tabAdapter);
        mTabLayout.setupWithViewPager(mPagerShow);
        loadImageTypes(seriesId, carId, carName, colorId);
    }

    /**
     * The parameters are final and captured by the subscriber, so showImageTypes writes the values
     * this request was made with into the adapter, not whatever the fields hold when the answer
     * arrives.
     */
    private void loadImageTypes(final String seriesId, final String carId, final String carName , final String colorId) {
        // The request is bound to the activity's lifecycle, and its unwrapped result is cast in
        // _onNext to a list of CarImageType.
        imageApi.getCarImageTypes(new CarImageTypeReq(seriesId,carId,colorId))
                .compose(bindToLifecycle())
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        ArrayList<CarImageType> imageTypes = (ArrayList<CarImageType>) o;
                        showImageTypes(imageTypes);
                    }

                    // Errors are shown to the user. The tabs and empty-view state from the previous
                    // load stay as they were, and the empty view shows if nothing has loaded yet.
                    @Override
                    protected void _onError(String errorMsg) {
                        Toast.makeText(CarImageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        if (CarImageActivity.this.imageTypes == null) {
                            toggleEmptyView(true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    //使用请求时的参数刷新分类
                    protected void showImageTypes(ArrayList<CarImageType> list) {
                        // The adapter's categories and filters are all set before
                        // notifyDataSetChanged, so the rebuilt pages use the new model, series and
                        // color together.
                        tabAdapter.setCategoryTypes(list);
                        tabAdapter.setColorId(colorId);
                        tabAdapter.setModelId(carId);
                        tabAdapter.setSeriesId(seriesId);
                        tabAdapter.notifyDataSetChanged();
                        CarImageActivity.this.imageTypes = list;
                        // A null or zero-length list counts as empty: tabs and pager are hidden
                        // and the empty view is shown.
                        if (list == null || list.size() == 0) {
                            toggleEmptyView(true);
                        } else {
                            toggleEmptyView(false);
                        }

                    }
                });
    }

    /**
     * Shows either the tabs with the pager or the empty view, never both at once.
     */
    private void toggleEmptyView(boolean empty) {
        if (empty) {
            mTabLayout.setVisibility(View.GONE);
            mPagerShow.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mPagerShow.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With EXTRA_ALL true the whole series is shown again: selectedCarId returns to seriesId
        // and carId becomes null, so the next request carries no model.
        if (requestCode == REQUEST_CHOOSE_CAR && resultCode == Activity.RESULT_OK) {
            boolean isClickAll = data.getBooleanExtra(EXTRA_ALL, false);
            if (isClickAll){
                selectedCarId = seriesId;
                carId = null;
            }else{
                // Otherwise the chooser's selected id is kept for the next chooser launch, while
                // the model id used for loading is taken from the parcelled CarType's own id.
                selectedCarId = data.getStringExtra(EXTRA_CAR_TYPE_ID);

                CarType carType = data.getParcelableExtra(EXTRA_CAR_TYPE);
                CarImageEvent event = new CarImageEvent(selectedCarId,false);
                event.setCarType(carType);

                carId = carType.getId();
            }
        }else if(requestCode == REQUEST_CHOOSE_COLOR && resultCode == Activity.RESULT_OK){
            colorId = data.getStringExtra(EXTRA_CAR_COLOR_ID);
        }
        // Any confirmed result reloads using the current fields; a cancelled chooser leaves the
        // display as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadImageTypes(seriesId, carId, carName, colorId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that the @Bind fields point into.
        setContentView(R.layout.activity_car_image);
    }



    //传给图片详情页的参数
    public static class CarImageParams implements Parcelable {

        private String colorId;
        private String seriesId;
        private String carTypeId;
        private String carTypeName;
        private String typeId;
        private int pageCount;
        private ArrayList<CarImage> images;
        private int typeIndex;
        private int imageIndex;
        public CarImageParams() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (seriesId, carTypeId,
         * carTypeName, colorId, typeIndex, imageIndex, pageCount, typeId, images); swapping any
         * two would hand values to the wrong fields.
         */
        protected CarImageParams(Parcel in) {
            seriesId = in.readString();
            carTypeId = in.readString();
            carTypeName = in.readString();
            colorId = in.readString();
            typeIndex = in.readInt();
            imageIndex = in.readInt();
            pageCount = in.readInt();
            typeId = in.readString();
            images = in.createTypedArrayList(CarImage.CREATOR);
        }

        public String getSeriesId() {
            return seriesId;
        }

        public void setTypeIndex(int typeIndex) {
            this.typeIndex = typeIndex;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public void setImages(ArrayList<CarImage> images) {
            this.images = images;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setImageIndex(int imageIndex) {
            this.imageIndex = imageIndex;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }

        public int getTypeIndex() {
            return typeIndex;
        }

        public void setCarTypeName(String carTypeName) {
            this.carTypeName = carTypeName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getImageIndex() {
            return imageIndex;
        }

        public void setColorId(String colorId) {
            this.colorId = colorId;
        }

        public ArrayList<CarImage> getImages() {
            return images;
        }

        public int getPageCount() {
            return pageCount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(seriesId);
            dest.writeString(carTypeId);
            dest.writeString(carTypeName);
            dest.writeString(colorId);
            dest.writeInt(typeIndex);
            dest.writeInt(imageIndex);
            dest.writeInt(pageCount);
            dest.writeString(typeId);
            // The image list is written with each CarImage's own parceling and read back with
            // CarImage.CREATOR; a null list comes back as null.
            dest.writeTypedList(this.images);
        }

        /**
         * Used by getParcelableExtra when a receiving screen reads this object out of an Intent.
         */
        public static final Creator<CarImageParams> CREATOR = new Creator<CarImageParams>() {
            @Override
            public CarImageParams createFromParcel(Parcel in) {
                return new CarImageParams(in);
            }

            @Override
            public CarImageParams[] newArray(int size) {
                return new CarImageParams[size];
            }
        };
    }


    /**
     * Returns null until the first successful load.
     */
    public ArrayList<CarImageType> getImageTypes(){
        return imageTypes;
    }
}
