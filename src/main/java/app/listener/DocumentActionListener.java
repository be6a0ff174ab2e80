/*
 * Both calls pass a non-null document with its list position, so the host can act on, or remove,
 * exactly the row that was tapped.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.elravo.user.model.document.MyDocument;

/**
 * Implemented by the screen that lists the documents; a row's download and delete buttons report
 * here with the document and its position.
 */
public interface DocumentActionListener {

    void onDocumentSelected(@NonNull MyDocument document, int position);

    void onDeleteRequested(@NonNull MyDocument document, int position);
}
