/*
 * Holds the header numbers of one message; the message ID is stored as command, the protocol
 * defaults to 1 and the other fields default to 0.
 */
package com.alnerio.ispace.base;

public class iSpaceMessageHead 
{
    private int             command;
    private int             timestamp;
    private int             user_id;
    private int             protocol;
    private int             flag;
    private int             sequence;
    
    public iSpaceMessageHead()
    {
          init();
    }
    
    /**
     * Sets command, timestamp and user ID, then flag 0 and protocol 1; sequence keeps its default
     * of 0.
     */
    public iSpaceMessageHead(int command, int timestamp , int userid)
    {
         this.command   = command;
         this.timestamp = timestamp;
         this.user_id   = userid;
         flag           = 0;
         protocol       = 1;
    }
    
    public int getMessageFlag()
    {
    	return  flag;
    }
    
    public int getMessageID()
    {
    	return  command;
    }
    
    public int getMessageProtocol()
    {
    	return  protocol;
    }
    
    public int getMessageSequence()
    {
    	return  sequence;
    }
    
    public int getMessageTime()
    {
    	return  timestamp;
    }
    
    public int getMessageUserId()
    {
    	return  user_id;
    }
    
    /**
     * Resets every field except sequence, which keeps whatever was set before.
     */
    public void init()
    {
         command   = 0;
         timestamp = 0;
         user_id   = 0;
         flag      = 0;
         protocol  = 1;
    }
    
    public void setMessageFlag(int flag)
    {
    	this.flag = flag;
    }
    
    public void setMessageID(int id)
    {
    	this.command = id;
    }
    
    public void setMessageProtocol(int protocol)
    {
    	this.protocol = protocol;
    }
    
    public void setMessageSequence(int sequence)
    {
    	this.sequence = sequence;
    }
    
    /**
     * Paired with getMessageTime; there is no getMessageTimestamp.
     */
    public void setMessageTimestamp(int timestamp)
    {
    	this.timestamp = timestamp;
    }
    
    public void setMessageUserId(int id)
    {
    	this.user_id = id;
    }
    
    /**
     * Only command, user ID, timestamp and protocol appear, leaving out flag and sequence, e.g.
     * command=5,userid=7,timestamp =0,protocol=1.
     */
    public String toString()
    {
    	String str_temp = "command=" + command
    			+ ",userid=" + user_id
    			+ ",timestamp =" + timestamp
    			+ ",protocol=" + protocol;
    	
    	return str_temp;
    }
}
