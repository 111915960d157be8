/*
 * Checks the Android debug helper: its toString formatting of lists and maps and the debug-mail
 * path, which builds a share chooser whose stream is a content URI under the app's provider. The
 * test reads the file back through that URI.
 */
package vlad.games.vlibs.debugandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugAndroidTest {
    @Test
    public void formatsListsAndMaps() {
        DebugAndroid debug = new DebugAndroid(true, "t");
        // Strings are quoted and null elements are printed bare.
        assertEquals("[\"a\",null]", debug.toString(Arrays.asList("a", null)));
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("k", null);
        map.put(null, 1);
        // Map keys and values are formatted alike, except that the value 1 is quoted too.
        assertEquals("{\"k\":null, null:\"1\"}", debug.toString(map));
        // A helper built with false formats nothing and returns an empty string.
        assertEquals("", new DebugAndroid(false, "t").toString(map));
    }

    @Test
    public void sendDebugEmailSharesACopyThroughTheProvider() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The file to send is written into the app's files directory first.
        Files.write(new File(act.getFilesDir(), "debug.txt").toPath(), "line 1".getBytes());
        new DebugAndroid(false, "t").sendDebugEmail(act, "vlad.games.durakmini", "debug.txt", "a@b.c", "s", "m");
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the given package name plus ".provider", under the download path.
        assertEquals("content://vlad.games.durakmini.provider/download/debug.txt", uri.toString());
        // Reading through the content resolver gives back the bytes written above.
        assertEquals("line 1", new String(act.getContentResolver().openInputStream(uri).readAllBytes()));
    }
}
