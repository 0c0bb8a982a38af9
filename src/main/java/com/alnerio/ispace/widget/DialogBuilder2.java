/*
 * Collects dialog settings in fields and turns them into a ProgressDialog2 in create(). create()
 * inflates one layout and shows or hides its title, message, progress, content and button sections
 * depending on which fields were set. Button clicks go through PositiveClickListener2 and
 * NegativeClickListener2, which read the listener fields when clicked and then dismiss the dialog.
 * create() then sizes and offsets the dialog window, passing values other than -1 and -2 through
 * DensityUtil.dipToPx. Every setting must be made before create(), which reads the fields only
 * once.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnerio.ispace.R;

public final class DialogBuilder2
{
  private String title;
  private String message;
  /**
   * In the color fields here, -1 means unset and leaves the layout's own look. A color whose int
   * value is -1 (opaque white) is therefore never applied.
   */
  private int positiveColor = -1;
  private int negativeColor = -1;
  private Drawable positiveBackground = null;
  private Drawable negativeBackground = null;
  private int positiveTextColor = -1;
  private int negativeTextColor = -1;
  private boolean showProgress = false;
  private int titleBackgroundColor = -1;
  private Context context;
  /**
   * Package-private so PositiveClickListener2 can read it at the moment the button is clicked.
   */
  DialogInterface.OnClickListener positiveListener;
  private String positiveText;
  DialogInterface.OnClickListener negativeListener;
  private String negativeText;
  private View contentView;
  /**
   * Handed to ProgressDialog2 as its delay in milliseconds. The callback fires only when callback
   * is non-null and this is above zero.
   */
  private int timeout;
  private Handler.Callback callback;
  private LinearLayout contentContainer;
  private LinearLayout extraContainer;
  /**
   * -1 and -2 both give the display width minus dipToPx(40). Any other value is passed through
   * dipToPx.
   */
  private int width = -1;
  /**
   * -1 and -2 go to the window unchanged. Any other value is passed through dipToPx.
   */
  private int height = -2;
  /**
   * Window x and y offsets, both passed through dipToPx before use.
   */
  private int offsetX = 0;
  private int offsetY = 0;
  private int minWidth = -1;
  private int minHeight = -1;
  private Drawable icon = null;
  /**
   * Formatted into the count text, which is shown only when progress is enabled.
   */
  private int total = 0;

