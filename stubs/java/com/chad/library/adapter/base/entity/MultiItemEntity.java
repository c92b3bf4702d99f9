// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): an item of a multi-type list.
package com.chad.library.adapter.base.entity;

/** Row data of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
