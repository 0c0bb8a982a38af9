/*
 * Filters a batch of push messages and hands them, plus one current message, to a pluggable
 * listener. Either process method first removes types 15, 6, 7 and 5 from the list. Set the
 * listener with setOnReciverPushMsgListener before processing, because the default no-op listener
 * absorbs every call.
 */
package com.alnerio.ispace.base;

import java.util.ArrayList;
import java.util.List;

public class iSpacePushMsgManager {
  
  private iSpacePushMessageInfo pushMsg;
  
  /**
   * Starts empty, so the single-message constructor leaves a list that processing skips; the other
   * constructor and initPushMsgList(List) replace it with the caller's own list object.
   */
  private List pushlist=new ArrayList();
  
  iSpaceOnReciverPushMsgListener onReciverMsglistener=new NoOpPushMsgListener(this);

  public iSpacePushMsgManager(iSpacePushMessageInfo pushInfoMsg,List msglist){
    
    pushMsg=pushInfoMsg;
    pushlist=msglist;
    
  }
  
  public iSpacePushMsgManager(iSpacePushMessageInfo pushInfoMsg){
    
    pushMsg=pushInfoMsg;
    
  }
  
  public void clearUnimportantMsg(int type){
    
    int i=0;
    
    // Removes matches in place and advances only when nothing was removed, so adjacent matches are
    // not skipped; e.g. types [5,5,0] with type 5 become [0]. Scanning stops at the first null
    // entry and leaves later entries untouched.
    while((i<pushlist.size())&&(pushlist.get(i)!=null)){
      
      if(((iSpacePushMessageInfo)pushlist.get(i)).type==type){
        
        pushlist.remove(i);
        
      }else{
        
        i++;
        
      }
      
    }
    
  }
  
  public void initPushMsgList(List list){
    
    pushlist=list;
    
  }
  
  public void initPushMsgList(iSpacePushMessageInfo[] msglist){
    
    // Clearing comes first, which empties the caller's list too if it was stored by the other
    // overload.
    pushlist.clear();
    
    
    for(iSpacePushMessageInfo ite : msglist){
      
      pushlist.add(ite);
      
    }
    
  }
  
  public void processReciveredMsg(){
    
    if(pushlist.size()>0){
      
      this.clearUnimportantMsg(15);
      
      this.clearUnimportantMsg(6);
      
      this.clearUnimportantMsg(7);
      
      this.clearUnimportantMsg(5);
      
      int count1=0;
      
      int count2=0;
      
      for(iSpacePushMessageInfo ite : (List<iSpacePushMessageInfo>) pushlist){
        
        if(ite.type==0){
          
          ++count1;
              
          onReciverMsglistener.updateDataBase(ite);
          
          // Every type-0 message is written to the database, but only the first may notify; type 2
          // keeps its own count, so types [0,0,2] allow at most two notifications.
          if((count1==1)&&(!onReciverMsglistener.isUIExist(ite))&&(!ite.ignore)){
            
            onReciverMsglistener.showNotifacation(ite);
            
          }
          
        }else if(ite.type==2){
          
          ++count2;
          
          onReciverMsglistener.updateDataBase(ite);
          
          if((count2==1)&&(!onReciverMsglistener.isUIExist(ite))&&(!ite.ignore)){
            
            onReciverMsglistener.showNotifacation(ite);
            
          }
          
        }else{
          
          onReciverMsglistener.updateDataBase(ite);
          
          onReciverMsglistener.updateUI(ite);
          
          if((!onReciverMsglistener.isUIExist(ite))&&(!ite.ignore)){
            
            onReciverMsglistener.showNotifacation(ite);
            
          }
        }
        
      }
      
    }
    
    // pushMsg is handled even when the list is empty, and it must be non-null because its ignore
    // flag is read.
    onReciverMsglistener.updateDataBase(pushMsg);
    
    onReciverMsglistener.updateUI(pushMsg);
    
    if((!onReciverMsglistener.isUIExist(pushMsg))&&(!pushMsg.ignore)){
      
      onReciverMsglistener.showNotifacation(pushMsg);
      
    }
    
  }
  
  public void processReciveredMsgWithNotice(){
    
    if(pushlist.size()>0){
      
      this.clearUnimportantMsg(15);
      
      this.clearUnimportantMsg(6);   
      
      this.clearUnimportantMsg(7);
      
      this.clearUnimportantMsg(5);
      
    }
    
    onReciverMsglistener.updateDataBase(pushMsg);
    
    onReciverMsglistener.updateUI(pushMsg);
    
  }
  
  public void setOnReciverPushMsgListener(iSpaceOnReciverPushMsgListener listener){
    
    onReciverMsglistener=listener;
    
  }

}
