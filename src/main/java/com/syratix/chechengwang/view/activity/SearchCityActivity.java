/*
 * Searches a list of areas by name or pinyin prefix and returns the chosen one to the caller.
 * onCreate loads every area once into areas through AreaApi. Text typed into the search field is
 * debounced and filtered against that list. Tapping a result wraps it in a Location, sets it as
 * the result and closes the screen.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.favour.AreaApi;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CityAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.view.divider.DividerBuilder;
import com.xw.repo.xedittext.XEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索城市Activity
 */
public class SearchCityActivity extends BaseActivity {

    @Bind(R.id.search)
    XEditText mSearch;
    @Bind(R.id.city_search_result_show)
    RecyclerView mCitySearchResultShow;
    @Bind(R.id.parent)
    FrameLayout mParent;

    /**
     * Starts empty and is replaced when loadAreas delivers, so filtering before then finds
     * nothing.
     */
    private List<Area> areas = new ArrayList<>();

    private AreaApi areaRepository = new AreaApi();

    private CityAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        loadAreas();
    }

    /**
     * 根据关键字实时获取
     */
    private void filterAreas(String s) {
        // Input is trimmed, so "  sh " keeps areas whose name or pinyin starts with "sh"; the
        // match is a case-sensitive prefix test.
        s = s.trim();
        List<Area> results = new ArrayList<>();
        // With no areas loaded or no input, the list is cleared and no empty hint is shown.
        if (CheckUtil.isCollectionEmpty(areas) || CheckUtil.isTextEmpty(s)) {
            resultAdapter.setNewData( (List<Area>) null);
            LoadingHelper.hideEmpty(mParent);
            return;
        } else {
            for (Area area : areas) {
                if (area.getName().startsWith(s) || area.getPinyin().startsWith(s)) {
                    results.add(area);
                }
            }
        }
        // The empty hint appears only when input was given and no area matched.
        if (CheckUtil.isCollectionEmpty(results)) {
            resultAdapter.setNewData( (List<Area>) null);
            LoadingHelper.showEmpty(mParent, "暂无搜索城市");
        } else {
            LoadingHelper.hideEmpty(mParent);
            resultAdapter.setNewData(results);
        }
    }

    private void bindSearchInput() {

        // Each text change waits one second of quiet before filtering, so quick typing filters
        // once.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(mSearch)
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence s) {
                        com.socks.library.KLog.d(s);
                        filterAreas(s.toString());
                    }
                });

        mSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter filters at once without waiting for the debounce; the key listener fires
                // for both the down and the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    CommonUtil.hideKeyboard(SearchCityActivity.this);
                    filterAreas(mSearch.getText().toString());
                }
                // Returning false lets the field still handle the key itself.
                return false;
            }
        });
    }

    /**
     * Errors are ignored and completion does nothing, so a failed load leaves areas empty.
     */
    private void loadAreas() {
        areaRepository.getAllAreas().compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe<List<Area>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(List<Area> list) {
                        setAreas(list);
                    }

                    protected void setAreas(List<Area> list) {
                        areas = list;
                    }
                });
    }

    @Override
    public void initViews() {
        bindSearchInput();
        initResultList();
    }

    private void initResultList() {
        mCitySearchResultShow.setLayoutManager(new LinearLayoutManager(this));
        mCitySearchResultShow.addItemDecoration(new DividerBuilder().divider(
                ResourcesCompat.getDrawable(getResources(), R.drawable.shape_divider_normal, null))
                .showTop(true)
                .showBottom(true)
                .build());
        // Returns the tapped area as a Location under "area" with RESULT_OK, then finishes with
        // any shared-element transition.
        mCitySearchResultShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area area = resultAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("area", new Location(area));
                setResult(RESULT_OK, intent);
                android.support.v4.app.ActivityCompat.finishAfterTransition(SearchCityActivity.this);
            }
        });
        mCitySearchResultShow.setAdapter(resultAdapter = new CityAdapter(null));
    }

    @OnClick(R.id.cancel)
    public void onViewClicked() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }
}
