/*
 * Shows and edits the signed-in user's profile. Every view is filled from AccountManager's cached
 * user by refreshUserViews, which runs at start-up, after each successful server update and when
 * an edit screen returns RESULT_OK. Gender and region changes go straight to the server, and the
 * returned User replaces the cached one. Nickname and phone edits are handed to other activities
 * started for a result. An avatar Bitmap is shrunk, Base64-encoded and uploaded, and the returned
 * URL is stored on the cached user and then sent as the new head. The region picker is built
 * before its lazily cached data is loaded.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.response.UploadAvatarResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.cache.image.options.ImageOptions;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.AreaApi;
import com.syratix.chechengwang.favour.AreaApi.AreaInfo;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.dialog.ProgressDialog;
import com.syratix.chechengwang.view.photo.base.PhotoBaseActivity;
import com.syratix.chechengwang.widget.ChoicePopupWindow;
import com.syratix.commonlib.utils.PermissionUtil;
import com.syratix.commonlib.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

import rx.functions.Func1;
import rx.Observable;

public class PersonCenterActivity extends PhotoBaseActivity implements BaseView {

    /**
     * Request code shared by the nickname and phone-number screens; a RESULT_OK coming back with
     * it triggers a refresh of the profile views.
     */
    private final int requestCodeEdit = 2401;
    /**
     * No startActivityForResult call here passes this code, but onActivityResult treats a
     * RESULT_OK with it the same as an edit result.
     */
    private final int requestCodePhoto = 2402;
    @Bind(R.id.phone_num)
    TextView mPhoneNum;
    @Bind(R.id.modify_phone_num)
    View mModifyPhoneNum;
    @Bind(R.id.head_image)
    CircleImageView mHeadImage;
    @Bind(R.id.nickname)
    TextView mNickName;
    @Bind(R.id.region)
    TextView mRegion;
    @Bind(R.id.gender)
    TextView mGender;
    @Bind(R.id.line)
    View mLine;
    /**
     * Created on the first showProgress and reused afterwards, so every show and dismiss acts on
     * the same dialog instance.
     */
    ProgressDialog progressDialog;
    private ChoicePopupWindow headPopup;
    private ChoicePopupWindow genderPopup;
    /**
     * Three-level province/city/area picker. It is null until initRegionPicker runs in initView,
     * and loadRegionData and the region click both rely on it.
     */
    private com.bigkoo.pickerview.OptionsPickerView regionPicker;
    /**
     * Nested lists for the picker, read from CacheHelper. While this is null the region click
     * shows a waiting toast instead of the picker.
     */
    private AreaInfo regionData;
    private AccountManager userApi = new AccountManager();
    private AreaApi cityApi = new AreaApi();

    /**
     * Each axis is scaled separately to the target size, so the aspect ratio is not kept. For
     * example, a 400x300 image with target 100x100 gets factors 0.25 and about 0.333 and comes out
     * 100x100. Filtering is enabled for the resampling.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int ivWidth, int ivHeight) {//调整大小
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) ivWidth / width, (float) ivHeight / height);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * Shared success path for gender and region updates: the server's User replaces the cached
     * account, and only then are the views re-read from it.
     */
    private void saveUserAndRefresh(User user) {
        AccountManager.saveUser(user);
        refreshUserViews();
        showToast("修改成功");
    }

    /**
     * Sends the three picker ids as strings. handleResult unwraps the response so _onNext receives
     * the updated User, and errors are shown as a toast.
     */
    private void updateRegion(String provinceId, String cityId, String areaId) {
        userApi.updateLocation(provinceId, cityId, areaId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String error) {
                        showMessage(error);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onUserUpdated((User) o);
                    }

                    protected void onUserUpdated(User user) {
                        saveUserAndRefresh(user);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showMessage(String error) {
        showToast(error);
    }

    /**
     * Gender codes line up with refreshUserViews, where 1 is displayed as male and any other value
     * as female. The gender popup sends 1 for its first item and 2 for its second.
     */
    private void updateGender(int gender) {
        userApi.updateSex(gender)
                .compose(RxHelper.handleResult())
                .compose(RxHelper.applySchedulers())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String error) {
                        showMessage(error);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onUserUpdated((User) o);
                    }

                    protected void onUserUpdated(User user) {
                        saveUserAndRefresh(user);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }
        progressDialog.show(getSupportFragmentManager(), "progress");
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Every avatar is reduced to 100x100 pixels, PNG-compressed into memory and Base64-encoded
     * with NO_WRAP, so the upload string is a single line with no line breaks.
     */
    public String encodeBitmap(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap newBM = scaleBitmap(bm, 100, 100);
        newBM.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] allPhotoBytes = baos.toByteArray();
        String filePhotoBytesStr = Base64.encodeToString(allPhotoBytes, Base64.NO_WRAP);
        return filePhotoBytesStr;
    }

    @Override
    public void uploadAvatar(final Bitmap bitmap) {
        // A null bitmap does nothing: no progress dialog is shown and no request is made.
        if (bitmap != null) {
            showProgress();
            // handleResult unwraps the upload response to its UploadAvatarResp, and the flatMap
            // chains the head update so that one subscriber sees the whole sequence.
            // bindToLifecycle ties the request to this activity's lifecycle.
            userApi.uploadAvatar(encodeBitmap(bitmap))
                    .compose(bindToLifecycle()).compose(RxHelper.<UploadAvatarResp>handleResult())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .flatMap(new Func1() {
                        // Runs on the io scheduler selected just above. The new image URL is
                        // written to the cached user before updateHead is called, so the cache
                        // holds it regardless of how that second request ends.
                        public Observable<BaseModel<User>> saveHeadAndUpdate(UploadAvatarResp response) {
                            User currentUser = AccountManager.getCurrentUser();
                            currentUser.setHead(response.getImgUrl());
                            AccountManager.saveUser(currentUser);
                            return userApi.updateHead(response.getImgUrl());
                        }

                        @Override
                        public Object call(Object o) {
                            return saveHeadAndUpdate((UploadAvatarResp) o);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscribe() {
                        // Progress is hidden on both the error path and the value path, so the
                        // dialog closes whether the chain ends with a value or an error.
                        @Override
                        protected void _onError(String error) {
                            hideProgress();
                            showMessage(error);
                        }

                        @Override
                        protected void _onNext(Object o) {
                            onHeadUpdated((BaseModel<User>) o);
                        }

                        // The response body is not read here; the avatar view is set locally by
                        // the delayed post below.
                        protected void onHeadUpdated(BaseModel<User> user) {
                            hideProgress();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            // Shows the picked bitmap in the avatar view after 100 ms, posted to the calling
            // thread's looper, independent of the upload outcome.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeadImage.setImageBitmap(bitmap);
                }
            }, 100);
        }
    }

    private void initRegionPicker() {
        // Builds the picker once; its selection listener sends a region update only when
        // regionData is present.
        regionPicker = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (regionData != null) {
                    // The three indices address the nested lists in parallel. Selecting (2, 0, 5)
                    // reads provinces[2], cities[2][0] and areas[2][0][5], and appending "" turns
                    // each id into a string argument.
                    String provinceId = regionData.provinces.get(options1).getId() + "";
                    String cityId = regionData.cities.get(options1).get(options2).getId() + "";
                    String areaId = regionData.areas.get(options1).get(options2).get(options3).getId() + "";
                    updateRegion(provinceId, cityId, areaId);
                }
            }
        }).build();
    }

    private void refreshUserViews() {
        User user = AccountManager.getCurrentUser();
        ImageOptions imageOption = new ImageOptions();
        ImageLoader.getInstance().displayImage(mHeadImage, user.getHead(), null);
        // Only 1 shows as male; every other value, including 0, shows as female.
        mGender.setText(user.getSex() == 1 ? "男" : "女");
        // When the province and city names are equal, the province is dropped so the name is not
        // repeated. For example, province "A", city "A" and area "B" display "AB" rather than
        // "AAB".
        if (user.getProvincename().equals(user.getCityname())) {
            mRegion.setText(user.getCityname() + user.getAreaname());
        } else {
            mRegion.setText(user.getProvincename() + user.getCityname() + user.getAreaname());
        }
        mPhoneNum.setText(user.getMobile());
        mNickName.setText(user.getNickname());
        // Accounts with a third-party login hide the phone-change row together with its divider
        // line.
        mLine.setVisibility(user.isThirdPartLogin() ? View.GONE : View.VISIBLE);
        mModifyPhoneNum.setVisibility(user.isThirdPartLogin() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes refresh the same way and only on RESULT_OK, so cancelled edits leave
        // the views as they are.
        if ((requestCode == requestCodeEdit || requestCode == requestCodePhoto) && resultCode == Activity.RESULT_OK) {
            refreshUserViews();
        }
        // Called for every result, after the refresh, so the base class still receives each
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadRegionData() {
        // The cache is read only while nothing is held. Once loaded, the same data is reused and
        // simply re-applied to the picker.
        if (regionData == null) {
            regionData = CacheHelper.getAreaInfo();
        }
        if (regionData != null) {
            regionPicker.setPicker(regionData.provinces, regionData.cities, regionData.areas);
        }
    }

    @Override
    public void initView() {
        setToolbarTitle("个人中心");
        refreshUserViews();
        // initRegionPicker must run before loadRegionData, which calls setPicker on the picker it
        // creates. cacheAreaInfo runs last, so if it fills the area cache, that data is only seen
        // by a later loadRegionData call, such as the one in the region click.
        initRegionPicker();
        loadRegionData();
        cityApi.cacheAreaInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
    }

    @OnClick({R.id.choose_head, R.id.modify_nick_name, R.id.modify_region, R.id.choose_gender, R.id.modify_phone_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose_head:
                // Without storage permission only a toast is shown; the popup is not opened and no
                // permission is requested here.
                if (!PermissionUtil.checkStoragePermission(this)) {
                    ToastUtil.showToast(this, "请打开文件读取权限");
                    break;
                }
                // The popup is built on the first click and reused afterwards. Its first item
                // opens the album and its second takes a photo, both through the photo base class.
                if (headPopup == null) {
                    headPopup = new ChoicePopupWindow(this,
                            new String[]{"相册中选取", "拍照"},
                            new ChoicePopupWindow.OnChoiceListener() {
                                @Override
                                public void onFirstItemClick() {
                                    pickFromAlbum();
                                }

                                @Override
                                public void onSecondItemClick() {
                                    takePhoto();
                                }
                            });
                }
                headPopup.show();
                break;
            case R.id.modify_nick_name:
                Intent intent = new Intent();
                intent.putExtra("PARAM_FROM", "FROM_PERSON_CENTER");
                // Passes a source marker and the current nickname as extras. The result returns
                // under requestCodeEdit and refreshes the views on RESULT_OK.
                intent.putExtra("PARAM_NICK_NAME", AccountManager.getCurrentUser().getNickname());
                intent.setClass(this, ModifyNameActivity.class);
                startActivityForResult(intent, requestCodeEdit);
                break;
            case R.id.modify_region:
                // Retries the cache read on every click, so area data cached after initView
                // becomes usable without reopening the screen.
                loadRegionData();
                if (regionData == null) {
                    showToast("数据准备中");
                } else {
                    regionPicker.show();
                }
                break;
            case R.id.choose_gender:
                // Built once and reused, so its two items always map to updateGender(1) and
                // updateGender(2).
                if (genderPopup == null) {
                    User currentUser = AccountManager.getCurrentUser();
                    genderPopup = new ChoicePopupWindow(this,
                            new String[]{"男", "女"},
                            new ChoicePopupWindow.OnChoiceListener() {
                                @Override
                                public void onFirstItemClick() {
                                    updateGender(1);
                                }

                                @Override
                                public void onSecondItemClick() {
                                    updateGender(2);
                                }
                            });
                }
                genderPopup.show();
                break;
            case R.id.modify_phone_num:
                // Reuses the intent variable declared in the nickname case; both edits return
                // under requestCodeEdit.
                intent = new Intent();
                intent.putExtra("PARAM_PHONE_NUM", AccountManager.getCurrentUser().getMobile());
                intent.setClass(this, ModifyPhoneNumActivity.class);
                startActivityForResult(intent, requestCodeEdit);
                break;
        }
    }

    /**
     * BaseView loading and error callbacks delegate to the shared progress dialog and the toast
     * helper.
     */
    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
