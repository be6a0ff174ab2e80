/*
 * Checks that FormParamsBuilder leaves out entries whose value is empty or null and keeps the
 * others as strings, so the int 1 becomes "1".
 */
package app.media;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class FormParamsTest {

    @Test
    public void emptyValuesAreLeftOut() {
        FormParams params = new FormParams.FormParamsBuilder()
                .add("email", "jane@example.com")
                .add("referralcode", "")
                .add("invitation_code", null)
                .add("gender", 1)
                .build();

        HashMap<String, String> expected = new HashMap<>();
        expected.put("email", "jane@example.com");
        expected.put("gender", "1");
        assertEquals(expected, params.params);
    }
}
