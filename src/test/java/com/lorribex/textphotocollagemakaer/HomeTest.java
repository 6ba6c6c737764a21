/*
 * Robolectric tests of the home screen on a 320x640 mdpi screen: the running slideshow, the exit
 * panel behind back, the collage sub-menu, the My Creation list and the checks a pick goes
 * through. A test built with start(false) then answers a storage permission request itself,
 * feeding a granted or denied result back through ShadowActivity. Files are created in external
 * storage or the app's files folder so each check meets a real file, a missing one or an empty
 * one.
 */
package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp-mdpi")
public class HomeTest {
    @Test
    public void startsOnHomeWithTheSlideshowRunning() {
        MainActivity activity = start(true);
        assertTrue(shown(activity) instanceof HomeFragment);
        View slideshow = activity.findViewById(R.id.slideshow);
        // Samples one pixel, advances the main looper by 2000 ms and expects a different pixel, so
        // the slideshow must change frame within that time.
        int first = draw(slideshow).getPixel(1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotEquals(first, draw(slideshow).getPixel(1, 1));
    }

    @Test
    public void backOnHomeTogglesTheExitPanel() {
        MainActivity activity = start(true);
        View panel = activity.findViewById(R.id.exitadlayout);
        // First back shows the exit panel, cancel hides it, and a second back followed by exit
        // must start the platform home intent (ACTION_MAIN with CATEGORY_HOME).
        back(activity);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(activity, R.id.cancel);
        assertEquals(View.GONE, panel.getVisibility());
        back(activity);
        click(activity, R.id.exit);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.getAction().equals(Intent.ACTION_MAIN) && home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void collageGoesThroughTheCollageMenu() throws Exception {
        MainActivity activity = start(true);
        File photo = photo("collage.png", 200, 200, 0xFF00AA00);
        // Collage opens HomeFragment2 first, and back from it returns to HomeFragment.
        click(activity, R.id.buttonCollage);
        assertTrue(shown(activity) instanceof HomeFragment2);
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
        click(activity, R.id.buttonCollage);
        click(activity, R.id.buttonPickCollage);
        answerPick(activity, photo);
        assertTrue(shown(activity) instanceof CollageFragment);
        // The picked file's path must end up in ImagePaths.currentPath.
        assertEquals(photo.getPath(), ImagePaths.currentPath);
    }

    @Test
    public void myCreationListsTextFunOrSaysNoImage() throws Exception {
        MainActivity activity = start(true);
        // mkdirs must return true, so the "Text Fun" folder must not exist yet; while it is empty,
        // My Creation shows the "No Image Found" snackbar and stays on home.
        File folder = new File(Environment.getExternalStorageDirectory(), "Text Fun");
        assertTrue(folder.mkdirs());
        click(activity, R.id.buttonMyCreation);
        assertEquals("No Image Found", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertTrue(shown(activity) instanceof HomeFragment);
        // Moves a generated 90x60 blue PNG into the folder as image1.png so the next click finds
        // one creation.
        assertTrue(photo("saved.png", 90, 60, 0xFF0000CC).renameTo(new File(folder, "image1.png")));
        click(activity, R.id.buttonMyCreation);
        assertTrue(shown(activity) instanceof MyCreationsFragment);
        GridView grid = activity.findViewById(R.id.gridCreations);
        // Clicks the first grid cell; idle lets the fragment change run before the result screen
        // is read.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        ResultFragment result = (ResultFragment) shown(activity);
        assertEquals(new File(folder, "image1.png").getPath(), result.filePath);
        // The result screen must show the saved file's pixels, its blue at (1, 1).
        assertEquals(0xFF0000CC, bitmap(activity.findViewById(R.id.imageViewShareFB)).getPixel(1, 1));
    }

    @Test
    public void myCreationAsksForStorageThenOpensTheCreations() throws Exception {
        MainActivity activity = start(false);
        File folder = new File(Environment.getExternalStorageDirectory(), "Text Fun");
        assertTrue(folder.mkdirs());
        assertTrue(photo("saved.png", 90, 60, 0xFF0000CC).renameTo(new File(folder, "image1.png")));
        click(activity, R.id.buttonMyCreation);
        ShadowActivity shadow = shadowOf(activity);
        // Stands in for the user's answer by returning the platform permission request result with
        // the names and results extras; 0 is PackageManager.PERMISSION_GRANTED.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
        idle();
        assertTrue(shown(activity) instanceof MyCreationsFragment);
    }

    @Test
    public void deniedStorageAtStartOpensAppSettings() {
        MainActivity activity = start(false);
        // Starting without permission must request it with code 500.
        assertEquals(500, shadowOf(activity).getLastRequestedPermission().requestCode);
        // One of the two answers is -1 (PERMISSION_DENIED), which must open this app's details
        // page in system settings with a package: URI.
        activity.onRequestPermissionsResult(500, new String[]{"r", "w"}, new int[]{0, -1});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void pickChecksGiveTheirMessages() throws Exception {
        MainActivity activity = start(false);
        click(activity, R.id.buttonPIP);
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // A denied (-1) read permission on the PIP button must open app settings and toast
        // "Permission is required for app".
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadow.getNextStartedActivity().getAction());
        assertEquals("Permission is required for app", ShadowToast.getTextOfLatestToast());
        // A fresh activity started with true is used for the three pick failures that follow.
        activity = start(true);
        click(activity, R.id.buttonPIP);
        // No file returned: "You haven't picked Image".
        answerPick(activity, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.buttonPIP);
        // A path that was never created: "File not found".
        answerPick(activity, new File(activity.getFilesDir(), "gone.png"));
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        // A zero-byte file exists but cannot be decoded: "Image not available"; after all three
        // failures home is still shown.
        File empty = new File(activity.getFilesDir(), "empty.png");
        assertTrue(empty.createNewFile());
        click(activity, R.id.buttonPIP);
        answerPick(activity, empty);
        assertEquals("Image not available", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
