/*
 * Declares the two sides of the picker of models to compare. The presenter takes list, selection
 * and edit-mode commands and answers queries about them. The view is what it drives to load,
 * redraw, switch edit mode, report messages and close.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.bean.CompareCarModelEntity;

import java.util.ArrayList;

/**
 * Contract for picking the models to compare. The view has no showError; failures go through
 * showMessage.
 */
public interface CompareCarModelContract {
    interface Presenter {
        void loadModels();

        void addModel(Long modelId, String modelName, String carName, boolean persist);

        void toggleSelect(CompareCarModelEntity model, boolean updPersist);

        void toggleSelectAll();

        void startEditing();

        void cancelEditing();

        void deleteSelected();

        boolean isEditing();

        boolean isAllSelected();

        ArrayList<CompareCarModelEntity> getModels();

        ArrayList<CompareCarModelEntity> getSelectedModels();

        /**
         * Ids come back as strings here, while addModel takes its model id as a Long.
         */
        ArrayList<String> getSelectedIds();
    }

    interface CompareCarModelView {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void showModels(ArrayList<CompareCarModelEntity> models);

        void refreshList();

        void showEditMode();

        void hideEditMode();

        void closePage();
    }
}
