package com.syratix.chechengwang.bean.response;

/**
 * Answer to adding a favourite. No caller reads its fields yet.
 */
public class AddFavourResp {
}
