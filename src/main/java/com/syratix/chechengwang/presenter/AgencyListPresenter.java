/*
 * Loads a paged list of agencies for a car series and city and hands the results to the view.
 * loadFirstPage resets the page counter to 1 and replaces what the view shows, while loadNextPage
 * asks for the page after the counter and appends. The counter advances only when a page returns
 * entries. Both methods build the same request, with latitude and longitude only when a location
 * is given, and register their subscriptions through BasePresenter.addSubscription.
 */
package com.syratix.chechengwang.presenter;

import com.baidu.mapapi.model.LatLng;
import com.syratix.chechengwang.bean.request.AgencyNewReq;
import com.syratix.chechengwang.bean.response.AgencyListResp;
import com.syratix.chechengwang.contract.AgencyListContract.AgencyListPresenterContract;
import com.syratix.chechengwang.contract.AgencyListContract.AgencyListView;
import com.syratix.chechengwang.favour.AgencyCarService;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.ArrayList;

public class AgencyListPresenter extends BasePresenter implements AgencyListPresenterContract {
    private AgencyCarService repository;
    private AgencyListView view;
    /**
     * Highest page known to hold entries. It is 1 from the start and after every first-page load.
     */
    private int page = 1;

    public AgencyListPresenter(AgencyListView view){
        this.view = view;
        this.repository = new AgencyCarService();
    }

    public void loadFirstPage(String carSeriesId, String userCityName, int scopestatus, LatLng location) {
        // The reset happens before the request is sent, so a next-page call made meanwhile asks
        // for page 2.
        this.page = 1;
        AgencyNewReq req = new AgencyNewReq(carSeriesId,userCityName);
        req.setPage(page);
        req.setScopestatus(scopestatus);
        // Without a location, lat and lon stay unset on the request.
        if(location != null){
            // Coordinates are sent as decimal strings built by concatenation, e.g. 39.9 becomes
            // "39.9".
            req.setLat(location.latitude + "");
            req.setLon(location.longitude + "");
        }
        addSubscription(repository.fetchAgencies(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void _onNext(Object obj) {
                        // The composed stream delivers the payload as Object, so it is cast back
                        // to AgencyListResp here.
                        handleResponse((AgencyListResp) obj);
                    }

                    protected void handleResponse(AgencyListResp data){
                        // A null payload is shown as an empty list with count 0, which clears any
                        // earlier results.
                        if(data == null){
                            view.showAgencies(new ArrayList<>(), 0);
                            return;
                        }
                        view.showAgencies(data.getList(), data.getCount());
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    public void loadNextPage(String carSeriesId, String userCityName, int scopestatus, LatLng location) {
        AgencyNewReq req = new AgencyNewReq(carSeriesId,userCityName);
        // The request asks for page + 1 without changing page. For example, with page 3, page 4 is
        // requested and page becomes 4 only if entries come back. A failed request therefore
        // leaves the counter as it was, and a retry asks for the same page.
        req.setPage(page + 1);
        req.setScopestatus(scopestatus);
        if(location != null){
            req.setLat(location.latitude + "");
            req.setLon(location.longitude + "");
        }

        addSubscription(repository.fetchAgencies(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void _onNext(Object obj) {
                        handleResponse((AgencyListResp) obj);
                    }

                    protected void handleResponse(AgencyListResp data){
                        if(data == null){
                            // A null payload appends nothing and reports count 0, and the counter
                            // stays where it was.
                            view.appendAgencies(new ArrayList<>(), 0);
                            return;
                        }

                        view.appendAgencies(data.getList(), data.getCount());
                        // An empty page leaves the counter unchanged, so scrolling again at the
                        // end requests the same page again.
                        if(!CheckUtil.isCollectionEmpty(data.getList())){
                            page = page + 1;
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
