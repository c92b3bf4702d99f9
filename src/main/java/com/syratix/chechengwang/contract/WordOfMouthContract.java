/*
 * Pairs a view that shows, appends or hints at an empty word-of-mouth list and its header with a
 * presenter that submits comments, replies and sets a filter.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;

import java.util.List;

public interface WordOfMouthContract {
    interface WordOfMouthView extends BaseView {

        void showKoubeiList(List<WordOfMouthHeadResp.KoubeiBean> list);

        void showHeader(WordOfMouthHeadResp data);

        void appendKoubeiList(List<WordOfMouthHeadResp.KoubeiBean> list);

        void showEmptyHint(String hint);
    }

    interface WordOfMouthPresenter extends BasePresenter {

        /**
         * Each of the three actions carries a boolean allow alongside its own parameters.
         */
        void submitComment(String inputText, String modelId, boolean allow);

        void replyKoubei(String pid, String inputText, boolean allow);

        void setKoubeiFilter(String param, boolean allow);
    }
}
