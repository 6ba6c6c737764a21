package com.lorribex.textphotocollagemakaer;

import static com.lorribex.textphotocollagemakaer.AppRobot.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorribex.textphotocollagemakaer.pip.PipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Each feature button: the picked photo opens its editor, drawn at the size the editor computes.
 * Screen 320x640 px, action bar 56 px: a 200x200 photo is scaled to the screen width, 320. PIP
 * draws it (640 - 3 * 56) * 0.70428574 wide by 320 / 0.70428574 high; Cascade stretches it to
 * 720x720, fits it to 320 and draws it as the fifth layer, 320 - 5 * ((320 - 260) / 4).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp-mdpi")
public class HomePickTest {
    /**
     * Each row holds the button, the editor class, the image view, the bitmap size, the view size
     * and the photo colour. "{1}" names each run after its editor class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> editors() {
        return Arrays.asList(new Object[][]{
                {R.id.buttonCollageText, PhotoTextFragment.class, R.id.imageViewPhotoText, "320x320", "320x320", 0xFFCC0000},
                {R.id.buttonPIP, PipFragment.class, R.id.imgDisplay, "320x454", "320x454", 0xFF00CC00},
                {R.id.buttonFreeCollage, TextCollageFragment.class, R.id.imageViewPhotoText, "320x320", "320x320", 0xFF0000CC},
                {R.id.buttonCascade, CascadeFragment.class, R.id.imageViewPhotoText, "320x320", "245x245", 0xFFCCCC00},
                {R.id.buttonFancyText, FancyTextFragment.class, R.id.imageViewPhotoText, "320x320", "320x320", 0xFFCC00CC},
                {R.id.buttoneffect, ImageEditFragment.class, R.id.imageViewPhotoText, "320x320", "320x320", 0xFF00CCCC}});
    }

    @ParameterizedRobolectricTestRunner.Parameter(0) public int button;
    @ParameterizedRobolectricTestRunner.Parameter(1) public Class<?> editor;
    @ParameterizedRobolectricTestRunner.Parameter(2) public int imageView;
    @ParameterizedRobolectricTestRunner.Parameter(3) public String bitmapSize;
    @ParameterizedRobolectricTestRunner.Parameter(4) public String viewSize;
    @ParameterizedRobolectricTestRunner.Parameter(5) public int color;

    @Test
    public void pickOpensTheEditorShowingThePhoto() throws Exception {
        // Every row picks a 200x200 photo in its own colour, so a pixel left over from another
        // editor fails the colour check.
        MainActivity activity = open(button, photo("pick.png", 200, 200, color));
        assertEquals(editor, shown(activity).getClass());
        ImageView view = activity.findViewById(imageView);
        Bitmap bitmap = bitmap(view);
        assertEquals(bitmapSize, bitmap.getWidth() + "x" + bitmap.getHeight());
        assertEquals(viewSize, view.getWidth() + "x" + view.getHeight());
        // The pixel is read from the drawn view, not from the bitmap, so it also proves the photo
        // reaches the screen.
        assertEquals(color, draw(view).getPixel(2, 2));
    }
}
