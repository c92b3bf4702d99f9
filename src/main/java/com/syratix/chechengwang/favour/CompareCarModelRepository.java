package com.syratix.chechengwang.favour;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.request.CarParamsByModelReq;
import com.syratix.chechengwang.bean.request.CarParamsBySeriesReq;
import com.syratix.chechengwang.bean.response.CarParamsResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * The models picked for comparison, kept in storage newest first with one entry per model id,
 * and the parameters of models to compare. The differently named add and load methods do the
 * same.
 */
public class CompareCarModelRepository {
    private static final String COMPARE_MODELS = "compare_car_models";

    /**
     * Stores the model as a selected entry dated now, replacing an entry with the same id.
     */
    public CompareCarModelEntity createEntity(Long id, String modelName, String seriesName) {
        CompareCarModelEntity entity = new CompareCarModelEntity(id, modelName, seriesName, true, new Date());
        synchronized (CompareCarModelRepository.class) {
            List<CompareCarModelEntity> models = read();
            remove(models, id);
            models.add(0, entity);
            write(models);
        }
        return entity;
    }

    public void addCompareModel(long id, String modelName, String seriesName) {
        createEntity(id, modelName, seriesName);
    }

    public void addModel(long id, String modelName, String seriesName) {
        createEntity(id, modelName, seriesName);
    }

    /**
     * Stores the entry's new state in place of the stored entry with its id.
     */
    public void update(CompareCarModelEntity entity) {
        synchronized (CompareCarModelRepository.class) {
            List<CompareCarModelEntity> models = read();
            for (int i = 0; i < models.size(); i++) {
                if (sameId(models.get(i).getId(), entity.getId())) {
                    models.set(i, entity);
                    write(models);
                    return;
                }
            }
        }
    }

    public void delete(ArrayList<Long> ids) {
        synchronized (CompareCarModelRepository.class) {
            List<CompareCarModelEntity> models = read();
            for (Long id : ids) {
                remove(models, id);
            }
            write(models);
        }
    }

    /**
     * Emits the stored entries, newest first, when subscribed.
     */
    public Observable<List<CompareCarModelEntity>> loadAll() {
        return Observable.defer(new Func0<Observable<List<CompareCarModelEntity>>>() {
            @Override
            public Observable<List<CompareCarModelEntity>> call() {
                synchronized (CompareCarModelRepository.class) {
                    return Observable.just(read());
                }
            }
        });
    }

    public Observable<List<CompareCarModelEntity>> getCompareModels() {
        return loadAll();
    }

    public Observable<List<CompareCarModelEntity>> queryCompareModels() {
        return loadAll();
    }

    public Observable<BaseModel<ArrayList<CarParamsResp.DataBean>>> getCarParams(ArrayList<String> modelIds) {
        return ApiManager.getmCommonService().getCarParams(new CarParamsByModelReq(modelIds));
    }

    /**
     * The parameters of every model of the series with this id.
     */
    public Observable<BaseModel<ArrayList<CarParamsResp.DataBean>>> getCarParamsByTitle(String seriesId) {
        return ApiManager.getmCommonService().getCarParams(new CarParamsBySeriesReq(seriesId));
    }

    private static List<CompareCarModelEntity> read() {
        List<CompareCarModelEntity> models = Hawk.get(COMPARE_MODELS, null);
        return models == null ? new ArrayList<CompareCarModelEntity>() : new ArrayList<>(models);
    }

    private static void write(List<CompareCarModelEntity> models) {
        Hawk.put(COMPARE_MODELS, new ArrayList<>(models));
    }

    private static void remove(List<CompareCarModelEntity> models, Long id) {
        for (int i = models.size() - 1; i >= 0; i--) {
            if (sameId(models.get(i).getId(), id)) {
                models.remove(i);
            }
        }
    }

    private static boolean sameId(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }
}
