/*
 * Runs the browsing-history screen for four kinds of viewed item, using the same edit, select-all
 * and delete flow as favourites. filterByType stores the chosen type and loads that type's history
 * from UserHistoryManager on an io thread. On the main thread it builds a matching adapter and
 * installs it on the view. The editing flag and the adapter field are shared state: loadHistory
 * enters editing or toggles select-all, openHistoryDetail toggles one item while editing,
 * refreshHistory deletes the ticked items and clearHistory leaves edit mode. Selection steps read
 * adapter, so a type must have loaded first.
 */
package com.syratix.chechengwang.presenter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.contract.HistoryContract;
import com.syratix.chechengwang.bean.Checkable;
import com.syratix.chechengwang.bean.HistoryType;
import com.syratix.chechengwang.bean.UserArticleHistory;
import com.syratix.chechengwang.bean.UserModelHistory;
import com.syratix.chechengwang.bean.UserSeriesHistory;
import com.syratix.chechengwang.bean.UserWordOfMouthHistory;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.view.adapter.ArticleHistoryAdapter;
import com.syratix.chechengwang.view.adapter.BaseHistoryAdapter;
import com.syratix.chechengwang.view.adapter.CarModelHistoryAdapter;
import com.syratix.chechengwang.view.adapter.CarSeriesHistoryAdapter;
import com.syratix.chechengwang.view.adapter.WordOfMouthHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class HistoryPresenter extends BasePresenter implements HistoryContract.HistoryPresenter {

    HistoryContract.HistoryView view;
    UserHistoryManager model;
    /**
     * The adapter on screen. Each load replaces it, and the selection and deletion steps read from
     * it.
     */
    BaseHistoryAdapter<?> adapter;
    /**
     * The type last passed to filterByType. Only the article load checks its callbacks against it.
     */
    HistoryType type;

    public HistoryPresenter(HistoryContract.HistoryView view) {
        this.view = view;
        this.model = new UserHistoryManager();
    }

    /**
     * True while in edit mode. Only loadHistory sets it, and only clearHistory clears it.
     */
    boolean editing = false;

    @Override
    public void loadHistory() {
        // The first call enters edit mode, calls setLoading(true) and shows a count of 0. Later
        // calls switch between ticking all items and clearing all ticks. The message names the
        // next action, as on the favourites screen.
        if (!editing) {
            editing = true;
            view.showMessage("全选");
            view.setLoading(true);
            view.updateHistoryCount(true, 0);
        } else {
            // An empty list counts as all selected, so it takes the clearing branch and the count
            // stays 0.
            if (isAllSelected(adapter.getData())) {
                view.showMessage("全选");
                setAllChecked(false, adapter.getData());
                view.updateHistoryCount(true, 0);
            } else {
                view.showMessage("取消全选");
                setAllChecked(true, adapter.getData());
                view.updateHistoryCount(true, adapter.getData().size());
            }
        }
    }

    @Override
    public void openHistoryDetail(Context context, int position) {
        // While editing, a tap flips the item's tick, updates the label and recounts. For example,
        // with 4 items of which 1 is ticked, ticking a second one shows the select-all label and a
        // count of 2.
        if (editing) {
            Checkable checkable = (Checkable) adapter.getItem(position);
            checkable.setSelected(!checkable.isSelected());
            if (isAllSelected(adapter.getData())) {
                view.showMessage("取消全选");
            } else {
                view.showMessage("全选");
            }
            if (adapter.getData().size() == 0)
                view.updateHistoryCount(true, 0);
            else
                view.updateHistoryCount(true, getSelected((List<Checkable>) adapter.getData()).size());
            adapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, the adapter handles the tap itself.
            adapter.onItemClick(position);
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
        adapter.notifyDataSetChanged();
    }

    private void loadArticles() {
        // The query runs on an io thread and delivers on the main thread, so the view and the
        // adapter are only touched from the main thread.
        model.loadArticleHistory().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the error path and the success path return early if filterByType
                        // has since moved to another type, so a slow article query cannot replace
                        // a newer list.
                        if (type != HistoryType.ARTICLE) return;
                        // A failed query is shown as an empty article list.
                        onHistoryLoaded(new ArrayList<UserArticleHistory>());
                    }

                    public void onHistoryLoaded(List<UserArticleHistory> response) {
                        if (type != HistoryType.ARTICLE) return;
                        ArticleHistoryAdapter articleAdapter = new ArticleHistoryAdapter(response);
                        view.setAdapter(articleAdapter);
                        adapter = articleAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onHistoryLoaded((List<UserArticleHistory>) o);
                    }
                });
    }

    /**
     * Builds a new CarModelHistoryAdapter from whatever the query returns. An error becomes an
     * empty list.
     */
    private void loadModels() {
        model.loadModelHistory().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onHistoryLoaded(new ArrayList<UserModelHistory>());
                    }

                    public void onHistoryLoaded(List<UserModelHistory> response) {
                        // The adapter is built from the response alone, with no fragment passed
                        // in.
                        CarModelHistoryAdapter carModelAdapter = new CarModelHistoryAdapter(response);
                        view.setAdapter(carModelAdapter);
                        adapter = carModelAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onHistoryLoaded((List<UserModelHistory>) o);
                    }
                });
    }

    /**
     * Follows the same flow for car-series history.
     */
    private void loadSeries() {
        model.loadSeriesHistory().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onHistoryLoaded(new ArrayList<UserSeriesHistory>());
                    }

                    public void onHistoryLoaded(List<UserSeriesHistory> response) {
                        CarSeriesHistoryAdapter carSeriesAdapter = new CarSeriesHistoryAdapter(response);
                        view.setAdapter(carSeriesAdapter);
                        adapter = carSeriesAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onHistoryLoaded((List<UserSeriesHistory>) o);
                    }
                });
    }

    /**
     * Follows the same flow for word-of-mouth history.
     */
    private void loadWordOfMouth() {
        model.loadWordOfMouthHistory().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onHistoryLoaded(new ArrayList<UserWordOfMouthHistory>());
                    }

                    public void onHistoryLoaded(List<UserWordOfMouthHistory> response) {
                        WordOfMouthHistoryAdapter wordOfMouthAdapter = new WordOfMouthHistoryAdapter(response);
                        view.setAdapter(wordOfMouthAdapter);
                        adapter = wordOfMouthAdapter;
                        onAdapterChanged(adapter);
                    }

                    @Override
                    public void onNext(Object o) {
                        onHistoryLoaded((List<UserWordOfMouthHistory>) o);
                    }
                });
    }

    /**
     * Receives the current adapter after every load and deletion in this class.
     */
    private void onAdapterChanged(BaseQuickAdapter adapter) {
        // hook for reacting to adapter changes; currently does nothing
    }

    @Override
    public void clearHistory() {
        // When editing, this leaves edit mode: it restores the edit label, calls
        // setLoading(false), hides the count and calls onHistoryCleared. Otherwise it only shows
        // the empty state.
        if (editing) {
            editing = false;
            view.showMessage("编辑");
            view.setLoading(false);
            view.updateHistoryCount(false, 0);
            view.onHistoryCleared();
        } else {
            view.showEmptyState();
        }
    }

    /**
     * 编辑状态下[点击删除]按钮事件
     * delete the selected history item
     */
    @Override
    public void refreshHistory() {
        // getSelected casts the adapter's data to Checkable, so every item must implement
        // Checkable.
        ArrayList<Checkable> selected = getSelected((List<Checkable>) adapter.getData());

        // With nothing ticked, nothing is deleted and edit mode stays on.
        if (selected != null && selected.size() > 0) {
            // The first ticked item's class picks which delete runs. Only local ids are passed for
            // history, unlike favourites, which also send remote ids.
            Checkable checkObj = selected.get(0);

            if (checkObj instanceof UserArticleHistory) {
                ArrayList<Long> ids = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserArticleHistory) obj).getId());
                }
                model.deleteArticleHistory(ids);
            }

            if (checkObj instanceof UserModelHistory) {
                ArrayList<Long> ids = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserModelHistory) obj).getId());
                }
                model.deleteModelHistory(ids);
            }

            if (checkObj instanceof UserSeriesHistory) {
                ArrayList<Long> ids = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserSeriesHistory) obj).getId());
                }
                model.deleteSeriesHistory(ids);
            }

            if (checkObj instanceof UserWordOfMouthHistory) {
                ArrayList<Long> ids = new ArrayList<>();
                for (Checkable obj : selected) {
                    ids.add(((UserWordOfMouthHistory) obj).getId());
                }
                model.deleteWordOfMouthHistory(ids);
            }

            // Removes the ticked objects from the adapter's list after the delete call, so the
            // screen updates without a new query.
            adapter.getData().removeAll(selected);

            adapter.notifyDataSetChanged();

            // Both branches leave edit mode through clearHistory. The non-empty branch first sets
            // the shown count to 0.
            if (adapter.getData() == null || adapter.getData().size() == 0)
                clearHistory();

            else {
                view.updateHistoryCount(true, 0);
                clearHistory();
            }
        }

        onAdapterChanged(adapter);
    }

    @Override
    public void filterByType(HistoryType type) {

        // The type is stored before loading so that the article callbacks can compare against it.
        // An unmatched or null type loads nothing.
        this.type = type;

        if (this.type == HistoryType.ARTICLE) {
            loadArticles();
        } else if (this.type == HistoryType.CAR_MODEL) {
            loadModels();
        } else if (this.type == HistoryType.CAR_SERIES) {
            loadSeries();
        } else if (this.type == HistoryType.WORLD_OF_MOUTH) {
            loadWordOfMouth();
        }
    }

    /**
     * @return selected history item(s) list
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
