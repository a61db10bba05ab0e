package com.evdarex.quizapp.model;

/** A player shown on the map (AllMapuserList), also the user shown by UserInfoActivity. */
public class MapuserList extends UserInformation {
}
