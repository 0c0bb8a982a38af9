/*
 * Long-click handler for chat bubbles that keeps a ChatAdapter reference and returns false,
 * leaving the press unconsumed.
 */
package com.alnerio.ispace.chat;

import android.view.View;

final class ChatLongClickListener
  implements android.view.View.OnLongClickListener
{
  final ChatAdapter adapter;
  
  ChatLongClickListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    return false;
  }
}
