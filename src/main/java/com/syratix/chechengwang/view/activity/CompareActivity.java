/*
 * Shows a side-by-side parameter table for the car models named in the launching intent, and lets
 * the user jump to a parameter group, add or remove cars, and hide rows whose values are the same.
 * initView reads the extras, builds a ComparePresenter and asks it to load. The presenter then
 * drives the screen through the CompareView callbacks: showLoading and hideLoading switch the
 * progress frame, setGroupHeaders fills the category grid, and showComparison rebuilds the column
 * adapter and the sticky-header decoration on the scrollable panel. User actions go back to the
 * presenter (removeCar, toggleHideSame, and loadCarIds once the selection screen returns), so the
 * presenter holds the car list and this activity only draws it. A category overlay over the table
 * opens from the category icon and closes on tapping it, picking a group, or pressing back.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.contract.CompareContract;
import com.syratix.chechengwang.presenter.ComparePresenter;
import com.syratix.chechengwang.view.adapter.CompareCategoryGridAdapter;
import com.syratix.chechengwang.view.adapter.CompareColumnAdapter;
import com.syratix.chechengwang.view.fragment.NewPointDialog;
import com.syratix.chechengwang.widget.ScrollablePanel;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersDecoration;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.DeviceUtil;

import java.util.ArrayList;

public class CompareActivity extends BaseActivity implements CompareContract.CompareView {
    @Bind(R.id.pfl)
    ProgressFrameLayout mProgressRoot;
    /**
     * Created in setupViews and refilled by setGroupHeaders. Its headers give the row each overlay
     * grid cell scrolls to.
     */
    CompareCategoryGridAdapter categoryAdapter;
    /**
     * Kept so that showComparison can remove the previous decoration before it adds a new one.
     * Without this, every reload would stack another header layer bound to an old adapter.
     */
    StickyRecyclerHeadersDecoration stickyDecoration;
    /**
     * Assigned in onCreateOptionsMenu and null until the menu exists, which is why showEmpty
     * checks it first.
     */
    MenuItem hideSameMenuItem;
    @Bind(R.id.scrollable_panel)
    ScrollablePanel scrollablePanel;
    @Bind(R.id.iv_category)
    ImageView ivCategory;
    @Bind(R.id.fl_category_top)
    FrameLayout flCategoryTop;
    @Bind(R.id.gv_category)
    GridView gvCategory;

    /**
     * Data Management
     */
    CompareContract.Presenter presenter;
    /**
     * Matched in onActivityResult to recognise the list of ids returned by CompareSelectActivity.
     */
    private final int selectRequestCode = 1;

    /**
     * One parameter group for the category overlay. setupViews uses count as the scroll target: a
     * count above zero scrolls to row count-1, and zero scrolls to row 0.
     */
    public static class CompareHeader {
        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public CompareHeader(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * One cell or row of the comparison. The getters do not follow the field names, and adapters
     * go by the getters: getName returns modelId, getCategory returns paramName, getValue returns
     * seriesId, getType returns rank, getCarId, getSeriesId and getSeriesPic return detailA to
     * detailC, and setSame/isSame use selected.
     */
    public static class CompareItem {
        private String modelId;
        private String paramName;
        private String seriesId;
        private int rank;
        private String detailA;
        private String detailB;
        private String detailC;
        private boolean selected;

        public String getName() {
            return modelId;
        }

        public void setSame(boolean selected) {
            this.selected = selected;
        }

        /**
         * rank defaults to 0, and the three detail fields stay null unless the seven-argument
         * constructor is used.
         */
        public CompareItem(String modelId, String paramName, String seriesId) {
            this.modelId = modelId;
            this.paramName = paramName;
            this.seriesId = seriesId;
            this.rank = 0;
        }

        public CompareItem(String modelId, String paramName, String seriesId, int rank) {
            this.modelId = modelId;
            this.paramName = paramName;
            this.seriesId = seriesId;
            this.rank = rank;
        }

        public CompareItem(String modelId, String paramName, String seriesId, int rank, String detailA, String detailB, String detailC) {
            this.modelId = modelId;
            this.paramName = paramName;
            this.seriesId = seriesId;
            this.rank = rank;
            this.detailA = detailA;
            this.detailB = detailB;
            this.detailC = detailC;
        }

        public String getCategory() {
            return paramName;
        }

        public String getValue() {
            return seriesId;
        }

        public int getType() {
            return rank;
        }

        public String getCarId() {
            return detailA;
        }

        public String getSeriesId() {
            return detailB;
        }

        public String getSeriesPic() {
            return detailC;
        }

        public boolean isSame() {
            return selected;
        }
    }

    private void setupViews() {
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
        categoryAdapter = new CompareCategoryGridAdapter(this, null);
        gvCategory.setAdapter(categoryAdapter);
        gvCategory.setNumColumns(2);
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CompareHeader item = categoryAdapter.getHeader(position);
                // 40dp in pixels for the current screen, for example 120px at density 3.0. It is
                // only kept when the group's count is 0.
                int offset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics()) * 1);
                int pos = item.getCount();
                // Example: count 5 puts row 4 flush at the top with offset 0. Count 0 puts row 0
                // at the top, pushed down by 40dp.
                if (pos > 0) {
                    pos = pos - 1;
                    offset = 0;
                }
                // Assumes the panel's content list uses a LinearLayoutManager; another layout
                // manager would make this cast throw.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) scrollablePanel.getContentRecyclerView().getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(pos, offset);
                flCategoryTop.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showEmpty() {
        // post queues the change on the view's UI thread, so the presenter may call this from any
        // thread.
        mProgressRoot.post(new Runnable() {
            @Override
            public void run() {
                mProgressRoot.showEmpty(R.drawable.ic_empty_common, "暂无参配信息");
            }
        });
        if (hideSameMenuItem != null) {
            hideSameMenuItem.setVisible(false);
        }
    }

    @Override
    public void showMessage(String error) {
    }

    @Override
    public void setGroupHeaders(ArrayList<CompareHeader> headerList) {
        categoryAdapter.setHeaders(headerList);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showComparison(ArrayList<ArrayList<CompareItem>> datas, boolean hasTitle) {
        // The guide dialog appears at most once for each app version code; see showNewPointGuide.
        showNewPointGuide();
        // A new adapter is built on every call, so the column listener below always reads the
        // presenter's current state.
        CompareColumnAdapter adapter = new CompareColumnAdapter(hasTitle);
        adapter.setListener(new CompareColumnAdapter.CompareListener() {
            @Override
            public void onAddClick() {
                // Adding is offered only in compact mode. The current ids are passed so the
                // selection screen can pre-tick them, and the fromCompareV2 flag makes that screen
                // return its selection with setResult instead of opening a comparison of its own.
                if (presenter.isCompact()) {
                    Intent intent = new Intent(CompareActivity.this, CompareSelectActivity.class);
                    intent.putExtra("ids", presenter.getCarIds());
                    intent.putExtra("fromCompareV2", true);
                    startActivityForResult(intent, selectRequestCode);
                }
            }

            @Override
            public void onDeleteClick(int index) {
                presenter.removeCar(index);
            }

            @Override
            public void onColumnClick(String tag) {
                Intent intent = new Intent(CompareActivity.this, CarWikiActivity.class);
                intent.putExtra("key", tag);
                startActivity(intent);
            }

            @Override
            public void onAskPriceClick(String modelId, String carName, String seriesId) {
                // The clue id pushed before the jump depends on the mode: 59 when compact,
                // otherwise 44 when the presenter has a title, and none in any other case.
                if (presenter.isCompact()) {
                    CacheHelper.pushClueId(59);
                } else if (presenter.hasTitle()) {
                    CacheHelper.pushClueId(44);
                }
                Intent intent = new Intent();

                intent.putExtra("CARS_MODEL_ID", modelId);
                intent.putExtra("PARAM_NAME", carName);
                intent.putExtra("CARSERIES_ID", seriesId);
                CommonUtil.jump(intent, CompareActivity.this, LowestPricesActivity.class);
            }
        });
        scrollablePanel.setPanelAdapter(adapter);
        adapter.setData(datas);
        // The old decoration is tied to the previous adapter, so it must be removed before one is
        // made for the new adapter.
        if (null != stickyDecoration) {
            scrollablePanel.getContentRecyclerView().removeItemDecoration(stickyDecoration);
        }
        stickyDecoration = new StickyRecyclerHeadersDecoration(adapter);
        scrollablePanel.getContentRecyclerView().addItemDecoration(stickyDecoration);
    }

    @Override
    public void setMenuTitle(String title) {
        // Called by the presenter to relabel the hide-same menu entry after it toggles. It relies
        // on the menu having been created.
        hideSameMenuItem.setTitle(title);
    }

    @Override
    public void hideLoading() {
        mProgressRoot.showContent();
    }

    @Override
    public void showLoading() {
        com.socks.library.KLog.d("ComparePresenterImpl 4 thread = " + Thread.currentThread().toString() + " id =" + Thread.currentThread().getId());
        mProgressRoot.post(new Runnable() {
            @Override
            public void run() {
                com.socks.library.KLog.d("ComparePresenterImpl 5 thread = " + Thread.currentThread().toString() + " id =" + Thread.currentThread().getId());
                mProgressRoot.showLoading();
            }
        });
    }

    @Override
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("参数配置");

        // can_add_more is read as fromIndexPage and passed to the presenter along with the id
        // extras; any of these extras may be absent.
        ArrayList<String> ids = getIntent().getStringArrayListExtra("model_ids");
        String seriesId = getIntent().getStringExtra("series_ids");
        String modelBelongSeriesId = getIntent().getStringExtra("model_belong_series_ids");
        boolean fromIndexPage = getIntent().getBooleanExtra("can_add_more", false);
        String title = getIntent().getStringExtra("title");
        // A non-empty title extra replaces the default heading.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        /**
         * Data Management
         */
        presenter = new ComparePresenter(this, ids, seriesId, modelBelongSeriesId, fromIndexPage);
        // Loading starts before setupViews creates categoryAdapter, so setGroupHeaders depends on
        // the presenter answering after this method finishes.
        presenter.loadInitial();
        setupViews();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or results without data, leave the current cars unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == selectRequestCode) {
                ArrayList<String> ids = data.getStringArrayListExtra("ids");
                presenter.loadCarIds(ids);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the category overlay first, and leaves the screen only when the overlay is
        // already hidden.
        if (flCategoryTop.getVisibility() == View.VISIBLE) {
            flCategoryTop.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.socks.library.KLog.d("onConfigurationChanged");
        // Cached sticky headers were measured for the old configuration, so they are dropped and
        // redrawn.
        if (stickyDecoration != null) {
            stickyDecoration.invalidateHeaders();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_compare, menu);
        hideSameMenuItem = menu.findItem(R.id.menu_hide_same);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null if initView never ran. unsubscribe stops its pending work after the
        // views are gone.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it also closes the overlay
            // before leaving. Every item returns true.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_hide_same:
                presenter.toggleHideSame();
                break;
        }
        return true;
    }


    public void showNewPointGuide() {
        int code = DeviceUtil.getVersionCode(this);
        // Hawk keeps the last version code that showed the guide, starting at 0. Example: stored 0
        // and code 12 shows the dialog and stores 12; later calls with 12 skip it until the
        // version code rises.
        if (code > Hawk.get("CompareNewPointVersion", 0)) {
            NewPointDialog dialog = new NewPointDialog();
            dialog.show(getSupportFragmentManager(), "NewPointGuideFragment");
            Hawk.put("CompareNewPointVersion", code);
        }
    }
}
