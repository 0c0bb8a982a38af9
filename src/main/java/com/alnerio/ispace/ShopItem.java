/*
 * One shop entry with a type id, level, cost, state and localized text. Its value getters index
 * the icon tables held by iSpace with typeId - 1, so type ids start at 1.
 */
package com.alnerio.ispace;

public final class ShopItem {
	int typeId;
	int level;
	String description;
	int cost;
	int state;
	int maxLevel;
	String title;
	final transient iSpace space;

	public ShopItem(iSpace space, int num) {
		this.space = space;
		this.typeId = num;
		description = "";
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getTypeId() {
		return typeId;
	}

	/**
	 * A level above maxLevel is clamped, so maxLevel must be set first. getLevel clamps again, but
	 * getCurrentValue reads the raw field.
	 */
	public final void setLevel(int level) {
		this.level = level;
		if (this.level > maxLevel) {
			this.level = maxLevel;
		}
	}

	public final int getCost() {
		return cost;
	}

	public final void setCost(int cost) {
		this.cost = cost;
	}

	public final int getMaxLevel() {
		return maxLevel;
	}

	public final void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public final int getLevel() {
		if (level > maxLevel) {
			level = maxLevel;
		}
		return level;
	}

	public final int getBaseValue() {
		return iSpace.deviceIconIds[typeId - 1];
	}

	public final int getCurrentValue() {
		return iSpace.awardIconGroups[typeId - 1][level];
	}

	/**
	 * State 0 with the level at or above maxLevel gives icon slot 1, state 0 below the maximum
	 * gives slot 0, and any other state gives slot 2.
	 */
	public final int getStateLabel() {
		int res;
		if (state == 0) {
			if (level >= maxLevel) {
				res = iSpace.awardIconIds[1];
			} else {
				res = iSpace.awardIconIds[0];
			}
		} else {
			res = iSpace.awardIconIds[2];
		}
		return res;
	}
}
