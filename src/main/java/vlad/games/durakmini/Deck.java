/*
 * Builds the full deck of cards for four suits and the given rank characters, shuffles until the
 * opening deal meets a suit condition, picks the trump from the card at position 0, and animates
 * the cards into a stack on the left of the screen. It uses the cards list and group it inherits,
 * shares card size and layout offsets through static fields of PlayCards, and keeps a faint
 * rotated copy of the trump that is shown once the deck is empty. setTrump, or shuffle which ends
 * with it, must run before reposition or setVisibleGhostTrump, since only it assigns cardTrump and
 * copyTrump. A label showing the count of remaining cards exists only when game.isRestCards is
 * set.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyUI;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

class Deck extends BaseCardsSet {
    final static private String TAG = "__DEBUG__ Deck";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final DurakThrowGame game;
    private final Skin skin;
    private final String rankNames;
    /**
     * A card that stays in the deck; copyTrump is a separate actor placed where the trump ends up
     * lying.
     */
    private Card cardTrump;
    private Card copyTrump;
    private int suitTrump;
    private Label lbRestCards;
    /**
     * Taken from the position in "shcd", so spades 0, hearts 1, clubs 2 and diamonds 3.
     */
    private int spadesIndex, heartsIndex, diamondsIndex, clubsIndex;

    Deck(String rankNames, DurakThrowGame game) {
        super();
        this.game = game;
        skin = new Skin(Gdx.files.internal("lbskin.json"));
        this.rankNames = rankNames;
        initDeck();
        createLabelRestCards();
        recalcInterfaceOffsetX();
    }

    /**
     * Writes the static PlayCards.INTERFACE_OFFSET_X. Only the right-hand layout shifts content
     * left by a margin plus half a card, e.g. MARGINX 10 and CARD_WIDTH 100 give -60. If no flag
     * is set, the previous value stays.
     */
    private void recalcInterfaceOffsetX(){
        if(game.isInterfaceButtonsLeft){
            PlayCards.INTERFACE_OFFSET_X = 0;
        }else if(game.isInterfaceButtonsLeftMargin){
            PlayCards.INTERFACE_OFFSET_X = 0;
        }else if(game.isInterfaceButtonsRight){
            PlayCards.INTERFACE_OFFSET_X = -(PlayCards.MARGINX + PlayCards.CARD_WIDTH * 0.5f);
        }
    }

    void dispose() {
        skin.dispose();
    }

    /**
     * Shows the number only when more than one card remains. With one card or none, the label
     * turns fully transparent and its text becomes a single space. The isRestCards guard matters
     * because lbRestCards is created only under the same flag.
     */
    void refreshRestCards() {
        if (game.isRestCards) {
            String s = "";
            if (getSize() > 1) {
                s = "" + getSize();
                lbRestCards.setColor(1,1,1,1);
            } else {
                lbRestCards.setColor(1,1,1,0);
                s = " ";
            }
            lbRestCards.setText(s);
            lbRestCards.setAlignment(Align.center);
            lbRestCards.toFront();
        }
    }

    /**
     * Covers the deck stack at MARGINX, one card in size and centred vertically, and starts
     * transparent until refreshRestCards runs.
     */
    private void createLabelRestCards() {
        if (game.isRestCards) {
            lbRestCards = new Label("", skin, "rest");
            float x=PlayCards.MARGINX;
            float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) * 0.5f;
            lbRestCards.setPosition(x, y);
            lbRestCards.setSize(PlayCards.CARD_WIDTH, PlayCards.CARD_HEIGHT);
            lbRestCards.setAlignment(Align.center);
            lbRestCards.setFontScale(0.5f);
            lbRestCards.setColor(1,1,1,0);
            group.addActor(lbRestCards);
        }
    }

    void setVisibleGhostTrump() {
        // The ghost is visible only while the deck is empty; copyTrump is null before the first
        // setTrump.
        copyTrump.setVisible(isEmpty());
    }

    String getRankNames() {
        return rankNames;
    }

    Card getCopyTrump() {
        return copyTrump;
    }

    int getHeartsIndex() {
        return heartsIndex;
    }

    int getClubsIndex() {
        return clubsIndex;
    }

    int getSpadesIndex() {
        return spadesIndex;
    }

    int getDiamondsIndex() {
        return diamondsIndex;
    }

    /**
     * One shirt texture is shared by every card, and its pixel size becomes the static PlayCards
     * card size used by all layout code. Cards are pushed suit by suit in "shcd" order, each suit
     * in rankNames order. rankIndex comes from indexOf, so a repeated rank character would reuse
     * its first index.
     */
    private void initDeck() {
        debug.write("initDeck()");
        String mark = "shcd";
        Texture texture = MyUI.createTexture("shirts/" + DurakThrowGame.SHIRTS[game.shirtsIndex], skin);
        PlayCards.CARD_WIDTH = texture.getWidth();
        PlayCards.CARD_HEIGHT = texture.getHeight();
        for (int i = 0; i < mark.length(); i++) {
            for (int j = 0; j < rankNames.length(); j++) {
                int suitIndex = mark.indexOf(mark.charAt(i));
                int rankIndex = rankNames.indexOf(rankNames.charAt(j));
                switch (mark.charAt(i)) {
                    case 's':
                        spadesIndex = suitIndex;
                        break;
                    case 'h':
                        heartsIndex = suitIndex;
                        break;
                    case 'd':
                        diamondsIndex = suitIndex;
                        break;
                    case 'c':
                        clubsIndex = suitIndex;
                        break;
                }
                Card card = new Card(mark.charAt(i), rankNames.charAt(j), suitIndex, rankIndex);
                card.setTextureShirt(texture);
                //load picture
                String fullPathPng = DurakThrowGame.CARDS[game.cardsIndex] + mark.charAt(i) + rankNames.charAt(j)+".png";
                // Falls back to a file name with the game language inserted before the suit and
                // rank characters.
                if(!Gdx.files.internal(fullPathPng).exists()){ // local language
                    fullPathPng = DurakThrowGame.CARDS[game.cardsIndex] + game.getLanguage()+mark.charAt(i) + rankNames.charAt(j)+".png";
                }
                card.setTexturePicture(MyUI.createTexture(fullPathPng, skin));
                debug.write("    initDeck(), load png:" + mark.charAt(i) + rankNames.charAt(j)+".png");

                card.setOriginCenter();
                card.setName(""+mark.charAt(i) + rankNames.charAt(j));
                card.setVisible(false);
                card.setVisiblePicture(false);
                push(card);
            }
        }
    }

    int getSuitTrump() {
        return suitTrump;
    }

    boolean isCardTrump(Card card) {
        return card.getSuitIndex() == getSuitTrump();
    }

    boolean isSuitTrump(int suitIndex) {
        return suitIndex == getSuitTrump();
    }

    /**
     * With zero or one gamer, it only sets the trump: no shuffle and no setValuesInDeck. Otherwise
     * it loops with no upper bound until every gamer's three cards have distinct suits. This needs
     * at least 3 × numGamers cards, or the peek indices go negative. Assigning a new RandomXS128
     * replaces the generator that every MathUtils.random user shares.
     */
    void shuffle(int numGamers) {
        long start = TimeUtils.millis();
        debug.write("shuffle(), numGamers:%s, getSize():%s", numGamers, getSize());

        int count = 0;
        final int passes = 2;
        if (numGamers <= 1) {
            setTrump();
            return;
        }
        boolean[] isSuitsDifferent = new boolean[numGamers];
        for (int i = 0; i < numGamers; i++) {
            isSuitsDifferent[i] = false;
        }

        MathUtils.random = new RandomXS128();

        // reshuffle until each gamer's first three dealt cards have different suits
        do {
            count++;

            for (int i = 0; i < passes; i++) {
                // Fisher–Yates: swap position j with a random index from 0 to j; two full passes
                // are run.
                for (int j = getSize() - 1; j >= 1; j--) {
                    Collections.swap(cards, j, MathUtils.random.nextInt(j + 1));
                }
            }

            debug.write("   shuffle(), numGamers:%s, getSize():%s", numGamers, getSize());

            // Gamer i is checked on positions size-1-i, size-1-i-n and size-1-i-2n. With n = 2 and
            // 36 cards, gamer 0 gets 35, 33 and 31, and gamer 1 gets 34, 32 and 30.
            for (int i = 0; i < numGamers; i++) {
                int suit_one = peek(getSize() - 1 - i).getSuitIndex();
                int suit_two = peek(getSize() - 1 - i - numGamers).getSuitIndex();
                int suit_three = peek(getSize() - 1 - i - numGamers * 2).getSuitIndex();
                isSuitsDifferent[i] = (suit_one != suit_two
                        && suit_two != suit_three
                        && suit_one != suit_three);
            }

            // The loop stops only when every gamer passes; count records how many shuffles were
            // needed.
            boolean result = isSuitsDifferent[0];
            for (int i = 1; i < numGamers; i++) {
                result = result && isSuitsDifferent[i];
            }

            if (result) {
                break;
            }
        } while (true);
        long end = TimeUtils.millis();
        debug.write("   shuffle(), count:" + count);
        debug.write("   shuffle(), time,ms:" + (end - start));

        setTrump();
        setValuesInDeck(rankNames, getSuitTrump(), 0);
    }

    void setTrump() {
        if (!cards.isEmpty()) {
            // The old ghost is removed first so repeated shuffles do not leave several copies in
            // the group. An empty deck keeps the previous trump.
            if (copyTrump != null) {
                group.removeActor(copyTrump);
            }
            cardTrump = peek(0);
            suitTrump = cardTrump.getSuitIndex();
            copyTrump = cardTrump.copy();
            group.addActor(copyTrump);
        }
    }

    /**
     * Twenty percent of dt goes to the trump's move; the rest is split by cards.size(), trump
     * included. For dt = 1 and 36 cards: step ≈ 0.0222, card i arrives at i × step, the last at ≈
     * 0.778, and the trump then takes 0.2. Cards fly in from beyond the right screen edge. The
     * loop starts at 1 because position 0 is cardTrump. Each card is offset 0.4 pixels up and to
     * the right to suggest thickness, and z-index i+1 keeps the trump at 0 beneath them.
     */
    @Override
    protected void reposition(float dt) {
        float x=PlayCards.MARGINX, y=(PlayCards.SCREEN_HEIGHT- PlayCards.CARD_HEIGHT)/2, dt_trump=dt*0.2f;
        dt=(dt-dt_trump)/cards.size();
        float tt=0;
        for(int i=1; i<getSize(); i++){
            peek(i).setColor(1,1,1,1);
            peek(i).setVisiblePicture(false);
            peek(i).setVisible(true);
            peek(i).setRotation(0);
            peek(i).setPosition(PlayCards.SCREEN_WIDTH+x,y);
            tt+=dt;
            peek(i).addAction(moveTo(x, y, tt, Interpolation.pow3));
            peek(i).setZIndex(i+1);
            x+=0.4f;
            y+=0.4f;
        }
        cardTrump.setColor(1,1,1,1);
        cardTrump.setPosition(x,y);
        cardTrump.setRotation(0);
        cardTrump.setZIndex(0);
        cardTrump.setVisiblePicture(true);
        cardTrump.addAction(sequence(
                delay(tt),
                visible(true),
                parallel(
                        moveTo(PlayCards.MARGINX+PlayCards.CARD_WIDTH/2,(PlayCards.SCREEN_HEIGHT- PlayCards.CARD_HEIGHT)/2, dt_trump, Interpolation.pow3),
                        rotateTo(-90,dt_trump, Interpolation.pow3)
                )
        ));

        // The ghost takes the trump's final position and rotation but is hidden and drawn at alpha
        // 0.25 until setVisibleGhostTrump shows it.
        copyTrump.setOriginCenter();
        copyTrump.setVisiblePicture(true);
        copyTrump.setVisible(false);
        copyTrump.setZIndex(0);
        copyTrump.setPosition(PlayCards.MARGINX+PlayCards.CARD_WIDTH/2,(PlayCards.SCREEN_HEIGHT- PlayCards.CARD_HEIGHT)/2);
        copyTrump.setRotation(-90);
        copyTrump.setColor(1,1,1,0.25f);
    }

}
