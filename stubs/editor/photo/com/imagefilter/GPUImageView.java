/*
 * Stand-in for the GPUImage library's GPUImageView (a GL renderer, not rebuilt): an ImageView that
 * shows the bitmap set on it unfiltered, keeps the filter set on it, and saves the bitmap under
 * Pictures.
 */
package editor.photo.com.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.lorribex.textphotocollagemakaer.ImageFilter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private ImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Drawn unfiltered; the library renders through the filter.
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(ImageFilter filter) { this.filter = filter; }

    public ImageFilter getFilter() { return filter; }

    public void requestRender() { invalidate(); }

    /** Writes the image as a PNG to Pictures/folder/name; listener gets its file Uri on the main thread. */
    public void saveToPictures(String folder, String name, final OnPictureSavedListener listener) {
        // Saves on the calling thread; the library saves off it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        final File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(Uri.fromFile(file));
            }
        });
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
