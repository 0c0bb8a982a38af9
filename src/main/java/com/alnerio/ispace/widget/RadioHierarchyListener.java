/*
 * Reacts only to views added directly to, or removed directly from, the group; events from other
 * parents skip the wiring and only reach delegate. An added RadioButton gets the group's shared
 * checkedListener, as does the one button that group.findCheckedButton returns from an added
 * ViewGroup; a removed one loses it. delegate is optional and receives every event after this
 * handling.
 */
package com.alnerio.ispace.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * Wires buttons added to or removed from the group to the group's checked listener, then forwards
 * the event to delegate.
 */
final class RadioHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

	RadioHierarchyListener(iSpaceRadioGroup radioGroup) {
		this.group = radioGroup;
	}
	/*
	 * 当RadioGroup中有一个新视图被添加进来时，为其中的RadioButton设置选中监听器。
	 * 其中child可能为RadioButton,也可能是ViewGroup，
	 * 如果不是这两种时，则不作处理
	 */
	public final void onChildViewAdded(View parent, View child) {	
        if (parent == group && child instanceof RadioButton) {//如果是RadioButton
            // An id is required because the checked listener passes buttonView.getId() to the
            // group. View.NO_ID is -1, the same value the group uses for none checked.
            if (child.getId() == View.NO_ID) {
            	//给添加进来的RadioButton赋一个id号
                child.setId(child.hashCode());
            }  
            //将新增的子RadioButton关联到RadioGroup的选中监听器
            ((RadioButton) child).setOnCheckedChangeListener(group.checkedListener);                      
        }
        else if (parent == group && child instanceof ViewGroup) {//如果是
        	//一个容器类的视图
        	RadioButton check = group.findCheckedButton((ViewGroup)child);           
            // findCheckedButton must return a button for any ViewGroup child, because its result
            // is used without a null check. Only that one button is wired.
            if (check.getId() == View.NO_ID) {
                check.setId(check.hashCode());
            }  
            //将该RadioButton关联到RadioGroup的选中监听器
            check.setOnCheckedChangeListener(group.checkedListener);          
        }
        //转发给外部设置的层次变化监听器
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }
	/*
	 * RadioGroup中有某个子RadioButton被移除之后所要做的事情
	 */
	public final void onChildViewRemoved(View parent, View child) {	
        if (parent == group && child instanceof RadioButton) {
        	//取消其监听器
            ((RadioButton) child).setOnCheckedChangeListener(null);
        }
        else if (parent == group && child instanceof ViewGroup) {
        	// Same precondition as when adding: a button must be returned.
        	RadioButton check = group.findCheckedButton((ViewGroup)child);
            check.setOnCheckedChangeListener(null);//取消其监听器
        }
        //转发给外部设置的层次变化监听器
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
	  final iSpaceRadioGroup group;
	    ViewGroup.OnHierarchyChangeListener delegate;
}
