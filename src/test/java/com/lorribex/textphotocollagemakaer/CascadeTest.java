package com.lorribex.textphotocollagemakaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CascadeTest {
    private MainActivity activity;
    private CascadeFragment cascade;

    /** Opens Cascade from Home with a blue photo in a white band, so each layer shows its band. */
    @Before
    public void open() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = AppRobot.start(true);
        Bitmap photo = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(36, 36, 864, 1164);
        canvas.drawColor(0xFF2060C0);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/band.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppRobot.click(activity, R.id.buttonCascade);
        AppRobot.answerPick(activity, file);
        cascade = (CascadeFragment) AppRobot.shown(activity);
    }

    private void menu(int position) {
        AppRobot.item(activity, R.id.my_recycler_Bottom, position);
    }

    /** White runs along the left half of the middle row: the outer layer's band, one per shown layer, the photo's. */
    private static int bands(Bitmap picture) {
        int runs = 0, y = picture.getHeight() / 2;
        for (int x = 0; x < picture.getWidth() / 2; x++) {
            if (picture.getPixel(x, y) == Color.WHITE && (x == 0 || picture.getPixel(x - 1, y) != Color.WHITE)) runs++;
        }
        return runs;
    }

    @Test
    public void twoLayersColourAndStickerAreSavedAndShown() {
        menu(3);
        AppRobot.tap(activity, activity.findViewById(R.id.seekbarCascade), .5f, .5f);
        menu(0);
        AppRobot.item(activity, R.id.my_recycler_color_back, 3);
        menu(4);
        AppRobot.item(activity, R.id.gridViewGallary, 0);
        View frame = activity.findViewById(R.id.relativeTopSizeBase);
        View photoBox = activity.findViewById(R.id.relativeImageView);
        AppRobot.click(activity, R.id.imageSaveBase);

        Bitmap picture = AppRobot.savedPicture(activity);
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        assertEquals(4, bands(picture));
        int cx = picture.getWidth() / 2, cy = picture.getHeight() / 2;
        assertEquals(activity.getResources().getIntArray(R.array.color)[3], picture.getPixel(photoBox.getLeft() + 4, cy));
        AppRobot.assertFoodSticker(picture, cx, cy);
    }

    @Test
    public void cascadeBarAtItsEndsShowsAllLayersOrOnlyTheOuterOne() {
        menu(3);
        View bar = activity.findViewById(R.id.seekbarCascade);
        AppRobot.tap(activity, bar, .99f, .5f);
        for (ImageView layer : cascade.cascadeViews) assertEquals(View.VISIBLE, layer.getVisibility());
        AppRobot.tap(activity, bar, .01f, .5f);
        assertEquals(View.VISIBLE, cascade.cascadeViews[0].getVisibility());
        for (int i = 1; i < 5; i++) assertEquals(View.INVISIBLE, cascade.cascadeViews[i].getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelThenGoesHome() {
        menu(4);
        AppRobot.back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.relativeImgRecyclerSticker).getVisibility());
        assertTrue(AppRobot.shown(activity) instanceof CascadeFragment);
        AppRobot.back(activity);
        assertTrue(AppRobot.shown(activity) instanceof HomeFragment);
    }
}
