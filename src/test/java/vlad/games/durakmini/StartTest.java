/*
 * Starts the game through DurakThrowGame.create() against a headless 1280 × 720 screen and checks
 * what the start reads and writes in its local files: the rate counter in rateapp.txt, the 24
 * settings in settings.txt and the language in lang.txt. Menu buttons are found by their visible
 * text in the stage tree and tapped, and the files are checked afterwards. Each test starts and
 * ends with none of these files present, so every start reads defaults unless the test writes a
 * file first.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/**
 * The start: DurakThrowGame.create() with its local files, and the main menu's buttons.
 */
public class StartTest extends GdxTest {
    private static Graphics graphics;

    @BeforeClass
    public static void windowSize() {
        graphics = Gdx.graphics;
        // A spy keeps the headless graphics but answers a fixed window size; the original is put
        // back after the class.
        Gdx.graphics = spy(graphics);
        doReturn(1280).when(Gdx.graphics).getWidth();
        doReturn(720).when(Gdx.graphics).getHeight();
    }

    @AfterClass
    public static void restore() {
        Gdx.graphics = graphics;
    }

    @Before
    @After
    public void deleteFiles() {
        // Runs before and after each test, so no file from one test reaches the next.
        for (String name : new String[]{"rateapp.txt", "settings.txt", "lang.txt"}) Gdx.files.local(name).delete();
    }

    private static DurakThrowGame start(PlatformInterface platform) {
        DurakThrowGame game = new DurakThrowGame(platform, "1.0");
        // create() reads the local files and opens the main menu, so it must run before the screen
        // is inspected.
        game.create();
        return game;
    }

    private static String read(String name) {
        return Gdx.files.local(name).readString();
    }

    /** The actor of the class whose text (a button's or a dialog's title) is given, else null. */
    private static <T extends Actor> T find(Group group, Class<T> type, String text) {
        // Depth-first search through the actor tree; the first match wins.
        for (Actor actor : group.getChildren()) {
            String s = (actor instanceof TextButton) ? ((TextButton) actor).getText().toString()
                    : (actor instanceof Dialog) ? ((Dialog) actor).getTitleLabel().getText().toString() : null;
            if (type.isInstance(actor) && text.equals(s)) return type.cast(actor);
            T found = (actor instanceof Group) ? find((Group) actor, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static TextButton button(DurakThrowGame game, String text) {
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // One frame is rendered before searching, so the menu stage has acted at least once.
        menu.render(0.5f);
        return find(menu.stage.getRoot(), TextButton.class, text);
    }

    @Test
    public void startShowsMenuInLanguageOfLangFileElsePlatform() {
        // With no lang.txt, the platform decides the language: this lambda gives Russian, a null
        // platform English.
        DurakThrowGame game = start(() -> false);
        // The first start ever writes a rate counter of 1.
        assertEquals("rateApp:[1]\n", read("rateapp.txt"));
        assertNotNull(button(game, "Играть 36"));
        assertNotNull(button(start(null), "Play 36"));
        // lang.txt, when present, decides the language over the platform.
        Gdx.files.local("lang.txt").writeString("isEnglish:true;", false);
        assertNotNull(button(start(() -> false), "Play 52"));
        Gdx.files.local("lang.txt").writeString("isEnglish:false;", false);
        assertNotNull(button(start(null), "Играть 52"));
    }

    @Test
    public void settingsReadBackAndPassingButtonSavesThem() {
        // animation speed 0 reads as 5
        Gdx.files.local("settings.txt").writeString("0,0,0,1,1,0,0,1,0,0,1,0,0,1,0,0,0,0,0,1,1,0,0,0", false);
        DurakThrowGame game = start(null);
        tap(button(game, "Passing: off"));
        // Field 9 (animation speed) reads 0 and is saved as 5, and the passing tap sets field 21
        // to 1; the other fields are saved as read.
        assertEquals("0,0,0,1,1,0,0,1,0,5,1,0,0,1,0,0,0,0,0,1,1,1,0,0", read("settings.txt"));
        assertNotNull(button(game, "Passing: on"));
        // A second start reads the saved file, so the button shows passing on, and tapping it
        // turns field 21 back to 0.
        tap(button(start(null), "Passing: on"));
        assertEquals("0,0,0,1,1,0,0,1,0,5,1,0,0,1,0,0,0,0,0,1,1,0,0,0", read("settings.txt"));
        // a bad file (too few fields, a table index out of range) gives the defaults
        for (String bad : new String[]{"0,0,0", "0,0,9,0,0,1,1,0,1,5,0,1,1,0,1,1,1,1,1,0,0,0,1,1"}) {
            Gdx.files.local("settings.txt").writeString(bad, false);
            game = start(null);
            game.saveSettings();
            // Both bad files give the same defaults, which saveSettings writes out in full.
            assertEquals("0,0,0,0,0,1,1,0,1,5,0,1,1,0,1,1,1,1,1,0,0,1,1,1", read("settings.txt"));
        }
    }

    @Test
    public void rateCounterAdvancesPerStartAndDialogAtMaximum() {
        Net net = Gdx.net;
        try {
            for (String key : new String[]{"Later", "Rate", "Never"}) {
                // A fresh mock for each key keeps the verify count to that key's tap.
                Gdx.net = mock(Net.class);
                Gdx.files.local("rateapp.txt").writeString("rateApp:[1]", false);
                DurakThrowGame game = start(null);
                // Each start advances the counter by one, and the dialog is not shown at 2.
                assertEquals("rateApp:[2]\n", read("rateapp.txt"));
                assertNull(find(((MainMenuScreen) game.getScreen()).stage.getRoot(), Dialog.class, "Rate the game"));
                game = start(null);
                // The next start shows the rate dialog.
                assertNotNull(find(((MainMenuScreen) game.getScreen()).stage.getRoot(), Dialog.class, "Rate the game"));
                tap(button(game, key));
                // Later moves the counter on to 3, while Rate and Never stop it at -1.
                assertEquals(key.equals("Later") ? "rateApp:[3]\n" : "rateApp:[-1]\n", read("rateapp.txt"));
                // Only the Rate button opens a link.
                verify(Gdx.net, times(key.equals("Rate") ? 1 : 0)).openURI("https://");
            }
            // a stopped counter stays stopped and asks no more
            DurakThrowGame game = start(null);
            assertEquals("rateApp:[-1]\n", read("rateapp.txt"));
            assertNull(find(((MainMenuScreen) game.getScreen()).stage.getRoot(), Dialog.class, "Rate the game"));
        } finally {
            // The real network object is put back even if an assertion fails.
            Gdx.net = net;
        }
    }

    @Test
    public void languageButtonShowsMenuInOtherLanguage() throws InterruptedException {
        DurakThrowGame game = start(null);
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // The English menu carries an EN button, and tapping it saves Russian to lang.txt at once.
        tap(button(game, "EN"));
        assertEquals("isEnglish:false;", read("lang.txt"));
        // showMainMenu posts setScreen from another thread; the headless loop runs it
        for (int i = 0; i < 100 && game.getScreen() == menu; i++) Thread.sleep(20);
        assertNotSame(menu, game.getScreen());
        assertNotNull(button(game, "RU"));
        // The new menu is Russian, with an RU button and a Russian passing label.
        assertNotNull(button(game, "Переводной: да"));
        assertNotNull(button(start(null), "Играть 36"));
    }
}
