/*
 * Holds one chat row as plain fields with getters and setters, read by ChatAdapter.getView and
 * VoiceClickListener. type picks the layout: 0 is incoming, any other value is outgoing. isVoice 0
 * marks a playable voice message. read and send start at -1, a value neither getView branch
 * handles.
 */
package com.alnerio.ispace.chat;

public class ChatMessage
{
  private static final String TAG = ChatMessage.class.getSimpleName();
  private String details;
  /**
   * Seconds since the epoch; ChatAdapter.formatTime multiplies it by 1000 before formatting.
   */
  private int dates;
  private int fid;
  private String fromStr;
  private int isComMeg;
  private int isVoice;
  private String localPath;
  private String duralTime;
  /**
   * Played in preference to details whenever it is not an empty string; details then holds the
   * voice URL.
   */
  private String remotePath;
  private int chatId;
  /**
   * Stays -1 until set; getView reacts only to 0 and 1.
   */
  private int read = -1;
  private int send = -1;
  private String toStr;
  private int type = 0;
  /**
   * Seconds value shown instead of dates when isComMeg is 1.
   */
  private int uts;
  
  /**
   * Same fifteen column names as the ispace_chat table but in a different order, so look columns
   * up by name, not by position.
   */
  public static final String[] COLUMNS = { "_id", "chatid", "isvoice", "fromstr", "tostr", "dates", "details", "duraltime", "isComMeg", "localpath", "istimer", "uts", "fid", "read", "send" };
  
  public final int getFid()
  {
    return this.fid;
  }
  
  public final void setFid(int fid)
  {
    this.fid = fid;
  }
  
  public final void setDetails(String details)
  {
    this.details = details;
  }
  
  public final int getIsVoice()
  {
    return this.isVoice;
  }
  
  public final void setLocalPath(String localPath)
  {
    this.localPath = localPath;
  }
  
  public final void setIsVoice(int isVoice)
  {
    this.isVoice = isVoice;
  }
  
  public final String getDetails()
  {
    return this.details;
  }
  
  public final void setDuralTime(String duralTime)
  {
    this.duralTime = duralTime;
  }
  
  public final String getDuralTime()
  {
    return this.duralTime;
  }
  
  public final void setDates(int dates)
  {
    this.dates = dates;
  }
  
  public final void setRemotePath(String remotePath)
  {
    this.remotePath = remotePath;
  }
  
  public final String getFromStr()
  {
    return this.fromStr;
  }
  
  public final void setType(int type)
  {
    this.type = type;
  }
  
  public final String getToStr()
  {
    return this.toStr;
  }
  
  public final void setIsComMeg(int isComMeg)
  {
    this.isComMeg = isComMeg;
  }
  
  public final int getDates()
  {
    return this.dates;
  }
  
  public final void setUts(int uts)
  {
    this.uts = uts;
  }
  
  public final String getLocalPath()
  {
    return this.localPath;
  }
  
  public final void setChatId(int chatId)
  {
    this.chatId = chatId;
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  public final void setRead(int read)
  {
    this.read = read;
  }
  
  public final String getRemotePath()
  {
    return this.remotePath;
  }
  
  public final void setSend(int send)
  {
    this.send = send;
  }
  
  public final int getIsComMeg()
  {
    return this.isComMeg;
  }
  
  public final int getUts()
  {
    return this.uts;
  }
  
  public final int getChatId()
  {
    return this.chatId;
  }
  
  public final int getRead()
  {
    return this.read;
  }
  
  public final int getSend()
  {
    return this.send;
  }
}
