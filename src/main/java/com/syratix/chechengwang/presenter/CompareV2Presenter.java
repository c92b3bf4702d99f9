/*
 * Loads comparison data for a set of car ids and builds a side-by-side view of any two of the
 * loaded models. loadCompareData stores the fetched list in compareModels and sends the car
 * headers to the view. bindColumns then takes two column indices and fills a CompareV2ViewEntity
 * with guide and computed total prices, three groups of numeric rows, the configuration names only
 * one side has, and both sides' koubei data; it keeps the entity in viewEntity and shows it.
 * removeAt and swapItems reorder the same list, so later column indices and getCarIds follow the
 * new order.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.CompareContract2;
import com.syratix.chechengwang.bean.CompareModelV2;
import com.syratix.chechengwang.bean.CompareModelV2.CarsBean;
import com.syratix.chechengwang.bean.CompareModelV2.ConfigBean;
import com.syratix.chechengwang.bean.CompareModelV2.ConfigBean.CarConfigNumberBean;
import com.syratix.chechengwang.bean.CompareModelV2.ConfigBean.CarConfigOilBean;
import com.syratix.chechengwang.bean.CompareModelV2.ConfsBeanItem;
import com.syratix.chechengwang.bean.CompareModelV2.OilConfsBeanItem;
import com.syratix.chechengwang.bean.CompareV2ViewEntity;
import com.syratix.chechengwang.bean.CompareV2ViewEntity.CompareDiffNum;
import com.syratix.chechengwang.bean.CompareV2ViewEntity.CompareDiffNumChild;
import com.syratix.chechengwang.bean.CompareV2ViewEntity.CompareDiffString;
import com.syratix.chechengwang.bean.CompareV2ViewEntity.KoubeiEntity;
import com.syratix.chechengwang.favour.CompareV2Repository;
import com.syratix.chechengwang.favour.LoanCalculator;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class CompareV2Presenter extends BasePresenter implements CompareContract2.ComparePresenter {
    /**
     * The entity built by the latest bindColumns call that had loaded data; null before that.
     */
    private CompareV2ViewEntity viewEntity;
    CompareContract2.CompareV2View view;
    CompareV2Repository repository;
    ArrayList<CompareModelV2> compareModels;
    /**
     * The ids passed to the last load, kept as given; removals and swaps do not change it.
     */
    ArrayList<String> carIds;

    public CompareV2Presenter(CompareContract2.CompareV2View view) {
        this.view = view;
        repository = new CompareV2Repository();
    }


    private CompareDiffString buildDiffStrings(CompareModelV2 m1, CompareModelV2 m2) {
        ArrayList<ConfsBeanItem> items1 = new ArrayList<>();
        ArrayList<ConfsBeanItem> items2 = new ArrayList<>();

        for (ConfsBeanItem item : m1.getConfig().getConfiguration_difference().getConfs()) {
            // Only items whose is_exit equals 1 take part in the comparison.
            if (item.getIs_exit() == 1) {
                items1.add(item);
            }
        }
        // Without a second model its list stays empty, so every kept name of the first model
        // counts as unique to it.
        if (m2 != null) {
            for (ConfsBeanItem item : m2.getConfig().getConfiguration_difference().getConfs()) {
                if (item.getIs_exit() == 1) {
                    items2.add(item);
                }
            }
        }

        return buildDiffConfigs(items1, items2);
    }

    /**
     * Computes the name difference in both directions with nested scans. Names in items1 that are
     * missing from items2 go to the first list, and the reverse go to the second. For names [A, B]
     * and [B, C] the result is [A] and [C]; a name repeated in one list is reported once per
     * occurrence.
     */
    private CompareDiffString buildDiffConfigs(ArrayList<ConfsBeanItem> items1, ArrayList<ConfsBeanItem> items2) {
        ArrayList<String> m1 = new ArrayList<String>();
        ArrayList<String> m2 = new ArrayList<String>();

        for (ConfsBeanItem item1 : items1) {
            boolean found = false;
            for (int i = 0; i < items2.size(); i++) {
                if (items2.get(i).getName().equals(item1.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                m1.add(item1.getName());
            }
        }

        for (ConfsBeanItem item1 : items2) {
            boolean found = false;
            for (int i = 0; i < items1.size(); i++) {
                if (items1.get(i).getName().equals(item1.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                m2.add(item1.getName());
            }
        }
        return new CompareDiffString(m1, m2);
    }

    // price and result are both in units of 10,000
    private String formatPrice(String price) {
        // The price is scaled to whole units and any fraction is dropped by the int cast, so
        // "12.5" becomes 125000. The loan calculator's total cost is then scaled back with two
        // decimals, rounded down, so a total of 131234 yields "13.12".
        Float budget = Float.parseFloat(price) * 10000;
        int budgetI = (int) (budget + 0f);
        return BigDecimal.valueOf(new LoanCalculator(budgetI, false, 4, 2).calcLoan().getTotalCost())
                .divide(BigDecimal.valueOf(10000), 2, RoundingMode.DOWN).toString();
    }

    /**
     * Builds body size, performance and fuel rows in that order, and each group's title comes from
     * its getValue. Rows of the second model are read at the same index as the first model's, so
     * both models' lists are expected to share order and length.
     */
    private ArrayList<CompareDiffNum> buildDiffNums(CompareModelV2 m1, CompareModelV2 m2) {
        ArrayList<CompareDiffNum> diffNums = new ArrayList<>();
        ConfigBean cb1 = m1.getConfig();
        CarConfigNumberBean body1 = cb1.getBody_size();
        CarConfigNumberBean performance1 = cb1.getDynamic_performance();
        CarConfigOilBean oil1 = cb1.getOil_wear();

        CarConfigNumberBean body2;
        CarConfigNumberBean performance2;
        CarConfigOilBean oil2;
        if (m2 != null) {
            ConfigBean cb2 = m2.getConfig();
            body2 = cb2.getBody_size();
            performance2 = cb2.getDynamic_performance();
            oil2 = cb2.getOil_wear();
        } else {
            body2 = null;
            performance2 = null;
            oil2 = null;
        }

        //车身
        CompareDiffNum bodySize = new CompareDiffNum();
        ArrayList<CompareDiffNumChild> bodyItems = new ArrayList<>();
        for (int i = 0; i < body1.getConfs().size(); i++) {
            ConfsBeanItem bi = body1.getConfs().get(i);
            String name = bi.getName();
            String val1 = bi.getValue();
            String val2;
            // With no second model, every right-hand value is shown as "-".
            if (body2 == null) {
                val2 = "-";
            } else {
                bi = body2.getConfs().get(i);
                val2 = bi.getValue();

            }
            bodyItems.add(new CompareDiffNumChild(name, val1, val2));
        }
        bodySize.setTitle(body1.getValue());
        bodySize.setChildren(bodyItems);
        diffNums.add(bodySize);

        //动力
        CompareDiffNum performanceItem = new CompareDiffNum();
        ArrayList<CompareDiffNumChild> items2 = new ArrayList<>();
        for (int i = 0; i < performance1.getConfs().size(); i++) {
            ConfsBeanItem bi = performance1.getConfs().get(i);
            String name = bi.getName();
            String val1 = bi.getValue();
            String val2;
            if (body2 == null) {
                val2 = "-";
            } else {
                bi = performance2.getConfs().get(i);
                val2 = bi.getValue();
            }
            items2.add(new CompareDiffNumChild(name, val1, val2));
        }
        performanceItem.setTitle(performance1.getValue());
        performanceItem.setChildren(items2);
        diffNums.add(performanceItem);

        //耗油
        CompareDiffNum oilItem = new CompareDiffNum();
        ArrayList<CompareDiffNumChild> items3 = new ArrayList<>();
        for (int i = 0; i < oil1.getConfs().size(); i++) {
            OilConfsBeanItem oi = oil1.getConfs().get(i);
            // Oil rows are read differently: the row label comes from getValue and the figures
            // come from getConfs.
            String name = oi.getValue();
            String val1 = oi.getConfs();
            String val2;
            if (body2 == null) {
                val2 = "-";
            } else {
                oi = oil2.getConfs().get(i);
                val2 = oi.getConfs();
            }
            items3.add(new CompareDiffNumChild(name, val1, val2));
        }
        oilItem.setTitle(oil1.getValue());
        oilItem.setChildren(items3);
        diffNums.add(oilItem);

        return diffNums;
    }

    @Override
    public String getCarId(int index) {
        return compareModels.get(index).getCars().getCar_id();
    }

    @Override
    public void bindColumns(int col1, int col2) {
        CompareV2ViewEntity ve = new CompareV2ViewEntity();
        // Before any data has loaded, the view gets an empty entity.
        if (compareModels == null) {
            view.showCompare(ve);
        } else {
            CompareModelV2 m1 = null;
            // An index at or past the list size leaves that side's prices unset and its model
            // null; with three models, bindColumns(0, 5) fills only the left side.
            if (col1 < compareModels.size()) {
                m1 = compareModels.get(col1);
                String tPrice = formatPrice(m1.getBudget().getFactory_price());
                // The raw factory price is shown as is with the 万 suffix, while the total price
                // goes through formatPrice first.
                ve.setLeftGuidePrice(m1.getBudget().getFactory_price() + "万");
                ve.setLeftTotalPrice(tPrice + "万");
            }
            CompareModelV2 m2 = null;
            if (col2 < compareModels.size()) {
                m2 = compareModels.get(col2);
                String tPrice = formatPrice(m2.getBudget().getFactory_price());
                ve.setRightGuidePrice(m2.getBudget().getFactory_price() + "万");
                ve.setRightTotalPrice(tPrice + "万");
            }

            ve.setCompareDiffNums(buildDiffNums(m1, m2));
            ve.setCompareDiffString(buildDiffStrings(m1, m2));
            // The koubei pair carries null on the right when there is no second model.
            ve.setKoubeiEntity(new KoubeiEntity(m1.getKoubei(), (m2 == null ? null : m2.getKoubei())));
            viewEntity = ve;
            view.showCompare(ve);
        }
    }

    @Override
    public void loadCompareData(ArrayList<String> carIds) {
        this.carIds = carIds;
        // Loading is shown before the request and hidden on both the success and the error paths.
        view.showLoading();
        addSubscription(repository.fetchCompareData(carIds)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object t) {
                        applyCompareModels((ArrayList<CompareModelV2>) t);
                    }

                    @Override
                    protected void _onError(String message) {
                        view.hideLoading();
                        view.showError(message);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    protected void applyCompareModels(ArrayList<CompareModelV2> models) {
                        view.hideLoading();
                        compareModels = models;
                        // Adding is offered while fewer than 8 models are loaded: 7 allows it, 8
                        // does not.
                        boolean canAdd = models.size()<8;
                        view.showCars(extractCars(models), canAdd);
                    }

                }));
    }


    private ArrayList<CarsBean> extractCars(ArrayList<CompareModelV2> models) {
        ArrayList<CarsBean> cars = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            cars.add(models.get(i).getCars());
        }
        return cars;
    }


    @Override
    public int getCount() {
        // Reports 0 until a load has succeeded.
        return (compareModels == null ? 0 : compareModels.size());
    }

    @Override
    public void removeAt(int pos) {
        // Removes by position and shifts later entries left, so column indices used afterwards
        // refer to the shifted list.
        compareModels.remove(pos);
    }

    @Override
    public void swapItems(int from, int to) {
        // Both items are read before either slot is written, so swapping 0 and 2 in [a, b, c]
        // gives [c, b, a].
        CompareModelV2 fromItem = compareModels.get(from);
        CompareModelV2 toItem = compareModels.get(to);
        compareModels.set(from, toItem);
        compareModels.set(to, fromItem);
    }

    @Override
    public CarsBean getCar(int pos) {
        // A position past the end yields an empty CarsBean instead of an index exception.
        return pos >= compareModels.size() ? new CarsBean() : compareModels.get(pos).getCars();
    }

    @Override
    public ArrayList<String> getCarIds() {
        ArrayList<String> aS = new ArrayList<>();
        // Ids follow the current list order, after any removals and swaps.
        for (int i = 0; i < compareModels.size(); i++) {
            aS.add(compareModels.get(i).getCars().getCar_id());
        }
        return aS;
    }

    @Override
    public CompareV2ViewEntity getViewEntity() {
        return viewEntity;
    }

}
