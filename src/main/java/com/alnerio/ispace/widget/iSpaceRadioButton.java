package com.alnerio.ispace.widget;

import android.widget.RadioButton;

public class iSpaceRadioButton extends RadioButton {


    /**
     * Reachable only from subclasses or this package; it hands RadioButton a null Context.
     */
    protected iSpaceRadioButton() {        
        super(null);
    }

}
