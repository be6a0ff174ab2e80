/*
 * Small static shortcuts: inflating a layout with a parent's context, reading a trimmed field,
 * starting builders and joining a suffix onto a format.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Short snippets shared by many screens: inflating item views, reading fields and starting text.
 */
public final class RecyclerViewHelper {

    /**
     * Inflates layoutRes with the parent's context, e.g. a list row for onCreateViewHolder.
     */
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // parent only supplies the context. A list row should pass the parent as root with
        // attachToRoot false, because RecyclerView adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /**
     * The field's text without leading and trailing blanks.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static StringBuilder newBuilder(String start) {
        // StringBuilder.append writes "null" for a null start instead of throwing.
        return new StringBuilder().append(start);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * The format with the suffix appended, e.g. "%s %s" and "/hr" give "%s %s/hr".
     */
    public static String formatWithSuffix(String format, String suffix) {
        return format + suffix;
    }
}
