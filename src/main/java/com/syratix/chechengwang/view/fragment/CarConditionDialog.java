/*
 * Shows a full-screen list of car conditions in a dialog, marks a preselected one and reports
 * whichever the user taps. The caller builds it with newInstance, which packs the list, the
 * preselected condition and the title into the fragment arguments, and registers a listener with
 * setListener. onCreateView finds the toolbar and list and then calls setupList, which reads those
 * arguments back. onStart then stretches the dialog window to the whole screen on a white
 * background.
 */
package com.syratix.chechengwang.view.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.adapter.CarConditionAdapter;

import java.util.ArrayList;

public class CarConditionDialog extends DialogFragment {
    CommonToolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Not kept in the arguments, so it must be set through setListener; a tap with no listener
     * only closes the dialog.
     */
    OnConditionSelectedListener listener;

    /**
     * The keys written here must match the ones setupList reads. STYLE_NO_FRAME leaves the dialog
     * without its own frame, so the layout and onStart control its look.
     */
    public static CarConditionDialog newInstance(ArrayList<CarCondition> conditions, CarCondition defaultCondition, String title) {
        CarConditionDialog dialog = new CarConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable("params_list", conditions);
        args.putSerializable("params_choose", defaultCondition);
        args.putString("params_title", title);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_FRAME, R.style.AppTheme);
        return dialog;
    }

    protected void setupList() {
        ArrayList<CarCondition> dialogCarConditions = (ArrayList<CarCondition>) getArguments().getSerializable("params_list");
        CarCondition chose = (CarCondition) getArguments().getSerializable("params_choose");
        String title = getArguments().getString("params_title");
        CarConditionAdapter adapter = new CarConditionAdapter(dialogCarConditions);
        adapter.setSelectedCondition(chose);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(DividerUtil.createDivider(getContext(), R.drawable.shape_divider_normal_left_padding, true, true));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is taken from the adapter's data by position and reported before
                // the dialog closes.
                if (listener != null) {
                    listener.onConditionSelected((CarCondition) adapter.getData().get(position));
                }
                dismiss();
            }
        });
        toolbar.setTitle(title);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's left button closes without selecting, allowing state loss so it
                // still works after the host has saved its state.
                CarConditionDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    public void setListener(OnConditionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calc_list, container, false);
        toolbar = (CommonToolbar) view.findViewById(R.id.list_toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // setupList needs toolbar and recyclerView, so it runs only after both are looked up.
        setupList();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog, so the window is only resized when a dialog exists.
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Zeroing the decor view padding lets the content reach the screen edges.
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    public interface OnConditionSelectedListener {
        void onConditionSelected(CarCondition data);
    }
}
