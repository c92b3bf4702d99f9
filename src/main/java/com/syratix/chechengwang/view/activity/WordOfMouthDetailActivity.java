/*
 * Detail screen for one word-of-mouth review, identified by the "PARAM_WOM_ID" extra. initData
 * sets up the toolbar and requests the detail. On success, showDetail fills the header, the
 * mileage and consumption, the feature list and the image grid, and the same callback records the
 * review in the user's history and builds shareContent. Tapping a grid image opens
 * PictureDetailActivity with the large url of every image and the tapped position, and the up
 * arrow acts as back.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.image.loader.ImageLoader;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.bean.request.WordOfMouthDetailReq;
import com.syratix.chechengwang.bean.response.WOMDetailResp;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.favour.WordOfMouthRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.adapter.CarImageAdapter;
import com.syratix.chechengwang.view.adapter.WomDetailFeatureAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WordOfMouthDetailActivity extends BaseActivity {

    @Bind(R.id.car_name)
    TextView mCarName;
    @Bind(R.id.avatar)
    ImageView mAvatar;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.date)
    TextView mDate;
    @Bind(R.id.image_show)
    RecyclerView mImageShow;
    @Bind(R.id.tv_car_series_name)
    TextView mCarSeriesName;
    @Bind(R.id.tv_view)
    TextView tvView;
    @Bind(R.id.feature_show)
    RecyclerView mFeatureShow;
    @Bind(R.id.tv_mileage)
    TextView tvMileage;
    @Bind(R.id.tv_oil)
    TextView tvOil;
    @Bind(R.id.tv_oil_type)
    TextView tvOilType;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    /**
     * Created together with the activity, so initData can use it straight away.
     */
    private WordOfMouthRepository womApi = new WordOfMouthRepository();

    /**
     * Set from the intent in initData and later parsed as a long for the history entry.
     */
    private String womId;

    FavourContract.FavourPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_of_mouth_detail);

    }


    @Override
    public void initData() {
        presenter=new FavourRepository();

        Intent intent = getIntent();
        womId = intent.getStringExtra("PARAM_WOM_ID");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden and tvTitle shows the text instead. The up arrow is
        // enabled so onOptionsItemSelected receives android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        tvTitle.setText("口碑详情");


        womApi.loadDetail(new WordOfMouthDetailReq(womId)).compose(RxHelper.<WOMDetailResp>handleResult()).compose(bindToLifecycle())
                .subscribe(new RxSubscribe(){
                    @Override
                    protected void _onNext(Object o) {
                        handleDetail((WOMDetailResp) o);
                    }

                    @Override
                    protected void _onError(String msg) {

                    }

                    protected void handleDetail(WOMDetailResp resp){
                        // showDetail runs before detail is stored, so it works from the response
                        // passed in, not from the field.
                        WordOfMouthDetailActivity.this.showDetail(resp);

                        detail=resp;
                        //口碑详情保存成历史记录
                        new UserHistoryManager();
                        // The history entry stores the current time, the numeric review id, the
                        // model name, the publish time and the click count; for example, womId
                        // "105" is stored as 105L.
                        UserHistoryManager.saveWordOfMouthHistory(new Date(),Long.parseLong(womId),
                                detail.getInfo().getCar_brand_son_type_name(),
                                detail.getInfo().getPublish_time(),
                                detail.getInfo().getClick_count());

                        shareContent = new ShareInfo();
                        // The share title is the series name followed by "怎么样" ("how is it").
                        shareContent.setTitle(detail.getInfo().getCAR_BRAND_TYPE_NAME() + "怎么样");
                        shareContent.setImageUrl(detail.getInfo().getLogo());
                        shareContent.setUrl(detail.getArticleUrl());

                        // The share text comes only from the first content item, formatted as
                        // "【category】 content"; with no contents it is left unset.
                        if(detail.getContents()!=null&&detail.getContents().size()>0){
                            WOMDetailResp.ContentBean bean=detail.getContents().get(0);
                            shareContent.setContent(String.format("【%s】 %s",bean.getCategory_name(),bean.getContent()));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Both stay null until the detail response arrives.
     */
    private WOMDetailResp detail;
    ShareInfo shareContent;

    private void showDetail(WOMDetailResp detail) {
        WOMDetailResp.InfoBean infoBean = detail.getInfo();
        // A ">" is appended after the series name.
        mCarSeriesName.setText(infoBean.getCAR_BRAND_TYPE_NAME()+">");
        mCarName.setText(infoBean.getCar_brand_son_type_name());
        mUserName.setText(infoBean.getOriginal_user_name());
        tvView.setText(infoBean.getClick_count());
        mDate.setText(infoBean.getPublish_time());
        // Mileage is read through detail.getInfo(), the same object as infoBean, and the km unit
        // is appended.
        tvMileage.setText(String.format("%s公里", detail.getInfo().getMileage()));

        //oilType为3时单位替换（千瓦时/百公里）、（当前平均电耗），其他：升/百公里，当前平均油耗
        String tvOilTemplate = "%s升/百公里";
        String tv_oil_type_text = "当前平均油耗";
        // oilType 3 switches both the unit and the label to electricity; any other value keeps
        // litres per 100 km and the average fuel-use label.
        if(detail.getOilType() == 3 ){
            tvOilTemplate = "%s千瓦时/百公里";
            tv_oil_type_text = "当前平均电耗";
        }

        if(detail.getOilType() == 3){
        }

        String oil=detail.getInfo().getOil();
        // Empty or "0" consumption shows "- / -". Otherwise, for example, oil "6.5" with oilType 1
        // shows "6.5升/百公里". The label is set the same way on both branches.
        if(TextUtils.isEmpty(oil)||oil.equals("0")){
            tvOil.setText("- / -");
            tvOilType.setText(tv_oil_type_text);
        }
        else {
            tvOil.setText(String.format(tvOilTemplate, detail.getInfo().getOil()));
            tvOilType.setText(tv_oil_type_text);
        }

        // The default avatar is shown while the user picture loads.
        ImageLoader.with(this).load(infoBean.getOriginal_user_pic())
                .placeholder(R.drawable.ic_default_login_avatar).into(mAvatar);

        mFeatureShow.setLayoutManager(new LinearLayoutManager(this));
        mFeatureShow.setAdapter(new WomDetailFeatureAdapter(detail.getContents()));
        // A 10dp divider converted to pixels for the current density.
        mFeatureShow.addItemDecoration(DividerUtil.createDivider((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.getResources()
                .getDisplayMetrics()),true,false));
        // Images are laid out in a three-column grid.
        mImageShow.setLayoutManager(new GridLayoutManager(this, 3));
        final CarImageAdapter imageAdapter=new CarImageAdapter(detail.getPic());
        mImageShow.setAdapter(imageAdapter);
        mImageShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener(){
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds the url list from the adapter's current data on every tap. An empty data
                // list gives an empty list, while position still carries the tapped cell index.
                List<CarImage> li=imageAdapter.getData();
                List<String> imgUrls=new ArrayList<>();
                if(!CheckUtil.isCollectionEmpty(li)){
                    for (CarImage image : li) {
                        imgUrls.add(image.getBigpic());
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("init_pos",position);
                intent.putExtra("imgs",(ArrayList) imgUrls);
                CommonUtil.jump(intent,WordOfMouthDetailActivity.this,PictureDetailActivity.class);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu item falls through to the default handling.
        return true;
    }


}
