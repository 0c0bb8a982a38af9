/*
 * Leaves the guide when its start button is clicked by starting the login screen and then saving
 * the version code; clicks from other views are ignored.
 */
package com.alnerio.ispace;

import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
	
	final GuidePagerAdapter owner;
	
	GuideStartClickListener(GuidePagerAdapter owner2) {
		owner = owner2;
	}
	
	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.guideStartButton) {
			GuideActivity.startLogin(owner.owner);
			GuideActivity.saveVersionCode(owner.owner);
		}
	}

}
