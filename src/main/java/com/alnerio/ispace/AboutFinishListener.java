/*
 * Click listener that finishes the AboutActivity it was built with, whatever view was clicked.
 */
package com.alnerio.ispace;

import android.view.View;

final class AboutFinishListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  AboutFinishListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
