/*
 * Manages the list of models picked for comparison. loadModels fills an in-memory list from
 * CompareCarModelRepository, and the other calls change selection flags on those entities, add or
 * delete entries, and ask the view to refresh. The list field stays null until a load result or
 * error arrives, so loadModels has to complete before add, select or delete calls. An edit mode
 * sits on top: startEditing saves which ids were selected and clears every flag, and cancelEditing
 * puts the saved flags back.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.CompareCarModelContract;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.favour.CompareCarModelRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

public class CompareCarModelPresenter extends BasePresenter implements CompareCarModelContract.Presenter {
    CompareCarModelRepository store;
    CompareCarModelContract.CompareCarModelView view;
    boolean editing = false;
    ArrayList<CompareCarModelEntity> models;
    /**
     * Ids that were selected when edit mode began; filled by startEditing and read by
     * cancelEditing.
     */
    private ArrayList<Long> selectedIds;

    public CompareCarModelPresenter(CompareCarModelContract.CompareCarModelView view) {
        store = new CompareCarModelRepository();
        this.view = view;
        selectedIds = new ArrayList<>();
    }

    @Override
    public void toggleSelect(CompareCarModelEntity model, boolean updPersist) {
        model.setSelected(!model.isSelected());
        view.refreshList();
        // The flag change is shown first; it is written to the store only when updPersist is set.
        if (updPersist) {
            store.update(model);
        }
    }

    @Override
    public void addModel(Long modelId, String modelName, String carName, boolean persist) {
        CompareCarModelEntity savedEntity = null;

        // The entity is built before the duplicate check, so with persist set, store.createEntity
        // is called even when the id is already listed.
        if (!persist) {
            savedEntity = new CompareCarModelEntity(modelId, modelName, carName, true, new Date());
        } else {
            savedEntity = store.createEntity(modelId, modelName, carName);
        }
        // Duplicates are matched by id only. With ids [5, 3], adding 3 leaves the list as is,
        // while adding 7 gives [7, 5, 3], since new entries go to the front.
        boolean duplicate = false;
        for (CompareCarModelEntity m : models) {
            if (m.getId().equals(modelId)) {
                duplicate = true;
                break;
            }
        }
        if (!duplicate) {
            models.add(0, savedEntity);
        }
        if (!isEditing()) {
            view.hideEditMode();
        }
        view.refreshList();
    }

    @Override
    public void loadModels() {
        // The load runs on the io scheduler, and results are delivered on the Android main thread,
        // where the view may be touched.
        addSubscription(store.loadAll().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is treated like an empty one, so the view still gets a
                        // list.
                        applyModels(null);
                    }

                    @Override
                    public void onNext(Object t) {
                        applyModels((List<CompareCarModelEntity>) t);
                    }

                    void applyModels(List<CompareCarModelEntity> modls) {
                        if (modls == null || modls.size() == 0) {
                            models = new ArrayList<CompareCarModelEntity>();
                        } else {
                            // The emitted list is copied, so later adds and removals on models
                            // leave it untouched.
                            models = new ArrayList<CompareCarModelEntity>(modls);
                        }
                        view.showModels(models);
                        view.hideEditMode();
                        view.refreshList();
                    }
                }));
    }

    @Override
    public void startEditing() {
        editing = true;
        // The snapshot is taken before the flags are cleared, so the edit session starts with
        // nothing selected.
        selectedIds.clear();
        view.showEditMode();
        if (models != null) {
            for (CompareCarModelEntity ms : models) {
                if (ms.isSelected()) {
                    selectedIds.add(ms.getId());
                }
                ms.setSelected(false);
            }
            view.refreshList();
        }
    }

    @Override
    public void cancelEditing() {
        // The selections saved by startEditing are restored. Outside edit mode, the page is
        // closed.
        if (editing) {
            editing = false;
            for (CompareCarModelEntity ms : models) {
                // indexOf compares with equals, so boxed Long ids match by value.
                if (selectedIds.indexOf(ms.getId()) != -1) {
                    ms.setSelected(true);
                } else {
                    ms.setSelected(false);
                }
            }
            view.hideEditMode();
            view.refreshList();
        } else {
            view.closePage();
        }


    }

    @Override
    public void toggleSelectAll() {
        // An empty list counts as all selected, so in that case the call changes nothing and only
        // refreshes.
        if (isAllSelected()) {
            for (CompareCarModelEntity ms : models) {
                ms.setSelected(false);
            }
        } else {
            for (CompareCarModelEntity ms : models) {
                ms.setSelected(true);
            }
        }
        view.refreshList();
    }

    @Override
    public void deleteSelected() {
        // Selected entries are gathered into a separate list first, so removing them from models
        // inside the loop does not disturb the iteration.
        ArrayList<CompareCarModelEntity> sels = getSelectedModels();
        ArrayList<Long> modelIds = new ArrayList<>();
        for (CompareCarModelEntity ms : sels) {
            models.remove(ms);
            modelIds.add(ms.getId());
        }
        store.delete(modelIds);
        // Once the last entry is gone, cancelEditing leaves edit mode if it is on, or closes the
        // page if it is not.
        if (models.size() == 0) {
            cancelEditing();
        }
        view.refreshList();
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public boolean isAllSelected() {
        for (CompareCarModelEntity ms : models) {
            if (!ms.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ArrayList<CompareCarModelEntity> getModels() {
        return models;
    }

    @Override
    public ArrayList<CompareCarModelEntity> getSelectedModels() {
        ArrayList<CompareCarModelEntity> selCars = new ArrayList<>();
        for (CompareCarModelEntity ms : models) {
            if (ms.isSelected()) {
                selCars.add(ms);
            }
        }
        return selCars;
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (CompareCarModelEntity ms : models) {
            if (ms.isSelected()) {
                // Ids are turned into strings; for example, 42 becomes "42".
                ids.add(String.valueOf(ms.getId()));
            }
        }
        return ids;
    }
}
