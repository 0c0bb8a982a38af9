/*
 * Wraps a message head and a body of any type; the message ID and user ID are read and written
 * through the head, where the ID is kept as the command.
 */
package com.alnerio.ispace.base;

public class iSpaceMessage 
{
	private static final String TAG = "iSpaceMessage";
	private Object                  message_body;
	private iSpaceMessageHead       message_head ;
	
	public iSpaceMessage()
	{
		message_head = new iSpaceMessageHead();
		// The body starts as a plain Object rather than null.
		message_body = new Object();
	}
	
	public Object getMessageBody()
	{
		return message_body;
	}
	
	public iSpaceMessageHead getMessageHead()
	{
		return message_head;
	}
	
	public int getMessageID()
	{
		iSpaceMessageHead head = getMessageHead();
		int messageID = head.getMessageID();
		return messageID;
	}
	
	public void setMessageBody(Object body)
	{
		message_body = body;
	}
	
	public void setMessageID(int id)
	{
		message_head.setMessageID(id);
	}
	
	public void setMessageUserID(int userId)
	{
		message_head.setMessageUserId(userId);
	}
}
