/*
 * Calls AppHelper's input checks with values at their limits; each check returns true for input to
 * refuse, so assertTrue marks a rejected value.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The checks the sign-up, login and profile screens run before sending anything: true means the
 * input is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    @Test
    public void blank() {
        assertTrue(AppHelper.isBlank(null));
        assertTrue(AppHelper.isBlank(""));
        // Whitespace alone counts as blank.
        assertTrue(AppHelper.isBlank("   "));
        assertFalse(AppHelper.isBlank("a"));
    }

    @Test
    public void email() {
        assertFalse(AppHelper.isInvalidEmail("jane.doe@example.com"));
        assertTrue(AppHelper.isInvalidEmail("jane.doe@example"));
        assertTrue(AppHelper.isInvalidEmail("jane doe@example.com"));
        assertTrue(AppHelper.isInvalidEmail(""));
    }

    @Test
    public void passwordNeedsSixCharacters() {
        // Five characters is refused and six accepted, so six is the shortest valid password.
        assertTrue(AppHelper.isInvalidPassword("12345"));
        assertFalse(AppHelper.isInvalidPassword("123456"));
        // Six spaces is refused despite its length, so blank input fails however long it is.
        assertTrue(AppHelper.isInvalidPassword("      "));
    }

    @Test
    public void namesAreLetters() {
        // Accented letters and a hyphen are accepted; digits or nothing but a space make the name
        // invalid.
        assertFalse(AppHelper.isInvalidName("Jürgen"));
        assertFalse(AppHelper.isInvalidName("Anne-Marie"));
        assertTrue(AppHelper.isInvalidName("R2D2"));
        assertTrue(AppHelper.isInvalidName(" "));
    }

    @Test
    public void phoneIsSixToFifteenDigits() {
        // Six and fifteen digits are both accepted while five and sixteen are refused, and a
        // letter among the digits fails.
        assertTrue(AppHelper.isInvalidPhone("12345"));
        assertFalse(AppHelper.isInvalidPhone("123456"));
        assertFalse(AppHelper.isInvalidPhone("123456789012345"));
        assertTrue(AppHelper.isInvalidPhone("1234567890123456"));
        assertTrue(AppHelper.isInvalidPhone("12345a7"));
    }
}
