/*
 * Defines how car search conditions are chosen. The presenter keeps selections grouped by String
 * key in a HashMap of condition lists. It can add, select and remove conditions and export or
 * import that map. It also loads the top-level groups, the second-level conditions and the brands
 * within a price condition. The view shows groups, condition lists, second levels, a price and
 * new-energy summary, and a reset notice.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.CarConditionSecondLevel;
import com.syratix.chechengwang.bean.CarConditionWrap;

import java.util.ArrayList;
import java.util.HashMap;

public interface CarConditionContract {
    /**
     * Extends no base interface, so it carries only these methods.
     */
    interface CarConditionPresenter{
        void addCondition(CarCondition condition);
        void selectCondition(CarCondition condition);

        void loadConditions();

        void loadSecondLevelConditions(ArrayList<CarConditionSecondLevel> moreConditions);

        void loadBrandsByPrice(ArrayList<Brand> brands, CarConditionPrice priceCondition);

        void removeCondition(CarCondition condition1);

        /**
         * Uses the same map type that applyConditionMap accepts, so a selection read here can be
         * passed back in unchanged.
         */
        HashMap<String, ArrayList<CarCondition>> getSelectedConditions();

        void applyConditionMap(HashMap<String, ArrayList<CarCondition>> map);

        boolean hasSelection();

        /**
         * Mirrors the selection map's String keys but holds String lists instead of CarCondition
         * lists.
         */
        HashMap<String, ArrayList<String>> getConditionNames();
    }
    interface CarConditionView extends BaseView{
        void showSelectedRange(String price, String newEnergy);

        void showConditionGroups(ArrayList<CarConditionWrap> conditionGroups);
        void showConditionList(ArrayList<CarCondition> conditionList);
        void onConditionsReset();
        void showSecondLevel(ArrayList<CarConditionSecondLevel> secondLevels);
    }
}
