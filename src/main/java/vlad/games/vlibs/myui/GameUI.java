package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

/**
 * Screen size and language texts of a game.
 */
public class GameUI {
    private static boolean debug;
    private static int screenWidth;
    private static int screenHeight;
    private static HashMap<String, String> language = new HashMap<>();

    public static void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Widens or heightens the logical size to the device's aspect ratio, keeping the other side.
     */
    public static Vector2 aspectRatioScreen(Vector2 size) {
        float device = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        Vector2 result = (device >= size.x / size.y) ? new Vector2(size.y * device, size.y)
                : new Vector2(size.x, size.x / device);
        if (debug) Gdx.app.log("GameUI", "aspectRatioScreen(), " + result);
        return result;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static void setLanguageHashMap(HashMap<String, String> map) {
        language = map;
    }

    /**
     * The key itself when the language has no such text.
     */
    public static String getTranslate(String key) {
        String text = language.get(key);
        return (text == null) ? key : text;
    }

    /**
     * The scale given beside a text (its key + "_scale"), 1 when there is none.
     */
    public static float getTranslateScale(String key) {
        try {
            return Float.parseFloat(language.get(key + "_scale"));
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public static boolean isAndroidApp() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isIosApp() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }
}
