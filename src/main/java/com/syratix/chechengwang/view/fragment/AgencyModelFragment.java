/*
 * Shows one car model as offered by one dealer: the model name and prices, available colours,
 * purchase conditions, and the dealer's name, logo and tags. Buttons let the user call the dealer,
 * ask for the lowest price, view the specs, open the dealer's page or see its cars on sale. A
 * presenter is injected through setPresenter and pushes data in through showModelInfo,
 * showConditionInfo and showDealerInfo. The click handlers read values back through
 * presenter.getAgencyModel(), so the presenter must hold a loaded model before they run.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.response.AgencyModelResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.contract.AgencyModelContract;
import com.syratix.chechengwang.view.activity.AgencyDetailActivity;
import com.syratix.chechengwang.view.activity.CarsOnSaleActivity;
import com.syratix.chechengwang.view.activity.CompareActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.AutoResizeMarginLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgencyModelFragment extends BaseFragment implements AgencyModelContract.AgencyModelView {

    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.fl_icon)
    FrameLayout flIcon;
    @Bind(R.id.iv_brand_icon)
    ImageView ivBrandIcon;
    @Bind(R.id.tv_agency_name)
    TextView tvAgencyName;
    @Bind(R.id.ll_agency_tags)
    LinearLayout llAgencyTags;
    @Bind(R.id.tv_model_name)
    TextView tvModelName;
    @Bind(R.id.tv_origin_price)
    TextView tvOriginPrice;
    @Bind(R.id.tv_discount_price)
    TextView tvDiscountPrice;
    @Bind(R.id.tv_low_price)
    TextView tvLowPrice;
    @Bind(R.id.ll_car_params)
    LinearLayout llCarParams;
    @Bind(R.id.tv_discount_rate)
    TextView tvDiscountRate;
    @Bind(R.id.rl_call)
    RelativeLayout rlCall;
    @Bind(R.id.rl_ask)
    RelativeLayout rlAsk;
    @Bind(R.id.arml_condition)
    AutoResizeMarginLayout armlCondition;
    @Bind(R.id.rl_agency_homepage)
    RelativeLayout rlAgencyHomepage;
    @Bind(R.id.rl_agency_on_sale)
    RelativeLayout rlAgencyOnSale;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.ll_color)
    LinearLayout llColor;
    @Bind(R.id.ll_condition_wrap)
    LinearLayout llConditionWrap;
    @Bind(R.id.tv_right)
    TextView tvRight;

    /**
     * Not created here; setPresenter must be called before a tap on the model name or on any
     * button, because those handlers dereference it.
     */
    AgencyModelContract.AgencyModelPresenter presenter;

    /**
     * Returns a fragment with an empty argument bundle; onCreate reads nothing from it.
     */
    public static AgencyModelFragment showEmptyState() {
        AgencyModelFragment fragment = new AgencyModelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agency_model, container, false);
        // The @Bind fields stay null until this bind runs; onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Rebuilds the condition chips, one blue-outlined TextView per string, with a 15dp left margin
     * on every chip except the first. The container's right and top spacing are set to 15dp and
     * 10dp on each pass, giving the same values for one item or many. An empty list leaves the
     * container empty.
     */
    private void showConditions(ArrayList<String> conditions) {
        armlCondition.removeAllViews();
        for (int i = 0; i < conditions.size(); i++) {
            TextView textView = new TextView(getContext());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int vertivalspace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.leftMargin = leftMargin;
            }
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.blue));
            textView.setText(conditions.get(i));
            textView.setBackground(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.shape_blue_stroke_light_solid));
            armlCondition.setRightMaign(leftMargin);
            armlCondition.setTopMargin(vertivalspace);
            armlCondition.addView(textView);
        }
    }

    /**
     * Builds the dealer tags as small white-on-orange labels. The 2dp unit gives 4dp horizontal
     * and 2dp vertical padding; at density 2.0 that is 8px and 4px.
     */
    private void showTags(List<String> tags) {
        llAgencyTags.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = new TextView(getContext());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int vertivalspace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.leftMargin = leftMargin;
            }
            textView.setPadding(2 * vertivalspace, vertivalspace, 2 * vertivalspace, vertivalspace);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
            textView.setText(tags.get(i));
            textView.setTextSize(10);
            textView.setBackground(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.shape_orange));
            llAgencyTags.addView(textView);
        }
    }

    /**
     * Adds one inflated swatch per colour, with a 5dp left margin after the first. Each getValue()
     * must be a string that Color.parseColor accepts, such as #RRGGBB, or it throws
     * IllegalArgumentException. The swatch's existing layout params are cast to
     * LinearLayout.LayoutParams, so the item layout must nest the ImageView in a LinearLayout.
     */
    private void showColors(List<AgencyModelResp.CarColor> colors) {
        llColor.removeAllViews();
        for (int i = 0; i < colors.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_agency_model_color, llAgencyTags, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (i != 0) {
                layoutParams.leftMargin = leftMargin;
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(new ColorDrawable(Color.parseColor(colors.get(i).getValue())));
            llColor.addView(view);
        }
    }

    @Override
    public void setPresenter(AgencyModelContract.AgencyModelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Fills the model header, with the name shown as 【brand】model. getReducePrice passes through
     * String.valueOf before formatting, unlike the other two prices. A null or empty colour list
     * shows the 暂无 text in place of swatches.
     */
    @Override
    public void showModelInfo(AgencyModelResp models) {
        tvModelName.setText("【" + models.getBrandName() + "】" + models.getCarname());
        tvLowPrice.setText(AppUtil.formatMoney(models.getShowPrice()));
        tvOriginPrice.setText(AppUtil.formatMoney(models.getFacPrice()));
        tvDiscountPrice.setText(AppUtil.formatMoney(String.valueOf(models.getReducePrice())));
        // The rate text is prefixed with an arrow, so a rate text of 5% is shown as ↓5%.
        tvDiscountRate.setText(String.format("↓%s", CommonUtil.getSafeText(models.getReduceRate())));
        // ORs the strike-through bit into the paint's existing flags, so the other flags are kept.
        tvOriginPrice.getPaint().setFlags(tvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(getContext()).load(models.getPicurl()).into(ivHead);
        if (models.getCarcolor() != null && models.getCarcolor().size() > 0) {
            showColors(models.getCarcolor());
        } else {
            showNoColor();
        }
    }

    private void showNoColor() {
        llColor.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setTextSize(13);
        tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.gray));
        tv.setText("暂无");
        llColor.addView(tv);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * An empty proinfo hides the conditions wrapper and puts a single 裸车价 chip into the condition
     * layout. Otherwise the text is split on commas: "a,b" gives two chips and "a" gives one.
     * String.split drops trailing empty parts, so "a,b," also gives two.
     */
    @Override
    public void showConditionInfo(AgencyModelResp models) {
        String carTip = models.getProinfo();
        if (TextUtils.isEmpty(carTip)) {
            armlCondition.removeAllViews();
            llConditionWrap.setVisibility(View.GONE);
            TextView textView = new TextView(getContext());
            textView.setText("裸车价");
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = leftMargin;
            textView.setLayoutParams(layoutParams);
            textView.setBackground(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.shape_blue_stroke_light_solid));
            textView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.blue));
            armlCondition.setRightMaign(leftMargin);
            armlCondition.setTopMargin(leftMargin);
            armlCondition.addView(textView);
        } else {
            llConditionWrap.setVisibility(View.VISIBLE);
            String[] splitinfo;
            if (carTip.contains(",")) {
                splitinfo = carTip.split(",");
                showConditions(new ArrayList<>(Arrays.asList(splitinfo)));
            } else {
                splitinfo = new String[]{carTip};
                showConditions(new ArrayList<>(Arrays.asList(splitinfo)));
            }
        }
    }

    @Override
    protected void initViews() {
        tvModelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the model name are handed to the presenter, which must already be set.
                presenter.onModelNameClick();
            }
        });
    }

    /**
     * Dealer tags come from the comma-separated orderrange, followed by one shop-type tag:
     * scopestatus "1" adds 4S店 and any other value adds 综合店. So orderrange "x,y" with status "1"
     * gives three tags (x, y, 4S店), and an empty orderrange gives only the shop-type tag.
     * getDealerinfo() and getScopestatus() must not be null.
     */
    @Override
    public void showDealerInfo(AgencyModelResp models) {
        Glide.with(getContext()).load(models.getDealerinfo().getPic_url()).into(ivBrandIcon);
        tvAgencyName.setText(models.getDealerinfo().getName());
        String orderrange = models.getDealerinfo().getOrderrange();
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(orderrange)) {
            String[] orderRanges;
            if (orderrange.contains(",")) {
                orderRanges = orderrange.split(",");
            } else {
                orderRanges = new String[]{orderrange};
            }
            tags.addAll(Arrays.asList(orderRanges));
        }
        tags.add(models.getDealerinfo().getScopestatus().equals("1") ? "4S店" : "综合店");
        showTags(tags);
    }

    /**
     * Each case reads current values from presenter.getAgencyModel(). The dealer id is sent under
     * PARAM_AGENCY_ID, the key AgencyListFragment also uses when it opens AgencyDetailActivity.
     */
    @OnClick({R.id.rl_call, R.id.rl_ask, R.id.ll_car_params, R.id.rl_agency_homepage, R.id.rl_agency_on_sale})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_call:
                DialogUtil.showCallDialog(getActivity(), presenter.getAgencyModel().getDealerinfo().getServicePhone(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number is read again when the user confirms, from whatever model the
                        // presenter holds at that moment.
                        CommonUtil.call(getActivity(), presenter.getAgencyModel().getDealerinfo().getServicePhone());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.rl_ask:
                // Records clue id 56 before opening the price request; AgencyListFragment records
                // 50 for its own ask-price button.
                CacheHelper.pushClueId(56);
                Intent lowpriceIntent = new Intent(getContext(), LowestPricesActivity.class);
                lowpriceIntent.putExtra("CARSERIES_ID", presenter.getAgencyModel().getTypeId());
                lowpriceIntent.putExtra("CARS_MODEL_ID", presenter.getAgencyModel().getCarId());
                lowpriceIntent.putExtra("PARAM_AGENCY_ID", presenter.getAgencyModel().getDealerinfo().getId());
                startActivity(lowpriceIntent);
                break;
            case R.id.ll_car_params:
                Intent carparamIntent = new Intent(getContext(), CompareActivity.class);
                String modelId = presenter.getAgencyModel().getCarId();
                // 单车对比
                carparamIntent.putExtra("model_ids",
                        new ArrayList<>(Arrays.asList(modelId)));
                // Alongside the single-id list, passes the series id and turns off adding more
                // models.
                carparamIntent.putExtra("model_belong_series_ids", presenter.getAgencyModel().getTypeId());
                carparamIntent.putExtra("can_add_more", false);
                startActivity(carparamIntent);
                break;
            case R.id.rl_agency_homepage:
                Intent agencyIntent = new Intent(getContext(), AgencyDetailActivity.class);
                agencyIntent.putExtra("PARAM_AGENCY_ID", presenter.getAgencyModel().getDealerinfo().getId());
                startActivity(agencyIntent);
                break;
            case R.id.rl_agency_on_sale:
                Intent carsIntent = new Intent(getContext(), CarsOnSaleActivity.class);
                carsIntent.putExtra("PARAM_AGENCY_ID", presenter.getAgencyModel().getDealerinfo().getId());
                startActivity(carsIntent);
                break;
        }
    }
}
