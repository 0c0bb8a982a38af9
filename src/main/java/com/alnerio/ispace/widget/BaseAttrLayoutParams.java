/*
 * Layout params for a LinearLayout child where both dimensions default to wrap content, both when
 * built in code and when inflated XML leaves out layout_width or layout_height.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class BaseAttrLayoutParams extends LinearLayout.LayoutParams
{
  public BaseAttrLayoutParams()
  {
    super(-2, -2);
  }

  public BaseAttrLayoutParams(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * The attribute-set constructor calls this during inflation. A missing width or height becomes
   * -2 (WRAP_CONTENT) and is not read from the array.
   */
  protected final void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr)
  {
    if (a.hasValue(widthAttr))
    {
      this.width = a.getLayoutDimension(widthAttr, "layout_width");
    }
    else {
      this.width = -2;
    }

    if (a.hasValue(heightAttr))
    {
      this.height = a.getLayoutDimension(heightAttr, "layout_height");
    }
    else
      this.height = -2;
  }
}
