/*
 * Static holder of the most recently parsed question set; QuestionsParser replaces the whole list
 * through the setter once it has read every entry.
 */
package com.evdarex.quizapp.model;

import java.util.ArrayList;

public class QuestionsDataList {

    public static ArrayList<QuesAndAnsSets> quesandanssets = new ArrayList<QuesAndAnsSets>();

    public static ArrayList<QuesAndAnsSets> getQuesandanssets() {
        return quesandanssets;
    }

    public static void setQuesandanssets(ArrayList<QuesAndAnsSets> quesandanssets) {
        QuestionsDataList.quesandanssets = quesandanssets;
    }


}