public DialogBuilder2(Context context)
  {
    this.context = context;
  }

  public final void setDefaultTitle()
  {
    this.title = context.getResources().getString(R.string.str_importmusic);
  }

 public final void setTotal(int total)
  {
    this.total = total;
  }

  /**
   * Setting the text is what makes create() show the negative button. With a null listener the
   * button still shows, but a click neither calls back nor dismisses.
   */
  public final void setNegativeButton(DialogInterface.OnClickListener negativeListener)
  {
    this.negativeText = this.context.getResources().getString(R.string.str_cancel);
    this.negativeListener = negativeListener;
  }

  /**
   * Besides showing the progress section, this keeps the dialog open on outside touches; see the
   * end of create().
   */
  public final void enableProgress()
  {
    this.showProgress = true;
  }

  /**
   * Builds a new dialog and new views on every call. contentView is added to this call's
   * container, so it must not already have a parent, which limits create() to once per content
   * view.
   */
  public final ProgressDialog2 create()
  {
    final ProgressDialog2 dialog = new ProgressDialog2(this.context);
    // Set before the dialog is shown, because ProgressDialog2.show() reads them to start its
    // timer.
    dialog.setDelay(this.timeout);
    dialog.setCallback(this.callback);

    LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    // Inflated without a parent; its layout params come from addContentView further down.
    View layout = inflater.inflate(R.layout.ispace_progress_dialog, null);
    ProgressBar pb = (ProgressBar)layout.findViewById(R.id.ftp_progress);
    TextView tv = (TextView)layout.findViewById(R.id.percent_num);
    LinearLayout progressContainer = (LinearLayout)layout.findViewById(R.id.percent_layout);
    TextView totalTextView = (TextView)layout.findViewById(R.id.total_count);

    if (this.showProgress) {
      progressContainer.setVisibility(View.VISIBLE);
      pb.setVisibility(View.VISIBLE);
      tv.setVisibility(View.VISIBLE);
      totalTextView.setVisibility(View.VISIBLE);
      // The count text formats total into a string resource, and the percent text starts at 0%.
      totalTextView.setText(this.context.getString(R.string.str_search_music_count, new Object[] { Integer.valueOf(this.total) }));
      tv.setText("0%");
      // Gives the dialog the views that updateProgress writes. Passing null in the else branch
      // makes updateProgress do nothing.
      dialog.setProgressViews(pb, tv);
    } else {
      progressContainer.setVisibility(View.GONE);
      pb.setVisibility(View.GONE);
      tv.setVisibility(View.GONE);
      totalTextView.setVisibility(View.GONE);
      dialog.setProgressViews(null, null);
    }

    // Without a message the layout's own text stays.
    if (this.message != null)
      ((TextView)layout.findViewById(R.id.message)).setText(this.message);

    TextView dialogTitle = (TextView)layout.findViewById(R.id.title);
    LinearLayout titleContainer = (LinearLayout)layout.findViewById(R.id.title_layout);
    // Without a title the whole title row is hidden. The background color is applied only when a
    // title is shown.
    if (this.title != null) {
      dialogTitle.setText(this.title);
      if (this.titleBackgroundColor != -1)
        titleContainer.setBackgroundColor(this.titleBackgroundColor);
    }
    else {
      dialogTitle.setVisibility(View.GONE);
      titleContainer.setVisibility(View.GONE);
    }
    this.contentContainer = ((LinearLayout)layout.findViewById(R.id.content_container));
    this.extraContainer = ((LinearLayout)layout.findViewById(R.id.footer_layout));

    // The content fills the container. Without content the container is removed from layout.
    if (this.contentView != null)
      this.contentContainer.addView(this.contentView, new ViewGroup.LayoutParams(-1, -1));
    else {
      this.contentContainer.setVisibility(View.GONE);
    }

    Button positiveButton = (Button)layout.findViewById(R.id.positiveButton);
    // Each button is shown only when its text is set. Its listener is wrapped so that a click also
    // dismisses the dialog.
    if (this.positiveText != null)
    {
      positiveButton.setText(this.positiveText);
      if (this.positiveListener != null) {
        positiveButton.setOnClickListener(new PositiveClickListener2(this, dialog));
      }
      if (this.positiveColor != -1)
        positiveButton.setBackgroundColor(this.positiveColor);
      // The drawable is set after the color, so it replaces the color when both are given.
      if (this.positiveBackground != null)
        positiveButton.setBackgroundDrawable(this.positiveBackground);
      if (this.positiveTextColor != -1)
        positiveButton.setTextColor(this.positiveTextColor);
    }
    else {
      positiveButton.setVisibility(View.GONE);
    }
    Button negativeButton = (Button)layout.findViewById(R.id.negativeButton);

    if (this.negativeText != null) {
      negativeButton.setText(this.negativeText);
      if (this.negativeListener != null) {
        negativeButton.setOnClickListener(new NegativeClickListener2(this, dialog));
      }
      if (this.negativeColor != -1)
        negativeButton.setBackgroundColor(this.negativeColor);
      if (this.negativeBackground != null)
        negativeButton.setBackgroundDrawable(this.negativeBackground);
      if (this.negativeTextColor != -1)
        negativeButton.setTextColor(this.negativeTextColor);
    }
    else {
      negativeButton.setVisibility(View.GONE);
    }
    // With neither text set, the whole button row is hidden.
    if ((this.positiveText == null) && (this.negativeText == null)) {
      ((LinearLayout)layout.findViewById(R.id.buttonLayout)).setVisibility(View.GONE);
    }
    dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -1));

    Display display = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay();

    android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

    // Both -1 and -2 give the display width minus dipToPx(40); e.g. a width of 300 is sent through
    // dipToPx(300) instead.
    if ((this.width == -1) || (this.width == -2) || (this.width == -1))
      params.width = (display.getWidth() - DensityUtil.dipToPx(this.context, 40.0F));
    else {
      params.width = DensityUtil.dipToPx(this.context, this.width);
    }
    // -1 and -2 stay MATCH_PARENT and WRAP_CONTENT. Other heights are converted as dp.
    if ((this.height == -1) || (this.height == -2) || (this.height == -1))
      params.height = this.height;
    else {
      params.height = DensityUtil.dipToPx(this.context, this.height);
    }
    System.out.println("width=" + params.width + "height=" + params.height);
    params.x = DensityUtil.dipToPx(this.context, this.offsetX);
    params.y = DensityUtil.dipToPx(this.context, this.offsetY);
    dialog.getWindow().setAttributes(params);

    // A progress dialog stays open when the user touches outside it.
    if (this.showProgress) {
      dialog.setCanceledOnTouchOutside(false);
    }

    return dialog;
  }
}
