package com.alnerio.ispace;

import android.view.View;

final class GuideViewStartClickListener implements View.OnClickListener {
	
	final GuideViewActivity owner;
	
	GuideViewStartClickListener(GuideViewActivity owner2) {
		owner = owner2;
	}
	
	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		// Ignores clicks from any view but the start button. startLogin runs before saveVersionCode.
		if(id == R.id.guide_start_btn) {
			GuideViewActivity.startLogin(owner);
			GuideViewActivity.saveVersionCode(owner);
		}
	}

}
