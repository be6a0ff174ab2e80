/*
 * Routes user-facing messages and API errors from fragments to the hosting BaseActivity through a
 * weak reference set in onAttach and cleared in onDetach. Each message method has a
 * string-resource overload that resolves the text with getString and delegates to the String
 * version. showApiError shows the API error's own message when one exists, and otherwise a message
 * AppHelper derives from the throwable.
 */
package app.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui.activity.BaseActivity;
import app.util.AppHelper;

import com.elravo.user.retrofit.ApiError;

import java.lang.ref.WeakReference;

public class BaseFragment extends Fragment {

    /**
     * Set only when the attached context is a BaseActivity; otherwise it keeps its previous value,
     * which starts as null.
     */
    public WeakReference<BaseActivity> hostRef;

    /**
     * Call only while attached to a BaseActivity. Before that or after onDetach, hostRef is
     * null.
     */
    public void showMessage(String message){
        if(hostRef.get() != null){
            hostRef.get().showErrorMessage(message);
        }
    }

    public void showMessage(int message){
        showMessage(getString(message));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            hostRef=new WeakReference<>((BaseActivity) context);
        }
    }

    @Override
    public void onDetach() {
        hostRef = null;
        super.onDetach();
    }

    public void showMessageWithCallback(String message, BaseActivity.ConfirmAction confirmAction) {
        if(hostRef.get() != null) {
            hostRef.get().showMessageWithAction(message, confirmAction);
        }
    }

    public void showMessageWithCallback(int message, BaseActivity.ConfirmAction confirmAction) {
        showMessageWithCallback(getString(message),confirmAction);
    }

    public void showApiError(ApiError apiError, Throwable throwable) {
        if(apiError!=null){
            showMessage(apiError.getMessage());
        }else{
            showMessage(AppHelper.getErrorMessage(throwable));
        }
    }


}
