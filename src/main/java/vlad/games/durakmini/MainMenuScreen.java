/*
 * Builds and runs the main menu: create() puts a table picture, a column of buttons and a version
 * label on a stage, and show(), render() and resize() drive that stage. The two Play buttons
 * replace the screen with a new PlayCards for a 36- or 52-card rank string. The passing button
 * flips and saves the rule and relabels itself. The language button saves the other language and
 * has the game rebuild and show a fresh menu. When the rate counter is at its maximum, a
 * three-button rate dialog opens over the menu as it is built.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;

/**
 * The main menu: Play 36, Play 52, passing on/off, language, version and the rate dialog.
 */
class MainMenuScreen extends ScreenAdapter {
    private final DurakThrowGame game;
    Stage stage;
    private Skin skin;
    private TextButton btPassing;

    MainMenuScreen(DurakThrowGame game) {
        this.game = game;
    }

    /**
     * Everything is built here and not in the constructor, so create() must run before show(),
     * render() or dispose(), which use stage and skin.
     */
    void create() {
        stage = new Stage(new FitViewport(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT));
        skin = new Skin(Gdx.files.internal("lbskin.json"));
        // MyUI.createTexture keeps the texture in the skin under its path, so the skin's dispose()
        // frees it as well.
        Image table = new Image(MyUI.createTexture(DurakThrowGame.TABLES[game.tablesIndex], skin));
        table.setFillParent(true);
        stage.addActor(table);

        Table menu = new Table();
        menu.setFillParent(true);
        // Every cell gets 420 by 80 with 12 padding unless overridden, as the language button's
        // width of 120 is.
        menu.defaults().size(420, 80).pad(12);
        // The rank strings hold 9 and 13 ranks, so with four suits they give a 36- and a 52-card
        // deck.
        menu.add(createButton("btPlay36", () -> game.setScreen(new PlayCards(game, "6789tjqka")))).row();
        menu.add(createButton("btPlay52", () -> game.setScreen(new PlayCards(game, "23456789tjqka")))).row();
        // The lambda reads btPassing only when clicked, after this assignment, so it can relabel
        // its own button with the new key's text and scale.
        btPassing = createButton(getPassingKey(), () -> {
            game.isPassingTrump = !game.isPassingTrump;
            game.saveSettings();
            btPassing.setText(GameUI.getTranslate(getPassingKey()));
            btPassing.getLabel().setFontScale(GameUI.getTranslateScale(getPassingKey()));
        });
        menu.add(btPassing).row();
        // the new menu is built in the other language and shown in place of this one
        menu.add(createButton(game.getLanguageName(), () -> {
            game.isEnglish = !game.isEnglish;
            game.saveLanguage();
            game.loadLanguageContent();
            game.recreateMainMenu();
            game.showMainMenu();
        })).width(120);
        stage.addActor(menu);

        Label lbVersion = new Label(GameUI.getTranslate("lbVersion") + " " + game.getVersion(), skin);
        lbVersion.setFontScale(0.7f);
        lbVersion.setPosition(20, 10);
        stage.addActor(lbVersion);

        if (game.rateApp.isMax()) {
            showRateDialog();
        }
    }

    private String getPassingKey() {
        return (game.isPassingTrump) ? "btPassingOn" : "btPassingOff";
    }

    private TextButton createButton(String key, Runnable action) {
        TextButton button = new TextButton(GameUI.getTranslate(key), skin);
        button.getLabel().setFontScale(GameUI.getTranslateScale(key));
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                action.run();
            }
        });
        return button;
    }

    private void showRateDialog() {
        Dialog dialog = new Dialog(GameUI.getTranslate("lbRateTitle"), skin) {
            @Override
            protected void result(Object key) {
                // Rate opens the app's page, and both Rate and Never call notShowRateApp(); Later
                // leaves the prompt setting as it was.
                if (key.equals("btRate")) Gdx.net.openURI(game.getUriApp());
                if (!key.equals("btLater")) game.notShowRateApp();
            }
        };
        dialog.pad(20).padTop(60);
        dialog.text(GameUI.getTranslate(game.getRateMessage()));
        dialog.getButtonTable().defaults().size(200, 70).pad(10);
        for (String key : new String[]{"btRate", "btLater", "btNever"}) {
            // The buttons' own actions are empty: Dialog passes the key given here to result()
            // when one is clicked.
            dialog.button(createButton(key, () -> {}), key);
        }
        dialog.show(stage);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the 1280 by 720 logical area stays fitted in the
        // window at any size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
    }
}
