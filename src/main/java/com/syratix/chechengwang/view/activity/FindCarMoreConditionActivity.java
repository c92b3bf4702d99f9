/*
 * Builds the "more conditions" car-search screen. The optional condition map, brand list and price
 * range in the launching intent go to a CarConditionPresenter. The presenter holds the selection
 * and pushes results back through the CarConditionView callbacks: condition groups, the chips of
 * chosen conditions, second-level options and match counts. Taps on group items, chips and dialog
 * options go straight back to the presenter; the activity keeps only adapters and the open dialog.
 * Layout managers and adapters are set up before the presenter is created and asked to load. The
 * result button returns the presenter's current selection with RESULT_OK.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.CarConditionSecondLevel;
import com.syratix.chechengwang.bean.CarConditionSelectedInterface;
import com.syratix.chechengwang.bean.CarConditionWrap;
import com.syratix.chechengwang.contract.CarConditionContract;
import com.syratix.chechengwang.presenter.BasePresenter;
import com.syratix.chechengwang.presenter.CarConditionPresenter;
import com.syratix.chechengwang.view.adapter.ConditionGridAdapter;
import com.syratix.chechengwang.view.adapter.ConditionGroupAdapter;
import com.syratix.chechengwang.view.adapter.SelectedBrandAdapter;
import com.syratix.chechengwang.view.adapter.decoration.ConditionItemDecoration;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FindCarMoreConditionActivity extends BaseActivity implements CarConditionContract.CarConditionView {
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.rv_selected_condition)
    RecyclerView rvSelected;
    @Bind(R.id.btn_result)
    Button btnResult;
    /**
     * Holds every selection; it is created in initViews, after the view listeners that read it
     * have been registered, and those listeners look the field up only when tapped.
     */
    CarConditionContract.CarConditionPresenter presenter;
    ConditionGroupAdapter conditionAdapter;
    SelectedBrandAdapter selectedAdapter;
    /**
     * Kept so onBackPressed can dismiss the second-level picker instead of leaving the screen;
     * showSecondLevel replaces it each time it runs.
     */
    SecondConditionDialog secondConditionDialog;

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void initViews() {
        // The built-in title is switched off so the custom tv_title text shows instead, and the up
        // arrow is replaced by a close icon whose tap arrives in onOptionsItemSelected as
        // android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_x_black);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("更多条件");

        // All three extras are optional; a missing one falls back to an empty map, an empty list
        // or a null price range below.
        Intent intent = getIntent();
        Serializable sc = intent.getSerializableExtra("condition");
        Serializable sb = intent.getSerializableExtra("condition_brand");
        Serializable sp = intent.getSerializableExtra("condition_price");

        HashMap ccMap = new HashMap<>();
        ArrayList brands = new ArrayList<>();
        if (sc != null) {
            ccMap = (HashMap) sc;
        }
        if (sb != null) {
            brands = (ArrayList) sb;
        }

        CarConditionPrice priceRange = null;
        if (sp != null) {
            priceRange = (CarConditionPrice) sp;
        }

        rv.setLayoutManager(new LinearLayoutManager(this));
        // Horizontal strip of chosen-condition chips, shown or hidden by showConditionList.
        rvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSelected.addItemDecoration(new ConditionItemDecoration(this));
        // Starts with no data; showConditionList fills it.
        selectedAdapter = new SelectedBrandAdapter(null);
        rvSelected.setAdapter(selectedAdapter);
        // Tapping a chip passes that chip's CarCondition to presenter.addCondition.
        rvSelected.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.addCondition((CarCondition) adapter.getData().get(position));
            }
        });

        // Brands are loaded for the price range first, then the incoming condition map is applied.
        presenter = new CarConditionPresenter(this);
        presenter.loadBrandsByPrice(brands, priceRange);
        presenter.applyConditionMap(ccMap);

        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The selection goes back under the same "condition" key this screen reads on
                // entry, so the caller can hand it back in on the next launch.
                intent.putExtra("condition", presenter.getSelectedConditions());
                setResult(RESULT_OK, intent);
                finish();
                // Same slide-down exit animation as the back-press path.
                overridePendingTransition(R.anim.activity_nothing, R.anim.activity_bottom_out);
            }
        });
    }

    @Override
    public void showSecondLevel(ArrayList<CarConditionSecondLevel> list) {
        // A new dialog is made for each call; the checked state lives on the
        // CarConditionSecondLevel items themselves, not in the dialog.
        secondConditionDialog = new SecondConditionDialog();
        secondConditionDialog.setData(list, presenter);
        // onBackPressed looks this tag up to tell whether the dialog is showing.
        secondConditionDialog.show(getSupportFragmentManager(), "mSecondConditionView");
    }

    @Override
    public void showSelectedRange(String car, String serie) {
        // Both counts arrive as decimal strings. For example, "0" and "0" sum to 0 and show the
        // no-match text, while "12" and "3" show the count label. A non-numeric string makes
        // parseInt throw NumberFormatException.
        if (Integer.parseInt(car) + Integer.parseInt(serie) == 0) {
            btnResult.setText("未找到符合条件的车型");
        } else {
            btnResult.setText("共" + car + "车型，" + serie + "车系");
        }
    }

    @Override
    public void showConditionGroups(ArrayList<CarConditionWrap> list) {
        // The first call creates the adapter and routes check and uncheck events to the presenter;
        // later calls only swap in the new list and keep the listener.
        if (conditionAdapter == null) {
            conditionAdapter = new ConditionGroupAdapter(list);
            rv.setAdapter(conditionAdapter);
            conditionAdapter.setListener(new ConditionSelectListener() {
                @Override
                public void onConditionSelected(CarCondition condition) {
                    presenter.selectCondition(condition);
                }

                @Override
                public void onConditionDeselected(CarCondition condition) {
                    presenter.removeCondition(condition);
                }
            });
        } else {
            conditionAdapter.setNewData(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car_by_condition);
    }

    @Override
    public void onBackPressed() {
        // The field outlives the dialog, so the tag lookup decides whether it is really showing;
        // if it is not, the normal back press closes the screen with the slide-down animation.
        if (secondConditionDialog != null && getSupportFragmentManager().findFragmentByTag("mSecondConditionView") != null) {
            secondConditionDialog.dismiss();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_nothing, R.anim.activity_bottom_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unsubscribe is only reachable through BasePresenter, so the call is made only when the
        // presenter is one.
        if (presenter != null && presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).unsubscribe();
        }
    }

    @Override
    public void showConditionList(ArrayList<CarCondition> list) {
        // Both null and empty lists hide the strip. Otherwise the chips are copied one by one into
        // a list of CarConditionSelectedInterface, because an ArrayList of CarCondition is not
        // assignable to that generic type.
        if (list != null && list.size() != 0) {
            rvSelected.setVisibility(View.VISIBLE);
            ArrayList<CarConditionSelectedInterface> selectedBrands = new ArrayList<>();
            for (CarCondition c : list) {
                selectedBrands.add(c);
            }
            selectedAdapter.setNewData(selectedBrands);
        } else {
            rvSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_condition, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset asks the presenter to reload the conditions and hides the chip strip at once,
        // without waiting for a callback.
        if (item.getItemId() == R.id.menu_reset) {
            presenter.loadConditions();
            rvSelected.setVisibility(View.GONE);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Callback through which ConditionGroupAdapter reports one condition being checked or
     * unchecked; the activity forwards each event to the presenter.
     */
    public interface ConditionSelectListener {
        void onConditionSelected(CarCondition carCondition);

        void onConditionDeselected(CarCondition carCondition);
    }

    @Override
    public void onConditionsReset() {
        // Redraws the existing group adapter, so showConditionGroups must have run first to create
        // it.
        conditionAdapter.notifyDataSetChanged();
    }

    /**
     * Dialog holding a grid of second-level options. Cell taps only flip each item's checked flag,
     * and the sure button hands the whole list to the presenter.
     */
    public static class SecondConditionDialog extends AlertDialog {

        /**
         * Both fields are set through setData before the dialog is shown, and bindContent reads
         * both.
         */
        ArrayList<CarConditionSecondLevel> secondLevelList;
        CarConditionContract.CarConditionPresenter listener;

        @Override
        public int getContentLayoutId() {
            return R.layout.item_condition_second_condition;
        }

        @Override
        public void bindContent(ViewGroup contentView) {
            // Content is built only while the dialog is attached to a context.
            if (getContext() != null) {
                final ConditionGridAdapter adapter = new ConditionGridAdapter(getContext(), secondLevelList);
                GridView gv = (GridView) contentView.findViewById(R.id.gv_condition);
                adapter.setGridView(gv);
                gv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The position indexes straight into secondLevelList, the same list the
                        // grid adapter shows, so the tap flips that item's flag in place and the
                        // redraw reflects it.
                        CarConditionSecondLevel c = secondLevelList.get(i);
                        c.setChecked(!c.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                });
                TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the same item objects, flags included, and then closes the
                        // dialog.
                        listener.loadSecondLevelConditions(secondLevelList);
                        dismiss();
                    }
                });
            }
        }

        /**
         * Must be called before show(), since bindContent reads both fields.
         */
        public void setData(ArrayList<CarConditionSecondLevel> list, CarConditionContract.CarConditionPresenter l) {
            this.secondLevelList = list;
            listener = l;
        }
    }
}
