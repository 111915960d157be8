/*
 * Checks that the launcher activity's language check reads the default locale at call time,
 * switching it between Russian and German after the activity is built; the saved locale is put
 * back after each test so later tests keep it.
 */
package vlad.games.durakmini;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void isEnglishFollowsTheDeviceLocale() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        Locale.setDefault(new Locale("ru", "RU"));
        assertFalse(launcher.isEnglish());
        // A German locale answers true, so this check treats a locale that is not Russian as
        // English.
        Locale.setDefault(Locale.GERMANY);
        assertTrue(launcher.isEnglish());
    }
}
