/*
 * Builds JSON replies for Play Games requests and delivers them to the Unity object held by
 * GooglePlayGames.Instance. Replies carry requestNumber, result and requestID. They are built from
 * an AchievementCallback or a LeaderboardCallback, or, for errors, from a request number and an
 * ID. SendMessage forwards only replies that parse and contain those three keys.
 */
package com.DortaVel.GPG;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackHelper {
	
	public static void SendMessage(String callback, String msg)
	{
		// Drops the message silently when there is no instance or game object, when an argument is
		// null, or when the reply fails CheckMessage.
		if( GooglePlayGames.Instance != null && GooglePlayGames.Instance.gameObject != null ) 
		{
			if( callback != null && msg != null  )
			{
				if( CheckMessage(msg) )
					UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, callback, msg);
			}
		}
	}
	
	/**
	 * Unlike SendMessage, skips CheckMessage, since CreateErrorResponse sets the three required
	 * keys.
	 */
	public static void SendError(String callback, long request, String ID)
	{
		if( GooglePlayGames.Instance != null && GooglePlayGames.Instance.gameObject != null ) 
		{
			if( callback != null )
				UnityPlayer.UnitySendMessage(GooglePlayGames.Instance.gameObject, callback, CreateErrorResponse(request,ID));
		}
	}

	static boolean CheckMessage(String msg)
	{
		JSONObject message = null;
		
		try 
		{
			message = new JSONObject(msg);
		} catch( JSONException e )
		{
			e.printStackTrace();
			return false;
		}
		
		// requestNumber, result and requestID must all be present for a reply to be forwarded;
		// data is optional.
		if( message.has("requestNumber") && message.has("result") && message.has("requestID") )
			return true;
		
		return false;
	}

	public static String CreateErrorResponse( long request, String ID)
	{
		JSONObject message = new JSONObject();

		String mstring = ID;
		// A null ID becomes the text "null" so that requestID stays in the object.
		if(mstring == null)
			mstring = "null";
		
		try 
		{
			message.put("requestNumber", request);
			message.put("result", false);
			message.put("data", new byte[0]);
			message.put("requestID", mstring);
		} catch( JSONException e) {
			// A JSONException is only printed, and the reply is returned with whatever keys were
			// already set.
			e.printStackTrace();
		}	
		
		return message.toString();
	}
	
	public static String CreateResponse( AchievementCallback data)
	{
		JSONObject message = new JSONObject();

		try 
		{
			// A null ID leaves requestID out, because JSONObject.put removes the key for a null
			// value, and SendMessage then drops the reply.
			message.put("requestNumber", data.request);
			message.put("result", data.success);
			message.put("requestID", data.ID);
		} catch( JSONException e) {
			e.printStackTrace();
		}	
		
		return message.toString();
	}

	public static void  CreateAndSendResponse(AchievementCallback data, String callback)
	{
		SendMessage(callback,CreateResponse(data));
	}

	/**
	 * Same shape as the achievement reply, read from the leaderboard callback's request, success
	 * and ID fields.
	 */
	public static String CreateResponse( LeaderboardCallback data)
	{
		JSONObject message = new JSONObject();
		
		try 
		{
			message.put("requestNumber", data.request);
			message.put("result", data.success);
			message.put("requestID", data.ID);
		} catch( JSONException e) {
			e.printStackTrace();
		}	
		
		return message.toString();
	}
	
	public static void CreateAndSendResponse(LeaderboardCallback data, String CallBack)
	{
		SendMessage(CallBack,CreateResponse(data));
	}

}
