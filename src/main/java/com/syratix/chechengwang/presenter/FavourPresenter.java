/*
 * Runs the favourites screen for four kinds of saved item and an edit mode in which items can be
 * ticked and deleted. switchType records the chosen type and queries that type's favours from
 * FavourRepository on an io thread. On the main thread it builds a matching adapter and installs
 * it on the view. selectAll queries the same type again into the existing adapter. The editing
 * flag and the adapter field are shared by all methods: loadFavours turns editing on or toggles
 * select-all, openFavourDetail toggles one item while editing, exitEditMode deletes the ticked
 * items and enterEditMode leaves edit mode. Methods that read adapter need a load to have
 * installed one first.
 */
package com.syratix.chechengwang.presenter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.bean.Checkable;
import com.syratix.chechengwang.bean.FavourType;
import com.syratix.chechengwang.bean.UserArticleFavour;
import com.syratix.chechengwang.bean.UserModelFavour;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.bean.UserWordOfMouthFavour;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.view.adapter.BaseHistoryAdapter;
import com.syratix.chechengwang.view.adapter.FavourArticleAdapter;
import com.syratix.chechengwang.view.adapter.FavourCarModelAdapter;
import com.syratix.chechengwang.view.adapter.FavourCarSeriesAdapter;
import com.syratix.chechengwang.view.adapter.FavourWordOfMouthAdapter;
import com.syratix.chechengwang.view.fragment.FavourFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class FavourPresenter extends BasePresenter implements FavourContract.FavourTypePresenter {

    FavourContract.FavourView view;
    FavourContract.FavourPresenter model;
    /**
     * The adapter currently on screen. Each load method replaces it completely, each refresh
     * method updates its data in place, and the selection and deletion steps read from it.
     */
    BaseHistoryAdapter<?> adapter;
    /**
     * The type last passed to switchType. The load callbacks compare against it so that a late
     * response for a type the user has already left is discarded.
     */
    FavourType type;
    FavourFragment fragment;

    public FavourPresenter(FavourFragment fragment, FavourContract.FavourView view) {
        this.view = view;
        this.model = new FavourRepository();
        this.fragment = fragment;
    }

    /**
     * True while the list is in edit mode. Only loadFavours sets it, and only enterEditMode clears
     * it.
     */
    boolean editing = false;

    @Override
    public void loadFavours() {
        // The first call enters edit mode with a count of 0. Later calls while editing switch
        // between ticking every item and clearing every tick. The toast text names what the next
        // press will do: after all ticks are cleared it shows the select-all label, and after
        // everything is ticked it shows the cancel label.
        if (!editing) {
            editing = true;
            view.showToast("全选");
            view.setEditable(true);
            view.showFavourCount(true, 0);
        } else {
            // An empty list counts as all selected, so it takes the clearing branch and the count
            // stays 0.
            if (isAllSelected(adapter.getData())) {
                view.showToast("全选");
                setAllChecked(false, adapter.getData());
                view.showFavourCount(true, 0);
            } else {
                view.showToast("取消全选");
                setAllChecked(true, adapter.getData());
                // After every item is ticked, the selected count shown equals the size of the
                // list.
                view.showFavourCount(true, adapter.getData().size());
            }
        }
    }

    @Override
    public void openFavourDetail(Context context, int position) {
        // While editing, a tap toggles the item's tick instead of opening it. For example, with
        // three items of which two are ticked, ticking the third makes isAllSelected true, so the
        // cancel label shows and the count reads 3.
        if (editing) {
            Checkable checkable = (Checkable) adapter.getItem(position);
            checkable.setSelected(!checkable.isSelected());
            if (isAllSelected(adapter.getData())) {
                view.showToast("取消全选");
            } else {
                view.showToast("全选");
            }
            // An empty list goes straight to a count of 0 without walking the data through
            // getSelected.
            if (adapter.getData().size() == 0)
                view.showFavourCount(true, 0);
            else
                view.showFavourCount(true, getSelected((List<Checkable>) adapter.getData()).size());
            adapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, the adapter handles the tap itself.
            adapter.onItemClick(position);
        }
    }

    @Override
    public void switchType(FavourType type) {

        // The type is stored before the query starts, so both this load's callback and any older
        // load still running compare against the new type.
        this.type = type;

        if (this.type == FavourType.ARTICLE) {
            loadArticles();
        } else if (this.type == FavourType.CAR_MODEL) {
            loadModels();
        } else if (this.type == FavourType.CAR_SERIES) {
            loadSeries();
        } else if (this.type == FavourType.WORLD_OF_MOUTH) {
            loadWordOfMouth();
        }
    }

    /**
     * is all checkable list item selected or not
     *
     * @param models (checkable collection)
     * @return true if all selected else not
     */
    private boolean isAllSelected(List<?> models) {
        // Items that are not Checkable are skipped, and an empty list returns true.
        for (Object model : models) {
            if (model instanceof Checkable && !((Checkable) model).isSelected())
                return false;
        }
        return true;
    }

    public void setAllChecked(boolean selected, List<?> models) {
        for (Object model : models) {
            if (model instanceof Checkable) {
                ((Checkable) model).setSelected(selected);
            }
        }
        // Redraws the whole list so that every row shows its new tick state. adapter must already
        // be set.
        adapter.notifyDataSetChanged();
    }

    private void loadArticles() {
        // The query runs on an io thread and delivers on the main thread, so the view and the
        // adapter are only touched from the main thread.
        model.queryArticleFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query is turned into an empty list, so the user sees an empty
                        // article list instead of an error.
                        onFavoursLoaded(new ArrayList<UserArticleFavour>());
                    }

                    public void onFavoursLoaded(List<UserArticleFavour> response) {
                        // Discards the result if switchType moved to another type while this query
                        // was running. Without this, a slow article query could overwrite the
                        // newer type's adapter.
                        if (type != FavourType.ARTICLE)
                            return;
                        // A new adapter is built for every load, which also drops any ticks from
                        // the previous list.
                        FavourArticleAdapter articleAdapter = new FavourArticleAdapter(fragment, response);
                        view.setAdapter(articleAdapter);
                        adapter = articleAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursLoaded((List<UserArticleFavour>) o);
                    }
                });
    }

    /**
     * Queries articles again and puts the data into the current adapter only if it is an article
     * adapter. Errors are ignored and leave the list unchanged.
     */
    private void refreshArticles() {
        model.queryArticleFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onFavoursRefreshed(List<UserArticleFavour> response) {
                        if (adapter instanceof FavourArticleAdapter)
                            ((FavourArticleAdapter) adapter).setNewData(response);
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursRefreshed((List<UserArticleFavour>) o);
                    }
                });
    }

    /**
     * Follows the same flow as loadArticles for car-model favours. An error becomes an empty list,
     * and the result is used only while the type is still CAR_MODEL.
     */
    private void loadModels() {
        model.queryModelFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFavoursLoaded(new ArrayList<UserModelFavour>());
                    }

                    public void onFavoursLoaded(List<UserModelFavour> response) {
                        if (type != FavourType.CAR_MODEL)
                            return;
                        FavourCarModelAdapter carModelAdapter = new FavourCarModelAdapter(fragment, response);
                        view.setAdapter(carModelAdapter);
                        adapter = carModelAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursLoaded((List<UserModelFavour>) o);
                    }
                });
    }

    /**
     * Refreshes in place only when the current adapter is a FavourCarModelAdapter. Otherwise only
     * onAdapterChanged runs.
     */
    private void refreshModels() {
        model.queryModelFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onFavoursRefreshed(List<UserModelFavour> response) {
                        if (adapter instanceof FavourCarModelAdapter)
                            ((FavourCarModelAdapter) adapter).setNewData(response);
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursRefreshed((List<UserModelFavour>) o);
                    }
                });
    }

    /**
     * Follows the same load flow for car-series favours, keyed on CAR_SERIES.
     */
    private void loadSeries() {
        model.querySeriesFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFavoursLoaded(new ArrayList<UserSeriesFavour>());
                    }

                    public void onFavoursLoaded(List<UserSeriesFavour> response) {
                        if (type != FavourType.CAR_SERIES)
                            return;
                        FavourCarSeriesAdapter carSeriesAdapter = new FavourCarSeriesAdapter(fragment, response);
                        view.setAdapter(carSeriesAdapter);
                        adapter = carSeriesAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursLoaded((List<UserSeriesFavour>) o);
                    }
                });
    }

    private void refreshSeries() {
        model.querySeriesFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onFavoursRefreshed(List<UserSeriesFavour> response) {
                        if (adapter instanceof FavourCarSeriesAdapter)
                            ((FavourCarSeriesAdapter) adapter).setNewData(response);
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursRefreshed((List<UserSeriesFavour>) o);
                    }
                });
    }

    /**
     * Follows the same load flow for word-of-mouth favours, keyed on the WORLD_OF_MOUTH constant
     * that switchType also uses for this branch.
     */
    private void loadWordOfMouth() {
        model.queryWordOfMouthFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFavoursLoaded(new ArrayList<UserWordOfMouthFavour>());
                    }

                    public void onFavoursLoaded(List<UserWordOfMouthFavour> response) {
                        if (type != FavourType.WORLD_OF_MOUTH)
                            return;
                        FavourWordOfMouthAdapter wordOfMouthAdapter = new FavourWordOfMouthAdapter(fragment, response);
                        view.setAdapter(wordOfMouthAdapter);
                        adapter = wordOfMouthAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursLoaded((List<UserWordOfMouthFavour>) o);
                    }
                });
    }

    /**
     * Refreshes word-of-mouth data in place only when the current adapter is a
     * FavourWordOfMouthAdapter.
     */
    private void refreshWordOfMouth() {
        model.queryWordOfMouthFavours().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onFavoursRefreshed(List<UserWordOfMouthFavour> response) {
                        if (adapter instanceof FavourWordOfMouthAdapter)
                            ((FavourWordOfMouthAdapter) adapter).setNewData(response);
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onFavoursRefreshed((List<UserWordOfMouthFavour>) o);
                    }
                });
    }

    /**
     * Receives the current adapter after every load, refresh and deletion in this class.
     */
    private void onAdapterChanged(BaseQuickAdapter adapter) {
        // hook for reacting to adapter changes; currently does nothing
    }

    @Override
    public void enterEditMode() {
        // When editing, this leaves edit mode: it clears the flag, restores the edit label, hides
        // the count and calls onRefreshComplete. When not editing, it only shows the empty state.
        if (editing) {
            editing = false;
            view.showToast("编辑");
            view.setEditable(false);
            view.showFavourCount(false, 0);
            view.onRefreshComplete();
        } else {
            view.showEmptyState();
        }
    }

    /**
     * 编辑状态下[点击删除]按钮事件
     * delete the selected favour item
     */
    @Override
    public void exitEditMode() {
        // getSelected casts the adapter's data to Checkable, so every item in the list must
        // implement Checkable.
        ArrayList<Checkable> selected = getSelected((List<Checkable>) adapter.getData());

        // With nothing ticked, nothing is deleted and edit mode stays on.
        if (selected != null && selected.size() > 0) {
            // The first ticked item decides which repository delete runs, and every ticked item is
            // then cast to that item's class.
            Checkable checkObj = selected.get(0);

            if (checkObj instanceof UserArticleFavour) {
                // The local ids and the remote ids are filled in the same loop, so index i in both
                // lists refers to the same favour.
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<String> remoteIds = new ArrayList<>();

                for (Checkable obj : selected) {
                    ids.add(((UserArticleFavour) obj).getId());
                    remoteIds.add(((UserArticleFavour) obj).getRemoteId());
                }
                model.deleteArticleFavours(ids, remoteIds);
            }

            if (checkObj instanceof UserModelFavour) {
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<String> remoteIds = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserModelFavour) obj).getId());
                    remoteIds.add(((UserModelFavour) obj).getRemoteId());
                }
                model.deleteModelFavours(ids, remoteIds);
            }

            if (checkObj instanceof UserSeriesFavour) {
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<String> remoteIds = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserSeriesFavour) obj).getId());
                    remoteIds.add(((UserSeriesFavour) obj).getRemoteId());
                }
                model.deleteSeriesFavours(ids, remoteIds);
            }

            if (checkObj instanceof UserWordOfMouthFavour) {
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<String> remoteIds = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserWordOfMouthFavour) obj).getId());
                    remoteIds.add(((UserWordOfMouthFavour) obj).getRemoteId());
                }
                model.deleteWordOfMouthFavours(ids, remoteIds);
            }

            // Removes the same objects from the adapter's list after the repository call, so the
            // screen updates without a new query.
            adapter.getData().removeAll(selected);

            adapter.notifyDataSetChanged();

            // Both branches leave edit mode through enterEditMode, which hides the count. The
            // non-empty branch first sets the shown count to 0.
            if (adapter.getData() == null || adapter.getData().size() == 0)
                enterEditMode();

            else {
                view.showFavourCount(true, 0);
                enterEditMode();
            }
        }

        onAdapterChanged(adapter);
    }

    @Override
    public void selectAll() {

        // Queries the current type again into the existing adapter without rebuilding it. If no
        // type has been chosen yet, no branch matches and nothing happens.
        if (this.type == FavourType.ARTICLE) {
            refreshArticles();
        } else if (this.type == FavourType.CAR_MODEL) {
            refreshModels();
        } else if (this.type == FavourType.CAR_SERIES) {
            refreshSeries();
        } else if (this.type == FavourType.WORLD_OF_MOUTH) {
            refreshWordOfMouth();
        }
    }

    /**
     * @return selected favour item(s) list
     */
    private ArrayList<Checkable> getSelected(List<Checkable> data) {
        // Keeps the list order, so element 0 is the first ticked item as it appears in the list.
        ArrayList<Checkable> selected = new ArrayList<>();
        for (Checkable item : data) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

}
