/*
 * Checks that ApiResponse.convertData turns the data object that Gson parsed into the given model,
 * reading the server's field names such as _id, and that it returns null when the response has no
 * data.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elravo.user.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    @Test
    public void convertDataRebuildsDataAsTheGivenModel() {
        ApiResponse response = new Gson().fromJson(
                "{\"success\":true,\"data\":{\"_id\":\"u1\",\"firstname\":\"Jane\",\"countryCode\":49,\"token\":\"t1\"}}",
                ApiResponse.class);
        User user = response.convertData(User.class);
        assertEquals("u1", user.getId());
        assertEquals("Jane", user.getFirstname());
        assertEquals("t1", user.getToken());

        assertNull(new Gson().fromJson("{\"success\":true}", ApiResponse.class).convertData(User.class));
    }
}
