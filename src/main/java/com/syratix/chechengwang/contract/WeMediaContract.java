/*
 * Defines the self-media feature in four interfaces. WeMediaDataSource fetches publishers as rx
 * Observables and follows them. WeMediaRepository adds fetching an author's media and reporting
 * media. WeMediaView shows media lists, author media or an error, and WeMediaPresenter loads an
 * author, shares, follows and searches.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Author;
import com.syratix.chechengwang.bean.WeMedia;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.request.WeMediaReq;
import com.syratix.chechengwang.bean.response.WeMediaOfAuthorResp;
import com.syratix.chechengwang.network.BaseModel;

import java.util.List;

import rx.Observable;

public interface WeMediaContract {
    interface WeMediaDataSource  {
        Observable<List<WeMediaPublisher>> fetchPublishers();
        Observable<WeMediaPublisher> fetchPublisher(Long id);
        /**
         * Returns void, unlike the Observable fetches above, so no result reaches the caller
         * through a return value.
         */
        void fetchFollowingList();
        void followPublisher(Long boolInteger, String newId);
    }
    interface WeMediaRepository extends WeMediaDataSource {
        Observable<BaseModel<WeMediaOfAuthorResp>> fetchAuthorMedias(WeMediaReq req);
        /**
         * Takes a primitive long id, whereas WeMediaDataSource uses boxed Long ids.
         */
        void reportMedia(long mediaId, String reportContent, String type, String reason);
    }
    interface WeMediaView extends BaseView{
        void showMediaList(List<WeMedia> medias);
        void showAuthorMedia(WeMediaOfAuthorResp data);
        void showMediaError(String msg);
    }
    interface WeMediaPresenter extends BasePresenter {
        void loadAuthor(Author author);
        void shareMedia(String s);
        void followAuthor(String s);
        void searchWeMedia(String keyWord);
    }
}
