/*
 * Builds the map of multipart bodies for ApiService's @PartMap calls. Text fields with null or
 * empty text are skipped, each file is typed by MediaUtils.getMimeType, and build hands over the
 * builder's map.
 */
package app.media;

import java.io.File;
import java.util.HashMap;

import app.util.RecyclerViewHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * This class used for manage multipart http form params
 */
public final class MultipartParams {

    public HashMap<String, RequestBody> parts = new HashMap<>();

    private MultipartParams(MultipartParamsBuilder builder) {
        this.parts = builder.parts;
    }

    /**
     * This is inner class uses for manage multipart http form params
     */
    public static class MultipartParamsBuilder {

        public HashMap<String, RequestBody> parts = new HashMap<>();

        public MultipartParamsBuilder() {
        }

        /**
         * String.valueOf turns numbers and booleans into their text, and a value whose text is
         * empty is dropped.
         */
        public MultipartParamsBuilder addField(String name, Object value) {
            if (value != null && !String.valueOf(value).isEmpty()) {
                RequestBody body = MediaUtils.createTextBody(String.valueOf(value));
                parts.put(name, body);
            }
            return this;
        }

        public MultipartParamsBuilder addFile(String name, File file) {
            if (file == null) {
                return this;
            }
            // The key joins name, the literal "; filename=" and the file name, so the part header
            // carries a filename.
            String partName = RecyclerViewHelper.builderOf(name, "\"; filename=\"").append(file.getName()).toString();
            // The file is not read here. The body streams it when the request is written.
            RequestBody requestBody = RequestBody.create(MediaType.parse(MediaUtils.getMimeType(file)), file);
            parts.put(partName, requestBody);
            return this;
        }

        public MultipartParams build() {
            return new MultipartParams(this);
        }
    }
}
