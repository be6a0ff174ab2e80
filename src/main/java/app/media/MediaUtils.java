/*
 * Helpers for building request data: a string wrapped as an OkHttp text/plain request body, and a
 * MIME type looked up from a file's extension through the platform extension map.
 */
package app.media;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class MediaUtils {

    public static RequestBody createTextBody(String value){
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static String getMimeType(File file) {
        String mimeType;
        // Returns "application/octet-stream" for an unknown or missing extension. "image/png" is
        // used only when the lookup throws.
        try {
            // The file is turned into a file URI string so getFileExtensionFromUrl can read the
            // extension after the last dot.
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) mimeType = "application/octet-stream";
        }catch (Exception e){
            Log.e("g", e.toString());
            mimeType = "image/png";
        }
        return mimeType;
    }

}
