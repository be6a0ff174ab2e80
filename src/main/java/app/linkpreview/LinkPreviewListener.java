/*
 * Reports a finished link preview as either a success flag or the exception that stopped it.
 */
package app.linkpreview;

/**
 * Result of a link preview. Either method may be called off the UI thread.
 */
public interface LinkPreviewListener {

    void onSuccess(boolean success);

    void onError(Exception e);
}
