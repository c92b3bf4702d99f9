package com.syratix.chechengwang.view.activity;

import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CityManager;

/**
 * A promotion page from a home banner ("title", "url"). With "needCity" the current city's id is
 * added to the address as cityId, so the page shows that city's offers.
 */
public class PromotionWebActivity extends CommonWebActivity {

    @Override
    protected String buildUrl(String url) {
        if (!getIntent().getBooleanExtra("needCity", false)) {
            return url;
        }
        Location city = CityManager.getCurrentCity();
        if (city == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "cityId=" + city.getId();
    }
}
