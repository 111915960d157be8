package vlad.games.vlibs.myui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads blocks such as "rateApp:[2]" from saved text.
 */
public class ParseUI {
    private static boolean debug;

    public static void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Throws IllegalArgumentException when the block is absent and NumberFormatException when it
     * holds no integer.
     */
    public static int parseBlockInt(String text, String name) {
        Matcher matcher = Pattern.compile(Pattern.quote(name) + ":\\[(.*?)\\]").matcher(text);
        if (!matcher.find()) throw new IllegalArgumentException("no block " + name);
        return Integer.parseInt(matcher.group(1).trim());
    }
}
