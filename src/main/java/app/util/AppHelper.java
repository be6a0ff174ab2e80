/*
 * Wraps the Paper store plus stateless text helpers. The signed-in user (and so the token) and the
 * chat room and its messages live in the default book. The rest turn Retrofit failures into
 * ApiError or display text, format dates and names, and validate form fields.
 */
package app.util;

import android.util.Patterns;

import com.elravo.user.model.CovidSupportData;
import com.elravo.user.model.User;
import com.elravo.user.model.chat.ChatMessage;
import com.elravo.user.retrofit.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.paperdb.Book;
import io.paperdb.Paper;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's helper: the signed-in session and the chat cache kept in Paper, input checks, and
 * texts for dates, names and errors. Paper must be initialised first (MyApplication does).
 */
public final class AppHelper {

    /**
     * Saved token of the signed-in user; null when nobody is signed in.
     */
    public static String getToken() {
        User user = getCurrentUser();
        // When no user is saved, this gives a null token instead of an exception.
        return user != null ? user.getToken() : null;
    }

    /**
     * Value of the authorization header: the bare token.
     */
    public static String getAuthToken() {
        return getToken();
    }

    /**
     * The default book: user and chat cache. Logout destroys it.
     */
    public static Book getBook() {
        return Paper.book();
    }

    /**
     * A book of its own for the locale, so it outlives logout.
     */
    public static Book getLocaleBook() {
        return Paper.book("locale");
    }

    public static CovidSupportData getCovidSupportData() {
        // Paper returns null when nothing was saved under the key.
        return getBook().read("paper_covid_19_chat_support_data");
    }

    public static ArrayList<ChatMessage> getCovidSupportMessages() {
        // A missing key yields a fresh empty list, so callers can loop without a null check.
        return getBook().read("paper_covid_19_chat_support_message", new ArrayList<>());
    }

    public static User getCurrentUser() {
        return getBook().read("paper_user");
    }

    public static void saveUser(User user) {
        // Replaces the whole stored user, so from then on getToken reads the token from this
        // object.
        getBook().write("paper_user", user);
    }

    public static void saveCovidSupportData(CovidSupportData data) {
        getBook().write("paper_covid_19_chat_support_data", data);
    }

    /**
     * Text for a failure that got no answer from the server.
     */
    public static String getErrorMessage(Throwable throwable) {
        // Timeouts and unknown hosts are IOException subclasses, so they get the connection text;
        // everything else gets the generic one.
        if (throwable instanceof IOException) {
            return "Could not reach the server. Please check your internet connection and try again.";
        }
        return "Something went wrong. Please try again.";
    }

    /**
     * Reads a non-2xx body as ApiError. A body that cannot be read still gives an ApiError, with
     * the HTTP status code and reason.
     */
    public static ApiError parseError(Retrofit retrofit, Response<?> response) {
        ApiError error = null;
        try {
            // If the converter throws on a malformed body, the exception is logged and ignored,
            // and the fallbacks below build the error.
            error = retrofit.<ApiError>responseBodyConverter(ApiError.class, new Annotation[0]).convert(response.errorBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (error == null) {
            error = new ApiError();
        }
        // Only missing fields are filled: a 503 whose body cannot be parsed ends with statusCode
        // 503 and the HTTP reason phrase as its message.
        if (error.statusCode == 0) {
            error.statusCode = response.code();
        }
        if (error.message == null) {
            error.message = response.message();
        }
        return error;
    }

    /**
     * Formats with the default locale. Declared like a parse, as the callers expect.
     */
    public static String formatDate(Date date, String pattern) throws ParseException {
        // A new formatter per call, because SimpleDateFormat keeps mutable state and must not be
        // shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Every word of a name capitalised, e.g. "jane DOE" gives "Jane Doe".
     */
    public static String capitalizeName(String name) {
        if (isBlank(name)) return name;
        StringBuilder builder = new StringBuilder();
        // Trimming first and splitting on runs of blanks leaves no empty word, so substring(0, 1)
        // always has a character; "  mary   ann " gives "Mary Ann".
        for (String word : name.trim().split("\\s+")) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    /**
     * True when the text is null, empty or only blanks.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when a password is blank or shorter than 6 characters.
     */
    public static boolean isInvalidPassword(String password) {
        // Length counts the untrimmed text, so "abc" fails while " abcd " (six characters with its
        // blanks) passes.
        return isBlank(password) || password.length() < 6;
    }

    /**
     * True when the text is not an e-mail address.
     */
    public static boolean isInvalidEmail(String email) {
        return isBlank(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when a first or last name is not letters (single spaces, hyphens or apostrophes may
     * join parts, as in "Anne-Marie").
     */
    public static boolean isInvalidName(String name) {
        // The whole text must match: "O'Neil" and "Anne Marie" pass, while "Anne--Marie" or a
        // trailing blank fail, since every separator needs a letter after it.
        return isBlank(name) || !name.matches("\\p{L}+([' -]\\p{L}+)*");
    }

    /**
     * True when a phone number (without country code) is not 6 to 15 digits.
     */
    public static boolean isInvalidPhone(String phone) {
        // Only digits count, so "+123456" fails on the plus sign and "123456" passes.
        return isBlank(phone) || !phone.matches("\\d{6,15}");
    }
}
