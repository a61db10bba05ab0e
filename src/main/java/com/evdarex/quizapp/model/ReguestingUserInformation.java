package com.evdarex.quizapp.model;

/** The other player of a game or request (AllConstant.mReguestingUserInformation). */
public class ReguestingUserInformation extends UserInformation {
}
