/*
 * Asks for GET_ACCOUNTS as soon as it is created, turns the answer into RESULT_OK or
 * RESULT_CANCELED, and then closes itself. The caller learns the outcome through its own activity
 * result.
 */
package com.DortaVel.GPG;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

	private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 72429;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.GET_ACCOUNTS}, MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);		
	}
	
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("GameHelper", "onRequestPermissionsResult");
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS: {				
				Log.d("GameHelper", "MY_PERMISSIONS_REQUEST_GET_ACCOUNTS");
				// An empty grantResults, as when the request is interrupted, counts as a refusal.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.d("GameHelper", "OK");
					// permission granted, sign in can proceed
					this.setResult(RESULT_OK);  
				}
				else {
					Log.d("GameHelper", "ERROR");
					this.setResult(RESULT_CANCELED);
				}
				break;
			}
		}
		// finish runs for any request code, so an unmatched code returns with the Activity default
		// result, RESULT_CANCELED.
		this.finish();
	}
}
