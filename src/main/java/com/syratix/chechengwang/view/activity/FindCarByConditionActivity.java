/*
 * Condition-based car search screen: it lists grouped condition options, passes each selection and
 * deselection to a CarConditionPresenter, and shows the presenter's match counts on the result
 * button. initViews creates the presenter and asks it to apply a null condition map. The presenter
 * then answers through the view callbacks, mainly showConditionGroups, showSelectedRange and
 * showSecondLevel. Second-level options open in a dialog that toggles checked flags on the list it
 * was given and hands that same list back to the presenter on confirm. The result button opens
 * FindCarConditionResultActivity with the presenter's condition names, but only when something is
 * selected.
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

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.contract.CarConditionContract;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionSecondLevel;
import com.syratix.chechengwang.bean.CarConditionWrap;
import com.syratix.chechengwang.presenter.BasePresenter;
import com.syratix.chechengwang.presenter.CarConditionPresenter;
import com.syratix.chechengwang.view.adapter.ConditionGridAdapter;
import com.syratix.chechengwang.view.adapter.ConditionGroupAdapter;
import com.syratix.chechengwang.widget.seekbar.RangeSeekBar;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

import java.util.ArrayList;

@Deprecated
public class FindCarByConditionActivity extends BaseActivity implements CarConditionContract.CarConditionView {

    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.btn_result)
    Button btnResult;
    ConditionGroupAdapter conditionAdapter;
    CarConditionContract.CarConditionPresenter conditionPresenter;
    /**
     * The most recently opened second-level dialog. onBackPressed dismisses it only while a
     * fragment is still registered under its tag.
     */
    SecondConditionDialog secondDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car_by_condition);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_condition, menu);
        return true;
    }

    /**
     * Puts the header's price labels and seek bar back to the full range, using views looked up
     * inside the adapter's header layout. Nothing happens when the adapter has no header. The top
     * value 101 is paired with the label for above 100, while 0 is paired with the bottom label.
     */
    private void resetPriceRange() {
        View inflate = conditionAdapter.getHeaderLayout();
        if (inflate != null) {
            TextView tvLeft = (TextView) inflate.findViewById(R.id.tv_left);
            TextView tvRight = (TextView) inflate.findViewById(R.id.tv_right);
            RangeSeekBar rangeSeekBar = (RangeSeekBar) inflate.findViewById(R.id.seek_bar);
            // reset range
            tvLeft.setText("0万");
            tvRight.setText(">100万");
            rangeSeekBar.setSelectedMinValue(0);
            rangeSeekBar.setSelectedMaxValue(101);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        // Reset reloads the condition list through the presenter and then resets the price header
        // directly on its views.
        if (item.getItemId() == R.id.menu_reset) {
            conditionPresenter.loadConditions();
            resetPriceRange();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // unsubscribe is reached only through the BasePresenter cast, because the contract type
        // does not declare it.
        if (conditionPresenter != null && conditionPresenter instanceof BasePresenter) {
            ((BasePresenter)conditionPresenter).unsubscribe();
        }
    }

    @Override public void showError(String errorMessage) {

    }

    @Override public void showConditionList(ArrayList<CarCondition> result) {

    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    /**
     * Both counts arrive as strings and are parsed, so a non-numeric value throws
     * NumberFormatException. For example, "0" and "0" give the not-found text, while "3" and "2"
     * give "共3车型，2车系".
     */
    @Override public void showSelectedRange(String typeCount, String seriesCount) {
        if (Integer.parseInt(typeCount) + Integer.parseInt(seriesCount) == 0) {
            btnResult.setText("未找到符合条件的车型");
        } else {
            btnResult.setText("共" + typeCount + "车型，" + seriesCount + "车系");
        }
    }

    /**
     * The first call creates the adapter and wires selection events to the presenter. Later calls
     * only swap in the new data, so the listener set here stays in place.
     */
    @Override public void showConditionGroups(ArrayList<CarConditionWrap> result) {
        if (conditionAdapter == null) {
            conditionAdapter = new ConditionGroupAdapter(result);
            rv.setAdapter(conditionAdapter);
            conditionAdapter.setListener(new FindCarMoreConditionActivity.ConditionSelectListener() {
                @Override public void onConditionSelected(CarCondition condition) {
                    conditionPresenter.selectCondition(condition);
                }

                @Override public void onConditionDeselected(CarCondition condition) {
                    conditionPresenter.removeCondition(condition);
                }
            });
        } else {
            conditionAdapter.setNewData(result);
        }
    }

    /**
     * Each call builds a fresh dialog and replaces the stored reference. setData must run before
     * show so that bindContent has the list and the presenter.
     */
    @Override public void showSecondLevel(ArrayList<CarConditionSecondLevel> subConditions) {
        secondDialog = new SecondConditionDialog();
        secondDialog.setData(subConditions, conditionPresenter);
        secondDialog.show(getSupportFragmentManager(), "mSecondConditionView");
    }

    @Override public void onConditionsReset() {

    }

    @Override public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("条件选车");

        rv.setLayoutManager(new LinearLayoutManager(this));

        conditionPresenter = new CarConditionPresenter(this);
        // Starts from a null condition map, so the presenter begins with no preset conditions.
        conditionPresenter.applyConditionMap(null);

        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Without a selection the tap does nothing.
                if (conditionPresenter.hasSelection()) {
                    Intent intent = new Intent(FindCarByConditionActivity.this, FindCarConditionResultActivity.class);
                    intent.putExtra("condition", conditionPresenter.getConditionNames());
                    startActivity(intent);
                }
            }
        });
    }

    @Override public void onBackPressed() {
        // Checks both that a dialog was created and that it is still attached under its tag, so
        // back closes an open dialog instead of leaving the screen.
        if (secondDialog != null && getSupportFragmentManager().findFragmentByTag("mSecondConditionView") != null) {
            secondDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dialog content for second-level conditions. Grid taps flip the checked flag directly on the
     * list items passed to setData, and confirm sends that same list to the presenter.
     */
    public static class SecondConditionDialog extends AlertDialog {
        ArrayList<CarConditionSecondLevel> conditions;
        CarConditionContract.CarConditionPresenter presenter;

        public void setData(ArrayList<CarConditionSecondLevel> conditions, CarConditionContract.CarConditionPresenter presenter) {
            this.conditions = conditions;
            this.presenter = presenter;
        }

        @Override public void bindContent(ViewGroup contentContainer) {
            // With no context the grid is not built, and the dialog stays without adapter or
            // listeners.
            if (getContext() == null) return;
            final ConditionGridAdapter gridAdapter = new ConditionGridAdapter(getContext(), conditions);
            GridView gv = (GridView) contentContainer.findViewById(R.id.gv_condition);
            gridAdapter.setGridView(gv);
            gv.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CarConditionSecondLevel carCondition = conditions.get(position);
                    // Toggles the item in place, and the adapter is refreshed to redraw its
                    // checked state.
                    carCondition.setChecked(!carCondition.isChecked());
                    gridAdapter.notifyDataSetChanged();
                }
            });

            TextView tvSure = (TextView) contentContainer.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The whole list is sent, checked and unchecked items alike, and the dialog
                    // closes afterwards.
                    presenter.loadSecondLevelConditions(conditions);
                    dismiss();
                }
            });

        }

        @Override public int getContentLayoutId() {
            // This layout has to contain gv_condition and tv_sure, because bindContent looks both
            // up and uses them without null checks.
            return R.layout.item_condition_second_condition;
        }
    }
}
