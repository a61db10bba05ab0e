/*
 * Plain holder for one user's profile fields, all kept as strings.
 */
package com.evdarex.quizapp.Objects;

public class MyprofileInfo {
	
	public String userId;
	public String userName;
	public String emailAddress;
	public String locationName;
	
	public String age;
	public String sex;
	public String profileImage;
	public String wallImage;
	public String regDate;

}
