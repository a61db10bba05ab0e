/*
 * Holds popup texts as public static non-final Strings, so any screen may change one at run time
 * and the change lasts for the rest of the process. Each Title and Details pair matches the title
 * and message arguments of AlertMessage.showPopUp, the way RegistrationActivity uses the network
 * pair.
 */
package com.evdarex.quizapp.utils;

/**
 * Titles and texts of the popups, in pairs.
 */
public class MessageAlert {

	/**
	 * RegistrationActivity shows this pair when NetInfo finds no connected network. It prefixes
	 * each value with "", so a value set to null would appear as the text "null".
	 */
	public static String networkproblemtitle = "Network Problem";
	public static String networkproblemDetails = "Please check your internet connection!";

	/**
	 * Both no-life pairs share the title "No Life"; only the details tell whether the player or
	 * the friend has none left.
	 */
	public static String NoLifeOwntitles = "No Life";
	public static String NoLifeOwnDetails = "You have no life left. Wait for a new life or buy one.";

	public static String NoLifeFreidndtitles = "No Life";
	public static String NoLifeFreidndDetails = "Your friend has no life left. Please try again later.";

	public static String FriendRequestFaildTitle = "Friend Request";
	public static String FriendRequestFaildDetails = "The friend request could not be sent. Please try again.";

	public static String FriendRequestAlreadysendTitle = "Friend Request";
	public static String FriendRequestAlreadysendDetails = "You have already sent a friend request to this player.";

	public static String FriendRequestsucessTitle = "Friend Request";
	public static String FriendRequestsucessDetails = "Your friend request has been sent.";

	/**
	 * This pair is worded as a question rather than a result, unlike the success and failure pairs
	 * after it; the DeleteConformation and LogOut pairs are worded the same way.
	 */
	public static String BlockConformationTitle = "Block";
	public static String BlockConformationtails = "Do you want to block this player?";

	public static String BlocksuccessTitle = "Blocked";
	public static String BlocksuccessDetails = "The player has been blocked.";

	public static String BlockfailsTitle = "Block";
	public static String BlockfailsDetails = "The player could not be blocked. Please try again.";

	public static String UnBlocksuccessTitle = "Unblocked";
	public static String UnBlocksuccessDetails = "The player has been unblocked.";

	public static String UnBlockfailsTitle = "Unblock";
	public static String UnBlockfailsDetails = "The player could not be unblocked. Please try again.";

	public static String DeleteConformationTitle = "Delete";
	public static String DeleteConformationDetails = "Do you want to delete this friend?";

	public static String DeletesuccessTitle = "Deleted";
	public static String Deletesuccessdetails = "The friend has been deleted.";

	public static String DeletefailsTitle = "Delete";
	public static String Deletefaildeails = "The friend could not be deleted. Please try again.";

	public static String NotFoundFriendtitle = "Not Found";
	public static String NotFoundFriendDetails = "No player was found.";

	public static String FriendblockedTitle = "Blocked";
	public static String FriendblockedDetails = "This player is blocked.";

	public static String LogOutTitle = "Log Out";
	public static String LogOutdetails = "Do you want to log out?";

	/**
	 * The details say there are no notifications, so this text fits only the empty case.
	 */
	public static String NotificationTitle = "Notification";
	public static String NotificationDetails = "You have no notifications.";

	public static String AddFriendTitle = "Friend Added";
	public static String AddFriendDetails = "You are now friends.";

	/**
	 * Its title repeats "Friend Request", shared with the three friend-request pairs above.
	 */
	public static String RejectFriendTitle = "Friend Request";
	public static String RejectFriendDetails = "The friend request has been rejected.";
}
