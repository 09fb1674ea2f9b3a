/*
 * Checks the device helpers that the game scripts call: locale, launch URL, installed apps, image
 * picking, and the delayed finish or restart of the game activity. Each check runs against an
 * activity started by launch. The within helper polls with real sleeps, because the
 * DestroyInstance calls act on timers. The installed helper builds a minimal PackageInfo for the
 * shadow package manager. The ReadingMedia shadow is enabled only for the image test; it decodes
 * the real file behind a URI, so a missing file fails as it would on a device.
 */
package com.DortaVel.AndroidNative;

import static com.DortaVel.GameSupport.app;
import static com.DortaVel.GameSupport.launch;
import static com.DortaVel.GameSupport.launchIntent;
import static com.DortaVel.GameSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    /** Polls until the condition holds, for at most the given milliseconds. */
    private static boolean within(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // With a 20 ms sleep, within(1000, c) checks the condition about 50 times at most.
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // One more check after the loop means a condition that became true during the last sleep
        // still counts.
        return condition.call();
    }

    private static PackageInfo installed(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // ApplicationInfo.FLAG_SYSTEM in these flags is what marks the package as a system app.
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void getLocaleGivesTheCountryOfTheLocale() throws Exception {
        RuntimeEnvironment.setQualifiers("pt-rBR");
        // Each launch comes after setQualifiers, so the new activity picks up that configuration;
        // "pt-rBR" carries a region, while "pt" alone does not and yields an empty string.
        assertEquals("BR", AndroidUtils.GetLocale(launch(null)));
        RuntimeEnvironment.setQualifiers("pt");
        assertEquals("", AndroidUtils.GetLocale(launch(null)));
    }

    @Test
    public void theLaunchUrlIsTheDataOfTheStartingIntent() throws Exception {
        // Both helpers read the data URI of the intent that started the activity; with no data
        // they return null.
        Activity linked = launch(launchIntent().setData(Uri.parse("game://table/3")));
        assertEquals("game://table/3", AndroidUtils.GetURL(linked));
        assertEquals("game://table/3", NotificationUtils.getActivityDeepLink(linked));

        Activity plain = launch(null);
        assertNull(AndroidUtils.GetURL(plain));
        assertNull(NotificationUtils.getActivityDeepLink(plain));
    }

    @Test
    public void installedAppsLeavesOutSystemApps() throws Exception {
        shadowOf(app().getPackageManager()).installPackage(installed("com.example.cards", 0));
        shadowOf(app().getPackageManager()).installPackage(installed("com.android.settings.extra", ApplicationInfo.FLAG_SYSTEM));

        List<String> apps = Arrays.asList(InstalledApps.getInstalledApps(launch(null)));

        assertTrue(apps.contains("com.example.cards"));
        assertFalse(apps.contains("com.android.settings.extra"));
    }

    /** Android's own reading of a picked image, in place of Robolectric's, which gives a bitmap for any URI. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // For a file that does not exist, openInputStream throws FileNotFoundException, which
            // the picker must turn into an empty payload.
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
    }

    @Test
    @Config(shadows = ReadingMedia.class)
    public void thePickedImageComesBackAsJpeg() throws Exception {
        Activity game = launch(null);
        File png = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG compression ignores the quality value; a real 8 by 8 image gives the picker
        // something it can decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File missing = new File(png.getPath() + ".missing");

        ImagePicker.OpenImagePicker(game, "Avatar", "OnPicked");
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(3428, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The bytes are read right after the first result, before the cancelled and missing-file
        // results arrive.
        byte[] jpeg = ImagePicker.GetPickedImage();
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));

        // A good result reports "OK"; a cancel and an unreadable file each report an empty
        // payload.
        assertEquals(Arrays.asList("Avatar.OnPicked: OK", "Avatar.OnPicked: ", "Avatar.OnPicked: "), unity());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG must have been re-encoded as
        // JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void destroyAfterFinishesTheActivityUnlessCancelled() throws Exception {
        final Activity kept = launch(null);
        DestroyInstance.DestroyAfter(1, kept);
        // Cancel comes between the two calls, so the test expects it to drop the pending finish
        // for kept only.
        DestroyInstance.Cancel();
        final Activity closed = launch(null);
        DestroyInstance.DestroyAfter(0, closed);

        assertTrue(within(1000, () -> closed.isFinishing()));
        // within only returns false after the full 1200 ms, so this test always waits at least
        // that long.
        assertFalse(within(1200, () -> kept.isFinishing()));
    }

    @Test
    public void startAndResetLaunchTheGameAgain() throws Exception {
        Activity game = launch(null);

        DestroyInstance.StartInstance(game);
        // StartInstance starts the game after a delay, so the test polls for up to 1.5 seconds.
        assertTrue(within(1500, () -> shadowOf(game).peekNextStartedActivity() != null));
        assertEquals(CustomActivityAppboy.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // ResetInstance finishes the activity at once and starts the game again later; because the
        // previous start was already taken off the queue, only the restart is seen here.
        DestroyInstance.ResetInstance(game);
        assertTrue(game.isFinishing());
        assertTrue(within(6000, () -> shadowOf(game).peekNextStartedActivity() != null));
        assertEquals(CustomActivityAppboy.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
