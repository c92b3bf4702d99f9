/*
 * Shows the new-car list by placing a NewCarFragment in the single-fragment layout under a fixed
 * title.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.view.fragment.NewCarFragment;

/**
 * "新车上市": hosts the new-car list.
 */
public class NewCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
    }

    @Override
    public void initViews() {
        setTitleText("新车上市");
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new NewCarFragment())
                    .commit();
        }
    }
}
