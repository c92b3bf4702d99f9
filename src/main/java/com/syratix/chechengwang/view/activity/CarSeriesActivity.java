/*
 * Shows one car series: header data, reputation tags, a model list split by sale state,
 * recommended series, and links to images, config, reviews, news, dealers and lowest-price
 * requests. initView reads the series id from the intent, builds a CarSeriesDetailPresenterImpl
 * and wires the listeners. The presenter then fills the views through the EvaluateView callbacks
 * here, toggles the sale tabs and reports compare counts. A scroll listener fades the toolbar
 * background in and blends its icons from white toward black. With no cached city, the activity
 * asks for location permission, locates the device and resolves a city id, and results from child
 * screens, keyed by request code, trigger resubmission and refresh.
 */
package com.syratix.chechengwang.view.activity;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.baidu.mapapi.BMapManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.BackPressHandler;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.EvaluateTag;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.response.CityResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.contract.CarModelEvaluateContract;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.CityRepository;
import com.syratix.chechengwang.presenter.CarSeriesDetailPresenterImpl;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CarModelAdapter;
import com.syratix.chechengwang.view.adapter.RecommendCarSeriesAdapter;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.chechengwang.widget.FlowLayout;
import com.syratix.chechengwang.widget.moveAnim.FlyAnimHelper;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.PermissionUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.HeightFixedRecyclerView;
import com.syratix.commonlib.view.NumberImageView;
import com.syratix.commonlib.view.ScrollViewCanListener;
import com.syratix.commonlib.view.divider.DividerBuilder;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CarSeriesActivity extends BaseActivity implements CarModelEvaluateContract.EvaluateView {
    @Bind(R.id.iv_head) ImageView ivHead;
    @Bind(R.id.tv_car_series_name) TextView tvCarSeriesName;
    @Bind(R.id.tv_price_guide) TextView tvPriceGuide;
    @Bind(R.id.tv_img_count) TextView tvImgCount;
    @Bind(R.id.tv_car_model) TextView tvCarModel;
    @Bind(R.id.rl_top_img) RelativeLayout rlTopImg;
    @Bind(R.id.tv_picture) TextView tvPicture;
    @Bind(R.id.tv_config) TextView tvConfig;
    @Bind(R.id.tv_evaluate) TextView tvEvaluate;
    @Bind(R.id.tv_information) TextView tvInformation;
    @Bind(R.id.tv_agency) TextView tvAgency;
    @Bind(R.id.btn_top_ask) Button btnTopAsk;
    @Bind(R.id.tv_car_series_hot_num) TextView tvCarSeriesHotNum; //关注热度
    @Bind(R.id.rg_sale) RadioGroup rgSale; // 销售状态
    @Bind(R.id.rb_on_sale) RadioButton rbOnSale;
    @Bind(R.id.rb_out_sale) RadioButton rbOutSale;
    @Bind(R.id.rb_come_sale) RadioButton rbComeSale;
    @Bind(R.id.rv_car_model) RecyclerView rvCarModel; // 车款列表
    @Bind(R.id.rv_recommend_series) HeightFixedRecyclerView rvRecommendSeries; // 推荐车系列表
    @Bind(R.id.btn_bottom_ask) Button btnBottomAsk;
    @Bind(R.id.activity_car_series) ScrollViewCanListener mParentSv;
    @Bind(R.id.ll_recommend) LinearLayout llRecommend; // 推荐车系整体部分
    @Bind(R.id.ll_tags) LinearLayout llTags; // 口碑标签
    @Bind(R.id.rl_tags) FlowLayout flTags; // 标签数据
    @Bind(R.id.layout_toolbar) CommonToolbar mToolbar;
    @Bind(R.id.iv_toolbar_bg) ImageView ivToolbarBg;
    @Bind(R.id.fl_parent) ProgressFrameLayout progressFrameLayout;

    /**
     * Created in initView before anything uses it. The listeners, initToolbar, onActivityResult
     * and onBackPressed all call it.
     */
    CarModelEvaluateContract.EvaluatePresenter presenter;
    private CityRepository cityApi;
    private BdLocationModel locationModel;

    /**
     * Read from the "id" extra and sent to the presenter, reviews, news and the ask buttons.
     * Config, images, dealers and list-item asks use presenter.getSelectedTagId() instead.
     */
    private String seriesId;
    /**
     * Comes from the "startView" extra, default false. When false, the back arrow is shown and one
     * back press exits. When true, two presses within exitIntervalMs are needed.
     */
    private boolean startedFromView;
    private String seriesName;
    /**
     * Set by showEvaluateInfo; until then it is null and is passed as null to the lowest-price
     * screen.
     */
    private String imageUrl;
    /**
     * Kept so showModelList can hand the decoration the same list the adapter shows, keeping
     * section headers aligned with rows.
     */
    private CarModelDivider itemDecoration;

    /**
     * Assigned in initToolbar with menu id 3 and either the cached city name or the fallback text.
     * applyToolbarTint and updateCurrentCity read it, so initToolbar must assign it before either
     * runs.
     */
    private CommonToolbar.d locationMenuItem;
    Drawable favoriteNormalDrawable;
    Drawable favoriteSelectedDrawable;

    private com.chad.library.adapter.base.listener.OnItemClickListener carModelClickListener;
    private CarModelAdapter carModelAdapter;
    /**
     * Assigned only when the toolbar calls the compare menu's a(Context); it is null until then,
     * hence the null check in showCompareModels.
     */
    NumberImageView compareIcon;

    /**
     * lastBackPressTime starts at 0, so the first press always shows the toast. A second press
     * 1500 ms later exits; one 2500 ms later shows the toast again and restarts the window.
     */
    private final long exitIntervalMs = 2000;
    long lastBackPressTime;

    FlyAnimHelper moveAnimHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_series);
    }

    /**
     * Order matters: the presenter is built before the listeners are registered and before
     * initToolbar, which ends with presenter.refreshData.
     */
    @Override
    public void initView() {
        cityApi = new CityRepository();
        moveAnimHelper = FlyAnimHelper.with(this);
        seriesId = getIntent().getStringExtra("id");
        startedFromView = getIntent().getBooleanExtra("startView", false);

        presenter = new CarSeriesDetailPresenterImpl(this, this, seriesId);
        presenter.loadEvaluates();

        // Only screens opened without startView get the back arrow; applyToolbarTint recolours it
        // when it is present.
        if (!startedFromView) {
            mToolbar.setLeftImage(R.drawable.ic_left_arrow);
        }

        rgSale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Tabs map to states 1 (on sale), 2 (off sale) and 3 (coming). clearCheck in
                // setButtonsEnabled reports -1, which matches no case, so only a real check loads
                // a tab.
                switch (i) {
                    case R.id.rb_on_sale:
                        presenter.selectEvaluateTab(1);
                        break;
                    case R.id.rb_out_sale:
                        presenter.selectEvaluateTab(2);
                        break;
                    case R.id.rb_come_sale:
                        presenter.selectEvaluateTab(3);
                        break;
                }
            }
        });
        rvCarModel.setLayoutManager(new LinearLayoutManager(this));

        // A single listener handles three child buttons (ask, compare, loan calculator) and taps
        // on whole rows.
        carModelClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter BaseQuickAdapter, View view, int position) {
                Object item = BaseQuickAdapter.getItem(position);
                if (item instanceof CarModel && view.getId() == R.id.btn_ask) {
                    // Each child must carry a Boolean tag. false marks the action unavailable for
                    // this model, and the tap is dropped.
                    boolean enable = (boolean) view.getTag();
                    if (!enable) {
                        return;
                    }
                    // Records clue id 42 before opening. The top and bottom ask buttons record 11
                    // and 43, which keeps the three entry points distinguishable.
                    CacheHelper.pushClueId(42);
                    openLowestPrices(presenter.getSelectedTagId(), ((CarModel) item).getId(), ((CarModel) item).getName(), imageUrl);
                }
                if(item instanceof CarModel && view.getId() == R.id.iv_compare) {
                    boolean enable = (boolean) view.getTag();
                    if (!enable) {
                        return;
                    }
                    // The presenter can refuse a model; the fly animation then does not start.
                    if(!presenter.checkModelSupported((CarModel) item)) {
                        return;
                    }
                    // The animation flies from the tapped view to compareIcon, so the compare menu
                    // must already be inflated.
                    FlyAnimHelper.FlyAnim anim = new FlyAnimHelper.FlyAnim(view, compareIcon, CarSeriesActivity.this, -1 * BaseActivity.getstateBarrHeight(CarSeriesActivity.this));
                    moveAnimHelper.start(anim.build());
                }

                if (item instanceof CarModel && view.getId() == R.id.iv_calc) {
                    // 首期计算
                    Intent intent = new Intent();
                    // Opens the loan calculator for this one model, keyed by PARAM_CAR_MODEL_ID.
                    intent.putExtra("PARAM_CAR_MODEL_ID", ((CarModel) item).getId());
                    CommonUtil.jump(intent, CarSeriesActivity.this, LoanCalcActivity.class);

                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter BaseQuickAdapter, View view, int position) {
                // Reads through rvCarModel's adapter, which is carModelAdapter, rather than the
                // callback's adapter argument.
                Object item = ((CarModelAdapter) rvCarModel.getAdapter()).getItem(position);
                if (item instanceof CarModel) {
                    Intent intent = new Intent(CarSeriesActivity.this, CarModelActivity.class);
                    intent.putExtra("id", ((CarModel) item).getId());
                    // Passes 3 only when the coming-soon tab is checked. Both the on-sale and the
                    // off-sale tab send 1.
                    intent.putExtra("sale_type", rgSale.getCheckedRadioButtonId() == R.id.rb_come_sale ? 3 : 1);
                    // Request 122 makes onActivityResult resubmit, sync the city and refresh.
                    startActivityForResult(intent, 122);
                }
            }
        };
        initToolbar();

        carModelAdapter = new CarModelAdapter(new ArrayList<CarModel>());
        // Header height 26 dp and text size 14 sp are converted to pixels. At density 2 with font
        // scale 1, they become 52 px and 28 px.
        rvCarModel.addItemDecoration(itemDecoration = new CarModelDivider(BMapManager.getContext(), null)
                .setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()))
                .setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                .setTextColor(getResources().getColor(R.color.text_black))
                .setBackgroundColor(0xFFEFEFEF));

        // A second decoration draws the ordinary dividers between rows; the first one draws the
        // section headers.
        rvCarModel.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal, false, false));
        rvCarModel.setAdapter(carModelAdapter);
        rvCarModel.addOnItemTouchListener(carModelClickListener);

        // 带有广告链接时先打开网页
        if (getIntent() != null) {
            // A non-empty ad link opens a web page at once, on top of this screen.
            String adUrl = getIntent().getStringExtra("ad_url");
            if (!TextUtils.isEmpty(adUrl)) {
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url", adUrl);
                startActivity(intent);
            }
        }

        // Location is requested only when no city has been chosen or resolved before.
        if (CityManager.getCity() == null) {
            requestLocation();
        }

    }

    @Override
    protected String getPermissionRationale() {
        return "定位城市 需要权限";
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Permission is checked again before locating, so a grant callback alone does not start
        // location.
        if (requestCode == 11) {
            if (PermissionUtil.checkLocationPermission(this)) {
                startLocation();
            }
        }
    }

    /**
     * Starts locating directly when permission is already held; otherwise it asks first and
     * onPermissionGranted continues.
     */
    private void requestLocation() {
        if (PermissionUtil.checkLocationPermission(this)) {
            startLocation();
        } else {
            PermissionUtil.requestLocationPermission(this);
        }
    }

    private void startLocation() {
        // The location model is built once and reused by later calls; its callback stops it after
        // each result, so each call gets a single fix.
        if (locationModel == null) {
            locationModel = new BdLocationModel(this, new ICallBack() {
                @Override
                public void onReturnData(Object obj) {
                    final LocationResult result = (LocationResult) obj;
                    // Every fix is cached, even when no city lookup follows.
                    LocationCache.save(result);

                    // The city id is resolved only if no city was set meanwhile, so a city that
                    // already exists is not replaced.
                    if (CityManager.getCity() == null) {
                        loadCityInfo(result.getCity()).subscribe(new RxSubscribe() {
                            @Override
                            protected void _onNext(Object o) {
                                final CityResp ret = (CityResp) o;
                                // Stores the resolved id together with the located city name, then
                                // pushes it to the presenter if the toolbar label differs.
                                CityManager.setCity(new Location(ret.getCityId(), result.getCity(), false));
                                updateCurrentCity();
                            }

                            // Lookup errors are swallowed, so the toolbar keeps its current label.
                            @Override
                            protected void _onError(String message) {
                                // ignore
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });

                    }
                    locationModel.stopLocation();
                }

                @Override
                public void onErrorResponse(Error err) {
                    // On failure, location stops and a toast asks the user to change the
                    // permission settings.
                    locationModel.stopLocation();
                    ToastUtil.showToast(
                            CarSeriesActivity.this,
                            "获取地理位置信息失败，请到权限管理中进行修改");
                }
            }, true);
        }
        locationModel.startLocation();
    }

    private Observable<CityResp> loadCityInfo(String city) {
        // The request is composed with the base activity's lifecycle binding and
        // RxHelper.handleResult. Nothing runs until startLocation subscribes.
        return cityApi.fetchCityId(city)
                .compose(bindToLifecycle())
                .compose(RxHelper.<CityResp>handleResult());
    }


    private void initToolbar() {
        // mutate() gives these drawables their own state, so the colour filters applied later do
        // not alter other uses of the same resources.
        favoriteNormalDrawable = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_favorite_normal).mutate();
        favoriteSelectedDrawable = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_favorite_selected).mutate();

        mParentSv.setScrollViewListener(new ScrollViewCanListener.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewCanListener scrollView, int x, int y, int oldX, int oldY) {
                // max is 270 dp in pixels minus the toolbar height. At density 1 with a 50 px
                // toolbar, max is 220 and the fade starts past 110. y = 165 gives
                // (165-110)/110*255 = 127, and y = 220 gives 255.
                final float MAX_ALPHA_FRACTION = 270;
                float fiftyDpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_ALPHA_FRACTION, getResources().getDisplayMetrics());
                float max = fiftyDpScale - getResources().getDimension(R.dimen.toolbar_height);
                CommonToolbar view = mToolbar;

                if (Math.abs(y) > max / 2f) {
                    int alpha = (int) ((Math.abs(y) - (max / 2f)) / (max / 2f) * 255);
                    // Scrolling beyond max would push the value past 255, so it is clamped.
                    alpha = alpha > 255 ? 255 : alpha;
                    view.getBackground().mutate().setAlpha(alpha);
                    applyToolbarTint(alpha / 255f);
                } else if (Math.abs(y) > max) {
                    view.getBackground().mutate().setAlpha(255);
                    applyToolbarTint(1);
                } else {
                    // In the top half of the range, the toolbar is transparent, the header
                    // background image sits at alpha 124 of 255, and the icons stay white.
                    view.getBackground().mutate().setAlpha(0);
                    ivToolbarBg.setImageAlpha(31 << 2);
                    applyToolbarTint(0);
                }
            }
        });
        // The toolbar starts transparent, matching the no-scroll state before any scroll event
        // arrives.
        mToolbar.getBackground().mutate().setAlpha(0);

        final CommonToolbar.Menu compareItem = new CommonToolbar.Menu() {
            @Override
            public int b() { return 0; }

            @Override
            public View a(Context context) {
                // Each call inflates a new NumberImageView and stores it in compareIcon, which the
                // badge count, the fly animation and the tint all target.
                compareIcon = (NumberImageView) LayoutInflater.from(context).inflate(R.layout.menu_pk, null, false);
                compareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request 121 makes onActivityResult resubmit and refresh when the compare
                        // screen returns.
                        startActivityForResult(new Intent(CarSeriesActivity.this, CompareSelectActivity.class), 121);
                    }
                });
                return compareIcon;
            }
        };

        Location location = CityManager.getCity();
        if (null == location) {
            // With no city, the location item shows the fallback label; otherwise it shows the
            // city name, which updateCurrentCity later compares against.
            locationMenuItem = new CommonToolbar.d(3, "定位");
        } else {
            locationMenuItem = new CommonToolbar.d(3, location.getName());
        }

        ArrayList<CommonToolbar.Menu> rightMenus = new ArrayList<>();
        rightMenus.add(compareItem);
        rightMenus.add(locationMenuItem);
        mToolbar.setRightMenu(rightMenus);

        // Icons start white to match the transparent toolbar. This needs compareIcon and
        // locationMenuItem to be set already.
        applyToolbarTint(0);

        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                // Id 3 is the location item created above. The chosen city comes back under
                // "city_out" with request 123.
                if (id == 3) {
                    Intent intent = new Intent(CarSeriesActivity.this, ChooseCityActivity.class);
                    intent.putExtra("FROM", 603);
                    startActivityForResult(intent, 123);
                }
            }
        });

        presenter.refreshData();
    }

    /**
     * ArgbEvaluator blends each colour channel from white at 0 to R.color.black at 1; at 0.5 each
     * channel lies halfway. SRC_IN keeps each icon's shape and replaces its colour. Only the
     * normal favourite drawable is tinted, not the selected one.
     */
    private void applyToolbarTint(float alpha) {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        Drawable drawable = compareIcon.getDrawable().mutate();
        int tint = (int) evaluator.evaluate(alpha, Color.WHITE, android.support.v4.content.ContextCompat.getColor(this, R.color.black));
        drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        favoriteNormalDrawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        if (mToolbar.getLeftImage() != null) {
            mToolbar.getLeftImage().mutate().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }

        ((TextView) locationMenuItem.a(this)).setTextColor(tint);
    }

    /**
     * Request 124 makes onActivityResult sync the city and refresh when the price screen closes.
     */
    private void openLowestPrices(String seriesId, String carModelId, String modelName, String url) {
        Intent intent = new Intent(this, LowestPricesActivity.class);
        intent.putExtra("CARSERIES_ID", seriesId);
        intent.putExtra("CARS_MODEL_ID", carModelId);
        intent.putExtra("PARAM_NAME", modelName);
        intent.putExtra("PARAM_IMG_URL", url);
        startActivityForResult(intent, 124);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showEvaluateInfo(String url, String name, String guidePrice, String photoCount, String type, String displacement, String rank) {
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ic_default_160_120).into(ivHead);
        this.seriesName = name;
        tvCarSeriesName.setText(name);
        // The no-price text is shown unchanged. Any other value goes through AppUtil.formatMoney
        // and gets the guide-price prefix.
        tvPriceGuide.setText("暂无报价".equals(guidePrice) ? guidePrice : "厂商指导价：" + AppUtil.formatMoney(
                guidePrice));
        tvImgCount.setText("共" + photoCount + "张图");
        // type "SUV" with displacement "2.0T" shows "SUV/2.0T"; with an empty displacement it
        // shows just "SUV".
        tvCarModel.setText(type + (TextUtils.isEmpty(displacement) ? "" : ("/" + displacement)));
        tvCarSeriesHotNum.setText(String.format("（%s关注度排名第%s名）", type, rank));
        // Kept for the lowest-price requests opened from the list and the ask buttons.
        imageUrl = url;
    }

    @Override
    public void showEvaluateTags(ArrayList<EvaluateTag> evaluateTag) {
        // Old tags are removed on every call, so repeated callbacks do not stack tags.
        flTags.removeAllViews();
        if (null != evaluateTag && evaluateTag.size() != 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (EvaluateTag tagItem : evaluateTag) {
                TextView tagTv;
                // Type "3" uses the like layout; every other type uses the dislike layout. Each
                // tag reads name(num), for example "Space(12)".
                if (tagItem.getType().equals("3")) {
                    tagTv = (TextView) inflater.inflate(R.layout.item_tag_like, flTags, false);
                } else {
                    tagTv = (TextView) inflater.inflate(R.layout.item_tag_un_like, flTags, false);
                }
                tagTv.setText(String.format("%s(%s)", tagItem.getName(), tagItem.getNum()));
                flTags.addView(tagTv);
            }
        } else {
            // A null or empty list hides the whole tag section.
            llTags.setVisibility(View.GONE);
        }
    }

    @Override
    public void showModelList(ArrayList<CarModel> carModels, int saleState) {
        // The decoration gets the same list as the adapter. The display mode is set before
        // setNewData, so the rebind uses the new sale state.
        itemDecoration.setData(carModels);
        carModelAdapter.setDisplayMode(saleState);
        carModelAdapter.setNewData(carModels);
    }

    @Override
    public void setButtonsEnabled(boolean onSale, boolean outSale, boolean comeSale) {
        // Unavailable tabs are hidden and the first visible one in layout order is checked, which
        // fires the tab listener and loads that state; the check is cleared first so it fires again.
        // With no state available the whole group is hidden.
        if (onSale || outSale || comeSale) {
            if (!onSale) {
                rbOnSale.setVisibility(View.GONE);
            }
            if (!outSale) {
                rbOutSale.setVisibility(View.GONE);
            }
            if (!comeSale) {
                rbComeSale.setVisibility(View.GONE);
            }
            rgSale.clearCheck();
            for (int i = 0; i < rgSale.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rgSale.getChildAt(i);
                if (rb.getVisibility() == View.VISIBLE) {
                    rb.setChecked(true);
                    break;
                }
            }
        } else {
            rgSale.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBrandList(ArrayList<Brand> brands) {
        // A null or empty list hides the whole recommendation block.
        if (null == brands || brands.size() == 0) {
            llRecommend.setVisibility(View.GONE);
            return;
        }
        RecommendCarSeriesAdapter adapter = new RecommendCarSeriesAdapter(brands);
        // Recommendations are laid out in a three-column vertical grid.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        rvRecommendSeries.setLayoutManager(manager);
        SimpleItemDecoration decoration = new DividerBuilder().divider(ResourcesCompat
                .getDrawable(getResources(), R.drawable.shape_divider_margin_10, null))
                .showTop(false).showBottom(false)
                .build();
        rvRecommendSeries.addItemDecoration(decoration);
        rvRecommendSeries.setAdapter(adapter);
        rvRecommendSeries.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter BaseQuickAdapter, View view, int position) {
                Object o = BaseQuickAdapter.getItem(position);
                if (!(o instanceof Brand)) {
                    return;
                }
                // Opens another series screen with the brand's id under "id", the extra initView
                // reads. Without startView, that screen shows a back arrow and exits on one press.
                Intent intent = new Intent(CarSeriesActivity.this, CarSeriesActivity.class);
                intent.putExtra("id", ((Brand) o).getId());
                CarSeriesActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void showSubmitResult(String carModelId) {
        locationMenuItem.a(carModelId);
    }

    @Override
    public void showCompareModels(ArrayList<CompareCarModelEntity> models) {
        RecyclerView.Adapter adapter = rvCarModel.getAdapter();
        if (adapter != null && adapter instanceof CarModelAdapter) {
            ((CarModelAdapter) adapter).setCompareList(models);
        }
        adapter.notifyDataSetChanged();

        // The badge shows the number of compared models; it is skipped while the icon is not yet
        // inflated or the list is null.
        if (compareIcon != null && models != null) {
            compareIcon.setNum(models.size());
        }
    }

    @Override
    public void setFilterEnabled(boolean evaluate, boolean picture, boolean information, boolean config, boolean agency) {
        tvEvaluate.setEnabled(evaluate);
        tvPicture.setEnabled(picture);
        tvInformation.setEnabled(information);
        tvConfig.setEnabled(config);
        // The header image follows the picture flag, because onClick sends both to the image
        // screen.
        ivHead.setEnabled(picture);
        tvAgency.setEnabled(agency);
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        // true shows the error state, whose retry reloads the evaluates; false hides the loading
        // view.
        if (enable) {
            progressFrameLayout.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadEvaluates();
                }
            });
        } else {
            progressFrameLayout.hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from compare (121) or a model page (122) resubmits and then syncs the toolbar
        // city with the cache.
        if (requestCode == 121 || requestCode == 122) {
            presenter.submitEvaluate();
            updateCurrentCity();
        }
        if (resultCode == RESULT_OK && requestCode == 123) {
            // Data is read only when the result is OK; the city picker is expected to return a
            // Location under "city_out".
            Location location = data.getParcelableExtra("city_out");
            presenter.setLocation(location);
        }
        if (requestCode == 124) {
            updateCurrentCity();
        }
        if (requestCode == 125) {
            if (AccountManager.isLoggedIn()) {
                presenter.refreshData();
            }
        }

        // Every returning screen, whatever its code, ends with a presenter refresh.
        presenter.refreshData();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the presenter has evaluate data, and nothing when
        // BackPressHandler returns true.
        if (presenter.hasEvaluateData() && !BackPressHandler.handleBackPress(this)) {
            if (!startedFromView) {
                super.onBackPressed();
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastBackPressTime < exitIntervalMs) {
                    super.onBackPressed();
                } else {
                    ToastUtil.showToast(CarSeriesActivity.this, "再次点击退出");
                    lastBackPressTime = currentTimeMillis;
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        progressFrameLayout.hideLoading();
    }

    @Override
    public void showLoading() {
        progressFrameLayout.showContent();
    }

    private void updateCurrentCity() {
        Location location = CityManager.getCity();
        // Returns early when the menu item is missing, its a() value is empty, no city is cached,
        // or a() already equals the cached city's name. Only a real change reaches the presenter.
        if (locationMenuItem == null
                || TextUtils.isEmpty(locationMenuItem.a())
                || location == null
                || locationMenuItem.a().equals(location.getName())) {
            return;
        }
        presenter.setLocation(location);
    }

    @OnClick({R.id.tv_config, R.id.tv_evaluate, R.id.tv_evaluate_all, R.id.tv_picture, R.id.iv_head, R.id.tv_information, R.id.btn_top_ask, R.id.btn_bottom_ask, R.id.tv_agency})
    public void onClick(View view) {
        // Config and images are checked before the switch, so those ids fall through it untouched.
        if (view.getId() == R.id.tv_config) {
            Intent intent = new Intent(this, CompareActivity.class);
            intent.putExtra("series_ids", presenter.getSelectedTagId());
            startActivity(intent);
        }
        if (view.getId() == R.id.tv_picture || view.getId() == R.id.iv_head) {
            Intent intent = new Intent(this, CarImageActivity.class);
            intent.putExtra("SERIES_ID", presenter.getSelectedTagId());
            intent.putExtra("CAR_NAME", seriesName);
            startActivity(intent);
        }
        switch (view.getId()) {
            case R.id.tv_evaluate:
            case R.id.tv_evaluate_all: {
                Intent intent = new Intent();
                intent.putExtra("PARAM_CARSERIES_ID",seriesId);
                intent.putExtra("PARAM_CARSERIES_NAME",seriesName);
                CommonUtil.jump(intent, this, WordOfMouthActivity.class);
                break;
            }
            case R.id.tv_information: {
                Intent intent = new Intent();
                intent.putExtra("PARAM_CARSERIES_ID",seriesId);
                CommonUtil.jump(intent, this, NewsActivity.class);
                break;
            }
            case R.id.btn_top_ask:
            case R.id.btn_bottom_ask:
                // 点击询底价
                if (view.getId() == R.id.btn_top_ask) {
                    CacheHelper.pushClueId(11);
                } else {
                    CacheHelper.pushClueId(43);
                }
                // With no model from the presenter, a toast is shown and no price screen opens.
                CarModel carModel = presenter.getCarModel();
                if (carModel == null) {
                    ToastUtil.showToast(this, "没有可用车型");
                    break;
                }
                openLowestPrices(seriesId, carModel.getId(), carModel.getName(), imageUrl);
                break;

            case R.id.tv_agency: {
                Intent intent = new Intent(this, CarSeriesAgencyActivity.class);

                // The dealer screen gets the selected tag id, not seriesId.
                intent.putExtra("PARAMS_CAR_SERIES_ID", presenter.getSelectedTagId());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops presenter subscriptions and any running location request, so no callbacks reach
        // the destroyed views.
        if (presenter != null) {
            presenter.unsubscribe();
        }
        if (locationModel != null) {
            locationModel.stopLocation();
        }
    }
}
