/*
 * Hosts a tabbed, swipeable history browser with one page per HistoryType, in the order car model,
 * car series, word of mouth, article. Toolbar and delete-button taps are forwarded to the
 * presenter of the page HistoryPagerAdapter reports as current. The public setters are for code
 * outside the activity to switch the shared toolbar, tabs and delete button between browse and
 * edit states.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.HistoryType;
import com.syratix.chechengwang.view.adapter.HistoryPagerAdapter;
import com.syratix.commonlib.view.NoScrollViewPager;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {

    @Bind(R.id.left_image)
    ImageView ivLeft;
    @Bind(R.id.tab_layout)
    TabLayout mTab;
    @Bind(R.id.pager_show)
    NoScrollViewPager mViewPager;
    @Bind(R.id.tv_left)
    TextView tvLeft;
    @Bind(R.id.left_image_button)
    View leftImageBtn;
    @Bind(R.id.right_text)
    TextView tvRight;
    @Bind(R.id.btn_delete)
    Button btnDelete;

    HistoryPagerAdapter pagerAdapter;

    /**
     * Tab order follows the order of this list.
     */
    private ArrayList<HistoryType> buildHistoryTypes() {
        ArrayList<HistoryType> types = new ArrayList<>();
        types.add(HistoryType.CAR_MODEL);
        types.add(HistoryType.CAR_SERIES);
        types.add(HistoryType.WORLD_OF_MOUTH);
        types.add(HistoryType.ARTICLE);
        return types;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // The "编辑" text menu calls loadHistory, and the left button calls clearHistory, each on
        // the current page's presenter.
        initToolbar((CharSequence) getString(R.string.title_history)).rightMenu().addTextMenu("编辑", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                enterEditMode();
            }
        });

        leftImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
    }

    /**
     * Depends on pagerAdapter having been created in initViews and on a current fragment being
     * available.
     */
    private void enterEditMode() {
        pagerAdapter.getCurrentFragment().getPresenter().loadHistory();
    }

    private void exitEditMode() {
        pagerAdapter.getCurrentFragment().getPresenter().clearHistory();
    }

    public void setRightText(String s) {
        tvRight.setText(s);
    }

    /**
     * When show is false, the button is hidden whatever the count. Otherwise it is enabled only
     * for a positive count: 3 gives "删除(3)", while 0 gives a disabled "删除".
     */
    public void updateDeleteButton(boolean show, int countSelected) {
        if (show) {
            btnDelete.setVisibility(View.VISIBLE);
            if (countSelected > 0) {
                btnDelete.setEnabled(true);
                btnDelete.setText("删除(" + countSelected + ")");
            } else {
                btnDelete.setEnabled(false);
                btnDelete.setText("删除");
            }
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean enterMode) {
        // Edit mode swaps the back image for the "取消" text, hides the tabs and turns off swiping,
        // so the user stays on one page while editing; leaving edit mode reverses all three.
        if (enterMode) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("取消");

            ivLeft.setVisibility(View.GONE);
            mTab.setVisibility(View.GONE);

            mViewPager.setCanSwipe(false);
        } else {
            tvLeft.setVisibility(View.GONE);

            ivLeft.setVisibility(View.VISIBLE);
            mTab.setVisibility(View.VISIBLE);
            mViewPager.setCanSwipe(true);
        }
    }

    public void setRightVisible(boolean isEdit) {
        // Inverted on purpose by the argument: the right text is hidden in edit mode and shown
        // otherwise.
        if (isEdit) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), buildHistoryTypes());
        mViewPager.setAdapter(pagerAdapter);
        mTab.setupWithViewPager(mViewPager);

        // ViewPager treats any limit below 1 as 1, so neighbouring pages are still kept alive.
        mViewPager.setOffscreenPageLimit(0);

        // A delete tap calls refreshHistory on the current page's presenter.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.getCurrentFragment().getPresenter().refreshHistory();
            }
        });
    }
}
