package b.t;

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
        assertTrue(v.g(null));
        assertTrue(v.g(""));
        assertTrue(v.g("   "));
        assertFalse(v.g("a"));
    }

    @Test
    public void email() {
        assertFalse(v.i("jane.doe@example.com"));
        assertTrue(v.i("jane.doe@example"));
        assertTrue(v.i("jane doe@example.com"));
        assertTrue(v.i(""));
    }

    @Test
    public void passwordNeedsSixCharacters() {
        assertTrue(v.h("12345"));
        assertFalse(v.h("123456"));
        assertTrue(v.h("      "));
    }

    @Test
    public void namesAreLetters() {
        assertFalse(v.j("Jürgen"));
        assertFalse(v.j("Anne-Marie"));
        assertTrue(v.j("R2D2"));
        assertTrue(v.j(" "));
    }

    @Test
    public void phoneIsSixToFifteenDigits() {
        assertTrue(v.k("12345"));
        assertFalse(v.k("123456"));
        assertFalse(v.k("123456789012345"));
        assertTrue(v.k("1234567890123456"));
        assertTrue(v.k("12345a7"));
    }
}
