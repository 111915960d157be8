/*
 * Runs one game against the computer on a scene2d stage. The constructor builds the deck, loads
 * saved titles, creates the GameLogic, deals and starts a timed deal-in that ends in afterMove().
 * Every move, whether a tapped card, Take, Done or the computer's, goes through GameLogic and then
 * afterMove(), which lays the cards out, sets the hint and either ends the game or queues the
 * computer's move after a delay. layout() places each card through place(), which stores the
 * target in the card's user object so repeated layouts leave settled cards alone. hide() disposes
 * everything, so each game needs a new PlayCards.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.List;

import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * The game screen: table, deck, both hands, the bout's cards and the heap. You play by tapping a
 * card and the Take, Done, Sort and Menu buttons; the computer moves after a short delay.
 */
class PlayCards extends ScreenAdapter {
    static int SCREEN_WIDTH = 1280;
    static int SCREEN_HEIGHT = 720;
    static float MARGINX = 20;
    static float CARD_WIDTH = 100;
    static float CARD_HEIGHT = 150;
    static float INTERFACE_OFFSET_X = 0;
    private static final String TITLES = "titles.txt";
    private static final float MOVE = 0.4f;      // a card's move, before the speed factor
    private static final float BUTTON_WIDTH = 150, BUTTON_HEIGHT = 50;

    private final DurakThrowGame game;
    private final float speed;                   // 5 / animationSpeed scales every duration
    private final Skin skin;
    final Stage stage;
    final Deck deck;
    final GameLogic logic;
    final PlayerTitles titles;
    final Label lbHint, lbResult, lbTitles;
    final TextButton btTake, btDone, btSort, btMenu;
    /**
     * True while a delayed computer move is queued; afterMove() checks it so a second one is not
     * queued on top.
     */
    private boolean isComputerPending;

    PlayCards(DurakThrowGame game, String rankNames) {
        this.game = game;
        // For example animationSpeed 5 gives speed 1 and a 0.4 s card move; 10 gives 0.5 and 0.2
        // s.
        speed = 5f / game.animationSpeed;
        stage = new Stage(new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT));
        skin = new Skin(Gdx.files.internal("lbskin.json"));
        Image imgTable = new Image(MyUI.createTexture(DurakThrowGame.TABLES[game.tablesIndex], skin));
        imgTable.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        stage.addActor(imgTable);

