/*
 * Shows the parameter list of one car model and lets the user add that model to a comparison list.
 * initData reads the model ids and names from the launching Intent, builds the parameter list and
 * the category grid, and hands the ids to a ComparePresenter. It then reads stored comparison
 * models through CompareCarModelRepository. The CompareView callbacks showComparison and
 * setGroupHeaders fill the list and the grid. The comparison list kept in compareCarModels drives
 * the toolbar count badge and whether the add button is enabled. It is reloaded after each add and
 * after returning from the comparison selection screen.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.CompareContract;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.presenter.ComparePresenter;
import com.syratix.chechengwang.view.adapter.CarModelParamsAdapter;
import com.syratix.chechengwang.view.adapter.CompareCategoryGridAdapter;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersDecoration;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.NumberImageView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;

public class CarModelParamsActivity extends BaseActivity implements CompareContract.CompareView {
    @Bind(R.id.toolbar)
    CommonToolbar mToolbar;
    @Bind(R.id.rv)
    RecyclerView mRvParams;
    @Bind(R.id.fl_category_top)
    FrameLayout flCategoryTop;
    @Bind(R.id.gv_category)
    GridView gvCategory;
    @Bind(R.id.iv_category)
    ImageView ivCategory;
    @Bind(R.id.tv_car_model_name)
    TextView tvCarModelName;
    String seriesIds;
    String modelName;
    String seriesName;
    String picUrl;
    CarModelParamsAdapter paramsAdapter;
    StickyRecyclerHeadersDecoration stickyDecoration;

    CompareCategoryGridAdapter categoryAdapter;
    NumberImageView compareCountView;
    ImageView addModelButton;
    CompareContract.Presenter compareContract;
    /**
     * Id of the model shown here, taken from the first entry of the model_ids extra. It is
     * compared as a string against each stored entity id.
     */
    String modelId;
    /**
     * Last comparison list read from the repository. It is null until the first read delivers
     * data, and addToCompare treats null as room to add.
     */
    ArrayList<CompareCarModelEntity> compareCarModels;
    CompareCarModelRepository compareModelRepository;

    /**
     * 对比数量
     */
    private void updateCompareState(ArrayList<CompareCarModelEntity> compareModels) {
        // A null list changes nothing, so the badge, the button and compareCarModels keep their
        // previous state. Otherwise the loop ORs a match over every entity. For modelId "12" and
        // stored ids 5 and 12, the second entity matches and the button is greyed and disabled. It
        // stays that way even when later entities do not match.
        if (compareCountView != null && compareModels != null) {
            compareCountView.setNum(compareModels.size());
        }
        if (compareModels != null) {
            boolean isSelect = false;
            for (CompareCarModelEntity entity : compareModels) {
                isSelect = modelId.equals(String.valueOf(entity.getId())) || isSelect;
            }
            if (isSelect) {
                addModelButton.setImageResource(R.drawable.ic_menu_add_disable);
                addModelButton.setEnabled(false);
            } else {
                addModelButton.setImageResource(R.drawable.ic_menu_add);
                addModelButton.setEnabled(true);
            }

            // Kept for the eight-model limit check in addToCompare.
            this.compareCarModels = compareModels;
        }
    }

    /**
     * Only called with null here, so the request opens LowestPricesActivity without an agency
     * extra. A non-empty agencyId would instead add PARAM_AGENCY_ID and open
     * LowestPriceByAgencyActivity.
     */
    private void openLowestPrice(String agencyId) {
        CacheHelper.pushClueId(47);
        Intent intent = new Intent();
        intent.putExtra("CARS_MODEL_ID", modelId);
        intent.putExtra("PARAM_NAME", modelName);
        intent.putExtra("CARSERIES_ID", seriesIds);
        if (!TextUtils.isEmpty(agencyId)) {
            intent.putExtra("PARAM_AGENCY_ID", agencyId);
        }
        intent.putExtra("PARAM_IMG_URL", picUrl);
        if (TextUtils.isEmpty(agencyId)) {
            intent.setClass(this, LowestPricesActivity.class);
        } else {
            intent.setClass(this, LowestPriceByAgencyActivity.class);
        }
        startActivity(intent);
    }

    private void initRecyclerView() {
        // The adapter starts with no data; its rows are filled later by showComparison.
        paramsAdapter = new CarModelParamsAdapter(null);
        mRvParams.setLayoutManager(new LinearLayoutManager(this));
        mRvParams.setAdapter(paramsAdapter);
        mRvParams.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every adapter item is a CompareActivity.CompareItem. The
                // parameter name becomes the lookup key for CarWikiActivity.
                CompareActivity.CompareItem param = (CompareActivity.CompareItem) adapter.getData().get(position);
                String name = param.getName();
                Intent intent = new Intent(CarModelParamsActivity.this, CarWikiActivity.class);
                intent.putExtra("key", name);
                startActivity(intent);
            }
        });
        // Sticky section headers are drawn from the same adapter that holds the rows, then a
        // default divider is added below them.
        stickyDecoration = new StickyRecyclerHeadersDecoration(paramsAdapter);
        mRvParams.addItemDecoration(stickyDecoration);
        mRvParams.addItemDecoration(DividerUtil.createDefaultDivider(this));
    }

    private void initToolbarMenu() {
        // Each anonymous Menu's a(Context) creates its view and also stores it in a field
        // (addModelButton, compareCountView), so updateCompareState can change it later. Its b()
        // returns a fixed number: 3 for this item and 4 for the next.
        CommonToolbar.Menu addMenuItem = new CommonToolbar.Menu() {
            @Override
            public View a(Context context) {
                addModelButton = new ImageView(context);
                addModelButton.setImageResource(R.drawable.ic_menu_add);
                addModelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCompare();
                    }
                });

                return addModelButton;
            }

            @Override
            public int b() {
                return 3;
            }
        };
        CommonToolbar.Menu compareMenuItem = new CommonToolbar.Menu() {
            @Override
            public View a(Context context) {
                compareCountView = (NumberImageView) LayoutInflater.from(context).inflate(R.layout.menu_pk, null, false);
                compareCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 122 is matched in onActivityResult, which reloads the
                        // comparison list whatever the result code.
                        startActivityForResult(new Intent(CarModelParamsActivity.this, CompareSelectActivity.class), 122);
                    }
                });
                return compareCountView;
            }

            @Override
            public int b() {
                return 4;
            }
        };
        ArrayList<CommonToolbar.Menu> list = new ArrayList<>();
        list.add(addMenuItem);
        list.add(compareMenuItem);
        mToolbar.setRightMenu(list);
    }

    private void loadCompareData() {
        // The stored models are read on the io scheduler and delivered on the main thread, because
        // updateCompareState changes views. bindToLifecycle ties the subscription to this
        // activity. Errors are ignored, so a failed read leaves the badge and the button
        // unchanged.
        compareModelRepository.getCompareModels().compose(bindToLifecycle()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CompareCarModelEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<CompareCarModelEntity> compareCarModelEntities) {
                // Copied into an ArrayList because updateCompareState and the compareCarModels
                // field take that type.
                ArrayList<CompareCarModelEntity> list = new ArrayList<CompareCarModelEntity>(compareCarModelEntities);
                updateCompareState(list);
            }
        });
    }

    private void initCategoryPanel() {
        // The category panel opens from ivCategory. It closes on a tap anywhere on flCategoryTop
        // or after a category is picked.
        ivCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flCategoryTop.setVisibility(View.VISIBLE);
            }
        });
        flCategoryTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flCategoryTop.setVisibility(View.GONE);
            }
        });
        // The grid starts empty; setGroupHeaders fills it.
        categoryAdapter = new CompareCategoryGridAdapter(this, null);
        gvCategory.setAdapter(categoryAdapter);
        gvCategory.setNumColumns(2);
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header's getCount() is used as the row position to scroll to.
                CompareActivity.CompareHeader category = categoryAdapter.getHeader(position);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRvParams.getLayoutManager();
                int mPosition = category.getCount();
                // This scrolls one row before the category's position, clamped at zero. For
                // example, position 5 goes to row 4 and position 0 stays 0. showComparison drops the
                // first item of the list, which shifts every later row back by one.
                layoutManager.scrollToPositionWithOffset(mPosition > 0 ? mPosition - 1 : mPosition, 0);
                flCategoryTop.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setMenuTitle(String msg) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setGroupHeaders(ArrayList<CompareActivity.CompareHeader> categories) {
        // Replaces the grid's headers and redraws it; the click handler in initCategoryPanel reads
        // them back by position.
        categoryAdapter.setHeaders(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showComparison(ArrayList<ArrayList<CompareActivity.CompareItem>> params, boolean showDiff) {
        // Only the first list in params is shown, and showDiff is not used. The first item of that
        // list is removed in place before the rest is appended, so a list of 30 items adds 29
        // rows. Because addData appends, a second call adds rows after the earlier ones.
        if (params != null && params.size() > 0) {
            ArrayList<CompareActivity.CompareItem> p = params.get(0);
            p.remove(0);
            paramsAdapter.addData(p);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void initData() {
        compareModelRepository = new CompareCarModelRepository();
        // model_ids must be present and non-empty, since its first entry becomes modelId; the
        // whole list goes to the presenter.
        ArrayList<String> ids = getIntent().getStringArrayListExtra("model_ids");
        seriesIds = getIntent().getStringExtra("model_belong_series_ids");
        modelName = getIntent().getStringExtra("model_name");
        seriesName = getIntent().getStringExtra("model_series_name");
        picUrl = getIntent().getStringExtra("model_pic");
        modelId = ids.get(0);
        tvCarModelName.setText(seriesName + " " + modelName);
        // The parameter list is built before the presenter starts loading. loadCompareData runs
        // last, after the toolbar menus whose views updateCompareState changes.
        initRecyclerView();
        compareContract = new ComparePresenter(this, ids, null, seriesIds, false);
        compareContract.loadInitial();
        initCategoryPanel();
        initToolbarMenu();
        loadCompareData();
    }

    @OnClick({R.id.btn_bottom_ask})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bottom_ask:
                // The ask button opens the lowest-price request with no agency.
                openLowestPrice(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 122) {
            loadCompareData();
        }
    }

    public void addToCompare() {
        // With eight or more stored models, only the limit toast is shown. A null list, before the
        // first read, counts as room to add. Otherwise the success toast is shown, the model is
        // saved with modelId parsed as a long, and the list is reloaded so the badge and button
        // update.
        if (compareCarModels != null && compareCarModels.size() >= 8) {
            ToastUtil.showCustomer(CarModelParamsActivity.this, R.layout.toast_default, R.id.tv_msg,
                    "最多添加8个车型");
        } else {
            ToastUtil.showCustomer(CarModelParamsActivity.this, R.layout.toast_default, R.id.tv_msg, "车型添加成功");
            compareModelRepository.addModel(Long.parseLong(modelId), modelName, seriesName);
            loadCompareData();
        }
    }


}
