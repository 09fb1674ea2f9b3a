/*
 * Connects a Unity game to Google Play Games and Google+ sign-in, achievements, leaderboards,
 * events, sharing and friend lists on Android. Unity calls the static methods, which check the
 * shared Instance made by Init and mostly move onto the UI thread to call the matching instance
 * method through GameHelper's API client. Results go back as UnitySendMessage calls to the object
 * named in gameObject, using the fixed method-name constants and mostly JSON payloads. When an
 * action needs sign-in first, the AFTER_LOGIN fields record it, login() starts sign-in, and
 * onSignInSucceeded or onSignInFailed runs or reports that action and then clears the fields.
 */
package com.DortaVel.GPG;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives both sign-in outcomes from GameHelper and each page of people loaded by
 * getFriends, so both depend on this object's fields.
 */
public class GooglePlayGames implements ResultCallback<People.LoadPeopleResult>, GameHelper.GameHelperListener {

	/**
	 * Every static entry point reads this; each call to Init replaces it, and before the first
	 * Init the static methods do nothing or report failure.
	 */
	public static GooglePlayGames Instance = null;

	public Activity activity = null;
	/**
	 * Name of the Unity object that receives every message; it stays null, like activity, when the
	 * constructor gets a null activity.
	 */
	public String gameObject = null;
	/**
	 * Unity method names used as UnitySendMessage targets; the Unity side must define methods with
	 * exactly these names.
	 */
	public static final String onConnected = "OnConnected";
	public static final String onConnectionFailed = "OnConnectionFailed";
	public static final String onDisconnected = "OnDisconnected";
	public static final String onShareDone = "OnShared";
	public static final String onGotAchievements = "GotAchievements";
	public static final String onGotFriends = "GotFriends";
	public static final String onRequestCompleted = "OnRequestCompleted";
	
	
	public static final String onCloudSave = "OnCloudSave";
	public static final String onCloudLoad = "OnCloudLoad";
	public static final String onCloudConflict = "OnCloudConflict";
	
	public String CloudResolveKey = "";
	


	public GameHelper helper = null;
	
	/**
	 * Request code for the permission screen that Login opens instead of signing in.
	 */
	public static final int ACTIVITY_FOR_RESULT_PERMISSION = 73429;
	public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 72429;

	
	
	
	public static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	/**
	 * GPG
	 * */
	public static final int ACHIEVEMENTS_REQUEST = 72323;
	public static final int LEADERBOARDS_REQUEST = 72324;

	/**
	 * Request code for the Google+ share intent started by Share.
	 */
	public static final int SHARE_REQUEST = 72322;

	public GooglePlayGames(Activity activity, String gameObject) {
		if (activity != null) {
			this.activity = activity;
			this.gameObject = gameObject;
		}
	}

