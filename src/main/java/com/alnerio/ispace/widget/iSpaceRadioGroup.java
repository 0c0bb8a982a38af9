package com.alnerio.ispace.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Keeps at most one checked RadioButton among its children and reports the checked view id, not a
 * position, through IntValueListener.
 */
public class iSpaceRadioGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    int checkedId = -1;
    
    // listens for child views being added and removed
    private RadioHierarchyListener hierarchyListener;
    
    // tracks children radio buttons checked state
    CompoundButton.OnCheckedChangeListener checkedListener;
    
    // when true, checkedListener discards events
    boolean suppressListener=false;

    private IntValueListener checkChangeListener;
    
    public iSpaceRadioGroup(Context context) {
    	super(context);
        // Only this constructor forces vertical; the XML constructor takes orientation from the
        // attributes.
        setOrientation(LinearLayout.VERTICAL);
        init();
    }
    
    public iSpaceRadioGroup(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    
    private void init()
    {
        checkedListener = new RadioCheckedListener(this);

        hierarchyListener = new RadioHierarchyListener(this);
        // Calls super directly because the override below only stores a delegate and would not
        // install hierarchyListener.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Records the id, then notifies. onIndexChanged receives a view id despite its name.
     */
    void onCheckedIdChanged(int checkedId)
    {
    	this.checkedId=checkedId;
    	// propagate the change to client, if watching
        
        if (checkChangeListener != null) {
            checkChangeListener.onIndexChanged(this.checkedId);
        }
    }
    
    /**
     * <p>Sets the checked state of the radio button with the given id,
     * if such a radio button exists in this group.</p>
     * 
     * @param id the id of the radio button
     * @param check the checked state to set
     */
    final void setChildChecked(int id, boolean check) {
        final View radioButton = findViewById(id);
        if (radioButton != null && radioButton instanceof RadioButton) {
            ((RadioButton)radioButton).setChecked(check);
        }
    }
    
    /**
     * Returns the first checked RadioButton found in vigroup or its nested groups, else the last
     * one found, or null. RadioHierarchyListener wires the returned button even when unchecked.
     */
    public final RadioButton findCheckedButton(ViewGroup vigroup)
    {
    	int childCount=vigroup.getChildCount();
    	android.widget.RadioButton childButton=null;
    	for(int i=0;i<childCount;i++)
    	{
    		if(vigroup.getChildAt(i) instanceof android.widget.RadioButton)
    		{
    			childButton=(android.widget.RadioButton)vigroup.getChildAt(i);
    			if(childButton.isChecked()) return childButton;
    		}
    		else if(vigroup.getChildAt(i) instanceof ViewGroup)
    		{
    			android.widget.RadioButton nested=findCheckedButton((ViewGroup)vigroup.getChildAt(i));
    			if(nested!=null)
    			{
    				childButton=nested;
    				if(nested.isChecked()) return nested;
    			}
    		}
    	}
    	return childButton;
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     * 
     * @param listener the callback to call on checked state change
     */
    public final void setOnCheckedIdChangeListener(IntValueListener listener) {
        checkChangeListener = listener;
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
            	// Suppresses checkedListener while the old button is unchecked, so only the new
            	// selection is reported.
            	suppressListener = true;
                if (checkedId != -1) {
                	setChildChecked(checkedId, false);
                }
                suppressListener = false;
                // The new id is recorded and reported before the child is actually added below.
                onCheckedIdChanged(button.getId());
            }
        }
        else if(child instanceof ViewGroup)
        {
        	final RadioButton button=findCheckedButton(((ViewGroup) child));
            if (button != null && button.isChecked()) {
            	suppressListener = true;
                if (checkedId != -1) {
                	setChildChecked(checkedId, false);
                }
                suppressListener = false;
                onCheckedIdChanged(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, so the framework converts them through
        // generateLayoutParams.
        return p instanceof BaseAttrLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new BaseAttrLayoutParams();
    }
    
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new BaseAttrLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onFinishInflate()
    {
    	super.onFinishInflate();
    	// Buttons checked during inflation were recorded in addView. Re-checking here makes the
    	// view state match checkedId, then reports it once.
    	if(checkedId!=-1)
    	{
    		suppressListener=true;
            setChildChecked(checkedId, true);
            suppressListener = false;
            onCheckedIdChanged(checkedId);
    	}
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyListener.delegate = listener;
    }

}
