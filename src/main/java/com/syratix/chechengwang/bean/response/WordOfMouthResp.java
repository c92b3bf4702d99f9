/*
 * Reuses WordOfMouthHeadResp's nested KoubeiBean, so paged reviews share the head response's item
 * type.
 */
package com.syratix.chechengwang.bean.response;

import java.util.List;

/**
 * A page of word-of-mouth reviews.
 */
public class WordOfMouthResp {

    private List<WordOfMouthHeadResp.KoubeiBean> koubeiBeens;

    public List<WordOfMouthHeadResp.KoubeiBean> getKoubeiBeens() {
        return koubeiBeens;
    }
}
