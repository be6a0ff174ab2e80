/*
 * Lists the user's documents and downloads, opens or deletes them. The list is fetched when the
 * activity is created and again when the add-document screen returns RESULT_OK, and showDocuments
 * fills the adapter. Tapping a document stores it in selectedDocument and, once storage permission
 * is held, opens its copy under the app's documents directory or downloads it first through a
 * second Retrofit client that is built lazily. DocumentDownloadCallback hands the body to
 * DocumentDownloadTask, which writes the file while updating the shared progress dialog and then
 * opens it. Deletion asks for confirmation and passes the server's reply to DocumentListCallback.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.activity.AddDocumentActivity;
import com.elravo.user.model.document.MyDocument;
import com.elravo.user.model.document.MyDocumentListResponse;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.adapter.DocumentAdapter;
import app.listener.DocumentActionListener;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class MyDocumentsFragment extends BaseFragment
    implements DocumentActionListener, EasyPermissions.PermissionCallbacks {

  /**
   * Permissions checked before a download, and requested with request code 100 when missing.
   */
  public static final String[] storagePermissions = new String[]
      {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  public Context context;
  public Dialog dialog;
  /**
   * Created when a download starts, reused by DocumentDownloadTask to show progress, and closed
   * through dismissProgress.
   */
  public ProgressDialog progressDialog;

  public DocumentAdapter documentAdapter;
  /**
   * The document whose file getDocumentFile resolves; it is set on each tap before the download or
   * open.
   */
  public MyDocument selectedDocument;
  public DocumentDownloadTask downloadTask;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_my_documents, container, false);
    BaseRecyclerView list = view.findViewById(R.id.baseRecyclerView);
    LinearLayoutManager llm = new LinearLayoutManager(context);
    // loadDocuments is passed to the adapter as its reload callback; taps and delete requests come
    // back through actionListener.
    documentAdapter = new DocumentAdapter(list, llm, this::loadDocuments);
    list.setAdapter(documentAdapter);
    documentAdapter.actionListener = this;
    view.findViewById(R.id.rlAddDocument).setOnClickListener((new View.OnClickListener() {
      public final void onClick(View v) {
        // Request code 101 makes onActivityResult reload the list after a document has been added.
        startActivityForResult(AddDocumentActivity.createIntent(context), 101);
      }
    }));
    return view;
  }

  @Override
  public void onRequestPermissionsResult
      (int requestCode,
       @NonNull String[] permissions,
       @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 100 is forwarded to EasyPermissions, which then calls the callbacks below
    // and reruns the method annotated with AfterPermissionGranted(100).
    if (requestCode == 100) {
      EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    // On denial, a dialog is shown that sends the user to the app's system settings.
    new AppSettingsDialog.Builder(this).build().show();
  }

  /**
   * Nothing is needed here, because downloadAndOpenFile is rerun through its
   * AfterPermissionGranted(100) annotation.
   */
  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadDocuments(false, false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
      loadDocuments(false, false);
    }
  }

  @Override
  public void onDocumentSelected(@NonNull MyDocument document, int position) {
    selectedDocument = document;
    downloadAndOpenFile();
  }

  @Override
  public void onDeleteRequested(@NonNull MyDocument document, int position) {
    // Only one confirmation dialog is shown at a time, so an older one is closed first.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.text_delete_document);
    builder.setMessage(R.string.text_delete_document_confirmation);
    // Yes deletes the document captured for this dialog, and No only closes it.
    builder.setPositiveButton(R.string.text_yes,
        (dialog, which) -> deleteDocument(document));
    builder.setNegativeButton(R.string.text_no, null);
    builder.setCancelable(true);
    dialog = builder.show();
  }

  public final void loadDocuments(boolean isRefreshing, boolean showDialog) {
    // A non-empty list shows the pull-to-refresh indicator, while an empty one shows the full
    // loading view.
    if (documentAdapter.getItemCount() > 0) {
      documentAdapter.recyclerView.setRefreshing(true);
    } else {
      documentAdapter.recyclerView.showLoading();
    }
    ApiClient.getService().
        getDocuments(AppHelper.getAuthToken())
        .enqueue(new ApiCallback<MyDocumentListResponse>(context, false) {
          @Override
          public void onSuccess(MyDocumentListResponse apiResponse) {
            // The isAdded check prevents updating the adapter after the fragment has been
            // detached.
            if (isAdded()) {
              showDocuments(MyDocumentsFragment.this, apiResponse);
            }
          }

          @Override
          public void onError(ApiError error, Throwable t) {
            if (isAdded()) {
              documentAdapter.recyclerView.setRefreshing(false);
              // On an error the list is emptied: an HTTP 401 shows no error text, other server
              // errors show their message, and transport failures show a message derived from the
              // throwable.
              documentAdapter.clear();
              if (error != null) {
                if (error.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                  documentAdapter.showError(error.getMessage());
                }
              } else {
                documentAdapter.showError(AppHelper.getErrorMessage(t));
              }
            }
          }
        });
  }

  /**
   * Stops the refresh indicator and replaces the adapter contents with the documents in response
   * order; a null or empty list shows the empty layout instead.
   */
  public static void showDocuments(MyDocumentsFragment myDocumentsFragment,
                                   MyDocumentListResponse apiResponse) {
    myDocumentsFragment.documentAdapter.recyclerView.setRefreshing(false);
    myDocumentsFragment.documentAdapter.clear();
    ArrayList<MyDocument> data = apiResponse.getData();
    if (data != null && !data.isEmpty()) {
      Iterator result = data.iterator();
      while (result.hasNext()) {
        MyDocument document = (MyDocument) result.next();
        myDocumentsFragment.documentAdapter.add(document);
      }
    } else {
      myDocumentsFragment.documentAdapter.showEmptyLayout();
    }
  }

  public final void deleteDocument(MyDocument document) {
    // The reply to the delete request goes to DocumentListCallback, together with this fragment
    // and the context.
    ApiClient.getService()
        .deleteDocument(AppHelper.getAuthToken(), document.getId())
        .enqueue(new DocumentListCallback(this, context));
  }

  /**
   * Runs only with storage permission; otherwise it asks for the permission, and EasyPermissions
   * calls this method again once request code 100 is granted.
   */
  @AfterPermissionGranted(100)
  private void downloadAndOpenFile() {
    if (EasyPermissions.hasPermissions(context, storagePermissions)) {
      // check if file is downloaded
      File documentFile;
      try {
        // A file name that resolves outside the documents directory throws here, which ends the
        // attempt with a download-failed toast.
        documentFile = getDocumentFile();
      } catch (IllegalArgumentException e) {
        Toast.makeText(context, R.string.text_download_failed, Toast.LENGTH_SHORT).show();
        return;
      }
      // A file that is already on disk is opened without being downloaded again.
      if (documentFile.exists()) {
        openFile(documentFile);
      } else {
        // The dialog is kept in progressDialog so that the download task and the callback can
        // update and close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.text_loading));
        progressDialog.show();

        // download the file
        if (ApiClient.secondaryRetrofit == null) {
          // The client is built once and kept in ApiClient.secondaryRetrofit for later downloads;
          // its base URL is the backend.url system property, or the fallback given here.
          Retrofit.Builder retrofitBuilder = new Retrofit.Builder().
              baseUrl(System.getProperty("backend.url", "https://app-backend.example/api/"))
              // Callbacks run on the main thread, as ApiClient's do: the download callback touches views.
              .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
          OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
          okHttpClient.addInterceptor(ApiClient.createLoggingInterceptor());
          // Reads and connections each wait up to 60 seconds.
          okHttpClient.readTimeout(60, TimeUnit.SECONDS);
          okHttpClient.connectTimeout(60, TimeUnit.SECONDS);
          Retrofit retrofit = retrofitBuilder.client(okHttpClient.build())
              .build();
          ApiClient.secondaryRetrofit = retrofit;
        }
        // Once DocumentDownloadCallback receives the body, DocumentDownloadTask streams it to the
        // file.
        ApiService apiService = ApiClient.secondaryRetrofit.create(ApiService.class);
        apiService.downloadDocument(AppHelper.getAuthToken(), selectedDocument.getId())
            .enqueue(new DocumentDownloadCallback(this));
      }
    } else {
      // Request code 100 ties the answer back to onRequestPermissionsResult and to the annotation
      // above.
      EasyPermissions.requestPermissions
          (this, getString(R.string.text_write_permission), 100, storagePermissions);
    }
  }

  public final void openFile(File docFile) {
    // The authority is the package name plus .provider, which must match a FileProvider declared
    // for the app that covers this file's directory.
    Uri downloadedFileUri = FileProvider.getUriForFile
        (context, context.getPackageName() + ".provider", docFile);

    // The type is found by mapping the resolver's MIME type to an extension and back, for example
    // application/pdf to pdf to application/pdf; if no extension is found, the type stays null.
    String extension = MimeTypeMap.getSingleton()
        .getExtensionFromMimeType(context.getContentResolver()
            .getType(downloadedFileUri));
    String type = null;
    if (extension != null) {
      type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
    openFileIntent.setDataAndType(downloadedFileUri, type);
    openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The viewer app gets read access to this one URI, because the file sits in app-private
    // storage.
    openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      startActivity(openFileIntent);
    } catch (Exception e) {
      Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * As an inner class, the task reads the fragment's progressDialog, context and selectedDocument;
   * it returns FILE_DOWNLOADED or FAILED_TO_DOWNLOAD to onPostExecute.
   */
  public class DocumentDownloadTask extends AsyncTask<ResponseBody, Integer, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // progressDialog must already exist, since downloadAndOpenFile creates it before making the
      // request.
      progressDialog.setMessage(getString(R.string.text_downloadin));
      progressDialog.show();
    }

    @Override
    protected String doInBackground(ResponseBody... response) {
      try {
        // The target file is resolved again here, so a file name that getDocumentFile rejects
        // becomes a failed download.
        File documentFile = getDocumentFile();
        InputStream inputStream = response[0].byteStream();
        try {
          OutputStream outputStream = new FileOutputStream(documentFile);
          try {
            // The body is copied in 4096-byte chunks, and the bytes written are counted for
            // progress.
            byte[] buffer = new byte[4096];
            long fileSize = response[0].contentLength();
            int bytesRead;
            int total = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
              outputStream.write(buffer, 0, bytesRead);
              total += bytesRead;
              // For example, 8192 of 16384 bytes gives 50. Without a known size (-1) no
              // percentage is shown.
              double percent = (((double) total / fileSize) * 100d);
              if (fileSize > 0) publishProgress((int) percent);
            }
            outputStream.flush();
            // 100 is sent at the end, even when the size was unknown.
            publishProgress(100);
            return "FILE_DOWNLOADED";
          } finally {
            // The output stream is closed before the input stream, and both are closed on success
            // or failure.
            outputStream.close();
          }
        } finally {
          if (inputStream != null) {
            inputStream.close();
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return "FAILED_TO_DOWNLOAD";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      // The percentage is appended to the downloading text, for example " (50%) ...".
      String message = getString(R.string.text_downloading_without_dot) + " (" + values[0] + "%) ...";
      progressDialog.setMessage(message);
    }

    @Override
    protected void onPostExecute(String result) {
      // The progress dialog is closed before either result is handled.
      dismissProgress(MyDocumentsFragment.this);
      if (result.equals("FAILED_TO_DOWNLOAD")) {
        // A part written before the failure is removed, so the next tap downloads it again.
        getDocumentFile().delete();
        Toast.makeText(context, R.string.text_download_failed, Toast.LENGTH_SHORT).show();
      } else if (result.equals("FILE_DOWNLOADED")) {
        // The path is resolved from selectedDocument again, so a tap on another document during
        // the download changes which file is opened.
        openFile(getDocumentFile());
      }
    }

    @Override
    protected void onCancelled() {
      // Cancellation only closes the progress dialog; any file written so far is not deleted here.
      dismissProgress(MyDocumentsFragment.this);
      super.onCancelled();
    }
  }

  public final File getDocumentFile() {
    // Files live in a documents folder under the app's internal files directory, which is created
    // on first use.
    File dir = new File(context.getFilesDir().getAbsolutePath() + "/documents/");
    if (!dir.exists()) {
      dir.mkdir();
    }
    File file = new File(dir, selectedDocument.getFilename());
    try {
      // The separator is appended so that a sibling folder such as documentsX does not pass the
      // prefix test; a name such as ../a resolves outside the folder and is rejected.
      String dirPath = dir.getCanonicalPath() + File.separator;
      if (!file.getCanonicalPath().startsWith(dirPath)) {
        throw new IllegalArgumentException("Invalid document file name");
      }
    } catch (IOException e) {
      // A failure to resolve the canonical paths is reported in the same way.
      throw new IllegalArgumentException("Invalid document file name", e);
    }
    return file;
  }

  /**
   * Closes the dialog only when it exists and is showing; it is used by the download task and by
   * DocumentDownloadCallback.
   */
  public static void dismissProgress(MyDocumentsFragment myDocumentsFragment) {
    if (myDocumentsFragment.progressDialog != null &&
        myDocumentsFragment.progressDialog.isShowing()) {
      myDocumentsFragment.progressDialog.dismiss();
    }
  }
}
