/*
 * Shrinks images so their longer side is at most MAX_SIZE and writes recompressed copies, doing
 * the work in an AsyncTask. CompressTask reads context, directory, quality and callback from its
 * enclosing compressor, so those must be set before execute. onPostExecute reports, on the main
 * thread, either every copy or only the first error.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Scales picked images down and recompresses them off the main thread, then hands the compressed
 * copies to the callback. Set quality, files and callback before starting a CompressTask.
 */
public class ImageCompressor {

    /**
     * Longest side, in pixels, an image keeps after scaling.
     */
    public static final int MAX_SIZE = 1280;

    public final Context context;
    /**
     * Folder the compressed copies are written to; null uses the app's cache folder.
     */
    public final File directory;
    /**
     * Passed to Bitmap.compress as its 0 to 100 quality hint; lossless PNG ignores it.
     */
    public int quality = 80;
    public ArrayList<File> files = new ArrayList<>();
    /**
     * onPostExecute calls this with no null check, so it must be set before the task finishes.
     */
    public Callback callback;

    public ImageCompressor(Context context, File directory) {
        this.context = context;
        this.directory = directory;
    }

    public interface Callback {

        /**
         * The compressed copies, in the order of the files given.
         */
        void onCompressed(ArrayList<File> files);

        void onCompressError(String message);
    }

    /**
     * Compresses each file given to execute. The first failure stops the task and is reported
     * through onCompressError.
     */
    public class CompressTask extends AsyncTask<File, Void, ArrayList<File>> {

        public final Bitmap.CompressFormat format;
        /**
         * Holds the failure text that onPostExecute passes on when doInBackground returns null; it
         * may itself be null when an exception carries no message.
         */
        public String error;

        /**
         * @param format format of the copies; null writes JPEG
         */
        public CompressTask(Bitmap.CompressFormat format) {
            this.format = format != null ? format : Bitmap.CompressFormat.JPEG;
        }

        @Override
        protected ArrayList<File> doInBackground(File... images) {
            ArrayList<File> compressed = new ArrayList<>();
            // A null directory falls back to the app's cache folder, which is why context is kept.
            File folder = directory != null ? directory : context.getCacheDir();
            try {
                for (File image : images) {
                    // Bounds first, so a large photo is decoded at a power-of-two fraction of its size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                    options.inSampleSize = 1;
                    // Doubles the sample size while one more halving still leaves the longer side
                    // at or above MAX_SIZE. Example: a 4000x3000 photo stops at 2, because 4000/4
                    // is 1000, so it decodes at about 2000x1500.
                    while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                    // A null bitmap means the file could not be decoded; the whole batch stops and
                    // no list reaches the callback.
                    if (bitmap == null) {
                        error = "Could not read " + image.getName();
                        return null;
                    }
                    // Capped at 1 so small images are never enlarged; for the 2000x1500 decode
                    // above, 1280/2000 gives 0.64 and a 1280x960 result.
                    float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    if (scale < 1f) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                                Math.round(bitmap.getHeight() * scale), true);
                    }
                    File output = new File(folder, "compressed_" + System.currentTimeMillis() + "_" + image.getName());
                    OutputStream outputStream = new FileOutputStream(output);
                    // The finally closes the stream even when compress throws, before the
                    // exception reaches the catch below.
                    try {
                        bitmap.compress(format, quality, outputStream);
                    } finally {
                        outputStream.close();
                    }
                    compressed.add(output);
                }
            } catch (Exception e) {
                // Any exception, such as an output file that cannot be opened, ends the batch with
                // its message.
                e.printStackTrace();
                error = e.getMessage();
                return null;
            }
            return compressed;
        }

        @Override
        protected void onPostExecute(ArrayList<File> compressed) {
            if (compressed == null) {
                callback.onCompressError(error);
            } else {
                callback.onCompressed(compressed);
            }
        }
    }
}
