/*
 * Lets Unity pick an image from the device and read it back as JPEG bytes. OpenImagePicker saves
 * the activity and the Unity object and method to call back, then starts a content picker for any
 * image type. The host activity must pass its results to onActivityResult, as CustomActivityAppboy
 * does. On success the image is decoded, compressed to JPEG at quality 70 and stored, and Unity
 * gets "OK" before reading the bytes through GetPickedImage. Otherwise Unity gets an empty string.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImagePicker {
    private static Activity unityActivity = null;
    private static String objectName = "";
    private static String method = "";
    /**
     * The request code that identifies this picker's result among the results the host activity
     * forwards.
     */
    private static final int PICK_IMAGE_REQUEST = 3428;
    private static byte [] pickedImage = null;

    public static void OpenImagePicker(Activity context, final String gameObject, final String callback) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // These statics are shared by every call, so a second OpenImagePicker before the first
        // result arrives sends that result to the newer callback.
        unityActivity = context;
        objectName = gameObject;
        method = callback;
        unityActivity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    public static byte [] GetPickedImage(){
        return pickedImage;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored and produce no Unity message.
        if (requestCode == PICK_IMAGE_REQUEST ) {
            if (resultCode == Activity.RESULT_OK) {
                Uri filePath = data.getData();
                try {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(unityActivity.getContentResolver(), filePath);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                    pickedImage = stream.toByteArray();
                    UnityPlayer.UnitySendMessage(objectName,method,"OK");

                } catch (IOException e) {
                    e.printStackTrace();
                    // Failure and cancellation both send an empty string, and pickedImage keeps any
                    // earlier image.
                    UnityPlayer.UnitySendMessage(objectName,method,"");
                }
                catch (Exception e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(objectName,method,"");
                }
            } else {
                UnityPlayer.UnitySendMessage(objectName,method,"");
            }
        }
    }
}
