/*
 * Full-screen, transparent PopupWindow that lists condition tabs read from Hawk storage, with an
 * extra leading entry. It records the tapped tab, and the caller reads it through getSelectedTab
 * after dismissal. When nothing is stored under the key, the layout is shown without setting up
 * the list.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.HomeTabInfo;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.adapter.HomeTabAdapter;

import java.util.List;

public class ConditionPopupWindow extends PopupWindow {
    /**
     * Row checked in this window, or -1 before any tap; selectedTab stays null until a row is
     * tapped.
     */
    private int selectedIndex = -1;
    private HomeTabInfo selectedTab;

    public ConditionPopupWindow(Context context) {
        super(context);
        final HomeTabResp resp = Hawk.get("condition");
        View contentView = LayoutInflater.from(context).inflate(R.layout.content_condition_wrap, null);
        if (resp != null) {
            final List<HomeTabInfo> tabs = resp.getMenu();
            // Inserts a leading entry at index 0 of the list returned by getMenu, so stored menu
            // item i appears at position i + 1.
            tabs.add(0, new HomeTabInfo("115", "全部"));
            RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.condition);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.addItemDecoration(DividerUtil.getDivider(context));
            final HomeTabAdapter adapter = new HomeTabAdapter(tabs);
            rv.setAdapter(adapter);
            rv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    HomeTabInfo tab = tabs.get(position);
                    // Unchecks the previously tapped row so only one row shows checked, and
                    // redraws each changed row.
                    if (selectedIndex != -1) {
                        tabs.get(selectedIndex).setChecked(false);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    tab.setChecked(true);
                    selectedIndex = position;
                    adapter.notifyItemChanged(selectedIndex);
                    selectedTab = tab;
                    ConditionPopupWindow.this.dismiss(); // 选择完后收起
                }
            });
        }
        // Transparent background and MATCH_PARENT size make the window cover the screen.
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public HomeTabInfo getSelectedTab() {
        return selectedTab;
    }
}
