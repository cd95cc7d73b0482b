/*
 * STAND-IN for the maker's friend server, which can't be had: keeps friends and friend requests in
 * memory. One increasing serial stamps every change.
 */
package com.ralvalor.friend.service.server;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.ralvalor.friend.service.interfaces.FriendService;
import com.ralvalor.friend.service.model.Friend;
import com.ralvalor.friend.service.model.FriendReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendServer implements FriendService {

	private long serial;
	/** account -> friend account -> friend */
	private final Map<String, Map<String, Friend>> friends = new HashMap<>();
	/** target account -> requesting account -> pending request */
	private final Map<String, Map<String, FriendReq>> requests = new HashMap<>();

	private Friend friend(String account, String friendAccount) {
		Friend friend = friends.computeIfAbsent(account, a -> new HashMap<>()).get(friendAccount);
		return friend != null && friend.getState() == Friend.STATE_FRIEND ? friend : null;
	}

	private void putFriend(String account, String friendAccount, long changeSerial) {
		Friend friend = new Friend();
		friend.setFriendAccount(friendAccount);
		friend.setState(Friend.STATE_FRIEND);
		friend.setUpdateSerial(changeSerial);
		friends.computeIfAbsent(account, a -> new HashMap<>()).put(friendAccount, friend);
	}

	@Override
	public synchronized long friendRequest(FriendReq friendReq) {
		if (friendReq.getAccount().equals(friendReq.getFriendAccount())) {
			return -3;
		}
		if (friend(friendReq.getAccount(), friendReq.getFriendAccount()) != null) {
			return -1;
		}
		friendReq.setTime(System.currentTimeMillis());
		friendReq.setUpdateSerial(++serial);
		requests.computeIfAbsent(friendReq.getFriendAccount(), a -> new HashMap<>()).put(friendReq.getAccount(), friendReq);
		return serial;
	}

	@Override
	public synchronized List<FriendReq> queryFriendReq(String account, long lastSerial) {
		List<FriendReq> found = new ArrayList<>();
		for (FriendReq req : requests.getOrDefault(account, new HashMap<>()).values()) {
			if (req.getUpdateSerial() > lastSerial) {
				found.add(req);
			}
		}
		return found;
	}

	@Override
	public synchronized long createFriend(String account, String friendAccount) {
		if (friend(account, friendAccount) != null) {
			return -1;
		}
		if (requests.getOrDefault(account, new HashMap<>()).remove(friendAccount) == null) {
			return -2;
		}
		putFriend(account, friendAccount, ++serial);
		putFriend(friendAccount, account, serial);
		return serial;
	}

	@Override
	public synchronized List<Friend> queryFriends(String account, long lastSerial) {
		List<Friend> found = new ArrayList<>();
		for (Friend friend : friends.getOrDefault(account, new HashMap<>()).values()) {
			if (friend.getUpdateSerial() > lastSerial) {
				found.add(friend);
			}
		}
		return found;
	}

	@Override
	public synchronized long deleteFriend(String account, String friendAccount) {
		Friend friend = friend(account, friendAccount);
		if (friend == null) {
			return -4;
		}
		Friend other = friend(friendAccount, account);
		serial++;
		for (Friend deleted : new Friend[] {friend, other}) {
			deleted.setState(Friend.STATE_DELETED);
			deleted.setUpdateSerial(serial);
		}
		return serial;
	}

	@Override
	public synchronized long setRemark(String account, String friendAccount, String remark) {
		Friend friend = friend(account, friendAccount);
		if (friend == null) {
			return -4;
		}
		friend.setRemark(remark);
		friend.setRemarkPy(remark == null ? null : PinyinHelper.getShortPinyin(remark));
		friend.setRemarkPinyin(remark == null ? null : PinyinHelper.convertToPinyinString(remark, "", PinyinFormat.WITHOUT_TONE));
		friend.setUpdateSerial(++serial);
		return serial;
	}
}
