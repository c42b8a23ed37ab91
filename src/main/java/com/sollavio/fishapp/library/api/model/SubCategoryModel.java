package com.sollavio.fishapp.library.api.model;

/**
 * A category tile: the catalog reply's sub-categories and, through HomeModel.Category, home's
 * categories row.
 */
public class SubCategoryModel {
    private String category_id;
    private String category_name;
    private String image_url;

    public String getCategoryId() {
        return category_id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getImageUrl() {
        return image_url;
    }
}
