/*
 * Turns a tab selection into a page change: devicelist to 0, home to 1, messagecenter to 2 and
 * more to 3. Unknown ids leave the pager unchanged.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.widget.IntValueListener;

final class RadioGroupListener implements IntValueListener
{
	final MainFragmentActivity	activity;

	RadioGroupListener(final MainFragmentActivity activity)
	{
		this.activity = activity;
	}

	public final void onIndexChanged(int index)
	{

		switch (index)
		{
			case R.id.tab_devicelist:

				activity.viewPager.setCurrentItem(0);

				break;

			case R.id.tab_home:

				activity.viewPager.setCurrentItem(1);

				break;

			case R.id.tab_messagecenter:

				activity.viewPager.setCurrentItem(2);

				break;

			case R.id.tab_more:

				activity.viewPager.setCurrentItem(3);

				break;

			// Ids that do not belong to a tab fall through here with no effect.
			default:

		}
	}
}
