/*
 * Screen that lists word-of-mouth reviews for either a car series or a single model, chosen from
 * intent extras. initData builds currentCar from those extras, sets up a ViewPager of review pages
 * with a MagicIndicator tab strip, and then loads the series' cars. When the cars arrive,
 * showCarPopup creates the filter popup that the title checkbox and the subtitle open. Dismissing
 * the popup stores its choice in selectedCar, updates the subtitle and posts a WordOfMouthEvent on
 * EventBus. The ask button sends the car in effect, selectedCar before currentCar, to
 * LowestPricesActivity.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.WOMCar;
import com.syratix.chechengwang.bean.request.WordOfMouthHeadByCarSeriesReq;
import com.syratix.chechengwang.bean.response.WOMCarResp;
import com.syratix.chechengwang.event.WordOfMouthEvent;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.WordOfMouthRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.WordOfMouthPagerAdapter;
import com.syratix.chechengwang.widget.CarFilterPopupWindow;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

public class WordOfMouthActivity extends BaseActivity {


    @Bind(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @Bind(R.id.pager_show)
    ViewPager mPagerShow;
    @Bind(R.id.title)
    CheckBox mTitle;
    @Bind(R.id.tv_sub_title)
    TextView mSubTitle;
    @Bind(R.id.toolbar)
    View mToolbar;

    /**
     * Null until the series' car list loads. The title and subtitle listeners check for null, so
     * taps made before then are ignored.
     */
    private CarFilterPopupWindow carPopup;
    private WordOfMouthRepository womApi;

    WordOfMouthPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_of_mouth);

    }

    @OnClick(R.id.btn_ask)
    public void clickBtnAsk() {

        // The clue id is pushed to CacheHelper before navigating. For a series the id goes in the
        // series slot and the model slot is empty, and the reverse holds for a model. The image
        // url is always empty. currentCar is only set in initData, so that must have run first.
        CacheHelper.pushClueId(117);
        if (selectedCar != null) {
            if(selectedCar.isCarSeries()){
                openLowestPrices(selectedCar.getCar_id(),"",
                        selectedCar.getCar_name(),"");
            }
            else{
                openLowestPrices("",selectedCar.getCar_id(),
                        selectedCar.getCar_name(),"");
            }
        } else {
            if(currentCar.isCarSeries()){
                openLowestPrices(currentCar.getCar_id(),"",
                        currentCar.getCar_name(),"");
            }
            else{
                openLowestPrices("",currentCar.getCar_id(),
                        currentCar.getCar_name(),"");
            }
        }
    }

    /**
     * Fills the four extras LowestPricesActivity is opened with. This activity is not finished, so
     * back returns here.
     */
    private void openLowestPrices(String serialId,String modelId,String serialName,String imgUrl) {
        Intent intent = new Intent(this, LowestPricesActivity.class);
        intent.putExtra("CARSERIES_ID", serialId);
        intent.putExtra("CARS_MODEL_ID", modelId);
        intent.putExtra("PARAM_NAME", serialName);
        intent.putExtra("PARAM_IMG_URL", imgUrl);
        startActivity(intent);
    }

    /**
     * The car given by the intent. It is marked checked and handed to the popup as the initial
     * choice.
     */
    private WOMCar currentCar;
    /**
     * Last pick from the popup; it is null until one is made and set back to null when the popup
     * closes without one.
     */
    private WOMCar selectedCar;

    @Override
    public void initData() {

        cancelPullRefresh();

        Intent intent = getIntent();
        String carSeriesId = intent.getStringExtra("PARAM_CARSERIES_ID");
        String carTypeId = intent.getStringExtra("PARAM_CAR_TYPE_ID");
        String carSeriesName = intent.getStringExtra("PARAM_CARSERIES_NAME");
        String modelName = intent.getStringExtra("PARAM_MODEL_NAME");

        // A non-empty series id wins. For example, series "12" together with a model id still
        // builds a series car named carSeriesName; the model id and name are used only when there
        // is no series id.
        if(!CheckUtil.isTextEmpty(carSeriesId)){
            currentCar = new WOMCar();
            currentCar.setCarSeries(true);
            currentCar.setCar_name(carSeriesName);
            currentCar.setCar_id(carSeriesId);
            currentCar.setChecked(true);
        }
        else {
            currentCar = new WOMCar();
            currentCar.setCarSeries(false);
            currentCar.setCar_name(modelName);
            currentCar.setCar_id(carTypeId);
            currentCar.setChecked(true);
        }

        // Unchecked before the listener is attached, so this call does not open the popup.
        mTitle.setChecked(false);
        //seriesid为空时不能点击
        if(CheckUtil.isTextEmpty(carSeriesId)){
            // Without a series id the title cannot open a filter, so it is made unclickable and
            // loses its compound drawables.
            mTitle.setClickable(false);
            mTitle.setCompoundDrawables(null,null,null,null);
        }
        mTitle.setText(carSeriesName);
        if(!TextUtils.isEmpty(modelName)){
            mSubTitle.setText(modelName);
        }
        mTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Returns early while the popup is not yet built or there is no series id. After
                // that, checking the title drops the popup under the toolbar and unchecking closes
                // it.
                if(carPopup==null || CheckUtil.isTextEmpty(carSeriesId)){
                    return;
                }

                if(isChecked){
                    carPopup.showAsDropDown(mToolbar);
                }
                else{
                    carPopup.dismiss();
                }
            }
        });

        mSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(carPopup==null || CheckUtil.isTextEmpty(carSeriesId)){
                    return;
                }

                // The subtitle only opens the popup; closing is left to the popup's own dismissal.
                carPopup.showAsDropDown(mToolbar);
            }
        });

        womApi=new WordOfMouthRepository();

        // The adapter receives both ids, and its page count and titles also drive the tab strip
        // below.
        pagerAdapter=new WordOfMouthPagerAdapter(getSupportFragmentManager(),carSeriesId,carTypeId);
        // Keeps up to 11 pages on each side of the current one alive instead of recreating them
        // while swiping.
        mPagerShow.setOffscreenPageLimit(11);
        mPagerShow.setAdapter(pagerAdapter);

        //magic indicator
        mMagicIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // A 20dp right padding converted to pixels for the current screen density.
        commonNavigator.setRightPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.getResources()
                .getDisplayMetrics()));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Zero line height means the indicator draws no underline, so selection is shown
                // only by the title colours.
                linePagerIndicator.setLineHeight(0);
                linePagerIndicator.setColors(ContextCompat.getColor(WordOfMouthActivity.this, R.color.text_black));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(i));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(WordOfMouthActivity.this, R.color.text_light_888888));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(WordOfMouthActivity.this, R.color.text_black));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // i is final so the click can jump the pager to this tab.
                                mPagerShow.setCurrentItem(i);
                            }
                        });
                return simplePagerTitleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);

        // Keeps the tab strip and the pager in step on scroll and page changes.
        ViewPagerHelper.bind(mMagicIndicator, mPagerShow);

        // Requests the cars of the series. A successful response builds the popup; an error leaves
        // carPopup null, so the title and subtitle stay inert.
        womApi.loadCarByCarSeries(new WordOfMouthHeadByCarSeriesReq(carSeriesId)).compose(RxHelper.<WOMCarResp>handleResult()).compose(bindToLifecycle())
                .subscribe(new RxSubscribe(){
                    @Override
                    protected void _onNext(Object o) {
                        handleHeadCars((WOMCarResp)o);
                    }

                    @Override
                    protected void _onError(String msg) {

                    }

                    protected void handleHeadCars(WOMCarResp model){
                        WordOfMouthActivity.this.showCarPopup(model.getWomCars());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    private void showCarPopup(List<WOMCar> cars){
        // Each call replaces carPopup with a new popup seeded with the cars and currentCar.
        carPopup=new CarFilterPopupWindow(this,cars,currentCar);
        carPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WOMCar womCar=carPopup.getSelectedCar();
                // selectedCar takes the popup result even when it is null, so the ask button then
                // falls back to currentCar.
                selectedCar=womCar;
                if(womCar!=null){
                    // Unchecking keeps the checkbox in step with the closed popup.
                    mTitle.setChecked(false);
                    if(womCar.isCarSeries()) {
                        // Picking the series itself shows "全部车型" (all models) instead of a model
                        // name.
                        mSubTitle.setText("全部车型");
                    }else{
                        mSubTitle.setText(womCar.getCar_name());
                    }

                    // Posted only for a real selection, carrying the chosen car to EventBus
                    // subscribers.
                    EventBus.getDefault().post(new WordOfMouthEvent(womCar));
                }
            }
        });

    }

}
