/*
 * STAND-IN for the interface of the maker's friend server, which can't be had.
 */
package com.ralvalor.friend.service.interfaces;

import com.ralvalor.friend.service.model.Friend;
import com.ralvalor.friend.service.model.FriendReq;

import java.util.List;

public interface FriendService {

	/** @return the request's serial; -3 for oneself, -1 when already friends */
	long friendRequest(FriendReq friendReq);

	/** Pending requests to the account with a serial above lastSerial. */
	List<FriendReq> queryFriendReq(String account, long lastSerial);

	/** @return the serial; -1 when already friends, -2 when friendAccount sent no pending request */
	long createFriend(String account, String friendAccount);

	/** The account's friends, deleted ones too, with a serial above lastSerial. */
	List<Friend> queryFriends(String account, long lastSerial);

	/** @return the serial; -4 when not friends */
	long deleteFriend(String account, String friendAccount);

	/** @return the serial; -4 when not a friend */
	long setRemark(String account, String friendAccount, String remark);
}
