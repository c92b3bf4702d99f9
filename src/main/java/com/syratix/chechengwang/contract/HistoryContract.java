/*
 * Defines the browsing history screen. The presenter loads, filters by HistoryType, clears and
 * refreshes the history and opens an entry by position. The view shows the list through a
 * BaseHistoryAdapter and reports count, loading, empty state, messages and clearing. Neither
 * interface extends a base interface.
 */
package com.syratix.chechengwang.contract;

import android.content.Context;

import com.syratix.chechengwang.bean.HistoryType;
import com.syratix.chechengwang.view.adapter.BaseHistoryAdapter;

public interface HistoryContract {
    interface HistoryPresenter {
        void loadHistory();

        void filterByType(HistoryType type);

        void clearHistory();

        void refreshHistory();

        void openHistoryDetail(Context context, int position);
    }

    interface HistoryView {
        void setAdapter(BaseHistoryAdapter adapter);

        /**
         * Gets the edit state together with the count.
         */
        void updateHistoryCount(boolean isEditMode, int size);

        void showEmptyState();

        void setLoading(boolean loading);

        void showMessage(String message);

        void onHistoryCleared();
    }
}
