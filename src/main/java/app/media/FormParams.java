package app.media;

import java.util.HashMap;

/**
 * This class http form params
 */
public final class FormParams {


    /**
     * Holds the builder's own map, not a copy, so later adds on the builder show up here.
     */
    public HashMap<String, String> params = new HashMap<>();

    private FormParams(FormParamsBuilder builder) {
        this.params = builder.params;
    }


    /**
     * This is inner class uses for manage http form params
     */
    public static class FormParamsBuilder {
        public HashMap<String, String> params = new HashMap<>();

        public FormParamsBuilder() {
        }

        /**
         * @param key   The name of the form field.
         * @param value The value of the form field.
         * @return builder instance. If value is null or empty then it won't be added to the form params.
         */
        public FormParamsBuilder add(String key, Object value) {
            // Null values and values whose text is empty are skipped. Others are stored as text,
            // e.g. 5 becomes "5" and true becomes "true". A repeated key keeps the last value.
            if (value != null && !String.valueOf(value).isEmpty()) {
                params.put(key, String.valueOf(value));
            }
            return this;
        }

        public FormParamsBuilder addOptional(String key, Object value, boolean add) {
            // When add is true the value is always stored; a null becomes the text "null".
            if(add || value!=null && !String.valueOf(value).isEmpty()) {
                params.put(key, String.valueOf(value));
            }
            return this;
        }

        public FormParams build() {
            return new FormParams(this);
        }
    }
}
