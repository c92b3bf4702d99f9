/*
 * Drives the find-car-by-condition screen. applyConditionMap downloads the condition catalogue,
 * groups it into titled CarConditionWrap sections, restores any earlier selection and stores the
 * result in conditionWraps. The other mutators flip checked flags in that shared two-level tree,
 * then redraw the groups, request the matching car count and rebuild the flat list of chosen
 * conditions. selectCondition, loadSecondLevelConditions, removeCondition and addCondition loop
 * over conditionWraps without a null check, so applyConditionMap's result must have arrived first.
 * getConditionNames combines the checked leaves with price and brands to build the query map.
 */
package com.syratix.chechengwang.presenter;

import android.text.TextUtils;

import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionFirstLevel;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.CarConditionSecondLevel;
import com.syratix.chechengwang.bean.CarConditionWrap;
import com.syratix.chechengwang.bean.response.CarConditionResp;
import com.syratix.chechengwang.bean.response.FindCarCountResp;
import com.syratix.chechengwang.contract.CarConditionContract;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.FindCarByConditionActivityV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class CarConditionPresenter extends BasePresenter implements CarConditionContract.CarConditionPresenter {

    /**
     * Brand filter passed to buildConditionMap. loadBrandsByPrice sets it, and loadConditions
     * resets it to an empty list.
     */
    private ArrayList<Brand> brands;
    /**
     * Price filter, which stays null until loadBrandsByPrice is called.
     */
    private CarConditionPrice price;
    CarConditionContract.CarConditionView view;
    CarRepository repository;

    public static String allValue = "99999";
    public static String zeroValue = "0";

    public CarConditionPresenter(CarConditionContract.CarConditionView view) {
        this.view = view;
        repository = new CarRepository();
    }

    /**
     * Condition tree: groups, then first-level entries, optionally with second-level children. It
     * is null until applyConditionMap's response arrives.
     */
    ArrayList<CarConditionWrap> conditionWraps;
    /**
     * Last count response, read by hasSelection.
     */
    FindCarCountResp carCountResult;

    /**
     * Marks catalogue entries as checked when they appear in a saved selection, looking up each
     * group by its request key. Matching is by key, and the method only sets flags to true, never
     * clearing them. When an entry has children, each child is compared and a matching child also
     * checks its parent. An entry without children is compared itself.
     */
    private void applyCheckedState(ArrayList<CarConditionWrap> conditionParentWrapList, HashMap<String, ArrayList<CarCondition>> selectedConditionMap) {
        if (selectedConditionMap != null) {
            for (int i = 0; i < conditionParentWrapList.size(); i++) {
                CarConditionWrap parent = conditionParentWrapList.get(i);
                ArrayList<CarCondition> selectedConditionList = selectedConditionMap.get(parent.getRequestKey());
                if (selectedConditionList != null) {
                    for (CarConditionFirstLevel first : parent.getList()) {
                        if (first.getList() != null && first.getList().size() > 0) {
                            for (CarConditionSecondLevel second : first.getList()) {
                                for (CarCondition dto : selectedConditionList) {
                                    if (dto.getKey().equals(second.getKey())) {
                                        second.setChecked(true);
                                        first.setChecked(true);
                                    }
                                }
                            }
                        } else {
                            for (CarCondition dto : selectedConditionList) {
                                if (dto.getKey().equals(first.getKey())) {
                                    first.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens every non-empty group of getSelectedConditions into one list for the view. Groups
     * come out in HashMap iteration order, not catalogue order.
     */
    private void collectCheckedConditions() {
        ArrayList<CarCondition> list = new ArrayList<>();
        for (Map.Entry<String, ArrayList<CarCondition>> entry : getSelectedConditions().entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() != 0) {
                for (CarCondition item : entry.getValue()) {
                    list.add(item);
                }
            }
        }
        view.showConditionList(list);
    }


    /**
     * Errors are ignored, so after a failed request the view keeps the old counts and
     * carCountResult keeps its old value.
     */
    private void loadCarCount() {
        HashMap<String, ArrayList<String>> map = getConditionNames();

        repository.fetchFindCarCount(map)
                .compose(RxHelper.<FindCarCountResp>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {

                    }

                    @Override
                    protected void _onNext(Object obj) {
                        handleCarCount((FindCarCountResp) obj);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    protected void handleCarCount(FindCarCountResp data) {
                        view.showSelectedRange(data.getChexingNum(), data.getChexiNum());
                        // Stored so that hasSelection can answer later without a new request.
                        carCountResult = data;
                    }

                });
    }

    /**
     * Pairs of entry indexes in the 国别 group that exclude each other. Each pair is stored in both
     * directions, so a lookup works from either side: 2 maps to 14 and 14 maps to 2.
     */
    private HashMap<Integer, Integer> buildLinkedIndexMap() {
        HashMap<Integer, Integer> resultIndexMap = new HashMap<>();
        resultIndexMap.put(2, 14);
        resultIndexMap.put(14, 2);
        resultIndexMap.put(0, 12);
        resultIndexMap.put(12, 0);
        resultIndexMap.put(4, 16);
        resultIndexMap.put(16, 4);
        resultIndexMap.put(3, 15);
        resultIndexMap.put(15, 3);
        resultIndexMap.put(1, 13);
        resultIndexMap.put(13, 1);
        return resultIndexMap;
    }

    @Override
    public void loadConditions() {
        if (conditionWraps != null) {
            for (CarConditionWrap item : conditionWraps) {
                ArrayList<CarConditionFirstLevel> wrapList = item.getList();
                for (CarCondition dto : wrapList) {
                    if (dto.isChecked()) {
                        dto.setChecked(false);

                        if (dto instanceof CarConditionFirstLevel) {
                            ArrayList<CarConditionSecondLevel> secondList = ((CarConditionFirstLevel) dto).getList();
                            if (secondList != null && secondList.size() != 0) {
                                for (CarConditionSecondLevel second : secondList) {
                                    if (second.isChecked()) {
                                        second.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        brands = new ArrayList<>();
        loadCarCount();
        collectCheckedConditions();
        view.showConditionGroups(conditionWraps);
    }

    @Override
    public void selectCondition(CarCondition dto) {
        // A first-level entry with children opens the second-level picker instead of toggling, and
        // nothing else changes.
        if (dto instanceof CarConditionFirstLevel) {
            ArrayList<CarConditionSecondLevel> secondList = ((CarConditionFirstLevel) dto).getList();
            if (secondList != null && secondList.size() > 0) {
                view.showSecondLevel(secondList);
                return;
            }
        }

        // Every first-level entry in any group whose value equals dto's value is toggled.
        // Second-level entries are not touched on this path.
        for (CarConditionWrap carConditionWrap : conditionWraps) {
            if (carConditionWrap.getTitle().equals("国别")) {
                ArrayList<CarConditionFirstLevel> wapList = carConditionWrap.getList();
                HashMap<Integer, Integer> linkedIndexMap = buildLinkedIndexMap();
                // -1 means dto's index has no exclusive partner.
                int linkedIndex = (linkedIndexMap.get(dto.getIndex()) == null) ? -1 : linkedIndexMap.get(dto.getIndex());
                if (linkedIndex != -1) {
                    for (CarCondition item : wapList) {
                        if (item.getValue().equals(dto.getValue())) {
                            item.setChecked(!item.isChecked());
                        }
                        // The partner is always unchecked. For example, toggling the entry at
                        // index 2 clears the one at index 14, even when index 2 itself is being
                        // turned off.
                        if (item.getIndex() == linkedIndex) {//设置互斥
                            item.setChecked(false);
                        }
                    }
                } else {
                    for (CarCondition item : wapList) {
                        if (item.getValue().equals(dto.getValue())) {
                            item.setChecked(!item.isChecked());
                        }
                    }
                }
            } else {
                ArrayList<CarConditionFirstLevel> wapList = carConditionWrap.getList();
                for (CarCondition item : wapList) {
                    if (item.getValue().equals(dto.getValue())) {
                        item.setChecked(!item.isChecked());
                    }
                }
            }
        }
        // Redraw, then the count request, then the chosen-condition list. The same sequence
        // follows every change to the tree.
        view.showConditionGroups(conditionWraps);
        loadCarCount();
        collectCheckedConditions();
    }

    @Override
    public void loadSecondLevelConditions(ArrayList<CarConditionSecondLevel> clicked) {
        // The parent stays checked only if at least one of the clicked children is checked.
        boolean isResetParent = true;
        for (CarConditionSecondLevel item : clicked) {
            if (item.isChecked()) {
                isResetParent = false;
                break;
            }
        }

        for (CarConditionWrap item : conditionWraps) {
            for (CarCondition node : item.getList()) {
                if (node instanceof CarConditionFirstLevel) {
                    ArrayList<CarConditionSecondLevel> tmpSecond = ((CarConditionFirstLevel) node).getList();
                    if (tmpSecond != null && tmpSecond.size() > 0) {
                        // The parent is found by comparing its first child's key with the first
                        // clicked item, so clicked must not be empty. Only the first match is
                        // updated. The refresh runs only when a match is found.
                        if (tmpSecond.get(0).getKey().equals(clicked.get(0).getKey())) {
                            node.setChecked(!isResetParent);
                            view.showConditionGroups(conditionWraps);
                            loadCarCount();
                            collectCheckedConditions();
                            return;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void loadBrandsByPrice(ArrayList<Brand> brands, CarConditionPrice price) {
        this.brands = brands;
        this.price = price;
    }

    @Override
    public void applyConditionMap(final HashMap<String, ArrayList<CarCondition>> selectCondition) {
        // The catalogue is fetched again on every call, and groups are built in a fixed order. The
        // 国别 title is what selectCondition uses to find the group with exclusive pairs.
        repository.fetchFindCarCondition()
                .compose(RxHelper.<CarConditionResp>handleResult())
                .map(new Func1<CarConditionResp, ArrayList<CarConditionWrap>>() {
                    @Override
                    public ArrayList<CarConditionWrap> call(CarConditionResp carConditionResp) {
                        ArrayList<CarConditionWrap> conditionWraps = new ArrayList<>();
                        conditionWraps.add(new CarConditionWrap("level", "级别", (ArrayList) carConditionResp.getLevel()));
                        conditionWraps.add(new CarConditionWrap("nation", "国别", (ArrayList) carConditionResp.getNation()));
                        conditionWraps.add(new CarConditionWrap("gearbox", "变速箱", (ArrayList) carConditionResp.getGearbox()));
                        conditionWraps.add(new CarConditionWrap("fuelType", "能源", (ArrayList) carConditionResp.getFuelType()));
                        if (carConditionResp.getCapacity() != null) {
                            for (CarConditionFirstLevel firstLevel : carConditionResp.getCapacity()) {
                                // Strips the unit from displacement values, e.g. "1.6L" becomes
                                // "1.6", so they are shown and sent without it.
                                firstLevel.setValue(firstLevel.getValue().replaceAll("L", ""));
                            }
                        }
                        conditionWraps.add(new CarConditionWrap("capacity", "排量", (ArrayList) carConditionResp.getCapacity()));
                        conditionWraps.add(new CarConditionWrap("zws", "座位数", (ArrayList) carConditionResp.getZws()));
                        conditionWraps.add(new CarConditionWrap("csjg", "结构", (ArrayList) carConditionResp.getCsjg()));
                        conditionWraps.add(new CarConditionWrap("scfs", "生产方式", (ArrayList) carConditionResp.getScfs()));
                        conditionWraps.add(new CarConditionWrap("aiForm", "进气形式", (ArrayList) carConditionResp.getAiForm()));
                        conditionWraps.add(new CarConditionWrap("drivingMode", "驱动方式", (ArrayList) carConditionResp.getDrivingMode()));
                        conditionWraps.add(new CarConditionWrap("otherSearchs", "配置", (ArrayList) carConditionResp.getOtherSearchs()));
                        // Accepts the same map shape that getSelectedConditions returns, so a
                        // selection can be saved and restored.
                        applyCheckedState(conditionWraps, selectCondition);
                        return conditionWraps;
                    }
                })
                .subscribe(new RxSubscribe() {
                    // On failure conditionWraps stays as it was, which is null on a first load.
                    @Override
                    protected void _onError(String msg) {

                    }

                    @Override
                    protected void _onNext(Object obj) {
                        onConditionWrapsLoaded((ArrayList<CarConditionWrap>) obj);
                    }

                    protected void onConditionWrapsLoaded(ArrayList<CarConditionWrap> conditionWraps) {
                        view.showConditionGroups(conditionWraps);
                        // Must be assigned before loadCarCount and collectCheckedConditions,
                        // because both read the tree through getSelectedConditions and would
                        // otherwise see an empty selection.
                        CarConditionPresenter.this.conditionWraps = conditionWraps;
                        loadCarCount();
                        collectCheckedConditions();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void removeCondition(CarCondition node) {

        // Toggles the second-level entries whose value matches node. It then recomputes each
        // parent that has children from those children, so a parent stays checked while any child
        // is. First-level entries without children are not changed here.
        for (CarConditionWrap item : conditionWraps) {
            for (CarCondition firstCondition : item.getList()) {
                if (firstCondition instanceof CarConditionFirstLevel) {
                    ArrayList<CarConditionSecondLevel> secondList = ((CarConditionFirstLevel) firstCondition).getList();
                    if (secondList != null && secondList.size() > 0) {
                        boolean isParentChecked = false;
                        for (CarConditionSecondLevel secondItem : secondList) {
                            if (secondItem.getValue().equals(node.getValue())) {
                                secondItem.setChecked(!secondItem.isChecked());
                            }

                            if (secondItem.isChecked()) {
                                isParentChecked = true;
                            }
                        }

                        firstCondition.setChecked(isParentChecked);
                    }
                }
            }
        }
        view.showConditionGroups(conditionWraps);
        loadCarCount();
        collectCheckedConditions();
    }

    @Override
    public boolean hasSelection() {
        // Returns true only when both counts parse as integers and their sum is above zero. For
        // example, "0" and "3" give true, while an empty, missing or non-numeric count gives
        // false.
        if (carCountResult != null) {
            String chexingNum = carCountResult.getChexingNum();
            String chexiNum = carCountResult.getChexiNum();
            if (!TextUtils.isEmpty(chexingNum) && !TextUtils.isEmpty(chexiNum)) {
                try {
                    int num1 = Integer.parseInt(chexingNum);
                    int num2 = Integer.parseInt(chexiNum);
                    if (num1 + num2 > 0) {
                        return true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    @Override
    public HashMap<String, ArrayList<CarCondition>> getSelectedConditions() {
        HashMap<String, ArrayList<CarCondition>> hashMap;
        if (conditionWraps == null) {
            hashMap = new HashMap<>();
        } else {
            hashMap = new HashMap<>();
            for (CarConditionWrap parent : conditionWraps) {
                ArrayList<CarCondition> secondList = new ArrayList<>();
                for (CarCondition child : parent.getList()) {
                    if (child.isChecked()) {
                        if (child instanceof CarConditionFirstLevel) {
                            ArrayList<CarConditionSecondLevel> tmp = ((CarConditionFirstLevel) child).getList();
                            if (tmp != null && tmp.size() != 0) {
                                for (CarConditionSecondLevel second : tmp) {
                                    if (second.isChecked()) {
                                        secondList.add(second);
                                    }
                                }
                            } else {
                                secondList.add(child);
                            }
                        } else {
                            secondList.add(child);
                        }
                    }
                }

                if (secondList.size() > 0) {
                    hashMap.put(parent.getRequestKey(), secondList);
                }
            }
        }
        return hashMap;
    }

    @Override
    public void addCondition(CarCondition node) {
        // Toggles first-level entries by value. Matching children are set to the opposite of their
        // parent's state after that toggle, and a parent whose children are all unchecked is
        // unchecked too.
        for (CarConditionWrap clicked : conditionWraps) {
            for (CarConditionFirstLevel item : clicked.getList()) {
                if (item.getValue().equals(node.getValue())) {
                    item.setChecked(!item.isChecked());
                }

                ArrayList<CarConditionSecondLevel> secondList = item.getList();
                if (secondList != null && secondList.size() > 0) {
                    for (CarConditionSecondLevel second : secondList) {
                        if (second.getValue().equals(node.getValue())) {
                            second.setChecked(!item.isChecked());
                        }
                    }

                    boolean isAllSencodCheckedFalse = true;
                    for (CarConditionSecondLevel second : secondList) {
                        if (second.isChecked()) {
                            isAllSencodCheckedFalse = false;
                        }
                    }

                    if (isAllSencodCheckedFalse) {
                        item.setChecked(false);
                    }
                }
            }
        }
        collectCheckedConditions();
        loadCarCount();
        // Ends with onConditionsReset rather than redrawing the groups, after the chosen-condition
        // list and count have been refreshed.
        view.onConditionsReset();
    }

    @Override
    public HashMap<String, ArrayList<String>> getConditionNames() {
        // Combines the checked leaves with the current price and brands. Before loadBrandsByPrice
        // is called, price is null and brands may be null.
        return FindCarByConditionActivityV2.buildConditionMap(getSelectedConditions(), price, brands);
    }
}
