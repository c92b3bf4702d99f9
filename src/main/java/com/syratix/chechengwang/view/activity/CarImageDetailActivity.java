/*
 * Full-screen pager of car pictures with a category bar, a toolbar and a bottom bar for asking a
 * dealer's lowest price. initView hands the parcelled CarImageParams and category list to a
 * CarImagePresenter, and picking a category radio button asks that presenter to loadImages for the
 * category. The pager adapter, created anew in each showImages, is the state read by the ask,
 * share and download actions at the pager's current item. Tapping a picture slides both bars out
 * or back. A download runs through ImageDownloader once the storage permission is confirmed, and
 * the download subscriptions and the presenter's are released in onDestroy.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.contract.CarImageContract;
import com.syratix.chechengwang.contract.CarImageView;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.ImageDownloader;
import com.syratix.chechengwang.presenter.BasePresenter;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CarImagePagerAdapter;
import com.syratix.chechengwang.presenter.CarImagePresenter;
import com.syratix.chechengwang.widget.DownloadAlertDialog;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.PermissionUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CarImageDetailActivity extends BaseActivity implements CarImageView {

    @Bind(R.id.vp_img)
    ViewPager mVp;
    @Bind(R.id.rg_category)
    RadioGroup mCategoryRadioGroup;
    @Bind(R.id.toolbar)
    CommonToolbar toolbar;
    @Bind(R.id.tv)
    TextView tvCarModelName;
    @Bind(R.id.tv_ask)
    TextView btnAsk;
    @Bind(R.id.ll_bottom)
    LinearLayout mBottom;

    CarImagePagerAdapter adapter;
    CarImageContract presenter;


    @Override
    public void initView() {
        presenter = new CarImagePresenter(this);
        Intent intent = getIntent();
        // The launching screen must use the keys "imgs" and "types"; the params include the
        // starting typeIndex and imageIndex.
        CarImageActivity.CarImageParams params = intent.getParcelableExtra("imgs");
        ArrayList<CarImageType> types = intent.getParcelableArrayListExtra("types");
        presenter.bindParams(params, types);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the counter title, the model name and the price on
                // the ask button.
                updateHeader(position);
            }
        });

        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dealer check, model id, name and the high-resolution URL all use the same
                // current page index, so the presenter's data and the adapter's list must stay
                // index-aligned.
                if(!presenter.hasDealer(mVp.getCurrentItem())){
                    ToastUtil.showToast(CarImageDetailActivity.this,"没有可用经销商");
                }else {

                    CacheHelper.pushClueId(48);
                    Intent intent = new Intent();
                    intent.putExtra("CARSERIES_ID",presenter.getActivityView().getCarTypeId());
                    intent.putExtra("CARS_MODEL_ID",presenter.getCarId(mVp.getCurrentItem()));
                    intent.putExtra("PARAM_NAME",presenter.getCarName2(mVp.getCurrentItem()));
                    intent.putExtra("PARAM_IMG_URL",adapter.getImages().get(mVp.getCurrentItem()).getHighpic());
                    CommonUtil.jump(intent,CarImageDetailActivity.this, LowestPricesActivity.class);
                }
            }
        });

        mCategoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                // The tag holds the category id set in showCategories and is unboxed here.
                int id = (int) rb.getTag();
                presenter.loadImages(id);
            }
        });

        ArrayList<CommonToolbar.Menu> rightMenu = new ArrayList<>();
        // Menu ids 1 and 2 are matched in onMenuClick: 1 opens the download dialog, 2 shares the
        // current picture's big URL.
        rightMenu.add(new CommonToolbar.ImageMenu(1, R.drawable.ic_download));
        rightMenu.add(new CommonToolbar.ImageMenu(2, R.drawable.icon_share_white));
        toolbar.setRightMenu(rightMenu);
        toolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int menuId, View menuText) {
                if (menuId == 1) {
                    showDownloadDialog();
                }
                if (menuId == 2) {
                    // Sharing is skipped while no adapter exists, that is, before the first
                    // showImages.
                    if (adapter != null) {
                        String url = adapter.getImage(mVp.getCurrentItem()).getBigpic();
                        presenter.share(CarImageDetailActivity.this, url);
                    }
                }
            }
        });
        // The adapter is assigned only in showImages, so it is non-null here only if
        // bindParams above has already led to showImages.
        adapter.setClickListener(new ToggleBarsClickListener());
    }

    /**
     * True while both bars are moved off screen; it flips after each animation starts, so
     * successive taps alternate hide and show.
     */
    private boolean barsHidden = false;

    private class ToggleBarsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            toggleBars();
        }
    }

    private void toggleBars() {

        if (!barsHidden) {
            // The toolbar moves up by its own height and the bottom bar down by its own height,
            // which takes each fully off screen over 500 ms; a translation of 0 brings them back.
            toolbar.animate().setDuration(500).translationY(-1 * toolbar.getHeight()).start();
            mBottom.animate().setDuration(500).translationY(mBottom.getHeight()).start();
        } else {
            toolbar.animate().setDuration(500).translationY(0).start();
            mBottom.animate().setDuration(500).translationY(0).start();
        }
        barsHidden = !barsHidden;
    }

    private void showDownloadDialog() {
        DownloadAlertDialog alertDialog = new DownloadAlertDialog();
        alertDialog.show(getSupportFragmentManager(), "DownloadAlertDialog");
        // If the permission is missing, a request goes out instead; onPermissionGranted then
        // retries downloadHighPic.
        alertDialog.setDownloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isGranted = PermissionUtil.checkStoragePermission(CarImageDetailActivity.this);
                if (isGranted) {
                    downloadHighPic();
                } else {
                    PermissionUtil.requestStoragePermission(CarImageDetailActivity.this);
                }
            }
        });
    }

    private void dismissDownloadDialog() {
        // Found by the same tag used in show, so the dialog can be dismissed without keeping a
        // reference to it.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("DownloadAlertDialog");
        if (dialog != null && dialog instanceof DownloadAlertDialog) {
            ((DownloadAlertDialog) dialog).dismissWithAnim();
        }
    }

    /**
     * Holds the download subscriptions so that onDestroy can cancel any still running.
     */
    private final rx.subscriptions.CompositeSubscription downloadSubscriptions = new rx.subscriptions.CompositeSubscription();

    private void downloadHighPic() {
        // With no images nothing is downloaded, and the dialog is left open.
        if (adapter.getImages() == null || adapter.getImages().size() == 0) {
            return;
        }
        CarImage carImage = adapter.getImage(mVp.getCurrentItem());
        String url = carImage.getHighpic();
        // The download runs on the IO scheduler and reports on the main thread, because the
        // callbacks show toasts and dismiss the dialog.
        downloadSubscriptions.add(ImageDownloader.download(url, getApplicationContext())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onDownloaded((File) o);
                    }

                    protected void onDownloaded(File file) {
                        ToastUtil.showToast(CarImageDetailActivity.this, "下载成功：请到相册查看");
                        dismissDownloadDialog();
                    }

                    @Override
                    protected void _onError(String errorMsg) {
                        ToastUtil.showToast(CarImageDetailActivity.this, errorMsg);
                        dismissDownloadDialog();
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    @Override
    protected String getPermissionRationale() {
        return "下载图片需要读写权限";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_image_detail);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on and lets the content draw under the status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unsubscribe, the CompositeSubscription also unsubscribes anything added to it
        // later straight away.
        downloadSubscriptions.unsubscribe();
        // The field is typed by the contract, so it is cast to BasePresenter to release its
        // subscriptions.
        if (presenter != null && presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).unsubscribe();
        }
    }

    @Override
    public void showError(String error) {

    }

    private void updateHeader(int position) {
        // Positions are zero-based and the int sum is formed before the string join, so position 0
        // of 20 pages shows "1/20".
        toolbar.setTitle(position + 1 + "/" + presenter.getPageSize());

        tvCarModelName.setText(presenter.getCarName2(position));
        // With no price the button reads just the label; otherwise the formatted price comes
        // before it.
        if (TextUtils.isEmpty(presenter.getCarPrice(position))) {
            btnAsk.setText("询底价");
        } else {
            btnAsk.setText(AppUtil.formatMoney(presenter.getCarPrice(position), "") + "  询底价");
        }

    }


    @Override
    public void showCategories(ArrayList<CarImageType> list) {
        for (CarImageType c : list) {
            RadioButton rb = new RadioButton(this);
            rb.setText(c.getCategoryName());
            // Removing the button drawable makes each radio button a text tab; weight 1 shares the
            // width equally, and the color selector recolors the checked tab.
            rb.setButtonDrawable(null);
            rb.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(this, R.color.selector_gray878787_2_blue447ff5));
            rb.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rb.setGravity(Gravity.CENTER);
            // The category id is stored as the tag and read back by the checked-change listener
            // and by selectCategory.
            rb.setTag(c.getCategoryID());
            rb.setChecked(false);
            mCategoryRadioGroup.addView(rb);
        }
    }

    @Override
    public void showImages(ArrayList<CarImage> images, int imageIndex) {
        // A new adapter is built on each call, so the click listener must be attached again here.
        adapter = new CarImagePagerAdapter(images);
        mVp.setAdapter(adapter);
        adapter.setClickListener(new ToggleBarsClickListener());
        // updateHeader is called directly so the header matches the starting page without waiting
        // for a page change event.
        mVp.setCurrentItem(imageIndex);
        updateHeader(imageIndex);
    }

    @Override
    public void appendImages(ArrayList<CarImage> images) {
        // The incoming list is the full list, and only its part beyond the current length is added
        // in place. For example, with 20 shown and 35 passed, subList(20, 35) adds 15. A shorter
        // incoming list makes subList throw.
        ArrayList<CarImage> list = adapter.getImages();
        List<CarImage> append = images.subList(list.size(), images.size());
        list.addAll(append);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void selectCategory(int categoryId) {
        // Checks the first button whose tag matches; checking a button that was not already
        // checked fires the group's listener, which also calls presenter.loadImages for that
        // category.
        int count = mCategoryRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) mCategoryRadioGroup.getChildAt(i);
            int id = (int) rb.getTag();
            if (categoryId == id) {
                rb.setChecked(true);
                break;
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The storage permission is checked again because requestCode is not examined here.
        boolean isGranted = PermissionUtil.checkStoragePermission(this);
        if (isGranted) {
            downloadHighPic();
        }
    }
}
