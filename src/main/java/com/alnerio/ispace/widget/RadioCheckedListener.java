package com.alnerio.ispace.widget;

import android.widget.CompoundButton;

/**
 * <p>This listener is the callback invoked when the checked radio button
 * changes in this group.
 */
 
final class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {
   RadioCheckedListener(iSpaceRadioGroup radioGroup) {
  	 this.group = radioGroup;
  }

    /**
     * Runs for every change, on or off. While suppressListener is true, nested calls made during
     * onCheckedIdChanged return at once.
     */
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!group.suppressListener) {//防止回调重入
    	    group.suppressListener = true;
        	if (group.checkedId != -1) {//如果之前有RadioButton被选中
                group.setChildChecked(group.checkedId, false);
            }
            group.suppressListener = false;
            
            // isChecked is not read: onCheckedIdChanged gets the button's id whether it was checked
            // or unchecked.
            int id = buttonView.getId();//当前被点击的RadioButton的Id号
    		group.onCheckedIdChanged(id);
        }        
    }
    
    final iSpaceRadioGroup group;
}
