package vlad.games.durakmini;

/**
 * What the platform's start (AndroidLauncher) tells the game; the desktop passes none.
 */
public interface PlatformInterface {
    boolean isEnglish();
}
