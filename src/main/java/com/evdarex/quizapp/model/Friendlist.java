package com.evdarex.quizapp.model;

/** A friend or robot of the friend list (AllFreindList); robots have id "0". */
public class Friendlist extends UserInformation {
}
