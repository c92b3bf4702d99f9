package com.syratix.chechengwang.widget;

/**
 * A list item that belongs to a titled section: CarModelDivider draws the tag as a section title
 * above the first item of each run of equal tags.
 */
public interface SuspensionItem {
    String getSuspensionTag();

    boolean isShowSuspension();
}
