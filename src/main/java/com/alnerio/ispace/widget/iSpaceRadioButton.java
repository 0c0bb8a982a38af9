package com.alnerio.ispace.widget;

import android.content.Context;
import android.widget.RadioButton;

public class iSpaceRadioButton extends RadioButton {


    /**
     * Reachable only from subclasses or this package; it hands RadioButton the subclass's Context.
     */
    protected iSpaceRadioButton(Context context) {        
        super(context);
    }

}
