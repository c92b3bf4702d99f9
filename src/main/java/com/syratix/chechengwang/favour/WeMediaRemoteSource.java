/*
 * Serves publisher data from the network and mirrors the results into WeMediaLocalSource. Listing
 * asks the service for the current user's subscriptions and saves each returned publisher locally
 * inside the Observable's map. Single-publisher lookup and clearing use only the local store.
 * Subscribe and delete requests are started here on the io scheduler, and the local row changes
 * only when the server answers with an item. Errors are swallowed, so a failed request leaves the
 * local copy as it was.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.request.WeMediaReq;
import com.syratix.chechengwang.bean.response.WeMediaOfAuthorResp;
import com.syratix.chechengwang.bean.response.WeMediaSubscribeResp;
import com.syratix.chechengwang.contract.WeMediaContract;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.CheChengService;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class WeMediaRemoteSource implements WeMediaContract.WeMediaRepository {
    private CheChengService service;
    private WeMediaLocalSource localSource;
    private AccountManager userManager;

    public WeMediaRemoteSource() {
        this.service = ApiManager.getmCommonService();
        this.localSource = new WeMediaLocalSource();
        this.userManager = new AccountManager();
    }

    @Override
    public Observable<List<WeMediaPublisher>> fetchPublishers() {

        HashMap<String, String> params = new HashMap<>();
        // The list is scoped to the logged-in user through the static AccountManager accessor, not
        // through the userManager field.
        params.put("uid", AccountManager.getCurrentUser().getUid());

        // The saving runs inside map, so nothing is written until a caller subscribes, and every
        // subscription saves the whole list again.
        return service.weMediaSubscribeList(params)
                .map(new Func1<BaseModel<List<WeMediaPublisher>>, List<WeMediaPublisher>>() {
                    @Override
                    public List<WeMediaPublisher> call(BaseModel<List<WeMediaPublisher>> resp) {
                        // If resp.data is null, the loop throws a NullPointerException, which Rx
                        // delivers to the subscriber's onError.
                        for (WeMediaPublisher item : resp.data) {
                            // Each save stamps a fresh date, and insertOrReplace replaces any
                            // existing row with the same id.
                            localSource.save(item.getId(), item.getSubId(), item.getName(), item.getPic());
                        }
                        return resp.data;
                    }
                });
    }

    @Override
    public Observable<BaseModel<WeMediaOfAuthorResp>> fetchAuthorMedias(WeMediaReq req) {
        // Forwards the request unchanged. Subscribing and scheduling are left to the caller.
        return service.getWeMediaOfAuthor(req);
    }

    @Override
    public Observable<WeMediaPublisher> fetchPublisher(Long authorId) {
        // Reads only the local copy, so a publisher is found only after fetchPublishers or
        // reportMedia has saved it.
        return localSource.fetchPublisher(authorId);
    }

    @Override
    public void followPublisher(final Long authorId, final String publisherId) {
        HashMap<String, String> params = new HashMap<>();
        // The server identifies the subscription by its own id (publisherId), while the local row
        // is keyed by authorId.
        params.put("id", publisherId);

        // Both subscribing and observing happen on io, so the local database write in onNext also
        // stays off the main thread.
        service.weMediaDelete(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseModel>() {
                    // Runs only when the server emits a response. On error the local row is kept.
                    void onDeleteResult(BaseModel resp) {
                        localSource.followPublisher(authorId, publisherId);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        onDeleteResult(baseModel);
                    }
                });
    }

    @Override
    public void reportMedia(final long authorId, String uid, final String authorName, final String authorPic) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // authorId is sent as its decimal string, e.g. 42 becomes "42".
        params.put("authorId", String.valueOf(authorId));

        service.weMediaSubscribe(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseModel<WeMediaSubscribeResp>>() {
                    void onSubscribeResult(BaseModel<WeMediaSubscribeResp> resp) {
                        // The subscription id returned by the server is stored as subscribeId,
                        // which is the id followPublisher later sends for deletion.
                        localSource.save(authorId, resp.data.getId(), authorName, authorPic);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseModel<WeMediaSubscribeResp> resp) {
                        onSubscribeResult(resp);
                    }
                });
    }

    @Override
    public void fetchFollowingList() {
        // Touches only local storage. No network request is made.
        localSource.fetchFollowingList();
    }
}
