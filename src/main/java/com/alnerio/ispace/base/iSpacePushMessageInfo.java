/*
 * Turns one push message in JSON into a type code and generic argument fields, then picks a
 * localized description, summary and ignore flag from them. parsePushMessage chooses a field
 * mapping by the head's command value, fills type, date and the args, and then calls
 * initDescripteSummary, even after a parse error. Any type that no case handles, including the
 * starting -1, leaves description and summary null and sets ignore. The fields are public, so
 * callers read the args directly and the two texts through getters.
 */
package com.alnerio.ispace.base;

import android.content.Context;
import android.util.Log;

import com.alnerio.ispace.R;
import com.alnerio.ispace.util.CodecUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class iSpacePushMessageInfo
{
    /**
     * Stays -1 until a command branch sets it; its value picks the case in initDescripteSummary.
     */
    public  int      type;
    /**
     * Seconds since the epoch, defaulting to the parse time and replaced by the body date or by
     * the head timestamp.
     */
    public  int      date;
    public  int      arg1;
    public  String   arg2;
    public  int      arg3;
    public  String   arg4;
    public  String   argx;

    public  int      timestamp;
    /**
     * Starts false and is set true only by the cases in initDescripteSummary that do so, or by an
     * unhandled type.
     */
    public  boolean  ignore;
    
    private  String   descript;
    private  String   summary;
    
    public iSpacePushMessageInfo()
    {
    	  type = -1;
    	  cleanArgs();
    }
    
    public iSpacePushMessageInfo(String pusgMsg, Context context)
    {
  	      type = -1;
    	  cleanArgs();
    	  parsePushMessage(pusgMsg, context);
    }
    
    private void cleanArgs()
    {
		   type = -1;
		   // Current time in whole seconds, cast to int.
		   date = (int)(System.currentTimeMillis()/1000);
		   arg1 = -1;
		   arg2 = "";
		   arg3 = -1;
		   arg4 = "";
		   argx = "";

		   descript = null;
		   summary  = null;
		   ignore   = false;
    }
    
    private void initDescripteSummary(Context ctx)
    {
    	   // ctx.getString with arguments formats them into the resource text; arg2 is whatever
    	   // text the matching command branch stored, such as dev_sn or the info JSON text.
    	   switch(type)
    	   {
    	       case 0:
    	    	    descript = ctx.getString(R.string.notify_sys_type);
    		    	summary  = ctx.getString(R.string.notify_owner_sys, arg2);
    		    	break;
    		    	
    	       case 1:
    		    	descript = ctx.getString(R.string.notify_account_type);
    		    	// With arg1 1, arg3 picks the text: 2 gives the share texts and replaces the
    		    	// description, 0 and 1 give the remove and add summaries, and any other arg3
    		    	// leaves the summary null. Any other arg1 formats arg2 into the device text.
    		    	if (arg1 == 1)
    		    	{
    		    		if (arg3 == 2)
    		    		{
    		    			 descript = ctx.getString(R.string.notify_share_dev);
    		    			 summary  = ctx.getString(R.string.notify_additional_frd);
    		    		}
    		    		else if (arg3 == 0)
    		    			 summary  = ctx.getString(R.string.notify_remove_frd);
    		    		else if (arg3 == 1)
    		    			 summary  = ctx.getString(R.string.notify_add_frd);
    		    	}
    		    	else
    		    	    summary  = ctx.getString(R.string.notify_device_sub,arg2);
    		       
    		    	break;
    		    	
    	       case 2:
    		    	descript = ctx.getString(R.string.notify_promote_type);
    		    	summary  = ctx.getString(R.string.notify_owner_sys, arg2);
    		    	break;
    		    	
    	       case 6:
    		    	// arg1 -158 sets only the description and leaves the summary null.
    		    	if (arg1 == -158)
    		    	{
    		    		 descript = ctx.getString(R.string.notify_alarm_low_bat); 
    		    	}
    		    	else
    		    	{
    		    		 descript = ctx.getString(R.string.notify_dev_alarm);
    		    	     summary  = ctx.getString(R.string.notify_owner_sys, arg2);
    		    	}
    		    	break;
    		    	
    	       case 7:
    		    	// Only arg3 0 sets ignore; -408, -409 and -411 share the default-ring summary,
    		    	// and every unmatched arg3 falls back to the notify_alarm_work texts.
    		    	if (arg3 == 0)
    		    	{
    		    		 descript = ctx.getString(R.string.notify_alarm_move);
    		    	     // The move summary takes arg2 as text and arg1 as a number, in that
    		    	     // order.
    		    	     summary  = ctx.getString(R.string.notify_alarm_move_summary,arg2,arg1);
    		    	     ignore   = true;
    			    }
    		    	else if (arg3 == -403) 
    		    	{
    		    		 descript = ctx.getString(R.string.notify_alarm_leave);
    			    	 summary  = ctx.getString(R.string.notify_alarm_move_summary,arg2,arg1);
    			    	 ignore   = false;
					} 
    		    	else if (arg3 == -401) 
					{
    		    		 descript = ctx.getString(R.string.notify_alarm_power_off);
    			    	 summary  = ctx.getString(R.string.notify_alarm_power_off_summary);
    			    	 ignore   = false;
					}
					else if (arg3 == -408) 
					{
						 descript = ctx.getString(R.string.str_push_alarmset_voice_download_err);
						 summary = ctx.getString(R.string.str_push_alarmset_use_default_ring);
						 ignore = false;
					}
					else if (arg3 == -409) 
					{
						 descript = ctx.getString(R.string.str_push_alarmset_disk_full);
						 summary = ctx.getString(R.string.str_push_alarmset_use_default_ring);
						 ignore = false;
					}
					else if (arg3 == -411) 
					{
						 descript = ctx.getString(R.string.str_push_alarmset_music_url_err);
						 summary = ctx.getString(R.string.str_push_alarmset_use_default_ring);
						 ignore = false;
					}
    		    	else
    		    	{
    			    	 descript = ctx.getString(R.string.notify_alarm_work);
    			    	 summary  = ctx.getString(R.string.notify_alarm_move_summary,arg2,arg1);
    			    	 ignore   = false;
    		    	}
    		    	break;
    		    	
    	       case 9:
    	    	  ignore = true;
 		    	  break;
 		    	  
    	       case 11:
    		    	ignore = true;
    		    	break;
    		    	
    	       case 10:
    		    	// Both branches set ignore; arg1 0 only chooses the other description.
    		    	if (arg1 == 0)
    		    	{
    			    	descript = ctx.getString(R.string.notify_dev_type);
    			    	ignore = true;
    		    	}
    		    	else 
    		    	{
    			    	descript = ctx.getString(R.string.notify_dev_mac);
    			    	ignore = true;
 					}
    		    	break;
    		    	
    		   case 100:
    	           descript = ctx.getString(R.string.str_new_push_msg);
    	           break;
    		    	
    		   case 16:
    		    	descript = ctx.getString(R.string.str_push_bind_descript);
    		    	if (arg1 == 1)
    		    	{
    		    		summary  = ctx.getString(R.string.str_push_bind_summary1, arg2);
    		    	}
    		    	else
    		    	{
    		    		summary  = ctx.getString(R.string.str_push_bind_summary2, arg2);	
    		    	}
    		    	break;
    		    	
    		   case 101:
    		    	// arg4 holds the CodecUtil-decoded text when parsing reached that step, and is
    		    	// shown as it is; the summary stays null.
    		    	descript = arg4;
    		    	break;
    		    	
    		    	
    		   case 201:
    		    	descript = ctx.getString(R.string.str_need_replace);
    		    	break;
    	        
    	       default:
    	    	  ignore = true;
    	   }
    }
     
    private void saveToChatDB()
    {
    	   if (type == 0 && type != 2) 
    	   {
    	   }
    }
    
    public String  getMsgDescript()
    {
    	return descript;
    }
    
    public String getMsgSummary()
    {
    	return summary;
    }
    
    public void  parsePushMessage(String message,Context ctx)
    {
    	try
    	{
    		JSONObject obj = new JSONObject(message);
    		
    		JSONObject message_head = obj.getJSONObject("message_head");
    	
    		int head_command  = message_head.getInt("command");
    		int head_timestamp = message_head.getInt("timestamp");
    		// Stored before user_id is read, so a head lacking user_id still keeps this timestamp.
    		timestamp = head_timestamp;
    		int heat_userid   = message_head.getInt("user_id");
 
    		
    		// Each command value below selects one mapping; any other value leaves type -1, which
    		// initDescripteSummary treats as ignored.
    		if (head_command == -2147481565)
    		{
    		    Gson gs = new Gson();
    			try
    			{
    				// Keys are read in order, so a missing key stops the rest: without arg3, the
    				// fields type, date, arg1 and arg2 are set while arg3 stays -1 and arg4 and
    				// argx stay empty.
    				JSONObject message_body = obj.getJSONObject("message_body");
    				type = message_body.getInt("type");
    				date = message_body.getInt("date");
    				arg1 = message_body.getInt("arg1");
    				arg2 = message_body.getString("arg2");
    				arg3 = message_body.getInt("arg3");
    				arg4 = message_body.getString("arg4");
    				argx = message_body.getString("argx");
    				
    				// For type 101, argx and arg4 are read again and replaced by their
    				// CodecUtil.base64Decode result.
    				if(type ==101)
    				{
    					argx = CodecUtil.base64Decode(message_body.getString("argx"));
    					arg4 = CodecUtil.base64Decode(message_body.getString("arg4"));
    				}
    			
    				
    			} catch (JSONException e)
    			{
    				Log.e("leo", "JSONException 1");
    				e.printStackTrace();
    			}
    		
    			
    		} 
    		else if (head_command == -2147481583)
    		{
    			 Gson gs = new Gson();
 			     try
 			     {
 				     JSONObject message_body = obj.getJSONObject("message_body");
 				
 				     String account_id = message_body.getString("account");
 				
 				     int action = message_body.getInt("action");
 				
 				     String dev_sn = message_body.getString("dev_sn");
 				
 				     // type is set only after account, action and dev_sn were all read, so any
 				     // missing key leaves type -1 and the message is ignored.
 				     type = 16;
 				     date =  timestamp;
 				     arg1 = action;
 				     arg2 = dev_sn;
 				     arg4 = account_id; 
 				    
 			    } catch (JSONException e) 
 			    {
 			    	 Log.e("leo", "JSONException 2");
 				     e.printStackTrace();
 			    }
 		
     		    
    		}
    		else if (head_command == -2147481575) 
			{
				 Gson gs = new Gson();
    			 try {
 				     JSONObject message_body = obj.getJSONObject("message_body");

 				     JSONObject owner_json = message_body.getJSONObject("info");
 				     iSpaceAccountMore owner = gs.fromJson(owner_json.toString(),iSpaceAccountMore.class);
 				 
 		 
 				     int action = message_body.getInt("action");
 		 
 				     int result = message_body.getInt("result");
 				
 				     // As above, type 1 is set only after info, action and result were read; date
 				     // takes the head timestamp rather than a body date.
 				     type = 1;
 				     date = timestamp;
 				     arg1 = action;
 				     arg2 = message_body.getJSONObject("info").toString();
 				     arg3 = result;
 			    } 
				catch (JSONException e)
 			    {
 			    	Log.e("leo", "JSONException 3");
 				    e.printStackTrace();
 			    }

			}
    		else if (head_command == -2147481578)
    		{
				Gson gs = new Gson();
	 			try 
	 			{
				    JSONObject message_body = obj.getJSONObject("message_body");
	
				    // Type 15 has no case in initDescripteSummary, so it ends in the default
				    // branch with ignore true and both texts null.
				    type = 15;
				    date = timestamp;
				    arg2 = message_body.getJSONObject("info").toString();
	 			} catch (JSONException e) 
	 			{
	        	   Log.e("leo", "JSONException 4");
				   e.printStackTrace();
				}
    		   
    		}
    		
    	} catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	// Runs after every outcome, including a failed parse, because it sits outside the try.
    	initDescripteSummary(ctx);
    }
}
