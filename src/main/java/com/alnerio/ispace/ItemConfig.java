/*
 * Builds the default shop catalogue of eight items for the account. Each item is created with the
 * type id from iSpace.sequence at the same index, then given a fixed cost, a maximum level, state
 * 0, level 0 and a localized title and description. maxTotal starts at 50000, threshold starts at
 * 1000, and token holds the account code loaded from space.
 */
package com.alnerio.ispace;

public class ItemConfig {
	public int maxTotal;
	public int threshold;
	public ShopItem[] items;
	/**
	 * Transient, so serialization leaves out the context reference and keeps only the plain
	 * configuration fields.
	 */
	final transient iSpace space;
	public String token;

	public ItemConfig(iSpace space) {
		this.space = space;
		items = new ShopItem[8];
		maxTotal = 50000;
		threshold = 1000;
		token = space.loadAccountCode();

		// The loop and the fixed indexes below both require sequence to have at least eight
		// entries. Every item must exist before its setters run.
		for (int i = 0; i < 8; i++) {
			items[i] = new ShopItem(space, iSpace.sequence[i]);
		}

		// Costs by index are 1500, 750, 1500, 2750, 3500, 4750, 5000 and 5250. Maximum levels are
		// 1, 1, 5, 5, 5, 3, 1 and 2.
		items[0].setCost(1500);
		// maxLevel must be assigned before setLevel, because setLevel clamps the level to it.
		items[0].maxLevel = 1;
		items[0].setState(0);
		items[0].setLevel(0);
		// Repeats the type id the constructor already received from the same sequence slot.
		items[0].setTypeId(iSpace.sequence[0]);
		items[0].title = space.getString(R.string.task_laqiao);
		items[0].description = space.getString(R.string.task_laqiao_desc);

		items[1].setCost(750);
		items[1].maxLevel = 1;
		items[1].setState(0);
		items[1].setLevel(0);
		items[1].setTypeId(iSpace.sequence[1]);
		items[1].title = space.getString(R.string.task_laxian);
		items[1].description = space.getString(R.string.task_laxian_desc);

		items[2].setCost(1500);
		items[2].maxLevel = 5;
		items[2].setState(0);
		items[2].setLevel(0);
		items[2].setTypeId(iSpace.sequence[2]);
		items[2].title = space.getString(R.string.task_laxian2);
		items[2].description = space.getString(R.string.task_laxian2_desc);

		items[3].setCost(2750);
		items[3].maxLevel = 5;
		items[3].setState(0);
		items[3].setLevel(0);
		items[3].setTypeId(iSpace.sequence[3]);
		items[3].title = space.getString(R.string.task_laxian3);
		items[3].description = space.getString(R.string.task_laxian3_desc);

		items[4].setCost(3500);
		items[4].maxLevel = 5;
		items[4].setState(0);
		items[4].setLevel(0);
		items[4].setTypeId(iSpace.sequence[4]);
		items[4].title = space.getString(R.string.task_chuiqiao);
		items[4].description = space.getString(R.string.task_chuiqiao_desc);

		items[5].setCost(4750);
		items[5].maxLevel = 3;
		items[5].setState(0);
		items[5].setLevel(0);
		items[5].setTypeId(iSpace.sequence[5]);
		items[5].title = space.getString(R.string.task_shuijiao);
		items[5].description = space.getString(R.string.task_shuijiao_desc);

		items[6].setCost(5000);
		items[6].maxLevel = 1;
		items[6].setState(0);
		items[6].setLevel(0);
		items[6].setTypeId(iSpace.sequence[6]);
		items[6].title = space.getString(R.string.task_shui);
		items[6].description = space.getString(R.string.task_shui_desc);

		items[7].setCost(5250);
		items[7].maxLevel = 2;
		items[7].setState(0);
		items[7].setLevel(0);
		items[7].setTypeId(iSpace.sequence[7]);
		items[7].title = space.getString(R.string.task_naozhong);
		items[7].description = space.getString(R.string.task_naozhong_desc);
	}
}
