/*
 * Hooks a parsed push message goes through: database update, UI update and notification, plus the
 * intent for its screen and a check that the screen exists.
 */
package com.alnerio.ispace.base;

import android.content.Intent;

public  interface  iSpaceOnReciverPushMsgListener
{
   public  void  updateDataBase(iSpacePushMessageInfo msgInfo);
   public  void  updateUI(iSpacePushMessageInfo msgInfo);
   public  void  showNotifacation(iSpacePushMessageInfo msgInfo);
   public  Intent getUIIntent(iSpacePushMessageInfo msgInfo);
   public  boolean  isUIExist(iSpacePushMessageInfo msgInfo);
}
