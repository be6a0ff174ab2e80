/*
 * Receives the document-list response for a MyDocumentsFragment. It renders the list through
 * MyDocumentsFragment.showDocuments, then shows the response message with no confirm action;
 * failures go to showApiError.
 */
package app.fragment;

import android.content.Context;

import app.media.ApiCallback;

import com.elravo.user.model.document.MyDocumentListResponse;
import com.elravo.user.retrofit.ApiError;

public class DocumentListCallback extends ApiCallback{

    public final MyDocumentsFragment fragment;

    public DocumentListCallback(MyDocumentsFragment fragment,Context context) {
        super(context);
        this.fragment=fragment;
    }

    @Override
    public void onSuccess(Object object) {
        MyDocumentListResponse response=(MyDocumentListResponse) object;
        // A reply that arrives after the fragment was removed is dropped, because rendering and
        // messages need the attached host.
        if(!fragment.isAdded())return;
        MyDocumentsFragment.showDocuments(fragment, response);
        fragment.showMessageWithCallback(response.getMessage(),null);
    }

    @Override
    public void onError(ApiError apiError, Throwable throwable) {
        if(!fragment.isAdded())return;
        fragment.showApiError(apiError,throwable);
    }
}
