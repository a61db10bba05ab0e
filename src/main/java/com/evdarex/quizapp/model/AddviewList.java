/*
 * Holds one add-view item from the server: an image string, a details text, an apiFunctionName and
 * the array of text-box definitions that go with it. AddviewParser is not involved; AddcoinParser
 * creates one per "results" entry, fills it through the setters and passes it to AllAddviewList.
 */
package com.evdarex.quizapp.model;

import java.util.Arrays;

public class AddviewList {

    private String image = "";
    private String details = "";
    private String apiFunctionName = "";
    /**
     * Unlike the String fields, which start as empty strings, this array is null until
     * setmAddviewTextBox is called, and Arrays.toString then prints "null".
     */
    private AddviewTextBox[] mAddviewTextBox;


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    public String getApiFunctionName() {
        return apiFunctionName;
    }

    public void setApiFunctionName(String apiFunctionName) {
        this.apiFunctionName = apiFunctionName;
    }

    public AddviewTextBox[] getmAddviewTextBox() {
        return mAddviewTextBox;
    }

    public void setmAddviewTextBox(AddviewTextBox[] mAddviewTextBox) {
        this.mAddviewTextBox = mAddviewTextBox;
    }

    @Override
    public String toString() {
        return "AddviewList [image=" + image + ", details=" + details
                + ", apiFunctionName=" + apiFunctionName
                + ", mAddviewTextBox=" + Arrays.toString(mAddviewTextBox) + "]";
    }

}
