/*
 * Handles the response to a document download request. A successful body is passed to a new
 * DocumentDownloadTask stored on the fragment, which writes the file and opens it; an error
 * response or a transport failure instead closes the fragment's progress dialog and shows an error
 * message.
 */
package app.fragment;

import app.util.AppHelper;

import app.media.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentDownloadCallback implements Callback<ResponseBody> {

  public final MyDocumentsFragment fragment;

  public DocumentDownloadCallback(MyDocumentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    if (response.isSuccessful()) {
      fragment.downloadTask = fragment.new DocumentDownloadTask();
      fragment.downloadTask.execute(response.body());
    } else {
      MyDocumentsFragment.dismissProgress(fragment);
      fragment.showMessage(AppHelper.parseError(ApiClient.getRetrofit(), response).getMessage());
    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    MyDocumentsFragment.dismissProgress(fragment);
    fragment.showMessage(AppHelper.getErrorMessage(t));
    t.printStackTrace();
  }
}
