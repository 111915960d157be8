package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

/**
 * Debug output of a libGDX game: lines go to Gdx.app.log under the tag and, with toFile, are also
 * appended to the local debug file (the file that DebugAndroid.sendDebugEmail sends).
 */
public class DebugGdx {
    public static final String FILE_DEBUG = "debug.txt";
    private final boolean debug;
    private final String tag;
    private final boolean toFile;

    public DebugGdx(boolean debug, String tag) {
        this(debug, tag, false);
    }

    public DebugGdx(boolean debug, String tag, boolean toFile) {
        this.debug = debug;
        this.tag = tag;
        this.toFile = toFile;
    }

    public void write(String strDebug) {
        if (debug) {
            Gdx.app.log(tag, strDebug);
            if (toFile) Gdx.files.local(FILE_DEBUG).writeString(tag + ": " + strDebug + "\n", true);
        }
    }

    public void write(String format, Object... args) {
        if (debug) write(String.format(format, args));
    }
}
