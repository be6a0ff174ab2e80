/*
 * Lets the user name a document, pick any openable file through the system chooser and upload the
 * two together. The picked content is first copied into a private cache folder, so the upload
 * works from a plain File rather than a content URI. Save checks the name, then the file, before
 * enqueuing the multipart request.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppHelper;

import app.media.ApiClient;
import app.media.MultipartParams;
import app.ui.activity.AddDocumentResultCallback;
import app.ui.activity.BaseActivity;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads a document: the user names it and picks a file, which is copied into the cache under its
 * own name and sent to addDocument as the text part "name" and the file part "file".
 * AddDocumentResultCallback returns RESULT_OK once the server has stored it.
 */
public class AddDocumentActivity extends BaseActivity {

    /**
     * Request code of the system's file chooser.
     */
    public static final int PICK_DOCUMENT = 102;

    /**
     * The typed name, trimmed of leading and trailing blanks before the check.
     */
    public AppCompatEditText etName;
    public AppCompatTextView fileView;
    /**
     * The cached copy of the picked file; null until a file is picked.
     */
    public File documentFile;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddDocumentActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_document);

        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_add_document);

        etName = findViewById(R.id.etName);
        fileView = findViewById(R.id.tvSelect);

        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream, which
        // copyToCache relies on; any MIME type is allowed.
        fileView.setOnClickListener(view -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_DOCUMENT));

        findViewById(R.id.btnSave).setOnClickListener(view -> {
            String name = RecyclerViewHelper.getText(etName);
            // The name is checked first and gets focus, so an empty name is reported even when no
            // file was picked.
            if (TextUtils.isEmpty(name)) {
                showError(R.string.error_invalid_document_name);
                etName.requestFocus();
            } else if (documentFile == null) {
                showError(R.string.error_select_document);
            } else {
                MultipartParams params = new MultipartParams.MultipartParamsBuilder()
                        .addField("name", name)
                        .addFile("file", documentFile)
                        .build();

                // The activity serves as both screen and context for the callback.
                ApiClient.getService().addDocument(AppHelper.getAuthToken(), params.parts).enqueue(new AddDocumentResultCallback(this, this));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser, or a result without a URI, leaves any earlier selection in place.
        if (requestCode == PICK_DOCUMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                documentFile = copyToCache(data.getData());
                fileView.setText(documentFile.getName());
            } catch (IOException e) {
                // After a failed copy the selection and label are reset, so save reports a missing
                // file instead of sending an older one.
                documentFile = null;
                fileView.setText(R.string.hint_document_file);
                showError(R.string.error_document_not_readable);
            }
        }
    }

    /**
     * The copy keeps the picked file's display name (or the URI's last segment), so the upload
     * carries its name and its type follows the extension.
     */
    public final File copyToCache(Uri uri) throws IOException {
        String fileName = uri.getLastPathSegment();
        // A null cursor is fine here: try-with-resources skips closing a null resource, and the
        // null check keeps the fallback name.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                fileName = cursor.getString(0);
            }
        }
        File dir = new File(getCacheDir(), "documents");
        dir.mkdirs();
        // getName drops any folder parts, so "a/b/report.pdf" is written as "report.pdf" inside
        // the documents folder; a later pick with the same name overwrites it.
        File file = new File(dir, new File(fileName).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // A provider that returns null is turned into an IOException, so onActivityResult's
            // catch handles it like any read error.
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
        return file;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
