/*
 * Holds one excursion category as three text properties plus a list of ExcursionSubCategoryEntity
 * items, with plain accessors, and is serializable as one value.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionCategoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    String CategoryId = "", CategoryName = "", ThumbnailURL = "";
    /**
     * Starts empty. The getter returns the live list and the setter keeps the caller's reference,
     * so subcategories added through either belong to this category. Serialization writes the list
     * too, so its element type must be serializable.
     */
    ArrayList<ExcursionSubCategoryEntity> excursionSubCategoryEntities = new ArrayList<ExcursionSubCategoryEntity>();

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getThumbnailURL() {
        return ThumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        ThumbnailURL = thumbnailURL;
    }

    public ArrayList<ExcursionSubCategoryEntity> getExcursionSubCategoryEntities() {
        return excursionSubCategoryEntities;
    }

    public void setExcursionSubCategoryEntities(ArrayList<ExcursionSubCategoryEntity> excursionSubCategoryEntities) {
        this.excursionSubCategoryEntities = excursionSubCategoryEntities;
    }
}
