/*
 * Full-screen pager over the image URLs passed in the "imgs" extra, starting at the "init_pos"
 * index, with the toolbar title tracking the page as "current/total". The toolbar's download item
 * opens a confirmation dialog. That dialog downloads the current page once storage permission is
 * held; when the permission has to be requested, onPermissionGranted resumes the download. The
 * share item shares the current image's URL. Download subscriptions are collected so that
 * onDestroy can cancel them together.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.cache.ImageDownloader;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.adapter.CarImagePagerAdapter;
import com.syratix.chechengwang.view.dialog.ShareAlertView;
import com.syratix.chechengwang.widget.DownloadAlertDialog;
import com.syratix.commonlib.utils.PermissionUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureDetailActivity extends BaseActivity {

    @Bind(R.id.vp_img)
    ViewPager mVp;
    @Bind(R.id.toolbar)
    CommonToolbar toolbar;

    private int initPos = 0;
    /**
     * Set once from the intent in initView. Downloads index it by the pager's current item, which
     * matches because the adapter is built from the same list in the same order.
     */
    private ArrayList<String> imageUrls;

    private void shareImage(String url) {
        ShareInfo info = new ShareInfo();
        info.setImageUrl(url);
        info.setShareType(2);
        ShareAlertView shareAlertView = new ShareAlertView();
        shareAlertView.setShareInfo(info);
        shareAlertView.show(getSupportFragmentManager(), "share");
        shareAlertView.setCancelable(true);
    }

    /**
     * Each URL becomes a CarImage with that URL as both its big and its high picture, so sharing
     * the big picture later yields the original URL.
     */
    private void setupPager(final ArrayList<String> urls, int initPos) {
        ArrayList<CarImage> carImages = new ArrayList<>();
        for (String url : urls) {
            CarImage image = new CarImage();
            image.setBigpic(url);
            image.setHighpic(url);
            carImages.add(image);
        }
        CarImagePagerAdapter adapter = new CarImagePagerAdapter(carImages);
        mVp.setAdapter(adapter);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so the first of five images shows "1/5".
                toolbar.setTitle((position + 1) + "/" + urls.size());
            }
        });
        mVp.setCurrentItem(initPos);
    }

    private void showDownloadDialog() {
        DownloadAlertDialog alert = new DownloadAlertDialog();
        alert.show(getSupportFragmentManager(), "DownloadAlertDialog");
        alert.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission the download starts now. Otherwise permission is requested, and
                // onPermissionGranted continues the download.
                if (PermissionUtil.checkStoragePermission(PictureDetailActivity.this)) {
                    downloadCurrentImage();
                } else {
                    PermissionUtil.requestStoragePermission(PictureDetailActivity.this);
                }
            }
        });
    }

    private void dismissDownloadDialog() {
        // Finds the dialog by the same tag it was shown with, so no reference needs to be kept.
        // Nothing happens if the dialog is already gone.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DownloadAlertDialog");
        if (fragment != null && fragment instanceof DownloadAlertDialog) {
            ((DownloadAlertDialog) fragment).dismissWithAnim();
        }
    }

    /**
     * Holds every download subscription so onDestroy can cancel all of them at once.
     */
    private final rx.subscriptions.CompositeSubscription downloadSubscriptions = new rx.subscriptions.CompositeSubscription();

    private void downloadCurrentImage() {
        // A null or empty list returns early, since the pager index would have no URL to read.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        String url = imageUrls.get(mVp.getCurrentItem());
        // The download runs on the io scheduler and reports on the main thread, where the toasts
        // and the dialog dismissal happen. Success and error both close the dialog.
        downloadSubscriptions.add(ImageDownloader.download(url, this)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String error) {
                        ToastUtil.showToast(PictureDetailActivity.this, error);
                        dismissDownloadDialog();
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onDownloaded((File) o);
                    }

                    protected void onDownloaded(File file) {
                        ToastUtil.showToast(PictureDetailActivity.this, "下载成功：请到相册查看");
                        dismissDownloadDialog();
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The requestCode is not inspected. Any grant, with storage permission now held and a
        // non-empty list, downloads the page currently shown.
        if (PermissionUtil.checkStoragePermission(this) && imageUrls != null && imageUrls.size() != 0) {
            downloadCurrentImage();
        }
    }

    @Override
    public void initView() {
        // Devices on API 19 and above get a translucent status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        initPos = intent.getIntExtra("init_pos", 0);
        imageUrls = intent.getStringArrayListExtra("imgs");
        // The "imgs" extra is expected to be present, since its size is read right after the pager
        // is set up.
        setupPager(imageUrls, initPos);
        // The title is set directly because setCurrentItem with the page that is already current,
        // such as 0 on a fresh pager, does not trigger onPageSelected.
        toolbar.setTitle((initPos + 1) + "/" + imageUrls.size());
        ArrayList<CommonToolbar.Menu> menuItems = new ArrayList<>();
        // Menu ids 1 and 2 are the ids matched in onMenuClick below.
        menuItems.add(new CommonToolbar.ImageMenu(1, R.drawable.ic_download));
        menuItems.add(new CommonToolbar.ImageMenu(2, R.drawable.icon_share_white));
        toolbar.setRightMenu(menuItems);
        toolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int menuId, View v) {
                if (menuId == 1) {
                    showDownloadDialog();
                }
                if (menuId == 2) {
                    // Share reads the image at the current page from the adapter; without an
                    // adapter the click is ignored.
                    if (mVp.getAdapter() != null) {
                        CarImage image = ((CarImagePagerAdapter) mVp.getAdapter()).getImage(mVp.getCurrentItem());
                        shareImage(image.getBigpic());
                    }
                }
            }
        });
    }

    @Override
    protected String getPermissionRationale() {
        return "下载图片需要读写权限";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels any download still running, so its callbacks stop touching this
        // activity.
        downloadSubscriptions.unsubscribe();
    }
}
