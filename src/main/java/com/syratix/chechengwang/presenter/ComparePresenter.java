/*
 * Builds and drives a side-by-side car parameter comparison. It fetches parameter records through
 * the repository and turns each car into a column of labelled, categorised rows, with a one-item
 * placeholder column added last. It then hands that table and its category headers to the view.
 * Loading goes through subscribeCars: a one-second delay, unwrapping of the response, table
 * building and flagging of identical rows on the io scheduler, then display on the main thread.
 * The finished table is kept in columns, which toggleHideSame, removeCar, isCompact and getCarIds
 * read afterwards, so those only act on data once a load has delivered a table. Rows are compared
 * across cars by position and marked or filtered by row name.
 */
package com.syratix.chechengwang.presenter;

import android.text.TextUtils;

import com.socks.library.KLog;
import com.syratix.chechengwang.bean.response.CarParamsResp;
import com.syratix.chechengwang.contract.CompareContract;
import com.syratix.chechengwang.contract.CompareContract.CompareView;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.CompareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ComparePresenter extends BasePresenter implements CompareContract.Presenter {

    /**
     * When true, the displayed table leaves out every row whose values match across all cars.
     * columns itself always keeps the full rows, so flipping this back restores them. It starts
     * false, is flipped by toggleHideSame and is also read by removeCar.
     */
    boolean showAll = false;
    CompareView view;
    /**
     * Car IDs given at construction; only loadInitial reads them, and loadCarIds does not replace
     * them.
     */
    ArrayList<String> carIds;
    /**
     * When non-empty, this is stored in the name and reference-price rows of every car column;
     * loadInitial uses it as the query when no car IDs were given.
     */
    String title;
    String fallbackTitle;
    /**
     * Set from the constructor's deCompressColumn flag. Compact display is used only while this is
     * true and the table has fewer than nine columns, placeholder included.
     */
    boolean compactMode = false;
    /**
     * One inner list per car, in the order the server returned them, followed by the placeholder
     * column. It starts empty and is replaced whole by each successful load, so size 2 means one
     * car plus the placeholder.
     */
    ArrayList<ArrayList<CompareActivity.CompareItem>> columns = new ArrayList<>();
    CompareCarModelRepository dataBuilder = new CompareCarModelRepository();
    /**
     * Only stores its arguments; nothing is fetched until loadInitial or loadCarIds is called.
     */
    public ComparePresenter(CompareView view, ArrayList<String> carIds, String title, String fallbackTitle,
                            boolean deCompressColumn) {
        this.view = view;
        this.carIds = carIds;
        this.title = title;
        this.fallbackTitle = fallbackTitle;
        this.compactMode = deCompressColumn;
    }

    @Override
    public void removeCar(int position) {
        // The placeholder column counts in the size, so 2 means only one car is left, and removal
        // is refused with a "show at least one car" message. With 3 cars the size is 4, removal
        // goes ahead and leaves 3 columns.
        if (columns.size() <= 2) {
            view.showMessage("最少显示一辆车");
        } else {
            // The column index is position minus one, so position 1 removes the first car column.
            // The trailing placeholder stays last because only car columns sit in front of it.
            columns.remove(position - 1);
            // When hiding is on, the rows to show are filtered again from the remaining columns.
            // The filtering works on a copy, so columns keeps every row.
            ArrayList<ArrayList<CompareActivity.CompareItem>> showCount = columns;
            if (showAll) {
                showCount = removeCommonItems(new ArrayList<>(columns));
            }
            // This is the same compact test used after loading, applied to the new column count.
            // For example, 9 cars plus the placeholder is 10 columns; removing one car leaves 9,
            // still not compact.
            if (compactMode && columns.size() < 9) {
                // Headers come from the first column of the table actually shown, so their start
                // indexes match the filtered row positions rather than the full ones.
                view.setGroupHeaders(buildGroupHeaders(showCount.get(0)));
                view.showComparison(showCount, true);
            } else {
                view.setGroupHeaders(buildGroupHeaders(showCount.get(0)));
                view.showComparison(showCount, false);
            }
        }
    }

    /**
     * 车型选择对比
     *
     * @param carIds 车型ID
     */
    @Override
    public void loadCarIds(ArrayList<String> carIds) {
        // Fetches by the list passed in and sends it through the same loading path as loadInitial.
        subscribeCars(dataBuilder.getCarParams(carIds));
    }

    /**
     * 订阅数据
     */
    private void subscribeCars(Observable<BaseModel<ArrayList<CarParamsResp.DataBean>>> carObservable) {
        // The loading indicator is hidden only when a non-null table arrives; the empty and error
        // paths switch to showEmpty instead.
        view.showLoading();
        // Stages in order: one-second delay; handleResult unwraps the response into the bare car
        // list; the map stage builds the table on the io scheduler; the subscriber then runs on
        // the main thread. The subscription is registered through the base presenter's
        // addSubscription.
        addSubscription(carObservable
                .delay(1000, TimeUnit.MILLISECONDS)
                .compose(RxHelper.handleResult())
                .observeOn(Schedulers.io())
                .map(new Func1<ArrayList<CarParamsResp.DataBean>, ArrayList<ArrayList<CompareActivity.CompareItem>>>() {
                    @Override
                    public ArrayList<ArrayList<CompareActivity.CompareItem>> call(ArrayList<CarParamsResp.DataBean> carList) {
                        // A null or empty list leaves result null, which showRows turns into the
                        // empty view. This also guarantees findSameKeys never gets an empty table,
                        // since it reads the first column unguarded.
                        ArrayList<ArrayList<CompareActivity.CompareItem>> result = null;
                        if (carList != null && carList.size() != 0) {
                            result = buildComparisonTable(carList);
                            // Flags identical rows in place before display, so the items carry
                            // their same flag whether or not hiding is switched on.
                            ArrayList<String> keysNeedHide = findSameKeys(result);
                            result = markSelected(result, keysNeedHide);
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        // The map stage emits either the built table or null, which is why this
                        // cast to the table type holds.
                        showRows((ArrayList<ArrayList<CompareActivity.CompareItem>>) o);
                    }

                    protected void showRows(ArrayList<ArrayList<CompareActivity.CompareItem>> o) {
                        if (o == null) {
                            view.showEmpty();
                        } else {
                            // Replaces the stored table. Later toggles, removals and getCarIds all
                            // work on this reference.
                            columns = (ArrayList<ArrayList<CompareActivity.CompareItem>>) o;
                            // With 5 cars there are 6 columns, and 6 < 9 means compact if
                            // compactMode is set. With 8 cars there are 9 columns, so the regular
                            // layout is used.
                            if (compactMode && columns.size() < 9) {
                                view.setGroupHeaders(buildGroupHeaders(columns.get(0)));
                                view.showComparison(o, true);
                            } else {
                                view.setGroupHeaders(buildGroupHeaders(columns.get(0)));
                                view.showComparison(o, false);
                            }
                            // Runs only on the non-null branch; when the data is null the empty
                            // view is shown and this line is not reached.
                            view.hideLoading();
                        }
                    }

                    @Override
                    protected void _onError(String e) {
                        // On failure, the current thread and the error text are logged and the
                        // empty view is shown; columns keeps whatever table it held before.
                        KLog.a("Compare Thread 4 =" + Thread.currentThread());
                        view.showEmpty();
                        KLog.a(e);
                    }

                    // Nothing to do on completion, because the single result has already been
                    // handled in _onNext.
                    @Override
                    public void onCompleted() {
                    }
                }));
    }


    /**
     * 标记需要隐藏的行
     */
    private ArrayList<ArrayList<CompareActivity.CompareItem>> markSelected(ArrayList<ArrayList<CompareActivity.CompareItem>> columns,
                                                                           ArrayList<String> keysNeedHide) {
        // Works on the items themselves rather than copies, so the flags set here stay on the
        // objects held in columns.
        ArrayList<ArrayList<CompareActivity.CompareItem>> result = columns;

        for (Iterator<ArrayList<CompareActivity.CompareItem>> i = result.iterator(); i.hasNext(); ) {
            ArrayList<CompareActivity.CompareItem> column = i.next();
            for (CompareActivity.CompareItem item : column) {
                // Matching is by row name, not position. Rows that share a name, such as the two
                // 车身结构 rows, are flagged together once either is in the list, and the
                // placeholder's item is flagged too if its name matches.
                if (keysNeedHide.contains(item.getName())) {
                    item.setSame(true);
                }
            }
        }
        return result;
    }

    /**
     * 隐藏所有车型相同的项
     */
    private ArrayList<ArrayList<CompareActivity.CompareItem>> removeCommonItems(ArrayList<ArrayList<CompareActivity.CompareItem>> result) {
        // A null or empty table yields a new empty list, never null.
        if (result != null && result.size() > 0) {
            // The identical rows are worked out afresh from the table passed in; the same flags
            // already on the items are not consulted.
            ArrayList<String> sameList = findSameKeys(result);
            ArrayList<ArrayList<CompareActivity.CompareItem>> newResult = new ArrayList<>();

            for (int i = 0; i < result.size(); i++) {
                ArrayList<CompareActivity.CompareItem> oldItem = result.get(i);
                // Each car gets a new list holding the same item objects, so removals here leave
                // the lists in columns untouched.
                ArrayList<CompareActivity.CompareItem> curNewItems = new ArrayList<>(oldItem);
                int curSize = curNewItems.size();
                // After remove(j), the next item shifts into slot j, so j and curSize both drop by
                // one and slot j is checked again. Example: rows [A, B, C] with B identical: at
                // j=1 B is removed, j goes back to 0, then j=1 checks C.
                for (int j = 0; j < curSize; j++) {
                    String key = curNewItems.get(j).getName();
                    if (sameList.contains(key)) {
                        curNewItems.remove(j);
                        curSize--;
                        j--;
                    }
                }
                // The placeholder column goes through the same filter and is kept, even if its one
                // item was removed.
                newResult.add(curNewItems);
            }


            return newResult;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 从比较数据中找到车型相同的项
     */
    private ArrayList<String> findSameKeys(ArrayList<ArrayList<CompareActivity.CompareItem>> result) {
        ArrayList<String> sameItems = new ArrayList<>();
        // Takes the row count from the first car column. Every car column comes from buildCarItems
        // with the same isEV, so all car columns have the same length and their rows line up by
        // index.
        int colCount = result.get(0).size();
        int carCount = result.size();
        for (int i = 0; i < colCount; i++) {
            boolean same = true;
            String theFirst = null;
            for (int j = 0; j < carCount; j++) {
                ArrayList<CompareActivity.CompareItem> item = result.get(j);
                // The placeholder has only one item, so it takes part only at row 0 and is skipped
                // at every later row.
                if (item == null || i >= item.size()) continue;
                String newValue = result.get(j).get(i).getValue();
                // An empty or null value in first position is not used as the reference; the next
                // value replaces it. Example: values "", "A", "A": "" is set aside, "A" becomes
                // the reference, and the third value matches, so the row counts as identical.
                if (TextUtils.isEmpty(theFirst)) {
                    theFirst = newValue;
                    same = false;
                } else {
                    // A differing value ends the scan for this row. A value that is empty after a
                    // non-empty reference also differs, so "A", "" is not identical.
                    if (!theFirst.equals(newValue)) {
                        same = false;
                        break;
                    } else {
                        same = true;
                    }
                }
            }

            // A row counts as identical only if at least one value after the reference matched and
            // none differed. With a single car no comparison happens, so nothing is identical. Two
            // cars with "A" and "A" count.
            if (same) {
                // The name is taken from the first column, so rows are later matched by this name
                // in every column.
                sameItems.add(result.get(0).get(i).getName());
            }
        }
        return sameItems;
    }

    /**
     * 构建分组表头
     */
    private ArrayList<CompareActivity.CompareHeader> buildGroupHeaders(ArrayList<CompareActivity.CompareItem> carData) {
        // One header is made per category, at the index of the first row carrying it. For the full
        // non-electric table this gives 基本信息 at 0, 车身 at 17 and 发动机 at 30, with 17 headers in all;
        // electric columns add 电动机 at 50 for 18.
        ArrayList<CompareActivity.CompareHeader> carDataTitles = new ArrayList<>();
        HashMap<String, Integer> carDataMap = new HashMap<>();
        for (int i = 0; i < carData.size(); i++) {
            CompareActivity.CompareItem cur = carData.get(i);
            String title = cur.getCategory();
            // The map only records which categories were already seen; the index stored in it is
            // never read back.
            Integer repeatNum = carDataMap.get(title);
            if (repeatNum == null) {
                carDataTitles.add(new CompareActivity.CompareHeader(title, i));
                carDataMap.put(title, i);
            }
        }
        return carDataTitles;
    }


    /**
     * 为每一辆车构建车辆条目
     */
    public ArrayList<CompareActivity.CompareItem> buildCarItems(CarParamsResp.DataBean carParam, boolean isEV) {
        ArrayList<CompareActivity.CompareItem> carItems = new ArrayList<>();
        String title;
        // Uses the presenter's title when it is non-empty, otherwise fallbackTitle. The chosen
        // value is stored only in the two rows that use the long constructor.
        if (!TextUtils.isEmpty(this.title)) {
            title = this.title;
        } else {
            title = fallbackTitle;
        }

        CarParamsResp.DataBean.ConfsBean confs = carParam.getConfs();
        // Row 0 always carries the car ID; getCarIds reads the ID from this position in each
        // column.
        carItems.add(new CompareActivity.CompareItem("车型名称", "基本信息",
                carParam.getCar_info().getCar_name(), 0, carParam.getCar_info().getCar_id(),
                carParam.getCar_info().getCar_name(), title));
        carItems.add(new CompareActivity.CompareItem("厂商指导价", "基本信息",
                carParam.getCar_info().getFactory_price()));
        // Like row 0, this reference-price row also carries the car ID, the car name and the
        // chosen title.
        carItems.add(new CompareActivity.CompareItem("本地参考底价", "基本信息",
                carParam.getCar_info().getReference_price(), 0, carParam.getCar_info().getCar_id()
                , carParam.getCar_info().getCar_name(), title));
        carItems.add(new CompareActivity.CompareItem("厂商", "基本信息", confs.getConf_basic().getFACTORY_NAME()));
        carItems.add(new CompareActivity.CompareItem("级别", "基本信息", confs.getConf_basic().getCAR_MODEL()));
        carItems.add(new CompareActivity.CompareItem("发动机", "基本信息", confs.getConf_basic().getENGINE()));
        carItems.add(new CompareActivity.CompareItem("变速箱", "基本信息", confs.getConf_basic().getGEARBOX()));
        carItems.add(new CompareActivity.CompareItem("长*宽*高(mm)", "基本信息", confs.getConf_basic().getLWH()));
        carItems.add(new CompareActivity.CompareItem("车身结构", "基本信息", confs.getConf_basic().getBODY_STRUCTURE()));
        carItems.add(new CompareActivity.CompareItem("最高车速km/h", "基本信息", confs.getConf_basic().getMAX_SPEED()));
        carItems.add(new CompareActivity.CompareItem("官方0-100km/h加速(s)", "基本信息", confs.getConf_basic().getHK_ACC_FA()));
        carItems.add(new CompareActivity.CompareItem("实测0-100km/h加速(s)", "基本信息", confs.getConf_basic().getHK_ACC_ME()));
        carItems.add(new CompareActivity.CompareItem("实测100-0km/h制动(m)", "基本信息", confs.getConf_basic().getHK_BRA_ME()));
        carItems.add(new CompareActivity.CompareItem("实测油耗(L/100km)", "基本信息", confs.getConf_basic().getHK_CON_ME()));
        carItems.add(new CompareActivity.CompareItem("工信部综合油耗(L/100km)", "基本信息", confs.getConf_basic().getHK_CON_GOV()));
        carItems.add(new CompareActivity.CompareItem("实测离地间隙(mm)", "基本信息", confs.getConf_basic().getGROUND_CL_ME()));
        carItems.add(new CompareActivity.CompareItem("整车质保", "基本信息", confs.getConf_basic().getVEHICLE_WARRANTY()));
        carItems.add(new CompareActivity.CompareItem("长度", "车身", confs.getConf_body().getCD()));
        carItems.add(new CompareActivity.CompareItem("宽度", "车身", confs.getConf_body().getKD()));
        carItems.add(new CompareActivity.CompareItem("高度", "车身", confs.getConf_body().getGD()));
        carItems.add(new CompareActivity.CompareItem("轴距", "车身", confs.getConf_body().getZJ()));
        carItems.add(new CompareActivity.CompareItem("前轮距", "车身", confs.getConf_body().getQLJ()));
        carItems.add(new CompareActivity.CompareItem("后轮距", "车身", confs.getConf_body().getHLJ()));
        carItems.add(new CompareActivity.CompareItem("最小离地间隙", "车身", confs.getConf_body().getLDJX()));
        carItems.add(new CompareActivity.CompareItem("整备质量", "车身", confs.getConf_body().getZBZL()));
        // This second 车身结构 row has the same name as the one in 基本信息. Marking and filtering go by
        // name, so the two rows are flagged or removed together.
        carItems.add(new CompareActivity.CompareItem("车身结构", "车身", confs.getConf_body().getCSJG()));
        carItems.add(new CompareActivity.CompareItem("车门数", "车身", confs.getConf_body().getCMS()));
        carItems.add(new CompareActivity.CompareItem("座位数", "车身", confs.getConf_body().getZWS()));
        carItems.add(new CompareActivity.CompareItem("油箱容积", "车身", confs.getConf_body().getYXRJ()));
        carItems.add(new CompareActivity.CompareItem("行李箱容积", "车身", confs.getConf_body().getXLXRJ()));
        carItems.add(new CompareActivity.CompareItem("发动机型号", "发动机", confs.getConf_engine().getENGINE_MODEL()));
        carItems.add(new CompareActivity.CompareItem("排量(ml)", "发动机", confs.getConf_engine().getENGINE_CAPACITY()));
        carItems.add(new CompareActivity.CompareItem("进气形式", "发动机", confs.getConf_engine().getENGINE_AI_FORM()));
        carItems.add(new CompareActivity.CompareItem("气缸排列形式", "发动机", confs.getConf_engine().getCYLIBDER_ARRANGEMENT()));
        carItems.add(new CompareActivity.CompareItem("气缸数(个)", "发动机", confs.getConf_engine().getCYLIBDER_NUM()));
        carItems.add(new CompareActivity.CompareItem("每缸气门数(个)", "发动机", confs.getConf_engine().getCYLIBDER_PERVALVE_NUM()));
        carItems.add(new CompareActivity.CompareItem("压缩比", "发动机", confs.getConf_engine().getADMISSION_GEAR()));
        carItems.add(new CompareActivity.CompareItem("缸径(mm)", "发动机", confs.getConf_engine().getBORE()));
        carItems.add(new CompareActivity.CompareItem("行程(mm)", "发动机", confs.getConf_engine().getSTROKE()));
        carItems.add(new CompareActivity.CompareItem("最大马力(Ps)", "发动机", confs.getConf_engine().getENGINE_MAX_HP()));
        carItems.add(new CompareActivity.CompareItem("最大功率(kW)", "发动机", confs.getConf_engine().getENGINE_MAX_PO()));
        carItems.add(new CompareActivity.CompareItem("最大功率转速(rpm)", "发动机", confs.getConf_engine().getENGINE_MAX_PS()));
        carItems.add(new CompareActivity.CompareItem("最大扭矩转速(rpm)", "发动机", confs.getConf_engine().getENGINE_MAX_NS()));
        carItems.add(new CompareActivity.CompareItem("发动机特有技术", "发动机", confs.getConf_engine().getENGINE_SP_TE()));
        carItems.add(new CompareActivity.CompareItem("燃料形式", "发动机", confs.getConf_engine().getENGINE_FUEL_TYPE()));
        carItems.add(new CompareActivity.CompareItem("燃油标号", "发动机", confs.getConf_engine().getENGINE_GAS_GRADE()));
        carItems.add(new CompareActivity.CompareItem("供油方式", "发动机", confs.getConf_engine().getENGINE_SUPPLY_MODE()));
        carItems.add(new CompareActivity.CompareItem("缸盖材料", "发动机", confs.getConf_engine().getCYLINDER_HEAD_MATERIAL()));
        carItems.add(new CompareActivity.CompareItem("缸体材料", "发动机", confs.getConf_engine().getCYLINDER_BODY_MATERIAL()));
        carItems.add(new CompareActivity.CompareItem("环保标准(参照标准表)", "发动机", confs.getConf_engine().getENV_STA()));

        // isEV is decided once for the whole table, so every column either includes or leaves out
        // these 17 rows. That keeps row indexes aligned: columns have 198 rows without them and
        // 215 with them.
        if (isEV) {
            carItems.add(new CompareActivity.CompareItem("电动机总功率(kW)", "电动机", confs.getConf_elect().getELEC_SUM_POWER()));
            carItems.add(new CompareActivity.CompareItem("电动机总扭矩(N·m)", "电动机", confs.getConf_elect().getELEC_SUM_TOR()));
            carItems.add(new CompareActivity.CompareItem("前电动机最大功率(kW)", "电动机", confs.getConf_elect().getELEC_FR_POWER()));
            carItems.add(new CompareActivity.CompareItem("前电动机最大扭矩(N·m)", "电动机", confs.getConf_elect().getELEC_FR_TOR()));
            carItems.add(new CompareActivity.CompareItem("后电动机最大功率(kW)", "电动机", confs.getConf_elect().getELEC_BE_POWER()));
            carItems.add(new CompareActivity.CompareItem("后电动机最大扭矩(N·m)", "电动机", confs.getConf_elect().getELEC_BE_TOR()));
            carItems.add(new CompareActivity.CompareItem("电池支持最高续航里程(km)", "电动机", confs.getConf_elect().getELEC_BATTERY_LIFE()));
            carItems.add(new CompareActivity.CompareItem("电池容量(kWh)", "电动机", confs.getConf_elect().getELEC_BATTERY_CAP()));
            carItems.add(new CompareActivity.CompareItem("电池组质保", "电动机", confs.getConf_elect().getBatteries_qa()));
            carItems.add(new CompareActivity.CompareItem("电池充电时间", "电动机", confs.getConf_elect().getCharge_time()));
            carItems.add(new CompareActivity.CompareItem("充电桩价格", "电动机", confs.getConf_elect().getCharging_pile_price()));
            carItems.add(new CompareActivity.CompareItem("电机类型", "电动机", confs.getConf_elect().getMotor_type()));
            carItems.add(new CompareActivity.CompareItem("系统综合功率(kW)", "电动机", confs.getConf_elect().getSys_sum_power()));
            carItems.add(new CompareActivity.CompareItem("系统综合扭矩(N·m)", "电动机", confs.getConf_elect().getSys_sum_tor()));
            carItems.add(new CompareActivity.CompareItem("电池类型", "电动机", confs.getConf_elect().getBattery_type()));
            carItems.add(new CompareActivity.CompareItem("百公里耗电量(kWh/100km)", "电动机", confs.getConf_elect().getHundred_power_consu()));
            carItems.add(new CompareActivity.CompareItem("快充电量(%)", "电动机", confs.getConf_elect().getFast_battery()));

        }

        // The gearbox group follows the engine group directly, or the electric-motor group when
        // isEV is set. Its header therefore starts at index 50 or 67.
        carItems.add(new CompareActivity.CompareItem("简称", "变速箱", confs.getConf_gearbox().getSHORT_NAME()));
        carItems.add(new CompareActivity.CompareItem("挡位个数", "变速箱", confs.getConf_gearbox().getGEAR_NUM()));
        carItems.add(new CompareActivity.CompareItem("变速箱类型", "变速箱", confs.getConf_gearbox().getGEAR_BOX_TYPE()));
        carItems.add(new CompareActivity.CompareItem("驱动方式", "底盘转向", confs.getConf_chassis().getDRIVING_MODE()));
        carItems.add(new CompareActivity.CompareItem("前悬架类型", "底盘转向", confs.getConf_chassis().getFRONT_SU_TYPE()));
        carItems.add(new CompareActivity.CompareItem("后悬架类型", "底盘转向", confs.getConf_chassis().getREAR_SU_TYPE()));
        carItems.add(new CompareActivity.CompareItem("助力类型", "底盘转向", confs.getConf_chassis().getHELP_POWER_TYPE()));
        carItems.add(new CompareActivity.CompareItem("车体结构", "底盘转向", confs.getConf_chassis().getBODY_STRUCTURE()));
        carItems.add(new CompareActivity.CompareItem("前制动器类型", "车轮制动", confs.getConf_brake().getFRONT_BRAKE_TYPE()));
        carItems.add(new CompareActivity.CompareItem("后制动器类型", "车轮制动", confs.getConf_brake().getREAR_BRAKE_TYPE()));
        carItems.add(new CompareActivity.CompareItem("驻车制动类型", "车轮制动", confs.getConf_brake().getPARK_BRAKE_TYPE()));
        carItems.add(new CompareActivity.CompareItem("前轮胎规格", "车轮制动", confs.getConf_brake().getFRONT_TIRE_TYPE()));
        carItems.add(new CompareActivity.CompareItem("后轮胎规格", "车轮制动", confs.getConf_brake().getREAR_TIRE_TYPE()));
        carItems.add(new CompareActivity.CompareItem("主驾驶座安全气囊", "安全装备", confs.getConf_safe().getMAIN_DRIVER_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("副驾驶座安全气囊", "安全装备", confs.getConf_safe().getCO_DRIVER_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("前排侧气囊", "安全装备", confs.getConf_safe().getFRONT_SIDE_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("后排侧气囊", "安全装备", confs.getConf_safe().getREAR_SIDE_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("前排头部气囊", "安全装备", confs.getConf_safe().getFRONT_HEAD_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("后排头部气囊", "安全装备", confs.getConf_safe().getREAR_HEAD_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("膝部气囊", "安全装备", confs.getConf_safe().getKNEE_AIRBAG()));
        carItems.add(new CompareActivity.CompareItem("胎压监测装置", "安全装备", confs.getConf_safe().getTPMS()));
        carItems.add(new CompareActivity.CompareItem("零胎压继续行驶", "安全装备", confs.getConf_safe().getRSC()));
        carItems.add(new CompareActivity.CompareItem("安全带未系提示", "安全装备", confs.getConf_safe().getNO_SEATBELT_WARN()));
        carItems.add(new CompareActivity.CompareItem("ISOFIX儿童座椅接口", "安全装备", confs.getConf_safe().getISOFIX()));
        carItems.add(new CompareActivity.CompareItem("发动机电子防盗", "安全装备", confs.getConf_safe().getENGINE_ELEC_SEC()));
        carItems.add(new CompareActivity.CompareItem("车内中控锁", "安全装备", confs.getConf_safe().getCAR_LOCK()));
        carItems.add(new CompareActivity.CompareItem("遥控钥匙", "安全装备", confs.getConf_safe().getREMOTE_KEY()));
        carItems.add(new CompareActivity.CompareItem("无钥匙启动系统", "安全装备", confs.getConf_safe().getNOKEY_START()));
        carItems.add(new CompareActivity.CompareItem("无钥匙进入系统", "安全装备", confs.getConf_safe().getNOKEY_ENTRY()));
        carItems.add(new CompareActivity.CompareItem("ABS防抱死", "操控配置", confs.getConf_oper().getABS()));
        carItems.add(new CompareActivity.CompareItem("制动力分配(EBD/CBC等)", "操控配置", confs.getConf_oper().getEBD()));
        carItems.add(new CompareActivity.CompareItem("刹车辅助(EBA/BAS/BA等)", "操控配置", confs.getConf_oper().getBRAKE_ASSIST()));
        carItems.add(new CompareActivity.CompareItem("牵引力控制(ASR/TCS/TRC等)", "操控配置", confs.getConf_oper().getTRAC_CON()));
        carItems.add(new CompareActivity.CompareItem("车身稳定控制(ESC/ESP/DSC等)", "操控配置", confs.getConf_oper().getSTAB_CON()));
        carItems.add(new CompareActivity.CompareItem("上坡辅助", "操控配置", confs.getConf_oper().getHS_ASSIST_CON()));
        carItems.add(new CompareActivity.CompareItem("自动驻车", "操控配置", confs.getConf_oper().getAUTO_PARK()));
        carItems.add(new CompareActivity.CompareItem("陡坡缓降", "操控配置", confs.getConf_oper().getSTEEP_DROP()));
        carItems.add(new CompareActivity.CompareItem("可变悬架", "操控配置", confs.getConf_oper().getVARI_SUSPEN()));
        carItems.add(new CompareActivity.CompareItem("空气悬架", "操控配置", confs.getConf_oper().getAIR_SUSPEN()));
        carItems.add(new CompareActivity.CompareItem("可变转向比", "操控配置", confs.getConf_oper().getVARI_STEER_RATIO()));
        carItems.add(new CompareActivity.CompareItem("前桥限滑差速器/差速锁", "操控配置", confs.getConf_oper().getFRONT_AXLE_LIMIT()));
        carItems.add(new CompareActivity.CompareItem("中央差速器锁止功能", "操控配置", confs.getConf_oper().getMID_AXLE_LIMIT()));
        carItems.add(new CompareActivity.CompareItem("后桥限滑差速器/差速锁", "操控配置", confs.getConf_oper().getREAR_AXLE_LIMIT()));
        carItems.add(new CompareActivity.CompareItem("电动天窗", "外部配置", confs.getConf_outside().getELEC_SKY()));
        carItems.add(new CompareActivity.CompareItem("全景天窗", "外部配置", confs.getConf_outside().getPAN_SKY()));
        carItems.add(new CompareActivity.CompareItem("运动外观套件", "外部配置", confs.getConf_outside().getSPORT_APP()));
        carItems.add(new CompareActivity.CompareItem("铝合金轮圈", "外部配置", confs.getConf_outside().getALUM_WHEEL()));
        carItems.add(new CompareActivity.CompareItem("电动吸合门", "外部配置", confs.getConf_outside().getELEC_DOOR_PULL()));
        carItems.add(new CompareActivity.CompareItem("侧滑门", "外部配置", confs.getConf_outside().getSLID_DOOR()));
        carItems.add(new CompareActivity.CompareItem("电动后备厢", "外部配置", confs.getConf_outside().getELEC_BACKUP()));
        carItems.add(new CompareActivity.CompareItem("感应后备厢", "外部配置", confs.getConf_outside().getSENSE_BACKUP()));
        carItems.add(new CompareActivity.CompareItem("车顶行李架", "外部配置", confs.getConf_outside().getRoof_rack()));
        carItems.add(new CompareActivity.CompareItem("真皮方向盘", "内部配置", confs.getConf_in().getLEA_STEER()));
        carItems.add(new CompareActivity.CompareItem("方向盘调节", "内部配置", confs.getConf_in().getADJ_STEER()));
        carItems.add(new CompareActivity.CompareItem("方向盘电动调节", "内部配置", confs.getConf_in().getADJ_STEEL_ELEC()));
        carItems.add(new CompareActivity.CompareItem("多功能方向盘", "内部配置", confs.getConf_in().getMULT_STEEL()));
        carItems.add(new CompareActivity.CompareItem("方向盘换挡", "内部配置", confs.getConf_in().getSHIFT_STEEL()));
        carItems.add(new CompareActivity.CompareItem("方向盘加热", "内部配置", confs.getConf_in().getHEAT_STEEL()));
        carItems.add(new CompareActivity.CompareItem("方向盘记忆", "内部配置", confs.getConf_in().getRemember_steel()));
        carItems.add(new CompareActivity.CompareItem("前驻车雷达", "内部配置", confs.getConf_in().getFRONT_PARK_RAD()));
        carItems.add(new CompareActivity.CompareItem("后驻车雷达", "内部配置", confs.getConf_in().getREAR_PARK_RAD()));
        carItems.add(new CompareActivity.CompareItem("倒车视频影像", "内部配置", confs.getConf_in().getREV_VIDEO()));
        carItems.add(new CompareActivity.CompareItem("行车电脑显示屏", "内部配置", confs.getConf_in().getDRI_COM_DIS()));
        carItems.add(new CompareActivity.CompareItem("HUD抬头数字显示", "内部配置", confs.getConf_in().getHUD()));
        carItems.add(new CompareActivity.CompareItem("全液晶仪表盘", "内部配置", confs.getConf_in().getLed_dashboard()));
        carItems.add(new CompareActivity.CompareItem("真皮/仿皮座椅", "座椅配置", confs.getConf_seat().getLEA()));
        carItems.add(new CompareActivity.CompareItem("运动风格座椅", "座椅配置", confs.getConf_seat().getSPORT()));
        carItems.add(new CompareActivity.CompareItem("座椅高低调节", "座椅配置", confs.getConf_seat().getHEI_ADJ()));
        carItems.add(new CompareActivity.CompareItem("腰部支撑调节", "座椅配置", confs.getConf_seat().getLUM_ADJ()));
        carItems.add(new CompareActivity.CompareItem("肩部支撑调节", "座椅配置", confs.getConf_seat().getSHO_ADJ()));
        carItems.add(new CompareActivity.CompareItem("主驾驶座电动调节", "座椅配置", confs.getConf_seat().getMAIN_ELEC_ADJ()));
        carItems.add(new CompareActivity.CompareItem("副驾驶座电动调节", "座椅配置", confs.getConf_seat().getAUX_ELEC_ADJ()));
        carItems.add(new CompareActivity.CompareItem("第二排靠背角度调节", "座椅配置", confs.getConf_seat().getSEC_BACK_ANG_ADJ()));
        carItems.add(new CompareActivity.CompareItem("第二排座椅移动", "座椅配置", confs.getConf_seat().getSEC_MOV_ADJ()));
        carItems.add(new CompareActivity.CompareItem("后排座椅电动调节", "座椅配置", confs.getConf_seat().getREAR_ELEC_ADJ()));
        carItems.add(new CompareActivity.CompareItem("电动座椅记忆", "座椅配置", confs.getConf_seat().getELEC_MEMORY()));
        carItems.add(new CompareActivity.CompareItem("前排座椅加热", "座椅配置", confs.getConf_seat().getFRONT_HEAT()));
        carItems.add(new CompareActivity.CompareItem("后排座椅加热", "座椅配置", confs.getConf_seat().getREAR_HEAT()));
        carItems.add(new CompareActivity.CompareItem("前排座椅通风", "座椅配置", confs.getConf_seat().getFRONT_VENT()));
        carItems.add(new CompareActivity.CompareItem("后排座椅通风", "座椅配置", confs.getConf_seat().getREAR_VENT()));
        carItems.add(new CompareActivity.CompareItem("前排座椅按摩", "座椅配置", confs.getConf_seat().getFRONT_MASS()));
        carItems.add(new CompareActivity.CompareItem("后排座椅按摩", "座椅配置", confs.getConf_seat().getREAR_MASS()));
        carItems.add(new CompareActivity.CompareItem("第三排座椅", "座椅配置", confs.getConf_seat().getTHIRD_ROW()));
        carItems.add(new CompareActivity.CompareItem("后排座椅放倒方式", "座椅配置", confs.getConf_seat().getREAR_REC_WAY()));
        carItems.add(new CompareActivity.CompareItem("前中央扶手", "座椅配置", confs.getConf_seat().getFRONT_CENT_RAIL()));
        carItems.add(new CompareActivity.CompareItem("后中央扶手", "座椅配置", confs.getConf_seat().getREAR_CENT_RAIL()));
        carItems.add(new CompareActivity.CompareItem("后排杯架", "座椅配置", confs.getConf_seat().getREAR_RACK()));
        carItems.add(new CompareActivity.CompareItem("GPS导航系统", "多媒体配置", confs.getConf_media().getGPS()));
        carItems.add(new CompareActivity.CompareItem("定位互动服务", "多媒体配置", confs.getConf_media().getLOS()));
        carItems.add(new CompareActivity.CompareItem("中控台彩色大屏", "多媒体配置", confs.getConf_media().getCCSC()));
        carItems.add(new CompareActivity.CompareItem("蓝牙/车载电话", "多媒体配置", confs.getConf_media().getBLCP()));
        carItems.add(new CompareActivity.CompareItem("车载电视", "多媒体配置", confs.getConf_media().getCTV()));
        carItems.add(new CompareActivity.CompareItem("后排液晶屏", "多媒体配置", confs.getConf_media().getBSC()));
        carItems.add(new CompareActivity.CompareItem("220V/230V电源", "多媒体配置", confs.getConf_media().getPOWER()));
        carItems.add(new CompareActivity.CompareItem("外接音源接口", "多媒体配置", confs.getConf_media().getOMI()));
        carItems.add(new CompareActivity.CompareItem("CD支持MP3/WMA", "多媒体配置", confs.getConf_media().getCD()));
        carItems.add(new CompareActivity.CompareItem("多媒体系统", "多媒体配置", confs.getConf_media().getMSYS()));
        carItems.add(new CompareActivity.CompareItem("扬声器品牌", "多媒体配置", confs.getConf_media().getAUDIO_BRAND()));
        carItems.add(new CompareActivity.CompareItem("扬声器数量", "多媒体配置", confs.getConf_media().getAUDIO_NUM()));
        carItems.add(new CompareActivity.CompareItem("近光灯", "灯光配置", confs.getConf_light().getDipped_beams()));
        carItems.add(new CompareActivity.CompareItem("远光灯", "灯光配置", confs.getConf_light().getHigh_beams()));
        carItems.add(new CompareActivity.CompareItem("日间行车灯", "灯光配置", confs.getConf_light().getDAY_RUN()));
        carItems.add(new CompareActivity.CompareItem("自适应远近光", "灯光配置", confs.getConf_light().getAuto_beams()));
        carItems.add(new CompareActivity.CompareItem("自动头灯", "灯光配置", confs.getConf_light().getAUTO_HL()));
        carItems.add(new CompareActivity.CompareItem("转向辅助灯", "灯光配置", confs.getConf_light().getSTEER_AUX()));
        carItems.add(new CompareActivity.CompareItem("转向头灯", "灯光配置", confs.getConf_light().getSTEER_HL()));
        carItems.add(new CompareActivity.CompareItem("前雾灯", "灯光配置", confs.getConf_light().getFRONT_FOG()));
        carItems.add(new CompareActivity.CompareItem("大灯高度可调", "灯光配置", confs.getConf_light().getHL_ADJ()));
        carItems.add(new CompareActivity.CompareItem("大灯清洗装置", "灯光配置", confs.getConf_light().getHL_WASH()));
        carItems.add(new CompareActivity.CompareItem("车内氛围灯", "灯光配置", confs.getConf_light().getAIR_LIGHT()));

        carItems.add(new CompareActivity.CompareItem("前电动车窗", "玻璃/后视镜", confs.getConf_glass().getFONT_ELEC_WIN()));
        carItems.add(new CompareActivity.CompareItem("后电动车窗", "玻璃/后视镜", confs.getConf_glass().getREAR_ELEC_WIN()));
        carItems.add(new CompareActivity.CompareItem("车窗防夹手功能", "玻璃/后视镜", confs.getConf_glass().getPREV_CLIP_WIN()));
        carItems.add(new CompareActivity.CompareItem("防紫外线/隔热玻璃", "玻璃/后视镜", confs.getConf_glass().getANTI_UV()));
        carItems.add(new CompareActivity.CompareItem("后视镜电动调节", "玻璃/后视镜", confs.getConf_glass().getRV_ELEC_FOLD()));
        carItems.add(new CompareActivity.CompareItem("后视镜加热", "玻璃/后视镜", confs.getConf_glass().getRV_HEAT()));
        carItems.add(new CompareActivity.CompareItem("内后视镜自动防眩目", "玻璃/后视镜", confs.getConf_glass().getIN_ANTI_GLARE()));
        carItems.add(new CompareActivity.CompareItem("外后视镜自动防眩目", "玻璃/后视镜", confs.getConf_glass().getOUT_ANTI_GLARE()));
        carItems.add(new CompareActivity.CompareItem("后视镜电动折叠", "玻璃/后视镜", confs.getConf_glass().getRV_ELEC_FOLD()));
        carItems.add(new CompareActivity.CompareItem("后视镜记忆", "玻璃/后视镜", confs.getConf_glass().getRV_MEMORY()));
        carItems.add(new CompareActivity.CompareItem("后风挡遮阳帘", "玻璃/后视镜", confs.getConf_glass().getREAR_MID_SS()));
        carItems.add(new CompareActivity.CompareItem("后排侧遮阳帘", "玻璃/后视镜", confs.getConf_glass().getREAR_SIDE_SS()));
        carItems.add(new CompareActivity.CompareItem("后排侧隐私玻璃", "玻璃/后视镜", confs.getConf_glass().getREAR_PRI_WIN()));
        carItems.add(new CompareActivity.CompareItem("遮阳板化妆镜", "玻璃/后视镜", confs.getConf_glass().getSUN_SH_PLA()));
        carItems.add(new CompareActivity.CompareItem("后雨刷", "玻璃/后视镜", confs.getConf_glass().getREAR_WIPER()));
        carItems.add(new CompareActivity.CompareItem("感应雨刷", "玻璃/后视镜", confs.getConf_glass().getAUTO_WIPER()));

        carItems.add(new CompareActivity.CompareItem("空调控制方式", "空调/冰箱", confs.getConf_air().getAIR_CON_MODEL()));
        carItems.add(new CompareActivity.CompareItem("后排独立空调", "空调/冰箱", confs.getConf_air().getREAR_AIR_CON()));
        carItems.add(new CompareActivity.CompareItem("后座出风口", "空调/冰箱", confs.getConf_air().getREAR_OUTLET()));
        carItems.add(new CompareActivity.CompareItem("温度分区控制", "空调/冰箱", confs.getConf_air().getTEM_PAR_CON()));
        carItems.add(new CompareActivity.CompareItem("车内空气调节/花粉过滤", "空调/冰箱", confs.getConf_air().getAIR_PUR()));
        carItems.add(new CompareActivity.CompareItem("车载冰箱", "空调/冰箱", confs.getConf_air().getICE_BOX()));

        carItems.add(new CompareActivity.CompareItem("自动泊车入位", "高科技配置", confs.getConf_tech().getAUTO_PARK()));
        carItems.add(new CompareActivity.CompareItem("发动机启停技术", "高科技配置", confs.getConf_tech().getENGINE_SS()));
        carItems.add(new CompareActivity.CompareItem("并线辅助", "高科技配置", confs.getConf_tech().getAUXILIARY()));
        carItems.add(new CompareActivity.CompareItem("车道偏离预警系统", "高科技配置", confs.getConf_tech().getLANE_DEP_WARN()));
        carItems.add(new CompareActivity.CompareItem("主动安全系统", "高科技配置", confs.getConf_tech().getACTIVE_SAFE()));
        carItems.add(new CompareActivity.CompareItem("整体主动转向系统", "高科技配置", confs.getConf_tech().getACTIVE_STEER()));
        carItems.add(new CompareActivity.CompareItem("夜视系统", "高科技配置", confs.getConf_tech().getNIGHT_VISION()));
        carItems.add(new CompareActivity.CompareItem("中控液晶屏分屏显示", "高科技配置", confs.getConf_tech().getSPL_LCD()));
        carItems.add(new CompareActivity.CompareItem("自适应巡航", "高科技配置", confs.getConf_tech().getADA_CRU()));
        carItems.add(new CompareActivity.CompareItem("全景摄像头", "高科技配置", confs.getConf_tech().getPAN_CAMERA()));
        carItems.add(new CompareActivity.CompareItem("外观颜色", "高科技配置", confs.getConf_tech().getOUT_COLOR()));
        carItems.add(new CompareActivity.CompareItem("内饰颜色", "高科技配置", confs.getConf_tech().getIN_COLOR()));

        // The last four rows close every car column; the order of rows added in this method is the
        // row order of the whole table.
        carItems.add(new CompareActivity.CompareItem("扩展包名称", "选装包", confs.getConf_extend().getName()));
        carItems.add(new CompareActivity.CompareItem("描述", "选装包", confs.getConf_extend().getDescribe()));
        carItems.add(new CompareActivity.CompareItem("价格", "选装包", confs.getConf_extend().getPrice()));
        carItems.add(new CompareActivity.CompareItem("扩展包值", "选装包", confs.getConf_extend().getValue()));
        return carItems;
    }

    /**
     * 构建占位列条目
     */
    public ArrayList<CompareActivity.CompareItem> buildPlaceholderColumn() {
        // The placeholder holds one item, which is why findSameKeys only reaches it at row 0 and
        // why it is kept out of getCarIds.
        ArrayList<CompareActivity.CompareItem> emptyItem = new ArrayList<>();
        emptyItem.add(new CompareActivity.CompareItem("", "", "", 1));
        return emptyItem;
    }

    /**
     * 构建对比表格
     */
    public ArrayList<ArrayList<CompareActivity.CompareItem>> buildComparisonTable(ArrayList<CarParamsResp.DataBean> carList) {
        ArrayList<ArrayList<CompareActivity.CompareItem>> result = new ArrayList<>();
        boolean isEV = false;
        for (int i = 0; i < carList.size(); i++) {
            CarParamsResp.DataBean item = carList.get(i);
            // One car with oil type 3 is enough to turn on isEV for every column, and the scan
            // stops at the first such car.
            if (item.getCar_info().getOilType() == 3) {
                isEV = true;
                break;
            }
        }

        for (int i = 0; i < carList.size(); i++) {
            CarParamsResp.DataBean item = carList.get(i);
            // Columns follow the order of the server list, which is also the order getCarIds
            // returns.
            result.add(buildCarItems(item, isEV));
        }

        // Added last, after all car columns. For example, 3 cars give 4 columns, which removeCar
        // and the compact test count as 4.
        result.add(buildPlaceholderColumn());

        return result;
    }

    /**
     * 加载初始数据
     */
    @Override
    public void loadInitial() {
        Observable<BaseModel<ArrayList<CarParamsResp.DataBean>>> carObservable;
        // Fetches by the constructor's car IDs when there are any, otherwise queries by title.
        if (carIds != null && carIds.size() > 0) {
            carObservable = dataBuilder.getCarParams(carIds);
        } else {
            carObservable = dataBuilder.getCarParamsByTitle(title);
        }
        subscribeCars(carObservable);
    }

    @Override
    public void toggleHideSame() {
        // Without a loaded table there is nothing to toggle, and showAll keeps its value.
        if (columns == null || columns.size() == 0) return;
        showAll = !showAll;

        // Defaults to the full table with its same flags set; the filtered copy replaces it only
        // while hiding is on.
        ArrayList<ArrayList<CompareActivity.CompareItem>> showCount = columns;
        if (showAll) {
            // Filters a copy of the outer list. The per-car lists are rebuilt inside
            // removeCommonItems, so columns keeps every row.
            showCount = removeCommonItems(new ArrayList<>(columns));
        }

        if (compactMode && columns.size() < 9) {
            view.setGroupHeaders(buildGroupHeaders(showCount.get(0)));
            view.showComparison(showCount, true);
        } else {
            view.setGroupHeaders(buildGroupHeaders(showCount.get(0)));
            view.showComparison(showCount, false);
        }

        // The menu label offers the opposite action: while identical rows are hidden it reads
        // "显示全部" (show all), otherwise "隐藏相同选项" (hide identical options).
        view.setMenuTitle(showAll ? "显示全部" : "隐藏相同选项");
    }

    @Override
    public boolean isCompact() {
        // Uses the same test as the display paths, so it matches the layout last chosen as long as
        // columns has not changed since.
        return compactMode && columns.size() < 9;
    }

    /**
     * 每列的第一项带有车型ID，最后一列为占位列，不计入
     */
    @Override
    public ArrayList<String> getCarIds() {
        // Returns an empty list before any table has been loaded.
        if (columns == null || columns.size() == 0) {
            return new ArrayList<>();
        } else {
            ArrayList<String> ids = new ArrayList<>();
            // Stops before the last column, the placeholder, so 3 cars plus the placeholder give 3
            // IDs. After removeCar, only the remaining cars are listed.
            for (int i = 0; i < columns.size() - 1; i++) {
                // Reads the ID from row 0, which buildCarItems always builds with the car ID.
                ids.add(columns.get(i).get(0).getCarId());
            }
            return ids;
        }
    }

    @Override
    public boolean hasTitle() {
        // True when the title given at construction is non-null and non-empty; fallbackTitle plays
        // no part here.
        return !TextUtils.isEmpty(title);
    }
}
