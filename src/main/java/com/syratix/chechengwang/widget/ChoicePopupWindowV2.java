/*
 * Dialog that lists strings in a RecyclerView, reports the tapped one to a ChoiceListener, then
 * closes with the hide animation. The content layout comes from getContentLayoutId, and
 * bindContent wires the list. ButterKnife connects the list and the outside-click handler to that
 * content.
 */
package com.syratix.chechengwang.widget;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ChoicePopupWindowV2 extends AlertDialog {
    ChoiceListener listener;
    @Bind(R.id.rv)
    RecyclerView rv;
    /**
     * Empty by default, so the list shows no rows unless setItems is called first.
     */
    ArrayList<String> items = new ArrayList<>();

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }



    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public void bindContent(ViewGroup contentContainer) {
        // Binds rv and the click handler on outmost_container from the given content view.
        ButterKnife.bind(this, contentContainer);
        // The adapter keeps the list that items refers to at this moment. A later setItems changes
        // the field but not the adapter's data.
        ChoiceAdapter adapter = new ChoiceAdapter(items);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is optional; without one the dialog still closes.
                if (null != listener)
                    listener.onItemSelected(position, items.get(position));
                dismissWithAnim();
            }
        });
        rv.addItemDecoration(DividerUtil.getDivider(getContext()));
    }

    @OnClick(R.id.outmost_container)
    public void click(View v) {
        dismissWithAnim();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_choose_popup_v2;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API 19 and above, flags the dialog window to draw system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Binds each string to the R.id.tv view of item_pop_up_choose.
     */
    private static class ChoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ChoiceAdapter(List<String> data) {
            super(R.layout.item_pop_up_choose, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv, item);
        }
    }

    public interface ChoiceListener {
        void onItemSelected(int position, String text);
    }
}
