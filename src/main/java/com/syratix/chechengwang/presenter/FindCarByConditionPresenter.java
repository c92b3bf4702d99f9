/*
 * Holds the car search filters (selected brands, a price range and a map of condition lists) and
 * loads the matching brand groups one page at a time. Each mutator changes that state, rebuilds
 * the list of selected-filter chips through getSelectedConditions, and restarts from page 1 with
 * query parameters built by FindCarByConditionActivityV2.buildConditionMap. The page counter is
 * shared by all requests: reloadFirstPage sets it to 1, each successful response increments it,
 * and a value above 1 when a response arrives makes the view append brands instead of replacing
 * them.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.FindCarByCondition.FindCarByConditionContract;
import com.syratix.chechengwang.contract.FindCarByCondition.FindCarByConditionView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionFirstLevel;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.CarConditionSecondLevel;
import com.syratix.chechengwang.bean.CarConditionSelected;
import com.syratix.chechengwang.bean.FindCarByGroup;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.FindCarByConditionActivityV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FindCarByConditionPresenter extends BasePresenter implements FindCarByConditionContract {
    FindCarByConditionView view;
    CarRepository model;
    public static int MIN_PRICE = 0;
    /**
     * Together with MIN_PRICE this marks the unfiltered range; a price equal to both bounds
     * produces no price chip.
     */
    public static int MAX_PRICE = 99999;
    /**
     * Next page to request; it only advances when a response succeeds.
     */
    private int page = 1;

    private CarConditionPrice price;
    /**
     * Null until setConditions, applyFilters or reset assigns it.
     */
    HashMap<String, ArrayList<CarCondition>> conditions;
    private ArrayList<Brand> brands;

    public FindCarByConditionPresenter(FindCarByConditionView v) {
        view = v;
        model = new CarRepository();
        price = new CarConditionPrice(MIN_PRICE, MAX_PRICE);
    }

    private void loadPage(int page, HashMap<String, ArrayList<String>> params) {
        // The parameters are copied into a fresh map so that "page" can be added without changing
        // the caller's map.
        HashMap<String, Object> maps = new HashMap<>();
        maps.putAll(params);
        maps.put("page", String.valueOf(page));
        model.fetchFindCarResult(maps)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        handleGroup((FindCarByGroup) o);
                    }

                    protected void handleGroup(FindCarByGroup group) {
                        List<Brand> brands = group.getBrands();
                        // Reads the field, not the page argument: after reloadFirstPage it is 1,
                        // so the brands replace the list, and later pages append.
                        if (FindCarByConditionPresenter.this.page > 1) {
                            view.appendBrands(brands);
                        } else
                            view.showBrands(brands);
                        // Example: reset gives 1, the response is shown and the counter becomes 2;
                        // loadCurrentPage then requests page 2, appends it, and leaves 3.
                        FindCarByConditionPresenter.this.page++;
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void reloadFirstPage() {
        page = 1;
        loadPage(page, buildQueryParams());
    }

    private void refreshSelected() {
        ArrayList<CarConditionSelected> list = getSelectedConditions();
        view.showSelectedConditions(list);
    }

    @Override
    public void loadCurrentPage() {
        loadPage(page, buildQueryParams());
    }

    @Override
    public void setPriceRange(int min, int max) {
        // anything above 100 means no upper limit
        if(max > 100) max = MAX_PRICE;

        // Example: setPriceRange(10, 150) stores 10 to 99999, while setPriceRange(10, 80) keeps
        // 80.
        price.setMinPrice(min);
        price.setMaxPrice(max);
        refreshSelected();
        reloadFirstPage();
    }

    @Override
    public void applyFilters(CarConditionPrice price, HashMap<String, ArrayList<CarCondition>> conditions) {
        // A null argument keeps the current price or conditions.
        if(price != null)
            this.price = price;
        if(conditions != null)
            this.conditions = conditions;
        reloadFirstPage();
        refreshSelected();
    }

    @Override
    public void removeCondition(final CarConditionSelected selected) {
        if (selected != null) {
            if (selected.getType() == CarConditionSelected.TYPE_BRAND) {
                // Brand chips are removed by equality from the brand list.
                brands.remove(selected.getCondition());
            }
            if (selected.getType() == CarConditionSelected.TYPE_MORE) {
                // Every entry of the map is visited, so the condition is removed from whichever
                // list holds it.
                for (Map.Entry<String, ArrayList<CarCondition>> entry : conditions.entrySet()) {
                    if(selected.getCondition() instanceof CarConditionFirstLevel) {
                        entry.getValue().remove(selected.getCondition());
                    }else if(selected.getCondition() instanceof CarConditionSecondLevel){
                        ArrayList<CarCondition> list = entry.getValue();
                        // For a second-level condition, it is removed from each first-level
                        // element's nested list, and the first second-level element with the same
                        // index is removed from the outer list.
                        for (int i = 0; i < list.size(); i++){
                            CarCondition element = list.get(i);
                            if(element instanceof CarConditionFirstLevel && ((CarConditionFirstLevel) element).getList() != null) {
                                ((CarConditionFirstLevel) element).getList().remove(selected.getCondition());
                            }
                            if(element instanceof CarConditionSecondLevel && ((CarConditionSecondLevel) selected.getCondition()).getIndex() == element.getIndex()) {
                                list.remove(i);
                                // The loop stops after removing, so later elements shifted by the
                                // removal are never examined.
                                break;
                            }
                        }
                    }else{
                        final ArrayList<CarCondition> list = entry.getValue();
                        final CarCondition selectCondition = (CarCondition) selected.getCondition();

                        // Any other condition is matched by index, and only the first match in
                        // each list is removed.
                        for (int i = 0; i < list.size(); i++){
                            CarCondition element = list.get(i);
                            if(element.getIndex() == selectCondition.getIndex()){
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
            if (selected.getType() == CarConditionSelected.TYPE_PRICE) {
                // Restoring both defaults means the price chip disappears on the refresh below.
                price.setMinPrice(MIN_PRICE);
                price.setMaxPrice(MAX_PRICE);
            }
            refreshSelected();
            reloadFirstPage();
        }
    }

    @Override
    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
        refreshSelected();
        reloadFirstPage();
    }

    @Override
    public void setConditions(HashMap<String, ArrayList<CarCondition>> conditions) {
        this.conditions = conditions;
        refreshSelected();
        reloadFirstPage();
    }

    @Override
    public void reset() {
        // New collections are created rather than clearing the old ones, so lists returned earlier
        // by the getters keep their contents.
        conditions = new HashMap<>();
        price.setMinPrice(MIN_PRICE);
        price.setMaxPrice(MAX_PRICE);
        brands = new ArrayList<>();
        refreshSelected();
        reloadFirstPage();
    }

    @Override
    public ArrayList<Brand> getBrands() {
        // The getters return the live objects, so a caller that changes them also changes this
        // presenter's filters.
        return brands;
    }

    @Override
    public CarConditionPrice getPrice() {
        return price;
    }

    @Override
    public HashMap<String, ArrayList<CarCondition>> getConditions() {
        return conditions;
    }

    public HashMap<String, ArrayList<String>> buildQueryParams() {
        return FindCarByConditionActivityV2.buildConditionMap(conditions, price, brands);
    }

    /**
     * Chips come in this order: map conditions in HashMap iteration order, then the price, then
     * brands.
     */
    public ArrayList<CarConditionSelected> getSelectedConditions() {
        HashMap<String, ArrayList<CarCondition>> conditions = this.conditions;
        ArrayList<CarConditionSelected> result = new ArrayList<>();
        if (conditions != null && conditions.size() > 0) {
            Set<Map.Entry<String, ArrayList<CarCondition>>> entry = conditions.entrySet();
            for (Map.Entry<String, ArrayList<CarCondition>> node : entry) {
                for (CarCondition condition : node.getValue()) {
                    CarConditionSelected<CarCondition> carConditionSelected = new CarConditionSelected<>();
                    carConditionSelected.setCondition(condition);
                    carConditionSelected.setShowInfo(condition.getValue());
                    carConditionSelected.setType(CarConditionSelected.TYPE_MORE);
                    result.add(carConditionSelected);
                }
            }
        }
        // The price chip is added when either bound differs from its default, and it is labelled
        // with price.toString().
        if (!(price.getMinPrice() == MIN_PRICE && price.getMaxPrice() == MAX_PRICE)) {
            CarConditionSelected<CarConditionPrice> preSet = new CarConditionSelected<>();
            preSet.setCondition(price);
            preSet.setShowInfo(price.toString());
            preSet.setType(CarConditionSelected.TYPE_PRICE);
            result.add(preSet);
        }
        if(brands != null) {
            for(Brand brand : brands){
                CarConditionSelected<Brand> carConditionSelected = new CarConditionSelected<>();
                carConditionSelected.setCondition(brand);
                carConditionSelected.setShowInfo(brand.getName());
                carConditionSelected.setType(CarConditionSelected.TYPE_BRAND);
                result.add(carConditionSelected);
            }
        }
        return result;
    }
}
