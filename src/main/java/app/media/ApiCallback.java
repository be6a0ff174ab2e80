/*
 * Retrofit callback base that can show a loading dialog as soon as it is built and dismisses it
 * when the call ends. A success status sends the parsed body to onSuccess. Any other status has
 * its error body parsed into an ApiError for onError, and a transport failure reaches onError with
 * the throwable. Nothing runs once the held context has been collected.
 */
package app.media;

import android.app.ProgressDialog;
import android.content.Context;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.retrofit.ApiError;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * Held weakly so that a pending call does not keep a closed screen alive.
     */
    public WeakReference<Context> context;
    public boolean showProgress = true;
    public ProgressDialog progressDialog;

    public ApiCallback(Context context) {
        initialize(context, true);
    }

    public ApiCallback(Context context, boolean showProgress) {
        initialize(context, showProgress);
    }

    /**
     * Reads the context right away, so a live context is required whenever showProgress is true.
     */
    public final void initialize(Context context, boolean showProgress) {
        this.context = new WeakReference<>(context);
        this.showProgress = showProgress;
        if (this.showProgress) {
            progressDialog = new ProgressDialog(this.context.get());
            progressDialog.setMessage(this.context.get().getString(R.string.text_loading));
            progressDialog.show();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // When the context is gone, onSuccess and onError are skipped too, so subclasses are never
        // called after their screen has been released.
        if (context.get() != null) {
            if (showProgress && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                onError(AppHelper.parseError(ApiClient.getRetrofit(), response), null);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (context.get() != null) {
            if (showProgress && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            onError(null, t);
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ApiError error, Throwable throwable);
}
