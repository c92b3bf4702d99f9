/*
 * Lists the car models saved for comparison and lets the user select them, delete several at once,
 * add more (up to 8) through BrandActivity, and then either open CompareV2Activity or, when
 * started from the comparison screen, return the selected ids. CompareCarModelPresenter holds the
 * model list, the selection and the editing flag. This activity forwards taps to it (toggleSelect,
 * startEditing, toggleSelectAll, cancelEditing, deleteSelected, addModel), and the presenter
 * answers through showModels, refreshList, showEditMode, hideEditMode and closePage. Toolbar menu
 * ids 2 and 3 stand for edit and select-all. The bottom bar holds either the compare or the delete
 * button depending on the mode, and it hides when both are gone.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.CompareCarModelContract;
import com.syratix.chechengwang.presenter.CompareCarModelPresenter;
import com.syratix.chechengwang.view.adapter.CompareSelectAdapter;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

import java.util.ArrayList;

public class CompareSelectActivity extends BaseActivity implements CompareCarModelContract.CompareCarModelView {
    /**
     * Ids the caller already compares, used by showModels to pre-select matching rows; null when
     * the extra is absent.
     */
    private ArrayList<String> selectedIds;
    /**
     * Both flags are read from the fromCompareV2 extra in initView. When either is true, the
     * compare button returns the ids with setResult and finishes, and row taps pass false as
     * toggleSelect's second argument.
     */
    private boolean isFromCompare;
    private boolean isFromCompareV2;
    /**
     * Removed before each add so the list never holds two copies of this decoration.
     */
    private SimpleItemDecoration divider;
    @Bind(R.id.rl_add)
    View mAddView;
    @Bind(R.id.btn_compare)
    Button btnCompare;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.toolbar)
    CommonToolbar toolbar;
    @Bind(R.id.fm_bottom)
    RelativeLayout fmBottom;

    CompareSelectAdapter adapter;
    final int brandRequestCode = 1;
    final int compareRequestCode = 2;
    CompareCarModelContract.Presenter presenter;

    /**
     * Menu id 3 is handled in onMenuClick as toggleSelectAll. The label switches between select
     * all and cancel select all according to isSelected.
     */
    private ArrayList<CommonToolbar.Menu> buildSelectAllMenu(boolean isSelected){
        ArrayList<CommonToolbar.Menu> cs = new ArrayList<>();
        cs.add(new CommonToolbar.d(3,isSelected ? "取消全选" : "全选"));
        return cs;
    }
    private void openBrandPicker() {
        // A null list counts as empty. The ninth add is refused with a toast, matching the limit
        // that refreshList uses to disable the add row.
        if (presenter.getModels() == null || presenter.getModels().size() < 8) {
            Intent i = new Intent(this, BrandActivity.class);
            i.putExtra(BrandActivity.paramFrom, BrandActivity.compareFrom);
            startActivityForResult(i, brandRequestCode);
        } else {
            ToastUtil.showToast(this, "最多添加8个车型");
        }
    }

    private void updateBottomVisibility() {
        // The bar is hidden only when neither button shows, so an empty bar takes no space.
        if (btnDelete.getVisibility() == View.GONE && btnCompare.getVisibility() == View.GONE) {
            fmBottom.setVisibility(View.GONE);
        } else {
            fmBottom.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<CommonToolbar.Menu> buildEditMenu() {
        ArrayList<CommonToolbar.Menu> cs = new ArrayList<>();
        // Menu id 2 is handled in onMenuClick as startEditing.
        cs.add(new CommonToolbar.d(2, "编辑"));
        return cs;
    }

    /**
     * Used when no models exist, leaving nothing to edit.
     */
    private ArrayList<CommonToolbar.Menu> buildEmptyMenu() {
        return new ArrayList<>();
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        // In edit mode, delete is enabled with one or more selected rows. Outside it, compare
        // needs at least two; for example, one selected row keeps compare disabled.
        if (presenter.isEditing()) {
            if(presenter.isAllSelected()) {
                toolbar.setRightMenu(buildSelectAllMenu(true));
            } else {
                toolbar.setRightMenu(buildSelectAllMenu(false));
            }
            if (presenter.getSelectedModels() != null && presenter.getSelectedModels().size() > 0) {
                btnDelete.setEnabled(true);
            } else {
                btnDelete.setEnabled(false);
            }
        } else {
            if (presenter.getSelectedModels() != null && presenter.getSelectedModels().size() >= 2) {
                btnCompare.setEnabled(true);
            } else {
                btnCompare.setEnabled(false);
            }
        }
        // The divider is removed before it is re-added, so it is never duplicated, and it stays
        // off when there are no rows.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            rv.removeItemDecoration(divider);
            rv.addItemDecoration(divider);
        } else {
            rv.removeItemDecoration(divider);
        }
        // At 8 rows the add row is disabled, the same limit that openBrandPicker enforces.
        if (adapter.getData().size() >= 8) {
            mAddView.setEnabled(false);
        } else {
            mAddView.setEnabled(true);
        }

    }

    @Override
    public void showMessage(String error) {
    }

    @Override
    public void showModels(ArrayList<CompareCarModelEntity> models) {
        // An empty or null list drops the divider and lets the adapter show its empty view.
        if (models == null || models.size() == 0) {
            rv.removeItemDecoration(divider);
        } else {
            // Rows are pre-selected by comparing each caller id with the item id as a string.
            // Example: ids 101 and 205 with item id 205 select that item, and every other item is
            // cleared.
            if (isFromCompare || isFromCompareV2) {
                for (CompareCarModelEntity item : models) {
                    boolean flag = false;
                    for (String id : selectedIds) {
                        if (id.equals(String.valueOf(item.getId()))) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
            }
            rv.removeItemDecoration(divider);
            rv.addItemDecoration(divider);
        }
        adapter.setNewData(models);
    }

    @Override
    public void showEditMode() {
        // The left action becomes a cancel label while editing; its click goes to cancelEditing.
        toolbar.setLeftText("取消");
        toolbar.setRightMenu(buildSelectAllMenu(presenter.isAllSelected()));
        toolbar.setMenuTextColor(ContextCompat.getColor(this, R.color.light_black));

        btnDelete.setVisibility(View.VISIBLE);
        // Delete is shown but enabled only when something is selected. Compare is hidden while
        // editing.
        if (presenter.getSelectedModels() != null && presenter.getSelectedModels().size() > 0) {
            btnDelete.setEnabled(true);
        } else {
            btnDelete.setEnabled(false);
        }
        btnCompare.setVisibility(View.GONE);
        updateBottomVisibility();
    }

    @Override
    public void hideEditMode() {
        toolbar.setLeftImage(R.drawable.ic_left_arrow);
        // The edit entry appears only when models exist; with none, the right menu is left empty.
        if (presenter.getModels() != null && presenter.getModels().size() != 0) {
            toolbar.setMenuTextColor(ContextCompat.getColor(this, R.color.light_black));
            toolbar.setRightMenu(buildEditMenu());
        } else {
            toolbar.setMenuTextColor(ContextCompat.getColor(this, R.color.light_black));
            toolbar.setRightMenu(buildEmptyMenu());
        }
        btnCompare.setVisibility(View.VISIBLE);
        // With nothing selected, compare is disabled, and it is hidden entirely when there are no
        // models, which can also hide the bottom bar.
        if (presenter.getSelectedModels() != null && presenter.getSelectedModels().size() > 0) {
            btnCompare.setEnabled(true);
        } else {
            if(presenter.getModels() == null || presenter.getModels().size() ==0){
                btnCompare.setVisibility(View.GONE);
            }
            btnCompare.setEnabled(false);
        }
        btnDelete.setVisibility(View.GONE);
        updateBottomVisibility();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void initView() {
        // Without an intent the flags stay false and selectedIds stays null.
        if (getIntent() != null) {
            selectedIds = getIntent().getStringArrayListExtra("ids");
            isFromCompare = getIntent().getBooleanExtra("fromCompareV2", false);
            isFromCompareV2 = getIntent().getBooleanExtra("fromCompareV2", false);
        }
        toolbar.setMenuTextColor(ContextCompat.getColor(this, R.color.gray_black));
        toolbar.setRightMenu(buildEditMenu());
        toolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View itemview) {
                if (id == 2) {
                    presenter.startEditing();
                }
                if ( id == 3 ) {
                    presenter.toggleSelectAll();
                }
            }
        });
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelEditing();
            }
        });

        divider = DividerUtil.createDivider(this);
        // The adapter starts with no data; showModels fills it once the presenter has loaded.
        adapter = new CompareSelectAdapter(null);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(divider);
        rv.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_agency, rv, false);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("车型库还空着呢！添加车型对比吧");
        adapter.setEmptyView(emptyView);
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompareCarModelEntity item = (CompareCarModelEntity) CompareSelectActivity.this.adapter.getItem(position);
                // The second argument is true only when this screen was opened on its own rather
                // than from the comparison screen.
                presenter.toggleSelect(item, !isFromCompare && !isFromCompareV2);
            }
        });


        /**
         * Data Management
         */
        presenter = new CompareCarModelPresenter(this);
        // The presenter is created after the toolbar and list listeners are attached, but those
        // listeners only reach it when tapped, which is after this point.
        presenter.loadModels();

        btnCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In return mode the selected ids go back to CompareActivity's onActivityResult.
                // Otherwise a comparison opens for a result, so that this list reloads on return.
                if (isFromCompare || isFromCompareV2) {
                    Intent i2 = new Intent();
                    i2.putExtra("ids", presenter.getSelectedIds());
                    setResult(Activity.RESULT_OK, i2);
                    finish();
                } else {
                    Intent i2 = new Intent(CompareSelectActivity.this, CompareV2Activity.class);
                    i2.putExtra("model_ids", presenter.getSelectedIds());
                    startActivityForResult(i2, compareRequestCode);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelected();
            }
        });
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrandPicker();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == brandRequestCode) {
                // The car comes back as a parcel under PARAM_CAR. Its id must be a decimal number,
                // or Long.parseLong throws.
                Car car = data.getParcelableExtra("PARAM_CAR");
                presenter.addModel(Long.parseLong(car.getCarID()), car.getCarName(), car.getSeriesName(), true);
            }
        }
        // This check sits outside the RESULT_OK test, so the list reloads after any return from
        // CompareV2Activity, even a cancelled one.
        if (compareRequestCode == requestCode) {
            presenter.loadModels();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called here; the page only closes when the presenter calls closePage.
        presenter.cancelEditing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_select);
        // ButterKnife.bind needs the inflated layout, so it must follow setContentView.
        ButterKnife.bind(this);
    }
}