	/**
	 * Instance exists as soon as this returns, but its helper is only built later on the UI
	 * thread, so calls made in between see a null helper and take their not-ready paths.
	 */
	public static void Init(final Activity activity, final String gameObject) {

		Instance = new GooglePlayGames(activity, gameObject);

		Instance.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Instance.helper = new GameHelper(Instance.activity, 7);

				// Registers Instance as the listener, so sign-in results arrive in
				// onSignInSucceeded and onSignInFailed.
				Instance.helper.setup(Instance);
			}
		});

	}

	/**
	 * Returns false both before Init and in the short gap before the UI thread has created the
	 * helper.
	 */
	public static boolean IsLoggedIn() {
		if (Instance == null || Instance.helper == null)
			return false;

		return Instance.helper.isSignedIn();
	}

	/**
	 * Runs on the caller's thread, not the UI thread; when signed out the increment is dropped
	 * with no message to Unity, and any exception is only logged.
	 */
	public static void SubmitEvent(String eventId,int increment)
	{
		try
		{
			if(Instance!=null&&Instance.helper!=null&&Instance.helper.isSignedIn())
			{
				Games.Events.increment(Instance.helper.getApiClient(), eventId, increment);
			}
		}
		catch(Exception e)
		{
			Log.e("Unity", "SubmitEvent Exception\n" + e.getMessage());
			
		}
	}
	
	
	// Login to google+
	public static void Login() {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					// On API 23 and later without GET_ACCOUNTS, the permission screen opens in
					// place of sign-in, and this call itself starts no sign-in.
					if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(Instance.activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
					{
						Log.d("GameHelper", "Ask Permissions");
						
						Instance.activity.startActivityForResult(new Intent(Instance.activity, PermissionActivity.class),ACTIVITY_FOR_RESULT_PERMISSION);
					}
					else
					{
						Log.d("GameHelper", "Calling Login()");
						
						// Set before login() so a successful sign-in goes on to
						// getProfileInformation and sends OnConnected.
						Instance.AFTER_LOGIN = AFTER_LOGIN_GET_PROFILE_INFO;
						Instance.login();
					}
					
				}
			});
		} else {
			// Before Init there is no Instance, so no game object to tell.
			if (Instance != null && Instance.gameObject != null && onConnectionFailed != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onConnectionFailed, "Instance or helper null");
			}
		}
	}

	/**
	 * Sign-in finishes asynchronously in onSignInSucceeded or onSignInFailed; an exception here is
	 * only printed, so Unity gets no failure message from this path.
	 */
	public  void login(){
		try {
			System.out.println("Unity - start g+ login");
			helper.beginUserInitiatedSignIn();
		} catch (Exception e) {
			System.out.println("Unity - " + e.getMessage());
		}

	}


	// Get user's id, name, profile pic and email
	void getProfileInformation() {
		try {
			System.out.println("Unity - start g+ login");
			// Needs a connected client; on success OnConnected gets
			// {"id":...,"name":...,"pic":...,"email":...}, a null person sends "current person
			// null", and any exception sends its message to OnConnectionFailed.
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(helper.getApiClient());
			if (currentPerson != null) {
				String personID = currentPerson.getId();
				String personName = currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String email = Plus.AccountApi.getAccountName(helper.getApiClient());
				Log.e("Unity", "Email: " + email);

				JSONObject jo = new JSONObject();
				jo.put("id", personID);
				jo.put("name", personName);
				jo.put("pic", personPhotoUrl);
				jo.put("email", email);

				if (Instance.gameObject != null && onConnected != null) {
					UnityPlayer.UnitySendMessage(Instance.gameObject, onConnected, jo.toString());
				}
				else
				{
					Log.e("Unity","no instance!");
				}
			} else {
				if (Instance.gameObject != null && onConnectionFailed != null) {
					UnityPlayer.UnitySendMessage(Instance.gameObject, onConnectionFailed, "current person null");
				}
			}
		} catch (Exception e) {
			
			if (Instance.gameObject != null && onConnectionFailed != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onConnectionFailed, e.getMessage());
			}
			
			e.printStackTrace();
		}
	}

	public static void RevokePermissions() {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Instance.revokePermissions();

				}
			});
		}
	}

	/**
	 * Clears the default account and then revokes access; the revoke callback ignores its status,
	 * so Unity is never told the outcome.
	 */
	void revokePermissions() {
		Plus.AccountApi.clearDefaultAccount(helper.getApiClient());

		Plus.AccountApi.revokeAccessAndDisconnect(helper.getApiClient()).setResultCallback(new ResultCallback<Status>() {

			@Override
			public void onResult(Status status) {
			}
		});
	}

	public static void Logout() {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Instance.logout();

				}
			});
		}

	}

	/**
	 * OnDisconnected is sent right after signOut returns, with an empty string, without waiting
	 * for any result.
	 */
	public void logout() {
		helper.signOut();
		if (Instance.gameObject != null) {
			UnityPlayer.UnitySendMessage(Instance.gameObject, onDisconnected, "");
		}
	}

	// Share integration
	public static void Share(String text, String link) {
		// When not ready, the reply uses the share text as the request id, for example
		// {"request":"hi","response":false}; the ready path runs on the caller's thread and sends
		// nothing itself.
		if (Instance == null || Instance.helper == null) {
			if (Instance != null && Instance.gameObject != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onRequestCompleted, JSONResponse(text, false));
			}
		} else {
			Intent shareIntent = new PlusShare.Builder(Instance.activity).setType("text/plain").setText(text).setContentUrl(Uri.parse(link)).getIntent();

			Instance.activity.startActivityForResult(shareIntent, SHARE_REQUEST);

		}

	}

	
	
	
	
	// Achievement

	public static String JSONResponse(String id, boolean result) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("request", id);
			jo.put("response", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * The request number travels into AchievementCallback so Unity can match the eventual reply to
	 * this call.
	 */
	public static void UnlockAchievement(final String achievement,final long request) {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					Instance.unlockAchievement(achievement,request);
					
				}
			});
		
			
		} else {
			// Reached when Instance or helper is null; SendError tells nobody before Init.
			CallbackHelper.SendError(onRequestCompleted,request,achievement);
		}

	}

	/**
	 * With a null id or a signed-out helper nothing is sent and no pending action is recorded, so
	 * Unity receives no reply for that request.
	 */
	void unlockAchievement(String achievement,long request) {
		if (achievement != null && helper.isSignedIn()) {
			Games.Achievements.unlockImmediate(helper.getApiClient(), achievement).setResultCallback(new AchievementCallback(request));
		}
	}

	public static void IncrementAchievement(final String achievement,final int step,final long request) {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					Instance.incrementAchievement(achievement, step,request);
					
				}
			});
			
		} else {
			
			CallbackHelper.SendError(onRequestCompleted,request,achievement);
		}

	}

	/**
	 * Only positive steps are submitted; a step of 0 or less returns silently with no reply.
	 */
	void incrementAchievement(String achievement, int step,long request) {
		if (achievement != null && step > 0 && helper.isSignedIn()) {
			Games.Achievements.incrementImmediate(helper.getApiClient(), achievement, step).setResultCallback(new AchievementCallback(request));
		}

	}

	public static void SendScore(final String leaderboard, final long score,final long request) {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("Unity", "called send score " + score);
					Instance.sendScore(leaderboard, score,request);
				}
			});
			
		} else {
			CallbackHelper.SendError(onRequestCompleted,request,leaderboard);
		}

	}

	/**
	 * A score of 0 or below is skipped without a reply; otherwise LeaderboardCallback reports the
	 * submission to OnRequestCompleted with the same request number.
	 */
	void sendScore(String id, long score,long request) {
		if (id != null && score > 0 && helper.isSignedIn()) {
			Log.d("Unity", "submitting score " + score);
			
			Games.Leaderboards.submitScoreImmediate(helper.getApiClient(), id, score).setResultCallback(new LeaderboardCallback(request));
		}
	}

	public static void ShowLeaderboardsUI() {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Instance.showLeaderboardsUI();
					
				}
			});
		
		}
	}

	/**
	 * When signed out it records the pending action and signs in; onSignInSucceeded then calls
	 * this again, and now the signed-in branch opens the screen.
	 */
	public void showLeaderboardsUI() {
		try {

			if (helper.isSignedIn()) {
				// The leaderboard and achievement screens all use request code RC_RESOLVE, so their
				// results cannot be told apart.
				activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(helper.getApiClient()), GameHelper.RC_RESOLVE);
			} else {
				AFTER_LOGIN = AFTER_LOGIN_SHOW_LEADERBOARDS_UI;
				login();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void ShowLeaderboardUI(final String leaderboard) {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Instance.showLeaderboardUI(leaderboard);
				}
			});

		}
	}

	/**
	 * The leaderboard id is kept in AFTER_LOGIN_LEADERBOARD, because onSignInSucceeded needs it to
	 * reopen this exact board.
	 */
	public void showLeaderboardUI(String leaderboard) {
		try {

			if (helper.isSignedIn()) {
				activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(helper.getApiClient(), leaderboard), GameHelper.RC_RESOLVE);
			} else {
				AFTER_LOGIN = AFTER_LOGIN_SHOW_LEADERBOARD_UI;
				AFTER_LOGIN_LEADERBOARD = leaderboard;
				login();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void ShowAchievementsUI() {
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Instance.showAchievementsUI();

				}
			});
			
		}
	}

	/**
	 * Same deferral as showLeaderboardsUI: after sign-in succeeds, onSignInSucceeded calls this
	 * again.
	 */
	public void showAchievementsUI() {
		try {

			if (helper.isSignedIn()) {
				activity.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), GameHelper.RC_RESOLVE);
			} else {
				AFTER_LOGIN = AFTER_LOGIN_SHOW_ACHIEVEMENTS_UI;
				
				
				login();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes for the one action waiting on sign-in; NONE means none is waiting, and a later
	 * deferred call overwrites an earlier one.
	 */
	public static final int AFTER_LOGIN_NONE = -2;
	int AFTER_LOGIN = AFTER_LOGIN_NONE;
	public static final int AFTER_LOGIN_GET_PROFILE_INFO = -1;
	public static final int AFTER_LOGIN_SEND_SCORE = 0;
	public static final int AFTER_LOGIN_ACHIEVEMENT_UNLOCK = 1;
	public static final int AFTER_LOGIN_ACHIEVEMENT_INCREMENT = 2;
	public static final int AFTER_LOGIN_ACHIEVEMENT_REVEAL = 3;
	public static final int AFTER_LOGIN_SHOW_LEADERBOARDS_UI = 4;
	public static final int AFTER_LOGIN_SHOW_LEADERBOARD_UI = 5;
	public static final int AFTER_LOGIN_SHOW_ACHIEVEMENTS_UI = 6;
	public static final int AFTER_LOGIN_GET_FRIENDS_LIST = 7;
	
	/**
	 * Arguments for the waiting action; AFTER_LOGIN_INCREMENT also carries the friends list
	 * selector for getFriends.
	 */
	String AFTER_LOGIN_LEADERBOARD = null;
	String AFTER_LOGIN_ACHIEVEMENT = null;
	int AFTER_LOGIN_INCREMENT = 0;
	long AFTER_LOGIN_SCORE = 0l;

	/**
	 * Score and achievement actions get a false reply keyed by the stored id, the friends action
	 * gets "{[]}", the three UI actions send nothing, and every case falls through to the reset.
	 */
	@Override
	public void onSignInFailed() {
		
		System.out.println("Unity - sign in failed");
		if (AFTER_LOGIN == AFTER_LOGIN_GET_PROFILE_INFO) {
			if (Instance.gameObject != null && onConnectionFailed != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onConnectionFailed, "sign in failed");
			}
		} else if (AFTER_LOGIN == AFTER_LOGIN_SEND_SCORE) {

			if (Instance.gameObject != null && onRequestCompleted != null && AFTER_LOGIN_LEADERBOARD != null) {

				UnityPlayer.UnitySendMessage(Instance.gameObject, onRequestCompleted, JSONResponse(AFTER_LOGIN_LEADERBOARD, false));
			}
		} else if (AFTER_LOGIN == AFTER_LOGIN_ACHIEVEMENT_UNLOCK) {
			if (Instance.gameObject != null && onRequestCompleted != null && AFTER_LOGIN_ACHIEVEMENT != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onRequestCompleted, JSONResponse(AFTER_LOGIN_ACHIEVEMENT, false));
			}
		} 
		else if(AFTER_LOGIN==AFTER_LOGIN_ACHIEVEMENT_INCREMENT)
		{
			if (Instance.gameObject != null && onRequestCompleted != null && AFTER_LOGIN_ACHIEVEMENT != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onRequestCompleted, JSONResponse(AFTER_LOGIN_ACHIEVEMENT, false));
			}
		}
		else if(AFTER_LOGIN==AFTER_LOGIN_ACHIEVEMENT_REVEAL)
		{
			if (Instance.gameObject != null && onRequestCompleted != null && AFTER_LOGIN_ACHIEVEMENT != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onRequestCompleted, JSONResponse(AFTER_LOGIN_ACHIEVEMENT, false));
			}
		}
		else if(AFTER_LOGIN==AFTER_LOGIN_SHOW_LEADERBOARDS_UI)
		{
			
		}
		else if(AFTER_LOGIN==AFTER_LOGIN_SHOW_LEADERBOARD_UI)
		{
			
		}
		else if(AFTER_LOGIN==AFTER_LOGIN_SHOW_ACHIEVEMENTS_UI)
		{
			
		}
		else if(AFTER_LOGIN==AFTER_LOGIN_GET_FRIENDS_LIST)
		{
			if (Instance.gameObject != null && onGotFriends!= null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onGotFriends, "{[]}");
			}
		}
		 
		
		// Clearing here and in onSignInSucceeded stops a later sign-in callback from replaying an
		// action that has already been handled.
		AFTER_LOGIN = AFTER_LOGIN_NONE;
		AFTER_LOGIN_SCORE = 0l;
		AFTER_LOGIN_INCREMENT = 0;
		AFTER_LOGIN_LEADERBOARD = null;
		AFTER_LOGIN_ACHIEVEMENT = null;
	
	}

	@Override
	public void onSignInSucceeded() {
		System.out.println("Unity - sign in succeded");

		// Only the profile, UI and friends codes do work here; for the score and achievement codes
		// the branches are empty.
		if (AFTER_LOGIN == AFTER_LOGIN_GET_PROFILE_INFO) {
			getProfileInformation();
		} else if (AFTER_LOGIN == AFTER_LOGIN_SEND_SCORE) {

		} else if (AFTER_LOGIN == AFTER_LOGIN_ACHIEVEMENT_UNLOCK) {

		} else if (AFTER_LOGIN == AFTER_LOGIN_ACHIEVEMENT_INCREMENT) {

		} else if (AFTER_LOGIN == AFTER_LOGIN_ACHIEVEMENT_REVEAL) {

		} else if (AFTER_LOGIN == AFTER_LOGIN_SHOW_LEADERBOARDS_UI) {
			showLeaderboardsUI();
		}
		
		else if (AFTER_LOGIN == AFTER_LOGIN_SHOW_LEADERBOARD_UI) {
			if(AFTER_LOGIN_LEADERBOARD!=null)
				showLeaderboardUI(AFTER_LOGIN_LEADERBOARD);
		}
		
		else if (AFTER_LOGIN == AFTER_LOGIN_SHOW_ACHIEVEMENTS_UI) {
			showAchievementsUI();
		} else if (AFTER_LOGIN == AFTER_LOGIN_GET_FRIENDS_LIST) {
			
			// Only selectors 0 and 1 are retried, so a deferred request with, say, 2 is dropped
			// here even though getFriends accepts it when signed in.
			if(AFTER_LOGIN_INCREMENT==0||AFTER_LOGIN_INCREMENT==1)
				getFriends(AFTER_LOGIN_INCREMENT);
		}
		AFTER_LOGIN = AFTER_LOGIN_NONE;
		AFTER_LOGIN_SCORE = 0l;
		AFTER_LOGIN_INCREMENT = 0;
		AFTER_LOGIN_LEADERBOARD = null;
		AFTER_LOGIN_ACHIEVEMENT = null;
	}

	

	public final int VISIBLE = 0;
	public final int CONNECTED = 1;
	/**
	 * Collects people across every page of one friends load; getFriends resets it, and
	 * loadAllVisible tells onResult whether to ask for more pages.
	 */
	JSONArray ja = new JSONArray();
	boolean loadAllVisible = false;
	
	/**
	 * A list of 0 loads all visible people page by page; any other value loads connected people in
	 * one result.
	 */
	public static void GetFriends(final int list)
	{
		if (Instance == null || Instance.helper == null) {
			if (Instance != null && Instance.gameObject != null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject, onGotFriends, "{[]}");
			}
		} else {
			
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Instance.getFriends(list);
				}
			});
		}
	}

	/**
	 * When signed out, the selector is stored and sign-in started; onSignInSucceeded then calls
	 * this again with it.
	 */
	public  void getFriends(final int list) {
		if (helper.isSignedIn()) {
			ja = new JSONArray();

			loadAllVisible = list == 0;
			
			if (loadAllVisible) {
				Plus.PeopleApi.loadVisible(helper.getApiClient(), null).setResultCallback(this);
			} else {
				Plus.PeopleApi.loadConnected(helper.getApiClient()).setResultCallback(this);
			}

			

		} else {
			
			AFTER_LOGIN = AFTER_LOGIN_GET_FRIENDS_LIST;
			AFTER_LOGIN_INCREMENT = list;
			login();
			
			
		}
	}

	@Override
	public void onResult(People.LoadPeopleResult loadPeopleResult) {
		 if (loadPeopleResult.getStatus().isSuccess()) {
			PersonBuffer people = loadPeopleResult.getPersonBuffer(); 
			for (Person p: people) { 
				try {
				String personID = p.getId();
				String personName = p.getDisplayName();
				String personPhotoUrl = p.getImage().getUrl();
				
				JSONObject thisJ = new JSONObject();
				thisJ.put("id", personID);
				thisJ.put("name", personName);
				thisJ.put("pic", personPhotoUrl);
				
				ja.put(thisJ);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            } 
			// Closed after the loop because the Person objects are read from this buffer.
			people.close();
			
			if(loadAllVisible)
			{
			String npt = loadPeopleResult.getNextPageToken();
			if(npt!=null)
				Plus.PeopleApi.loadVisible(helper.getApiClient(), npt).setResultCallback(this);
			else
			{
				JSONObject jo = new JSONObject();
				try {
					jo.put("friends", ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        
				if (Instance.gameObject != null) {
					UnityPlayer.UnitySendMessage(gameObject, onGotFriends,jo.toString());
				}
			}
			
			}
			else
			{
				JSONObject jo = new JSONObject();
				try {
					jo.put("friends", ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(Instance.gameObject!=null)
					UnityPlayer.UnitySendMessage(gameObject, onGotFriends, jo.toString());

			}
			
	        
		 } else if (Instance.gameObject != null) {
			// A failed load still completes the request, with no friends.
			UnityPlayer.UnitySendMessage(gameObject, onGotFriends, "{\"friends\":[]}");
		 }
	 }
	
/**
 * Sends GotAchievements as {"achievements":[...]}; on a failed status the list is empty.
 */
private class LoadAchievementCallback implements ResultCallback<Achievements.LoadAchievementsResult>
{
	@Override
	public void onResult(final Achievements.LoadAchievementsResult result) {
		// A null result sends nothing to Unity.
		if(result!=null)
		{
			
			if(result.getStatus().isSuccess())
			{
				try
				{
					
					AchievementBuffer achievementBuffer = result.getAchievements();
					
					JSONObject response = new JSONObject();
				
					JSONArray achievements = new JSONArray();

					for (Achievement a:achievementBuffer) {
						
						JSONObject achievement = new JSONObject();
						
						achievement.put("id", a.getAchievementId());
						achievement.put("name", a.getName());
						achievement.put("description", a.getDescription());
						
						// State is the raw Achievement state value, and it is sent for both kinds.
						achievement.put("state", a.getState());
						
						// Standard achievements are complete when unlocked; incremental ones also
						// send their step counts and are complete when current reaches total, so 3
						// of 5 sends false and 5 of 5 sends true.
						if(a.getType()==Achievement.TYPE_STANDARD)
								achievement.put("complete", a.getState()==Achievement.STATE_UNLOCKED);
						if(a.getType()==Achievement.TYPE_INCREMENTAL)
						{
							achievement.put("total",a.getTotalSteps());
							achievement.put("current",a.getCurrentSteps());
							achievement.put("complete", a.getCurrentSteps()>=a.getTotalSteps());
						}
						
						
						// Only revealed and unlocked achievements have an image URI here; any
						// other state, or a null URI, gives an empty icon string.
						Uri icon_uri = null;
						String icon_url = null;
						if(a.getState()==Achievement.STATE_REVEALED)
						{
						
							icon_uri = a.getRevealedImageUri();
					
						}
						else if(a.getState()==Achievement.STATE_UNLOCKED)
						{
							
							icon_uri = a.getUnlockedImageUri();
						}
						
						
							if(icon_uri!=null)
								icon_url = icon_uri.toString();
						
					
					
							if(icon_url==null)
							{
							
								achievement.put("icon", "");

							}
							else
								achievement.put("icon", icon_url);
						
						achievements.put(achievement);

					}
				
					achievementBuffer.close();
					
					
					response.put("achievements", achievements);
					
					// Sent as {"achievements":[...]}; any exception while building it sends "{[]}"
					// instead.
					UnityPlayer.UnitySendMessage(Instance.gameObject, Instance.onGotAchievements, response.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					if(Instance.gameObject!=null&&Instance.onGotAchievements!=null)
						UnityPlayer.UnitySendMessage(Instance.gameObject, onGotAchievements, "{[]}");
					
				}

			}
			else if(Instance.gameObject!=null)
				UnityPlayer.UnitySendMessage(Instance.gameObject, onGotAchievements, "{\"achievements\":[]}");
		}
		
	}
	
	}
	
	public static void GetAchievements()
	{
		if (Instance == null || Instance.helper == null) {
			if (Instance != null && Instance.gameObject != null&&Instance.onGotAchievements!=null) {
				UnityPlayer.UnitySendMessage(Instance.gameObject,onGotAchievements, "{[]}");
			}
		} else {
			
			Instance.activity.runOnUiThread(new Runnable() 
			{
	
				@Override
				public void run() {
					Instance.getAchievements();
				}
			});
		}
	}
	
	/**
	 * Signed out, this sends "{[]}" at once rather than deferring to sign-in; the false argument
	 * allows cached data.
	 */
	public void getAchievements()
	{
		
		if (helper.isSignedIn()) {
			

			Games.Achievements.load(helper.getApiClient(), false).setResultCallback(new LoadAchievementCallback());
			

		} 
		else
		{
			if(Instance.gameObject!=null&&onGotAchievements!=null)
				UnityPlayer.UnitySendMessage(Instance.gameObject, onGotAchievements, "{[]}");
		
		}
	}
	
	/**
	 * As in UnlockAchievement, the request number is carried to AchievementCallback for the reply.
	 */
	public static void RevealAchievement(final String id, final long request)
	{
		if (Instance != null && Instance.helper != null) {
			Instance.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					Instance.revealAchievement(id,request);
					
				}
			});
		
			
		} else {
			CallbackHelper.SendError(onRequestCompleted,request,id);
		}
	}
	
	/**
	 * A null id or a signed-out helper sends no reply, the same as unlockAchievement.
	 */
	public void revealAchievement(String achievement,long request) {
		if (achievement != null && helper.isSignedIn()) {
			Games.Achievements.revealImmediate(helper.getApiClient(), achievement).setResultCallback(new AchievementCallback(request));
		}
	}
	
	
}