        deck = new Deck(rankNames, game);
        titles = new PlayerTitles(game);
        FileHandle file = Gdx.files.local(TITLES);
        // The titles are read only after the deck exists, since the loader is given the deck.
        if (file.exists()) titles.loadBlockTitles(file.readString(), deck);
        logic = new GameLogic(game, deck);
        // Every card gets the listener, but play() returns false for a card not in your hand, so
        // taps on the deck, heap, table or the computer's cards do nothing.
        for (Card card : deck.cards) {
            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (logic.play(0, card)) afterMove();
                }
            });
        }
        logic.deal();
        logic.gamers[0].setSortable(true);
        logic.gamers[0].setRankSort(deck.getSuitTrump());

        // the straps sit at y -125 inside their group, so the group's origin is the top of the band
        titles.getGroup().setScale(0.5f);
        // At half scale, centred across the screen and just below the computer's hand, whose
        // bottom is at y 560.
        titles.getGroup().setPosition(SCREEN_WIDTH * 0.5f, SCREEN_HEIGHT - CARD_HEIGHT - 10);
        stage.addActor(titles.getGroup());
        // x is 270 and y 440 here; the height becomes 115, filling the gap between the table row
        // and the computer's hand.
        lbTitles = label(MARGINX + CARD_WIDTH * 2.5f, SCREEN_HEIGHT * 0.5f + CARD_HEIGHT * 0.5f + 5, 0.6f);
        lbTitles.setHeight(SCREEN_HEIGHT * 0.5f - CARD_HEIGHT * 1.5f - 20);
        lbTitles.setAlignment(Align.topLeft);
        // Later actors draw on top: the bout covers the heap, your hand covers the computer's, and
        // the hint and result labels added after them stay above every card.
        stage.addActor(deck.getGroup());
        stage.addActor(logic.heap.getGroup());
        stage.addActor(logic.table.getGroup());
        stage.addActor(logic.gamers[1].getGroup());
        stage.addActor(logic.gamers[0].getGroup());
        // With x 0 the label spans the full width; y 165 is just above your hand, which ends at
        // 160.
        lbHint = label(0, CARD_HEIGHT + 15, 1f);
        lbResult = label(0, SCREEN_HEIGHT * 0.5f - CARD_HEIGHT * 0.5f, 1.5f);
        showTitles();

        // With INTERFACE_OFFSET_X at 0, the column is at x 20 when isInterfaceButtonsLeft is set,
        // else 0; a negative offset puts it at the right edge, x 1110.
        float x = (INTERFACE_OFFSET_X < 0) ? SCREEN_WIDTH - MARGINX - BUTTON_WIDTH
                : (game.isInterfaceButtonsLeft) ? MARGINX : 0;
        // The y values are offsets from the middle, so Take sits at 505, Done 445, Sort 230 and
        // Menu 170.
        btTake = button("btTake", x, 145, () -> {
            if (logic.take(0)) afterMove();
        });
        btDone = button("btDone", x, 85, () -> {
            if (logic.done(0)) afterMove();
        });
        // layout() follows, so the hand slides into the new order at once.
        btSort = button("btSort", x, -130, () -> {
            logic.gamers[0].toogleSort(deck.getSuitTrump());
            layout();
        });
        btMenu = button("btMenu", x, -190, game::showMainMenu);

        // deal-in: the deck slides in, the dealt cards fly from its start to the hands, then the
        // lowest trump is shown and the first move begins
        deck.reposition(speed);
        for (int g = 0; g < 2; g++) {
            // Both hands start at x 1280, just off the right edge, and layout() then moves them
            // into place.
            for (Card card : logic.gamers[g].cards) card.setPosition(SCREEN_WIDTH, (SCREEN_HEIGHT - CARD_HEIGHT) * 0.5f);
        }
        layout();
        stage.addAction(sequence(delay(speed), run(() -> {
            if (logic.firstTrump != null) {
                logic.firstTrump.show(speed);
                logic.firstTrump.setUserObject(null);   // show ends face down: the next layout turns it back
            }
        }), delay(speed), run(this::afterMove)));
    }

    private Label label(float x, float y, float scale) {
        Label label = new Label("", skin);
        // The width mirrors x on both sides, so centred text stays centred on the screen; the
        // height is 75.
        label.setBounds(x, y, SCREEN_WIDTH - x * 2, CARD_HEIGHT * 0.5f);
        label.setAlignment(Align.center);
        label.setFontScale(scale);
        stage.addActor(label);
        return label;
    }

    /**
     * A button of the column beside the deck; y is the offset from the screen's middle.
     */
    private TextButton button(String key, float x, float y, Runnable action) {
        TextButton button = new TextButton(GameUI.getTranslate(key), skin);
        button.getLabel().setFontScale(GameUI.getTranslateScale(key));
        button.setBounds(x, SCREEN_HEIGHT * 0.5f + y, BUTTON_WIDTH, BUTTON_HEIGHT);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        stage.addActor(button);
        return button;
    }

    private void showTitles() {
        // getHang() first: it brings the hang index into range before any incrementTitle
        lbTitles.setText(GameUI.getTranslate("lbHang") + " " + titles.getHang() + "\n"
                + GameUI.getTranslate("lbTitles") + " " + titles.getTitles());
    }

    /**
     * Lays out the cards after a move, the hint, then the end or the computer's next move.
     */
    private void afterMove() {
        deck.refreshRestCards();
        deck.setVisibleGhostTrump();
        layout();
        int mover = logic.mover();
        // The hint is empty once over; the computer's move takes precedence, then your defence,
        // then an attack on an empty table, else a throw-in.
        lbHint.setText((mover == -1) ? "" : GameUI.getTranslate((mover == 1) ? "lbComputerMove"
                : (logic.attacker == 1) ? "lbYourDefence" : logic.table.isEmpty() ? "lbYourAttack" : "lbYourThrow"));
        if (logic.over) {
            gameOver();
        } else if (mover == 1 && !isComputerPending) {
            isComputerPending = true;
            stage.addAction(sequence(delay(speed * 0.6f), run(() -> {
                isComputerPending = false;
                // mover() is checked again because play() does not check whose turn it is, so a
                // tap during the delay can change the turn. The recursive afterMove() then chains
                // further computer moves, such as beating a second unbeaten card.
                if (logic.mover() == 1) {
                    logic.computerMove();
                    afterMove();
                }
            })));
        }
    }

    private void gameOver() {
        String text = GameUI.getTranslate((logic.loser == 1) ? "lbYouWon" : (logic.loser == 0) ? "lbYouLost" : "lbDraw");
        // The && means incrementTitle() runs only when the computer lost, and the file is
        // rewritten only when it reports a new title.
        if (logic.loser == 1 && titles.incrementTitle(logic.getGameType(), logic.hangCards) != PlayerTitles.ReturnTitle.NOT) {
            text += "\n" + GameUI.getTranslate("lbNewTitle") + " " + titles.getShareString();
            titles.setUpTitleList(logic.hangCards);
            // Passing false overwrites titles.txt with the whole current state.
            Gdx.files.local(TITLES).writeString(titles.toString(), false);
        }
        lbResult.setText(text);
        showTitles();
    }

    /**
     * Hands at the bottom (yours) and top, the bout's pairs in the middle, the heap at the right.
     */
    private void layout() {
        float dt = MOVE * speed;
        // y 285 centres a card row vertically; x 270 starts the bout cards to the right of the
        // deck and buttons.
        float y = (SCREEN_HEIGHT - CARD_HEIGHT) * 0.5f, x = MARGINX + CARD_WIDTH * 2.5f + INTERFACE_OFFSET_X;
        placeHand(logic.gamers[0].cards, 10, true, dt);
        placeHand(logic.gamers[1].cards, SCREEN_HEIGHT - CARD_HEIGHT - 10,
                game.isVisibleCompsCards || (logic.over && logic.loser == 1 && game.isShowLoserCards), dt);
        for (int i = 0; i < logic.attack.size(); i++) {
            // Pairs are 140 apart; for example i 2 puts the attack card at 550 and its cover at
            // 585, 30 lower.
            place(logic.attack.get(i), x + i * CARD_WIDTH * 1.4f, y, true, dt);
            if (logic.cover.get(i) != null) {
                place(logic.cover.get(i), x + (i + 0.25f) * CARD_WIDTH * 1.4f, y - CARD_HEIGHT * 0.2f, true, dt);
            }
        }
        // The heap is a single face-down stack at x 1160; with six pairs, the last cover ends at
        // 1105, short of it.
        for (Card card : logic.heap.cards) place(card, SCREEN_WIDTH - MARGINX - CARD_WIDTH, y, false, dt);
    }

    private void placeHand(List<Card> cards, float y, boolean face, float dt) {
        float width = SCREEN_WIDTH * 0.7f - CARD_WIDTH;
        // The step is capped at 110 and squeezes to fit 796: six cards use 110 and start at 315;
        // twenty cards use about 41.9 and start at 192; one card has step 0 and sits at 590.
        float step = (cards.size() > 1) ? Math.min(CARD_WIDTH * 1.1f, width / (cards.size() - 1)) : 0;
        float x = (SCREEN_WIDTH - CARD_WIDTH - step * (cards.size() - 1)) * 0.5f + INTERFACE_OFFSET_X;
        for (int i = 0; i < cards.size(); i++) place(cards.get(i), x + i * step, y, face, dt);
    }

    /**
     * Moves a card to its place, turning it face up or down; a card already bound there is left
     * alone, so its running actions (a flip, Card.show) go on.
     */
    private void place(Card card, float x, float y, boolean face, float dt) {
        Vector3 target = new Vector3(x, y, face ? 1 : 0);
        // z holds the face flag, so a change of side alone also counts as a new target.
        if (target.equals(card.getUserObject())) return;
        card.setUserObject(target);
        // The old move stops first, so the flip and move started below are the only actions left
        // on the card.
        card.clearActions();
        card.setScale(1);
        card.setVisible(true);
        // A flip is added only when the side differs; it takes 0.2 times speed, half a card move.
        if (card.isVisiblePicture() != face) {
            if (face) card.showPicture(GameLogic.MOVE_SHOW_PICTURE * speed);
            else card.hidePicture(GameLogic.MOVE_SHOW_PICTURE * speed);
        }
        // Rotation returns to 0 in parallel with the move, so any tilt the card had ends as it
        // lands.
        card.addAction(parallel(moveTo(x, y, dt, Interpolation.pow3), rotateTo(0, dt, Interpolation.pow3)));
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
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Leaving the screen frees its stage, skin, deck and titles, so this screen cannot be
        // shown again.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
        deck.dispose();
        titles.dispose();
    }
}
