/*
 * Builds a dialog from the custom_dialog layout, sizes its window to 280 by 180
 * density-independent units converted to pixels, and centers it on screen. applyColor then tints
 * the title image and both buttons with one color, using the views from the layout set in the
 * constructor.
 */
package com.alnerio.ispace.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alnerio.ispace.R;

public final class CustomDialog extends Dialog {
    /** 提示框宽度 **/
    private static int dialogWidth = 280;
    /** 提示框高度 **/
    private static int dialogHeight = 180;
    private Context context;

    public CustomDialog(Context context) {
        this(context, dialogWidth, dialogHeight);
        // Assigned after delegation because this(...) must be the first statement; the sizing code
        // reads the parameter, not this field.
        this.context = context;
    }

    private CustomDialog(Context context, int width, int height) {
        super(context, R.style.CustomDialogStyle);
        setContentView(R.layout.custom_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // With density 2.0 the window becomes 560 by 360 pixels; the cast truncates any fraction.
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * dialog_title, dialog_confirm_button and dialog_cancel_button must exist in custom_dialog.
     */
    public final void applyColor(int color) {
        ImageView iv = (ImageView) findViewById(R.id.dialog_title);
        iv.setBackgroundColor(color);
        Button b = (Button) findViewById(R.id.dialog_confirm_button);
        b.setBackgroundColor(color);
        b = (Button) findViewById(R.id.dialog_cancel_button);
        b.setBackgroundColor(color);
    }

    @Override
    public final void show() {
        super.show();
    }
}
