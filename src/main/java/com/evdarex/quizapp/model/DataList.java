/*
 * Static, process-wide lists of categories and subcategories. The getters return the live list,
 * not a copy, and the setters replace the reference, so code still holding the old list stops
 * seeing later updates.
 */
package com.evdarex.quizapp.model;

import java.util.ArrayList;

public class DataList {

    public static ArrayList<Category> categorylist = new ArrayList<Category>();

    public static ArrayList<Category> getCategorylist() {
        return categorylist;
    }

    public static void setCategorylist(ArrayList<Category> categorylist) {
        DataList.categorylist = categorylist;
    }


    public static ArrayList<SubCategory> subcategorylist = new ArrayList<SubCategory>();


    public static ArrayList<SubCategory> getSubcategorylist() {
        return subcategorylist;
    }

    public static void setSubcategorylist(ArrayList<SubCategory> subcategorylist) {
        DataList.subcategorylist = subcategorylist;
    }


}
