package com.syratix.chechengwang.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;

/**
 * "关于我们": the app's name, its version and a line on what it offers.
 */
public class AboutUsActivity extends BaseActivity {

    @Bind(R.id.tv_name)
    TextView mName;
    @Bind(R.id.tv_version)
    TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initViews() {
        setTitleText("关于我们");
        mName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The running app is always installed; the version line stays empty otherwise.
        }
        mVersion.setText("版本 " + version);
    }
}
