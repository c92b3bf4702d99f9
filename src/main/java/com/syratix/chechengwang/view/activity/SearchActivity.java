/*
 * Searches for articles, brands and car series, moving the screen between three states: stored
 * history with hot keys, live keyword suggestions, and results. Typed text is debounced into
 * presenter.loadRecommendKeys. The presenter answers through showTip, showKeys, showSearchResult,
 * showArticleResult and the error callbacks, and each of these redraws through the adapters and
 * switchState. One text-change subscription lives in subscriptions. It is cleared before the code
 * itself writes into the input, so that write asks for no suggestions, and it is created again
 * when a search answers.
 */
package com.syratix.chechengwang.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.bean.TipKey;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.bean.response.SearchResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.contract.SearchContract;
import com.syratix.chechengwang.presenter.SearchPresenter;
import com.syratix.chechengwang.thirdpartlib.TextChangeObservable;
import com.syratix.chechengwang.view.adapter.ArticleWeMediaAdapter;
import com.syratix.chechengwang.view.adapter.HotBrandAdapter;
import com.syratix.chechengwang.view.adapter.RelatedCarSeriesAdapter;
import com.syratix.chechengwang.view.adapter.SearchKeyAdapter;
import com.syratix.chechengwang.view.adapter.TagAdapter;
import com.syratix.chechengwang.view.adapter.TextAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.HeightFixedRecyclerView;
import com.xw.repo.xedittext.XEditText;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class SearchActivity extends BaseActivity implements SearchContract.SearchView {
    @Bind(R.id.search_input)
    XEditText mSearchInput;
    @Bind(R.id.search_history)
    LinearLayout mSearchHistory;
    @Bind(R.id.history_show)
    RecyclerView mSearchHistoryShow;
    @Bind(R.id.hot_key)
    LinearLayout mHotKey;
    @Bind(R.id.hot_key_show)
    RecyclerView mHotKeyShow;
    @Bind(R.id.recommend_key_show)
    RecyclerView mRecommendKeyShow;
    @Bind(R.id.search_result)
    RecyclerView mSearchResultView;
    @Bind(R.id.tip)
    View mTip;
    @Bind(R.id.parent)
    FrameLayout mParent;
    @Bind(R.id.delete_history)
    ImageView mDeleteHistory;

    /**
     * State codes for switchState: history shows the tip area with history and hot keys, recommend
     * shows the suggestion list, and result shows the result list.
     */
    public final int STATE_HISTORY = 0;
    private final int STATE_RECOMMEND = 1;
    private final int STATE_RESULT = 2;

    LinearLayout relatedBrandLayout;
    LinearLayout relatedCarSeriesLayout;

    /**
     * 品牌列表
     **/
    private HotBrandAdapter brandAdapter;

    HeightFixedRecyclerView brandShow;
    HeightFixedRecyclerView carSeriesShow;
    /**
     * tip信息
     **/
    private TipKey tipKey;

    private RelatedCarSeriesAdapter carSeriesAdapter;

    private LayoutInflater inflater;
    private SearchKeyAdapter recommendKeyAdapter;
    private ArticleWeMediaAdapter searchResultAdapter;

    /**
     * Holds only the debounced input subscription. clear() ends it but keeps the container
     * reusable, while unsubscribe in onDestroy ends it for good.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private SearchContract.SearchPresenter presenter = new SearchPresenter(this);

    /**
     * Hides the empty hint first, so a hint left by an earlier search does not cover the new
     * state; a value outside the three codes only does that.
     */
    private void switchState(int state) {
        LoadingHelper.hideEmpty(mParent);
        if (state == STATE_HISTORY) {
            mTip.setVisibility(View.VISIBLE);
            // The history branch re-reads the cache every time, hides the section when the cache
            // is empty, and builds a fresh TextAdapter.
            List<String> history = CacheHelper.getSearchHistory();
            mSearchHistory.setVisibility(CheckUtil.isCollectionEmpty(history) ? View.GONE : View.VISIBLE);
            mSearchHistoryShow.setAdapter(new TextAdapter(history));
            mRecommendKeyShow.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.GONE);
        } else if (state == STATE_RECOMMEND) {
            mTip.setVisibility(View.GONE);
            mRecommendKeyShow.setVisibility(View.VISIBLE);
            mSearchResultView.setVisibility(View.GONE);
        } else if (state == STATE_RESULT) {
            mTip.setVisibility(View.GONE);
            mRecommendKeyShow.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets up layout, divider and taps for the history and hot-key lists; their adapters come
     * later from showTip and switchState.
     */
    private void initHistoryAndHotKeys() {
        List<String> history = CacheHelper.getSearchHistory();
        mSearchHistory.setVisibility(CheckUtil.isCollectionEmpty(history) ? View.GONE : View.VISIBLE);
        mSearchHistoryShow.setLayoutManager(new LinearLayoutManager(this));
        mSearchHistoryShow.addItemDecoration(DividerUtil.createDivider(getApplicationContext(), R.drawable.shape_divider_normal_left_padding, false, true));
        mSearchHistoryShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing the text subscription before setText stops the written text from
                // fetching suggestions; showSearchResult or showErrorHint subscribes again.
                subscriptions.clear();
                // The position indexes the cached history as read at tap time, not the adapter's
                // data.
                String s = CacheHelper.getSearchHistory().get(position);
                mSearchInput.setText(s);
                presenter.searchFor(s);
            }
        });

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, 0);
        mHotKeyShow.setLayoutManager(layoutManager);
        mHotKeyShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                subscriptions.clear();
                // tipKey is set in showTip, which is also where this list gets its items, so a tap
                // can only arrive after it.
                String s = tipKey.getSearchKeys().get(position).getName();
                mSearchInput.setText(s);
                presenter.searchFor(s);
            }
        });
    }

    private void initRecommendList() {
        // Starts with no data; showKeys fills it.
        mRecommendKeyShow.setAdapter(recommendKeyAdapter = new SearchKeyAdapter(null));
        mRecommendKeyShow.setLayoutManager(new LinearLayoutManager(this));
        mRecommendKeyShow.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal_left_padding, false, true));
        mRecommendKeyShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchKey key = recommendKeyAdapter.getData().get(position);
                String page = key.getPage();
                Intent intent = new Intent();
                // The keyword is saved before routing, whichever branch follows.
                presenter.saveKeyword(key.getName());
                // With no page, the key's type picks the screen: 1 builds a Brand from the key for
                // the series chooser, 2 opens the chooser by factory, 3 opens the car series page,
                // and any other type only saves the keyword.
                if (CheckUtil.isTextEmpty(page))        {
                    switch (key.getType()) {
                        case 1: {
                            Brand brand = new Brand(key.getId(),key.getName());
                            brand.setPicUrl(key.getPicurl());
                            intent.putExtra("BRAND", brand);
                            CommonUtil.jump(intent, SearchActivity.this, ChooseCarSeryActivity.class);
                        }
                        break;
                        case 2: {
                            intent.putExtra(ChooseCarSeriesByFactory.FACTORY_NAME_KEY, key.getName());
                            intent.putExtra(ChooseCarSeriesByFactory.FACTORY_ID_KEY, key.getId());
                            CommonUtil.jump(intent, SearchActivity.this, ChooseCarSeriesByFactory.class);
                        }
                        break;
                        case 3: {
                            intent.putExtra("id", key.getId());
                            CommonUtil.jump(intent, SearchActivity.this, CarSeriesActivity.class);
                        }
                        break;
                    }
                } else if ("news".equals(page)) {
                    intent.putExtra("PARAM_CARSERIES_ID", key.getId());
                    CommonUtil.jump(intent, SearchActivity.this, NewsActivity.class);
                } else if ("koubei".equals(page)) {
                    String name = key.getName();
                    // When the name ends with that literal, replace drops every occurrence of it,
                    // e.g. "A" followed by the literal becomes "A".
                    intent.putExtra("PARAM_CARSERIES_NAME", name.endsWith("口碑") ? name.replace("口碑", "") : name);
                    intent.putExtra("PARAM_CARSERIES_ID", key.getId());
                    CommonUtil.jump(intent, SearchActivity.this, WordOfMouthActivity.class);
                } else if ("photo".equals(page)) {
                    intent.putExtra("SERIES_ID", key.getId());
                    CommonUtil.jump(intent, SearchActivity.this, CarImageActivity.class);
                } else if ("param".equals(page)) {
                    intent.putExtra("series_ids", key.getId());
                    CommonUtil.jump(intent, SearchActivity.this, CompareActivity.class);
                }
            }
        });
    }

    /**
     * Builds the result list, its load-more hook and a header holding the related-brand grid and
     * the car-series list.
     */
    private void initResultList() {
        mSearchResultView.addItemDecoration(DividerUtil.createDivider(this,R.drawable.shape_divider_normal_left_padding, false,true));
        mSearchResultView.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultView.setAdapter(searchResultAdapter =  new ArticleWeMediaAdapter(null));
        mSearchResultView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast expects the row at this position to be a NormalItem.
                NormalItem item = (NormalItem) searchResultAdapter.getData().get(position);
                Intent intent =  new Intent();
                intent.putExtra("id",item.getId());
                // artType 2 opens the we-media article page; any other value opens the normal
                // detail page.
                if (item.getArtType() == 2) {
                    CommonUtil.jump(intent, SearchActivity.this, WeMediaArticleActivity.class);
                } else {
                    CommonUtil.jump(intent, SearchActivity.this, NormalDetailActivity.class);
                }
                // The read flag is set after the jump, and notifyDataSetChanged redraws every row
                // so the read look shows on return.
                item.setHaveRead(true);
                searchResultAdapter.notifyDataSetChanged();
            }
        });
        // Asks the presenter for the next page; the answer comes back in showArticleResult or
        // showError.
        searchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreArticles();
            }
        });
        // Inflated with the list as parent only for layout params (attach false); addHeaderView at
        // the end attaches it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_result_header, mSearchResultView, false);
        brandShow = (HeightFixedRecyclerView) headerView.findViewById(R.id.brand_show);
        carSeriesShow = (HeightFixedRecyclerView) headerView.findViewById(R.id.car_series_show);

        relatedBrandLayout = (LinearLayout) headerView.findViewById(R.id.related_brand);
        relatedCarSeriesLayout = (LinearLayout) headerView.findViewById(R.id.related_car_series);

        // Related brands are laid out in a grid of five columns.
        brandShow.setLayoutManager(new GridLayoutManager(this, 5));
        brandShow.setAdapter(brandAdapter = new HotBrandAdapter(R.layout.item_releated_brand,null));
        brandShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Brand brand = brandAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("BRAND", brand);
                CommonUtil.jump(intent,
                        SearchActivity.this, ChooseCarSeryActivity.class);
            }
        });

        // Depends on inflater, which initViews sets before calling this; showSearchResult uses
        // this footer to expand the car-series list.
        footerView = inflater.inflate(R.layout.footer_load_more, null);

        carSeriesShow.addItemDecoration(DividerUtil.createDivider(this,R.drawable.shape_divider_normal_left_padding, false,false));
        carSeriesShow.setLayoutManager(new LinearLayoutManager(this));
        carSeriesShow.setAdapter(carSeriesAdapter = new RelatedCarSeriesAdapter(null, true));
        carSeriesShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Brand brand = carSeriesAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", brand.getId());
                CommonUtil.jump(intent,
                        SearchActivity.this, CarSeriesActivity.class);
            }
        });
        searchResultAdapter.addHeaderView(headerView);
    }

    private void initSearchInput() {
        mSearchInput.setRightMarkerDrawableRes(R.drawable.ic_search_close);
        mSearchInput.setCustomizeMarkerEnable(true);
        mSearchInput.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(float x, float y) {
                mSearchInput.setText("");
                switchState(STATE_HISTORY);
            }
        });
        subscribeInputChanges();
    }

    /**
     * Clears first, so repeated calls leave at most one live subscription. With a one-second
     * debounce, typing "abc" quickly sends one request for "abc", and text that ends up empty
     * sends none.
     */
    private void subscribeInputChanges() {
        subscriptions.clear();
        Subscription subscription = Observable.create(new TextChangeObservable(mSearchInput)).debounce(1, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        String keyWord = charSequence.toString();
                        if (!CheckUtil.isTextEmpty(keyWord)) {
                            presenter.loadRecommendKeys(keyWord);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Trimmed input wins. Empty input falls back to the first hot key, the same value showTip puts
     * in the hint. With no tip loaded and empty input, nothing is searched, but the keyboard is
     * still hidden.
     */
    private void performSearch() {
        String input = mSearchInput.getText().toString().trim();
        if (!CheckUtil.isTextEmpty(input)) {
            presenter.searchFor(input);
        } else if (tipKey != null && !CheckUtil.isCollectionEmpty(tipKey.getSearchKeys())) {
            presenter.searchFor(tipKey.getSearchKeys().get(0).getName());
        }
        CommonUtil.hideKeyboard(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews() {
        hideTitleBar();
        inflater = LayoutInflater.from(this);
        initHistoryAndHotKeys();
        initRecommendList();
        initResultList();
        initSearchInput();
        // Loads the hot keys with the stored history for showTip.
        presenter.loadHotKeysAndHistory();
        String keyWord = getIntent().getStringExtra("PARAM_KEY_WORD");
        if (!CheckUtil.isTextEmpty(keyWord)) {
            // Clearing before setText sends a keyword passed by the caller straight to a search
            // without a suggestion request.
            subscriptions.clear();
            mSearchInput.setText(keyWord);
            performSearch();
        }
    }

    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serarch);
    }

    @OnClick({R.id.search, R.id.delete_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                performSearch();
                break;
            case R.id.delete_history:
                // Only the confirm button acts, since the other listener is null. It clears the
                // cache and hides the section at once.
                DialogUtil.showConfirmDialog(this, "是否清除所有搜索记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSearchHistory.setVisibility(View.GONE);
                        CacheHelper.clearSearchHistory();
                        dialog.dismiss();
                    }
                }, null);
                break;
        }
    }

    @Override
    public void showTip(TipKey tip) {
        // Kept for hot-key taps and for the empty-input fallback in performSearch.
        this.tipKey = tip;
        if (CheckUtil.isCollectionEmpty(tip.getHistoryKeys())) {
            mSearchHistory.setVisibility(View.GONE);
        } else {
            mSearchHistoryShow.setAdapter(new TextAdapter(tip.getHistoryKeys()));
            mSearchHistory.setVisibility(View.VISIBLE);
        }

        if (!CheckUtil.isCollectionEmpty(tip.getSearchKeys())) {
            // The first hot key becomes the hint. With no hot keys, the hint and the hot-key
            // adapter keep their earlier values.
            mSearchInput.setHint(tip.getSearchKeys().get(0).getName());
            mHotKeyShow.setAdapter(new TagAdapter(tip.getSearchKeys()));
        }
        // switchState re-reads the cached history and replaces the adapter and visibility just set
        // from the tip.
        switchState(STATE_HISTORY);
    }

    @Override
    public void showKeys(List<SearchKey> keys) {
        // Replaces the suggestions and shows that state, even when keys is empty.
        recommendKeyAdapter.setNewData(keys);
        switchState(STATE_RECOMMEND);
    }

    @Override
    public void showArticleResult(ArticleResp resp) {
        // An empty page turns load-more off and ends it with the end view gone. A full page is
        // appended and marked complete, so the next scroll can ask again.
        if (CheckUtil.isCollectionEmpty(resp.getArticles())) {
            searchResultAdapter.setEnableLoadMore(false);
            searchResultAdapter.loadMoreEnd(true);
        } else {
            searchResultAdapter.addData(resp.getArticles());
            searchResultAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showSearchResult(SearchResp resp) {
        // A null response shows only the empty hint.
        if (!CheckUtil.isNull(resp)) {
            List<NormalItem> articles = resp.getArticleResp().getArticles();
            if (!CheckUtil.isCollectionEmpty(articles)) {
                // Load-more is turned on only when the first page has exactly 10 articles; e.g. 7
                // leaves it as it was. Both branches replace the data, so an empty list clears
                // earlier results.
                if (articles.size() == 10) {
                    searchResultAdapter.setEnableLoadMore(true);
                }
                searchResultAdapter.setNewData(articles);
            } else {
                searchResultAdapter.setNewData(articles);
            }
            final List<Brand> brands = resp.getBrands();
            if (!CheckUtil.isCollectionEmpty(brands)) {
                // Fewer than three series are shown in full and the footer is removed. With three
                // or more, the first three are shown and the footer is added once, since the count
                // check stops duplicates across searches. E.g. 5 series show 3 rows plus the
                // footer, and tapping it shows all 5.
                if (brands.size() < 3) {
                    carSeriesAdapter.setNewData(brands);
                    carSeriesAdapter.removeFooterView(footerView);
                } else {
                    carSeriesAdapter.setNewData(brands.subList(0, 3));
                    if (carSeriesAdapter.getFooterLayoutCount() == 0) {
                        carSeriesAdapter.addFooterView(footerView);
                    }
                    // The listener is reset on each search, so it expands this response's list.
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            carSeriesAdapter.setNewData(brands);
                            carSeriesAdapter.removeFooterView(footerView);
                        }
                    });
                }
            }
            List<Brand> relatedBrands = resp.getRelatedBrands();
            // Replaced even when empty, which clears the brands from a previous search.
            brandAdapter.setNewData(relatedBrands);
            // The empty hint appears only when all three lists are empty; otherwise the response
            // keywords go to CacheHelper and the results are shown.
            if (CheckUtil.isCollectionEmpty(articles) && CheckUtil.isCollectionEmpty(brands) && CheckUtil
                    .isCollectionEmpty(relatedBrands)) {
                LoadingHelper.showEmpty(mParent, "暂无搜索内容");
            } else {
                CacheHelper.saveCityList(resp.getKeywords());
                switchState(STATE_RESULT);
            }
            // Each header section is hidden on its own when its list is empty.
            relatedBrandLayout.setVisibility(CheckUtil.isCollectionEmpty(relatedBrands) ? View.GONE : View.VISIBLE);
            relatedCarSeriesLayout.setVisibility(CheckUtil.isCollectionEmpty(brands) ? View.GONE : View.VISIBLE);
        } else {
            LoadingHelper.showEmpty(mParent, "暂无搜索内容");
        }
        // Re-subscribes whatever the outcome, restoring the suggestions that were cleared before
        // the search.
        subscribeInputChanges();
    }

    @Override
    public void showError(String msg) {
        // Toasts only non-empty messages, and marks any pending load-more as failed whichever
        // request failed.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
        searchResultAdapter.loadMoreFail();
    }

    @Override
    public void showErrorHint(String s) {
        // Restores the input subscription before reporting, so suggestions still work after a
        // failed search.
        subscribeInputChanges();
        showError(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends both this screen's text subscription and the presenter's own subscriptions.
        subscriptions.unsubscribe();
        presenter.unsubscribe();
    }
}
