/*
 * Wraps the common API service in Observables for brands, car types, series, model details,
 * condition searches and new-car lists. Most methods build a request object or map and pass it
 * straight to ApiManager's common service, so callers choose threads and subscribe.
 * fetchCarListByType and fetchFindCarModels also reshape the server's per-year groups of CarInfo
 * lists into flat RealCarOfYear lists, with any "停售" group moved to the end. No state is kept
 * between calls.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.BrandWrap;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.CarInfo;
import com.syratix.chechengwang.bean.CarOfYear;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.FindCarByGroup;
import com.syratix.chechengwang.bean.FindPageData;
import com.syratix.chechengwang.bean.GroupType;
import com.syratix.chechengwang.bean.NewCar;
import com.syratix.chechengwang.bean.RealCarOfYear;
import com.syratix.chechengwang.bean.request.CarModelDetailReq;
import com.syratix.chechengwang.bean.request.CarReq;
import com.syratix.chechengwang.bean.request.CarSeriesDetailReq;
import com.syratix.chechengwang.bean.request.CarSeriesReq;
import com.syratix.chechengwang.bean.request.FindCarByGroupReq;
import com.syratix.chechengwang.bean.response.CarConditionResp;
import com.syratix.chechengwang.bean.response.CarModelDetailResp;
import com.syratix.chechengwang.bean.response.CarSeriesDetailResp;
import com.syratix.chechengwang.bean.response.FindCarCountResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class CarRepository {

    public Observable<BaseModel<List<Brand>>> fetchBrands(){
        return  ApiManager.getmCommonService().getBrands();
    }

    public Observable<BaseModel<List<CarType>>> fetchCarTypes(CarReq req){
        return ApiManager.getmCommonService().getCarTypeList(req);
    }

    public Observable<BaseModel<List<BrandWrap>>> fetchCarSeries(CarSeriesReq req){
        return ApiManager.getmCommonService().getCarSeriesList(req);
    }

    public Observable<BaseModel<FindCarByGroup>> fetchCarTypeByGroup(FindCarByGroupReq req){
        return ApiManager.getmCommonService().getCarTypeByGroup(req);
    }

    /**
     * Packs the series id and city id into one CarSeriesDetailReq, so the returned detail is
     * scoped to that city.
     */
    public Observable<BaseModel<CarSeriesDetailResp>> fetchCarSeriesDetail(String id, String cityId){
        CarSeriesDetailReq req = new CarSeriesDetailReq(id, cityId);
        return ApiManager.getmCommonService().getCarSeriesDetail(req);
    }

    /**
     * The price bounds stay strings and go into CarModelDetailReq unchanged; nothing here parses
     * them or checks that pmin is below pmax.
     */
    public Observable<BaseModel<CarModelDetailResp>> fetchCarModelDetail(
            String id, String pmin, String pmax, String cityId){
        CarModelDetailReq req = new CarModelDetailReq(id,pmin,pmax,cityId);
        return ApiManager.getmCommonService().getCarModelDetail(req);
    }

    /**
     * Each key maps to a list of selected values for one filter, and the whole map is sent as is;
     * the server answers with a count only, not the matching cars.
     */
    public Observable<BaseModel<FindCarCountResp>> fetchFindCarCount(HashMap<String, ArrayList<String>> req){
        return ApiManager.getmCommonService().getFindCarCount(req);
    }

    public Observable<BaseModel<FindPageData>> fetchFindPageData(){
        return ApiManager.getmCommonService().getFindCarPageData();
    }

    /**
     * Sends type and typeId as a string map, then turns the server's per-year CarInfo groups into
     * one flat car list per year.
     */
    public Observable<BaseModel<List<RealCarOfYear>>> fetchCarListByType(String type, String typeId) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("typeId", typeId);
        return ApiManager.getmCommonService().getCarListByType(map)
                .map(new Func1<BaseModel<List<CarOfYear>>, BaseModel<List<RealCarOfYear>>>() {
                    @Override
                    public BaseModel<List<RealCarOfYear>> call(BaseModel<List<CarOfYear>> listBaseModel) {
                        List<CarOfYear> result = listBaseModel.data;
                        List<RealCarOfYear> carOfYearList = new ArrayList<>();
                        // Stays null unless a "停售" year appears; if more than one appears, each
                        // assignment replaces the last, so only the final group's cars survive.
                        List<Car> stopCars = null;
                        // Null or empty data gives an empty result list, while code and msg are
                        // still copied through below.
                        if (!CheckUtil.isCollectionEmpty(result)) {
                            for (CarOfYear carOfYear : result) {
                                List<Car> carList = new ArrayList<>();
                                List<CarInfo> carInfoList = carOfYear.getCarInfos();
                                if (!CheckUtil.isCollectionEmpty(carInfoList)) {
                                    for (CarInfo carInfo : carInfoList) {
                                        // Only cars in the "停售" group get their CarInfo's title
                                        // written onto them, so after flattening each still
                                        // carries the heading it came from; this mutates the Car
                                        // objects in the response itself.
                                        if ("停售".equals(carOfYear.getYear())) {
                                            for (Car car : carInfo.getCars()) {
                                                car.setTitle(carInfo.getTitle());
                                            }
                                        }
                                        carList.addAll(carInfo.getCars());
                                    }
                                }
                                // Example: years [2019, 停售, 2018] come out as [2019, 2018, 停售],
                                // since the "停售" cars are held back and appended after the loop.
                                if ("停售".equals(carOfYear.getYear())) {
                                    stopCars = carList;
                                } else {
                                    RealCarOfYear carOfYear1 = new RealCarOfYear(carOfYear.getYear(), carList);
                                    carOfYearList.add(carOfYear1);
                                }
                            }
                        }
                        // An empty "停售" group is dropped, whereas a regular year is added even
                        // when its car list is empty.
                        if (!CheckUtil.isCollectionEmpty(stopCars)) {
                            RealCarOfYear carOfYear1 = new RealCarOfYear("停售", stopCars);
                            carOfYearList.add(carOfYear1);
                        }
                        // A new wrapper is needed because the data type changes; code and msg are
                        // copied so callers can still check the server status.
                        BaseModel<List<RealCarOfYear>> out = new BaseModel<>();
                        out.code = listBaseModel.code;
                        out.msg = listBaseModel.msg;
                        out.data = carOfYearList;
                        return out;
                    }
                });
    }

    /**
     * The condition map is sent unchanged; its values may be strings or lists, depending on what
     * the caller put in.
     */
    public Observable<BaseModel<FindCarByGroup>> fetchFindCarResult(HashMap<String, Object> req){
        return ApiManager.getmCommonService().getFindCarResultByCondition(req);
    }

    public Observable<BaseModel<List<NewCar>>> fetchNewCars(){
        return ApiManager.getmCommonService().getNewCars();
    }

    /**
     * Applies the same reshaping as fetchCarListByType to a condition search; the two mapping
     * functions are identical line for line, so any change to the grouping or "停售" handling must
     * be made in both.
     */
    public Observable<BaseModel<List<RealCarOfYear>>> fetchFindCarModels(HashMap<String, Object> req){
        return ApiManager.getmCommonService().getFindCarModelByCondition(req)
                .map(new Func1<BaseModel<List<CarOfYear>>, BaseModel<List<RealCarOfYear>>>() {
                    @Override
                    public BaseModel<List<RealCarOfYear>> call(BaseModel<List<CarOfYear>> listBaseModel) {
                        List<CarOfYear> result = listBaseModel.data;
                        List<RealCarOfYear> carOfYearList = new ArrayList<>();
                        List<Car> stopCars = null;
                        if (!CheckUtil.isCollectionEmpty(result)) {
                            for (CarOfYear carOfYear : result) {
                                List<Car> carList = new ArrayList<>();
                                List<CarInfo> carInfoList = carOfYear.getCarInfos();
                                if (!CheckUtil.isCollectionEmpty(carInfoList)) {
                                    for (CarInfo carInfo : carInfoList) {
                                        if ("停售".equals(carOfYear.getYear())) {
                                            for (Car car : carInfo.getCars()) {
                                                car.setTitle(carInfo.getTitle());
                                            }
                                        }
                                        carList.addAll(carInfo.getCars());
                                    }
                                }
                                if ("停售".equals(carOfYear.getYear())) {
                                    stopCars = carList;
                                } else {
                                    RealCarOfYear carOfYear1 = new RealCarOfYear(carOfYear.getYear(), carList);
                                    carOfYearList.add(carOfYear1);
                                }
                            }
                        }
                        if (!CheckUtil.isCollectionEmpty(stopCars)) {
                            RealCarOfYear carOfYear1 = new RealCarOfYear("停售", stopCars);
                            carOfYearList.add(carOfYear1);
                        }
                        BaseModel<List<RealCarOfYear>> out = new BaseModel<>();
                        out.code = listBaseModel.code;
                        out.msg = listBaseModel.msg;
                        out.data = carOfYearList;
                        return out;
                    }
                });
    }

    public Observable<BaseModel<CarConditionResp>> fetchFindCarCondition() {
        return ApiManager.getmCommonService().getFindCarCondition();
    }

    public Observable<BaseModel<List<GroupType>>> fetchGroupTypes() {
        return ApiManager.getmCommonService().getGroupTypes();
    }
}
