/*
 * Shows the car models of a series as ViewPager pages, one per year, with a MagicIndicator tab
 * strip above them. initView reads the intent arguments and asks the presenter to load; the
 * presenter answers through showCarTypes, which rebuilds the pager and tabs from the year list.
 * readIntentArgs and loadCarTypes are protected, so a subclass can change where arguments and data
 * come from while keeping the tab building. onCarSelected either returns the chosen car to the
 * caller or opens its detail screen, depending on the source tag from the intent. The presenter is
 * unsubscribed in onDestroy.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.contract.CarTypeContract;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.RealCarOfYear;
import com.syratix.chechengwang.presenter.CarYearPresenterImpl;
import com.syratix.chechengwang.view.adapter.CarsOfYearPagerAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ChooseCarTypeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CarTypeContract.CarTypeView {

    /**
     * 加载数据要用
     */
    private int yearType;
    /**
     * 加载数据要用
     */
    private String typeId;
    /**
     * 品牌
     */
    private Brand brand;

    @Bind(R.id.parent)
    FrameLayout mParent;

    /**
     * Created when the field is initialised, with this activity as its view, so its results come
     * back through showCarTypes and showError.
     */
    private CarTypeContract.CarTypePresenter presenter = new CarYearPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_type);
    }

    /**
     * 从哪个界面进入，选中车型后的处理因此不同
     */
    private String fromSource;

    @Override
    public void initView() {
        initTitle("选择车型");
        // Must run before loadCarTypes, because the load uses the yearType and typeId it fills in.
        readIntentArgs();
        loadCarTypes();
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }

    protected void readIntentArgs() {
        Intent intent = getIntent();
        // Falls back to 0 when the intent has no "TYPE" extra.
        yearType = intent.getIntExtra("TYPE", 0);
        typeId = intent.getStringExtra("PARAM_TYPE_ID");

        fromSource = intent.getStringExtra("PARAM_FROM");
        // Used only in onCarSelected's compare and loan branch, which dereferences it; callers
        // from those screens must pass "PARAM_BRAND".
        brand = intent.getParcelableExtra("PARAM_BRAND");
    }

    protected void loadCarTypes() {
        presenter.loadRealCars(yearType, typeId);
    }

    @Override
    public void showCarTypes(List<RealCarOfYear> list) {
        // Each call builds a fresh pager adapter and navigator, so a reload replaces the tabs
        // rather than updating them.
        buildTabs(list);
    }


    @Bind(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @Bind(R.id.pager_show)
    ViewPager mPagerShow;

    private void buildTabs(List<RealCarOfYear> list) {
        // Declared final because the navigator adapter below reads its page count and titles.
        final CarsOfYearPagerAdapter pagerAdapter = new CarsOfYearPagerAdapter(getSupportFragmentManager(), list);
        mPagerShow.setAdapter(pagerAdapter);

        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(1);
                // Converts 2dp to pixels with the screen density; for example, at density 3.0 the
                // line is 6px high.
                float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                indicator.setLineHeight(h);
                indicator.setColors(android.support.v4.content.ContextCompat.getColor(ChooseCarTypeActivity.this, R.color.blue_447ff5));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
                titleView.setPadding(0, 0, 0, 0);
                titleView.setText(pagerAdapter.getPageTitle(index));
                titleView.setNormalColor(android.support.v4.content.ContextCompat.getColor(ChooseCarTypeActivity.this, R.color.gray));
                titleView.setSelectedColor(android.support.v4.content.ContextCompat.getColor(ChooseCarTypeActivity.this, R.color.blue_447ff5));
                final float titleSize = 16;
                titleView.setTextSize(titleSize);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click moves the pager; the other direction, from swipe to tab,
                        // comes from ViewPagerHelper.bind below.
                        mPagerShow.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles; the drawable draws nothing, and its 30dp intrinsic
        // width (90px at density 3.0) is what spaces the tabs apart.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            }
        });
        // Forwards the pager's scroll and page selection to the indicator, so the highlighted tab
        // follows swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(mMagicIndicator, mPagerShow);
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void onRefresh() {
        // Reloads with the same arguments that were read at start-up.
        loadCarTypes();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void showToast(String msg) {
        // Empty or null messages are dropped, so no blank toast is shown.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * 从对比或贷款计算进入时返回所选车型，否则打开车型详情。
     */
    public void onCarSelected(Car carToCheck) {
        // The constant is on the left of equals, so a missing "PARAM_FROM" gives null here and
        // falls through to the detail screen.
        if ("UI_COMPARE".equals(fromSource) || "UI_LOAN_CAL".equals(fromSource)) {
            Intent intent2 = new Intent();
            // The series name is taken from the brand passed in, and the car is returned under
            // "PARAM_CAR" with RESULT_OK.
            carToCheck.setSeriesName(brand.getName());
            intent2.putExtra("PARAM_CAR", carToCheck);
            setResult(RESULT_OK, intent2);

            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("id", carToCheck.getCarID());
            CommonUtil.jump(intent, ChooseCarTypeActivity.this, CarModelActivity.class);
        }
    }
}
