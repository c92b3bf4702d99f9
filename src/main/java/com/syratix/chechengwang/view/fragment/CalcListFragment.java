/*
 * Shows a full-screen dialog listing strings, from which the user picks one. newInstance packs the
 * list, the current choice and the title into the arguments bundle. onCreateView looks up the
 * toolbar and the list, then calls setupList, which reads those arguments back. A tap on a row
 * passes that row's string to the listener set with setItemSelectListener, if there is one, and
 * closes the dialog; the toolbar's left button closes it without a selection. onStart stretches
 * the dialog window to fill the screen on a white background.
 */
package com.syratix.chechengwang.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.adapter.SimpleStringAdapter;

import java.util.ArrayList;

public class CalcListFragment extends DialogFragment {

    CommonToolbar initList;
    RecyclerView recyclerView;
    ItemSelectListener listener;

    /**
     * The three argument keys written here must match the ones setupList reads, so a rename has to
     * be made in both places. setStyle is called here, before any dialog exists, because the style
     * only takes effect if it is set before the dialog is created.
     */
    public static CalcListFragment newInstance(ArrayList<String> list, String choose, String title) {
        CalcListFragment fragment = new CalcListFragment();
        Bundle data = new Bundle();
        data.putStringArrayList("params_list", list);
        data.putString("params_choose", choose);
        data.putString("params_title", title);
        fragment.setArguments(data);
        fragment.setStyle(STYLE_NO_FRAME, R.style.AppTheme);
        return fragment;
    }

    /**
     * Uses initList and recyclerView directly, so it must run only after onCreateView has assigned
     * them with findViewById. The current choice is handed to the adapter as its selected value.
     */
    protected void setupList() {
        Bundle data = getArguments();
        ArrayList<String> list = data.getStringArrayList("params_list");
        String choose = data.getString("params_choose");
        String title = data.getString("params_title");
        SimpleStringAdapter adapter = new SimpleStringAdapter(list);
        adapter.setSelectedValue(choose);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(DividerUtil.createDivider(getContext(), true, true));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The listener is optional; without one, a tap only closes the dialog. The string
                // is read from the adapter's own data at the tapped position.
                if (listener != null)
                    listener.onItemSelected((String) baseQuickAdapter.getData().get(i));
                dismiss();
            }
        });
        initList.setTitle(title);
        initList.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the close go through even after the host has saved
                // its state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The listener is not kept in the arguments, so a fragment that the system recreates has no
     * listener until this is called again.
     */
    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calc_list, container, false);
        initList = (CommonToolbar) root.findViewById(R.id.list_toolbar);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        setupList();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown as an embedded view and not as a
        // dialog, so the window setup is skipped in that case.
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
            // MATCH_PARENT in both directions, together with the zero decor padding below, removes
            // the default dialog inset so the list fills the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
    }


    public interface ItemSelectListener {
        void onItemSelected(String item);
    }
}
