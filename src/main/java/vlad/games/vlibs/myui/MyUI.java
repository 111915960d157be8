package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Loading helpers for scene2d.
 */
public class MyUI {
    private static boolean debug;

    public static void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Loads the texture and keeps it in the skin under its path, so skin.dispose() frees it.
     */
    public static Texture createTexture(String path, Skin skin) {
        if (skin.has(path, Texture.class)) return skin.get(path, Texture.class);
        Texture texture = new Texture(Gdx.files.internal(path));
        skin.add(path, texture);
        if (debug) Gdx.app.log("MyUI", "createTexture(), " + path);
        return texture;
    }
}
