/*
 * Plays through the PlayCards screen the way a user would, by advancing the stage clock and
 * tapping cards and buttons, on a fixed 1280 × 720 screen. One test plays whole games on a 36-card
 * and a 52-card deck with a simple tap strategy and checks the result label. Another rigs the last
 * move of a game, so the hung card raises a player title, and checks that the title is written to
 * titles.txt and read back by a new screen.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import vlad.games.vlibs.myui.GameUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayCardsTest extends GdxTest {
    private DurakThrowGame game;
    private final FileHandle titlesFile = Gdx.files.local("titles.txt");

    @Before
    public void setUp() {
        // The static screen size is set before any PlayCards is built, so card positions do not
        // depend on a real display.
        PlayCards.SCREEN_WIDTH = 1280;
        PlayCards.SCREEN_HEIGHT = 720;
        game = new DurakThrowGame(null, "test");
        game.animationSpeed = 5;
        game.isPassingTrump = true;
        game.isShowLoserCards = true;
        game.isInterfaceButtonsRight = true;
        // Each test starts without saved titles, so a win raises a title only if the test itself
        // caused it.
        titlesFile.delete();
    }

    private static void act(PlayCards pc, float seconds) {
        // Steps the stage in 0.05 s ticks until the time is used up, e.g. 1 s gives about twenty
        // acts.
        for (float t = 0; t < seconds; t += 0.05f) pc.stage.act(0.05f);
    }

    private static void tapCard(PlayCards pc, Card card) {
        // Taps 5 pixels in from the card's left edge, at half its height.
        tap(pc.stage, card.getX() + 5, card.getY() + card.getHeight() / 2);
    }

    @Test
    public void wholeGamesPlayedByTaps() {
        for (String ranks : new String[]{"6789tjqka", "23456789tjqka"}) {
            PlayCards pc = new PlayCards(game, ranks);
            GameLogic g = pc.logic;
            // At most 1000 rounds of one second each, so a game that never ends fails the
            // assertion below rather than hanging.
            for (int i = 0; i < 1000 && !g.over; i++) {
                act(pc, 1);
                if (g.mover() != 0) continue;
                int size = g.gamers[0].getSize();
                // A copy is iterated because a card that is accepted leaves the hand while the
                // loop runs.
                for (Card card : new ArrayList<>(g.gamers[0].cards)) {
                    tapCard(pc, card);
                    if (g.gamers[0].getSize() < size) break;
                }
                // When no card was accepted, the player ends the bout as attacker or takes as
                // defender.
                if (g.gamers[0].getSize() == size) tap(g.attacker == 0 ? pc.btDone : pc.btTake);
            }
            act(pc, 1);
            assertTrue(g.over);
            String result = (g.loser == 1) ? "lbYouWon" : (g.loser == 0) ? "lbYouLost" : "lbDraw";
            assertTrue(pc.lbResult.getText().toString().startsWith(GameUI.getTranslate(result)));
            // With isShowLoserCards set, the computer's remaining cards are face up only when it
            // lost.
            for (Card card : g.gamers[1].cards) assertEquals(g.loser == 1, card.isVisiblePicture());
        }
    }

    /** A game rigged so that your last card, of the given rank, is taken by the computer. */
    private PlayCards win(char rank) {
        PlayCards pc = new PlayCards(game, "6789tjqka");
        GameLogic g = pc.logic;
        // Every card is first moved to the heap, so the cards given below are the only ones in
        // play.
        for (BaseCardsSet set : new BaseCardsSet[]{pc.deck, g.gamers[0], g.gamers[1]}) {
            g.heap.cards.addAll(set.cards);
            set.cards.clear();
        }
        // Drops the trump suit's letter from "shcd", e.g. trump index 0 leaves "hcd", so both
        // suits used below are non-trump.
        String suits = "shcd".replace("" + "shcd".charAt(pc.deck.getSuitTrump()), "");
        Card mine = g.heap.peek("" + suits.charAt(0) + rank);
        g.heap.remove(mine);
        g.gamers[0].push(mine);
        // The computer gets a king and an ace of another non-trump suit, so it cannot beat your
        // card and must take it.
        for (String name : new String[]{suits.charAt(1) + "k", suits.charAt(1) + "a"}) {
            Card card = g.heap.peek(name);
            g.heap.remove(card);
            g.gamers[1].push(card);
        }
        g.attacker = 0;
        act(pc, 3);
        tapCard(pc, mine);
        act(pc, 2);
        assertEquals(1, g.loser);
        return pc;
    }

    @Test
    public void titleRaisedByHangAndReadBack() {
        PlayCards pc = win('7');
        assertEquals(GameUI.getTranslate("lbYouWon"), pc.lbResult.getText().toString());
        // Winning with a 7 hung raises no title, and nothing is written to titles.txt.
        assertFalse(titlesFile.exists());

        pc = win('6');
        assertTrue(pc.lbResult.getText().toString().contains(GameUI.getTranslate("lbNewTitle")));
        PlayerTitles t = pc.titles;
        boolean[] none = {t.isSpadesSelect(), t.isHeartsSelect(), t.isClubsSelect(), t.isDiamondsSelect()};
        // After the 6 is hung, every non-trump suit is selected and the trump suit is not.
        for (int suit = 0; suit < 4; suit++) assertEquals(suit != pc.deck.getSuitTrump(), none[suit]);

        // A new screen on the same game reads titles.txt back, so it must show the same titles and
        // the hung card at the top of the list.
        PlayCards again = new PlayCards(game, "6789tjqka");
        assertEquals(t.getTitles(), again.titles.getTitles());
        assertEquals(pc.logic.hangCards.get(0).getName(), again.titles.getUpTitleList().get(0).getName());
        assertTrue(again.lbTitles.getText().toString().contains(t.getTitles()));

        // at hang level -1 (no title yet, no getHang()) a win with hung cards raises nothing
        PlayerTitles fresh = new PlayerTitles(game);
        assertEquals(PlayerTitles.ReturnTitle.NOT, fresh.incrementTitle(pc.logic.getGameType(), pc.logic.hangCards));
    }
}
