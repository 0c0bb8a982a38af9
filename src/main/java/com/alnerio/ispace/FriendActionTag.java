/*
 * Holds the row position and relation code that the friend list puts in each action button's tag.
 */
package com.alnerio.ispace;

/**
 * 包含列表View的Tag信息
 *
 */
final class FriendActionTag {
	
	final FriendListActivity owner;
	
	/**
	 * 当前view的position
	 */
	public int position;
	
	/**
	 * 当前view和所关联账号的关系
	 */
	public int relation;
	
	private FriendActionTag(FriendListActivity owner2) {
		owner = owner2;
	}
	
	/**
	 * The byte argument is unused; this constructor calls the private one.
	 */
	FriendActionTag(FriendListActivity owner2, byte ignored) {
		this(owner2);
	}
	
}
