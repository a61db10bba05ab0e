package com.evdarex.quizapp.model;

/** A player from the friend search or the leaderboard (AllFindFriendList). */
public class FindFriendList extends UserInformation {
}
