/*
 * Sets up the game at startup and holds its saved preferences. create() fits the screen size,
 * loads the rate-app counter, the language flag and the settings from local files, builds the text
 * map for the chosen language, counts this launch, then shows the main menu. Settings are
 * package-visible fields that saveSettings writes back as one comma-separated line. The language
 * flag and the rate counter each have their own file and save method. Missing or malformed files
 * fall back to the platform language, the default settings or the counter minimum.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.CircularIndex;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class DurakThrowGame extends Game {
    private static final String TAG = "__DEBUG__ DurakThrowGame";
    private static final String RATECFG = "rateapp.txt";
    private static final String FILECFG = "settings.txt";
    private static final String LANGCFG = "lang.txt";
    private static final int RATE_INIT = 0;     // rate app counter minimum
    private static final int RATE_SHOW = 3;     // rate app counter maximum
    private static final int RATE_NOTSHOW = -1; // rate app counter when stopped
    private final String version;
    private final DebugGdx debug;
    private MainMenuScreen scrMainMenu;
    /**
     * May be null; loadLanguage checks for null before asking it for the platform language.
     */
    final PlatformInterface andrImpl;
    // languages
    boolean isEnglish;
    /**
     * Key-to-text map for the current language, rebuilt on each loadLanguageContent call and
     * handed to GameUI.
     */
    private HashMap<String,String> language;
    // resources
    static final String[] CARDS = {"atlasmy/",};
    static final String[] SHIRTS = {"shirt_01.png",};
    static final String[] TABLES = {"table_01.jpg",};
    // settings
    int cardsIndex;
    int shirtsIndex;
    int tablesIndex;
    int animationSpeed;             // animation speed, 0 in settings file falls back to 5
    boolean isUnavailCards;         // show/hide cards that user can't move
    boolean isUnavailCardsComputer; // show/hide cards that computer players can't move
    boolean isRestCards;            // true: show rest of cards in stock, false: hide rest of cards in stock
    boolean isMusic;
    boolean isSound;
    boolean isTapMoveCard;          // true: move card by tap, false: move card by DnD
    boolean isAutoEndMoveBtn;       // end move with button
    boolean isAutoEndMoveDblTap;    // end move with double tap
    boolean isOnlyManualToHeap;     // cards are moved to heap only manually
    boolean isTakeEqually;          // computer players take cards equally
    boolean isVisibleCompsCards;    // show cards at computer players hand
    boolean isMoveMoreCardButton;   // visible Move More Card button
    boolean isNextGameBeginsIncGamer;// next game begins with next gamer
    boolean isShowLoserCards;       // show cards of loser when game is over
    boolean isInterfaceButtonsLeft; // interface buttons at left side
    boolean isInterfaceButtonsLeftMargin;   // interface buttons at left margin
    boolean isInterfaceButtonsRight;// interface buttons at right side
    boolean isPassingTrump;         // true: play with passing, false: play without passing
    boolean isPassingLeftTwoGamers; // if passing enabled: true: gamer can pass cards to two left gamers, false: gamer can pass cards to first left gamer
    boolean isPassingFirstTurn;     // if passing enabled: true: passing is allowed on first turn
    CircularIndex rateApp;

    public DurakThrowGame(final PlatformInterface andrInterface, String ver) {
        version = ver;
        andrImpl = andrInterface;
        // The counter is built from the three bounds above; create() then loads it from disk,
        // increments it once per launch and saves it.
        rateApp = new CircularIndex(RATE_INIT, RATE_SHOW, RATE_NOTSHOW);
        // The menu screen is constructed here, but its create() runs only in create(), after
        // settings and texts are loaded.
        scrMainMenu = new MainMenuScreen(this);
        debug = new DebugGdx(false, TAG);
    }

    @Override
    public void create() {
        Vector2 resolution;

        // Default before loadLanguage; it stays true when lang.txt exists but has no isEnglish
        // entry.
        isEnglish = true;
        resolution = GameUI.aspectRatioScreen(new Vector2(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT));
        // The fitted size overwrites PlayCards' static width and height, so this must happen
        // before GameUI.setScreenSize and before the menu is created.
        PlayCards.SCREEN_WIDTH = (int)resolution.x;
        PlayCards.SCREEN_HEIGHT = (int)resolution.y;
        debug.write("create(), deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s",
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
        GameUI.setDebug(false);
        ParseUI.setDebug(false);
        MyUI.setDebug(false);
        GameUI.setScreenSize(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
        // Order matters: loadLanguage must precede loadLanguageContent, which picks the english or
        // russian section by isEnglish, and the counter must be loaded before incrementRateApp so
        // the increment applies to the stored value.
        loadRateApp();
        loadLanguage();
        loadSettings();
        loadLanguageContent();
        incrementRateApp();
        // create() runs on the libGDX render thread, so this raises that thread's priority for the
        // rest of the app.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        scrMainMenu.create();
        setScreen(scrMainMenu);
    }

    void showMainMenu() {
        debug.write("showMainMenu()");
        // The new thread only posts the switch; setScreen itself runs on the render thread inside
        // postRunnable, and any exception there is logged instead of propagating.
        new Thread(() -> {
            Gdx.app.postRunnable(() -> {
                try {
                    setScreen(scrMainMenu);
                    debug.write("    showMainMenu(), after setScreen");
                } catch (Exception e) {
                    debug.write("    showMainMenu(), Exception:" + e.toString());
                }
            });
        }).start();
    }

    void recreateMainMenu() {
        debug.write("recreateMainMenu()");
        try {
            // Replaces the menu instance without making it current; the next showMainMenu call
            // shows the new one. If create() throws, scrMainMenu already refers to the new
            // instance and the failure is only logged.
            scrMainMenu = new MainMenuScreen(this);
            scrMainMenu.create();
            debug.write("    recreateMainMenu(), after .create()");
        } catch (Exception e) {
            debug.write("    recreateMainMenu(), Exception:" + e.toString());
        }
    }

    String getVersion() {
        return version;
    }

    String getLanguage() {
        // Returns a folder-style prefix ending in a slash, suitable for putting in front of a file
        // name.
        return (isEnglish) ? "eng/" : "rus/";
    }

    String getLanguageName() {
        return (isEnglish) ? "EN" : "RU";
    }

    private void loadLanguage() {
        String content;
        Pattern pattern;
        Matcher matcher;

        try {
            content = Gdx.files.local(LANGCFG).readString();
            // Non-greedy match up to the first semicolon; the file "isEnglish:false;" written by
            // saveLanguage yields group "false", and any text other than "true" means Russian.
            pattern = Pattern.compile("isEnglish:(.*?);");
            matcher = pattern.matcher(content);
            if (matcher.find()) {
                isEnglish = matcher.group(1).equals("true");
            }
        } catch (Exception e) {
            // A missing or unreadable file falls back to the platform language, or to English when
            // no platform implementation was given.
            if (andrImpl != null) isEnglish = andrImpl.isEnglish(); // use platform language instead
            else isEnglish = true;
            debug.write("   loadLanguage(), Exception:%s, isEnglish:%s", e.toString(), isEnglish);
        }
    }

    /**
     * Load content of languages.json
     */
    void loadLanguageContent() {
        String[] arrayString;
        JsonValue jsonValue;

        // A fresh map on each call, so keys from the previously loaded language do not linger.
        language = new HashMap<>();
        jsonValue = (new JsonReader()).parse(Gdx.files.internal("languages.json")).get((isEnglish) ? "english" : "russian");
        for (JsonValue iterator = jsonValue.child; iterator != null; iterator = iterator.next) {
            // An array entry stores its first element as the text and its second under the key
            // plus "_scale"; ["Play","0.8"] under "btnPlay" gives "btnPlay"→"Play" and
            // "btnPlay_scale"→"0.8". Such arrays therefore need at least two elements.
            if (iterator.isArray()) {
                arrayString = iterator.asStringArray();
                language.put(iterator.name, arrayString[0]);
                language.put(iterator.name + "_scale", arrayString[1]);
            } else language.put(iterator.name, iterator.asString());
        }
        GameUI.setLanguageHashMap(language);
    }

    void saveLanguage() {
        // Overwrites the file with the exact form loadLanguage's pattern expects.
        Gdx.files.local(LANGCFG).writeString("isEnglish:" + isEnglish + ";", false);
    }

    private void loadSettings() {
        String[] strSettings;

        try {
            // The file is one line of 24 comma-separated integers in a fixed order; fewer fields
            // or a non-number throws and sends control to the catch block.
            strSettings = Gdx.files.local(FILECFG).readString().split(",");
            cardsIndex = Integer.parseInt(strSettings[0]);
            shirtsIndex = Integer.parseInt(strSettings[1]);
            tablesIndex = Integer.parseInt(strSettings[2]);
            isUnavailCards = (Integer.parseInt(strSettings[3]) == 1);
            isUnavailCardsComputer = (Integer.parseInt(strSettings[4]) == 1);
            isRestCards = (Integer.parseInt(strSettings[5]) == 1);
            isTapMoveCard = (Integer.parseInt(strSettings[6]) == 1);
            isAutoEndMoveDblTap = (Integer.parseInt(strSettings[7]) == 1);
            isAutoEndMoveBtn = (Integer.parseInt(strSettings[8]) == 1);
            animationSpeed = Integer.parseInt(strSettings[9]);
            isOnlyManualToHeap = (Integer.parseInt(strSettings[10]) == 1);
            isSound = (Integer.parseInt(strSettings[11]) == 1);
            isMusic = (Integer.parseInt(strSettings[12]) == 1);
            isTakeEqually = (Integer.parseInt(strSettings[13]) == 1);
            isVisibleCompsCards = (Integer.parseInt(strSettings[14]) == 1);
            isMoveMoreCardButton = (Integer.parseInt(strSettings[15]) == 1);
            isNextGameBeginsIncGamer = (Integer.parseInt(strSettings[16]) == 1);
            isShowLoserCards = (Integer.parseInt(strSettings[17]) == 1);
            isInterfaceButtonsLeft = (Integer.parseInt(strSettings[18]) == 1);
            isInterfaceButtonsLeftMargin = (Integer.parseInt(strSettings[19]) == 1);
            isInterfaceButtonsRight = (Integer.parseInt(strSettings[20]) == 1);
            isPassingTrump = (Integer.parseInt(strSettings[21]) == 1);
            isPassingLeftTwoGamers = (Integer.parseInt(strSettings[22]) == 1);
            isPassingFirstTurn = (Integer.parseInt(strSettings[23]) == 1);

            // Only exactly 0 is replaced; any other stored value, including a negative one, is
            // kept.
            if (animationSpeed == 0) {
                animationSpeed = 5;
            }
            // out of range indices fall back to default settings
            String cards = CARDS[cardsIndex];
            String shirt = SHIRTS[shirtsIndex];
            String table = TABLES[tablesIndex];
        } catch (Exception e) {
            // Any failure discards every value parsed so far, because setDefaultSettings assigns
            // all 24 fields that loadSettings reads.
            setDefaultSettings();
        }
    }

    private void setDefaultSettings() {
        cardsIndex = 0;
        shirtsIndex = 0;
        tablesIndex = 0;
        isSound = true;
        isMusic = true;
        isTakeEqually = false;
        isVisibleCompsCards = true;
        isUnavailCards = false;
        isUnavailCardsComputer = false;
        isRestCards = true;
        isTapMoveCard = true;
        isAutoEndMoveDblTap = false;
        isAutoEndMoveBtn = true;
        isOnlyManualToHeap = false;
        isMoveMoreCardButton = true;
        isNextGameBeginsIncGamer = true;
        isShowLoserCards = true;
        isInterfaceButtonsLeft = true;
        isInterfaceButtonsLeftMargin = false;
        isInterfaceButtonsRight = false;
        animationSpeed = 5;
        isPassingTrump = true;
        isPassingLeftTwoGamers = true;
        isPassingFirstTurn = true;
    }

    void saveSettings() {
        String output;

        // The field order must stay in step with the indices in loadSettings, with booleans
        // written as 1 or 0; saving the defaults begins "0,0,0,0,0,1,1,0,1,5".
        output = cardsIndex + "," + shirtsIndex + ","
                + tablesIndex + "," + ((isUnavailCards) ? 1 : 0) + ","
                + ((isUnavailCardsComputer) ? 1 : 0) + "," + ((isRestCards) ? 1 : 0) + ","
                + ((isTapMoveCard) ? 1 : 0) + "," + ((isAutoEndMoveDblTap) ? 1 : 0) + ","
                + ((isAutoEndMoveBtn) ? 1 : 0) + "," + animationSpeed + "," + ((isOnlyManualToHeap) ? 1 : 0) + ","
                + ((isSound) ? 1 : 0) + ","
                + ((isMusic) ? 1 : 0) + ","
                + ((isTakeEqually) ? 1 : 0) + ","
                + ((isVisibleCompsCards) ? 1 : 0) + ","
                + ((isMoveMoreCardButton) ? 1 : 0) + ","
                + ((isNextGameBeginsIncGamer) ? 1 : 0) + ","
                + ((isShowLoserCards) ? 1: 0) + ","
                + ((isInterfaceButtonsLeft) ? 1 : 0) + ","
                + ((isInterfaceButtonsLeftMargin) ? 1 : 0) + ","
                + ((isInterfaceButtonsRight) ? 1 : 0) + ","
                + ((isPassingTrump) ? 1 : 0) + ","
                + ((isPassingLeftTwoGamers) ? 1 : 0) + ","
                + ((isPassingFirstTurn) ? 1: 0);
        // The false flag overwrites the file instead of appending.
        Gdx.files.local(FILECFG).writeString(output, false);
    }

    private void loadRateApp() {
        String value;

        try {
            value = Gdx.files.local(RATECFG).readString();
            // Reads the number from the block written by saveRateApp, such as "rateApp:[2]".
            rateApp.set(ParseUI.parseBlockInt(value, "rateApp"));
            debug.write("loadRateApp(), rateApp:%s", rateApp.toString());
        } catch (Exception e) {
            // A missing or unreadable file resets the counter to its minimum and writes it at
            // once, so the next launch finds a valid file.
            rateApp.initMin();
            saveRateApp();
            debug.write("   loadRateApp(), Exception:%s, rateApp:%s", e.toString(), rateApp.toString());
        }
    }

    private void saveRateApp() {
        Gdx.files.local(RATECFG).writeString(String.format("rateApp:[%s]\n", rateApp.get()), false);
    }

    private void incrementRateApp() {
        // Called once per create(), so the counter advances with each launch and the new value is
        // stored immediately.
        rateApp.inc();
        saveRateApp();
    }

    void notShowRateApp() {
        // The stopped state is saved, so it survives restarts until something sets the counter
        // again.
        rateApp.stop();
        saveRateApp();
    }

    String getUriApp() {
        if (GameUI.isAndroidApp()) {
            if (isEnglish) {
                return URI_APP_ANDR_EN;
            } else {
                return URI_APP_ANDR_RU;
            }
        } else if (GameUI.isIosApp()) {
            if (isEnglish) {
                return URI_APP_IOS_EN;
            } else {
                return URI_APP_IOS_RU;
            }
        } else {
            return "https://";
        }
    }
    static final String URI_APP_IOS_EN = "https://apps.apple.com/app/idxxx";
    static final String URI_APP_IOS_RU = "https://apps.apple.com/ru/app/idxxx";

    String getRateMessage() {
        // Returns a text key rather than text; every platform other than iOS uses the Android key.
        if (GameUI.isAndroidApp()) {
            return "lbRateMessageAndr";
        } else if (GameUI.isIosApp()) {
            return "lbRateMessageIos";
        } else {
            return "lbRateMessageAndr";
        }
    }
    static final String URI_APP_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games.durakmini&hl=en";
    static final String URI_APP_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games.durakmini&hl=ru";

    @Override
    public void render() {
        // Delegates to Game, which renders whatever screen setScreen made current.
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
