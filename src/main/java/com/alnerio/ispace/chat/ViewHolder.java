/*
 * Caches one chat row's views so getView finds them by tag instead of searching each time.
 */
package com.alnerio.ispace.chat;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder
{
  public TextView contentView;
  public TextView timeView;
  public ImageView statusIcon;
  public ProgressBar progressBar;
  public int viewType = 0;
}
