/*
 * A label and post key pair describing one text box of an AddviewList; AddcoinParser copies them
 * from the "label" and "postkey" keys, and both start as empty strings.
 */
package com.evdarex.quizapp.model;

public class AddviewTextBox{
    private String label = "";
    private String postkey = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPostkey() {
        return postkey;
    }

    public void setPostkey(String postkey) {
        this.postkey = postkey;
    }

    @Override
    public String toString() {
        return "AddviewTextBox [label=" + label + ", postkey=" + postkey + "]";
    }
}
