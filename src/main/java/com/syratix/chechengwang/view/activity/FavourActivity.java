/*
 * Shows the user's favourites in four tabs (car models, car series, word-of-mouth and articles)
 * over a pager. The toolbar's edit menu, the left image button and the delete button each call one
 * presenter method on the page currently shown. The public methods switch the left side, the tabs,
 * the right text and the delete button between the normal and edit layouts.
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
import com.syratix.chechengwang.bean.FavourType;
import com.syratix.chechengwang.view.adapter.FavourPagerAdapter;
import com.syratix.commonlib.view.NoScrollViewPager;

import java.util.ArrayList;

public class FavourActivity extends BaseActivity {
    @Bind(R.id.tab_layout)
    TabLayout mTab;
    @Bind(R.id.pager_show)
    NoScrollViewPager mViewPager;
    @Bind(R.id.tv_left)
    TextView tvLeft;
    @Bind(R.id.right_text)
    TextView tvRight;
    @Bind(R.id.left_image)
    ImageView ivLeft;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.left_image_button)
    View leftImageBtn;

    FavourPagerAdapter adapter;

    /**
     * The order here is the tab order of the pager.
     */
    private ArrayList<FavourType> createFavourTypes() {
        ArrayList<FavourType> list = new ArrayList<>();
        list.add(FavourType.CAR_MODEL);
        list.add(FavourType.CAR_SERIES);
        list.add(FavourType.WORLD_OF_MOUTH);
        list.add(FavourType.ARTICLE);
        return list;
    }

    private void enterEditMode() {
        adapter.getCurrentFragment().getPresenter().loadFavours();
    }

    private void exitEditMode() {
        adapter.getCurrentFragment().getPresenter().enterEditMode();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /**
     * When visible is true, 3 selected gives an enabled button labelled with the count in
     * brackets, and 0 gives a disabled button with the bare label. When visible is false, the
     * button is hidden whatever the count.
     */
    public void updateDeleteButton(boolean visible, int selectCount) {
        if (visible) {
            btnDelete.setVisibility(View.VISIBLE);
            if (selectCount > 0) {
                btnDelete.setEnabled(true);
                btnDelete.setText("删除" + "(" + selectCount + ")");
            } else {
                btnDelete.setEnabled(false);
                btnDelete.setText("删除");
            }
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        // Edit mode hides the tabs and stops swiping, so the page being edited cannot change until
        // edit mode ends.
        if (editMode) {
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

    public void setRightTextVisible(boolean visible) {
        if (visible) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        // Favour types are given in a fixed order, so each tab index maps to the type at that
        // index in createFavourTypes.
        adapter = new FavourPagerAdapter(getSupportFragmentManager(), createFavourTypes());
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(0);
        mTab.setupWithViewPager(mViewPager);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.getCurrentFragment().getPresenter().exitEditMode();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour);

        // The edit menu added here runs enterEditMode, which acts on the presenter of whichever
        // page is current at the time of the tap.
        initToolbar((CharSequence) getString(R.string.title_favour))
                .showBack()
                .addRightMenu("编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
}
