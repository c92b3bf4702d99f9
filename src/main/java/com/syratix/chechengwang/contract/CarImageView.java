/*
 * Receives the gallery's categories, a first list of images with an index, further pages to
 * append, and the id of the category to mark as selected.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.CarImage;
import com.syratix.chechengwang.bean.CarImageType;

import java.util.ArrayList;

/**
 * View side of the image gallery contract.
 */
public interface CarImageView extends BaseView {
    void showCategories(ArrayList<CarImageType> list);

    void showImages(ArrayList<CarImage> images, int imageIndex);

    void appendImages(ArrayList<CarImage> images);

    void selectCategory(int categoryId);
}
