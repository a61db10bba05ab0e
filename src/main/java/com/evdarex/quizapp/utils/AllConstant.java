package com.evdarex.quizapp.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import android.util.Log;

import com.evdarex.quizapp.model.Friendlist;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;

/**
 * Process-wide state shared by the screens.
 */
public class AllConstant {

	// The signed-in user, from the last userdetails reply
	public static UserInformation serInformation;
	// The opponent or the player who sent a request
	public static ReguestingUserInformation mReguestingUserInformation;
	// The player whose card UserInfoActivity shows
	public static MapuserList selectedUser;
	// The robot or friend being played
	public static Friendlist playFriendlist;
	public static String playQuizeFriendId = "";
	public static String playQuizeFriendName = "";
	// 1 after a finished game, so the lists are loaded again
	public static int playFriendLoss = 0;
	// 1000 when the app was opened from a play request notification
	public static int apprequestuser = 0;

	/**
	 * The device's IPv4 address, or "" when it has none.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.w("AllConstant", "" + e.getMessage());
		}
		return "";
	}
}
