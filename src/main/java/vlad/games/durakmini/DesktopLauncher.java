package vlad.games.durakmini;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: a 1280x720 window without a platform interface (English unless lang.txt
 * says otherwise).
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Card game");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new DurakThrowGame(null, "1.0"), config);
    }
}
