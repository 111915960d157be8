/*
 * Rule tests for one-on-one throw-in Durak, run directly on GameLogic with no stage. Most tests
 * use rig, which builds an unshuffled deck, keeps every card in the list all for lookup by name,
 * then empties the deck and deals the named cards to you (gamers[0]), the computer (gamers[1]) and
 * the deck. A test then alternates play, done or take for you with computerMove for the computer,
 * and asserts on attack, cover, table, heap, attacker, over and loser. Because all is refilled on
 * each rig, card() only finds cards of the latest rigged game.
 */
package vlad.games.durakmini;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameLogicTest extends GdxTest {
    private DurakThrowGame game;
    private final List<Card> all = new ArrayList<>();

    @Before
    public void setUp() {
        // A null platform is enough here, since these tests touch no platform calls.
        game = new DurakThrowGame(null, "test");
    }

    /** Unshuffled deck, trump spades (index 0); the named cards go to you, the computer and the deck. */
    private GameLogic rig(String mine, String comp, String rest) {
        Deck deck = new Deck("6789tjqka", game);
        // Trump must be set before setValuesInDeck, which these tests call with trump index 0, so
        // spades beat every other suit.
        deck.setTrump();
        deck.setValuesInDeck("6789tjqka", 0, 0);
        GameLogic g = new GameLogic(game, deck);
        all.clear();
        all.addAll(deck.cards);
        // The deck is emptied so that give alone decides which cards are in play.
        deck.cards.clear();
        give(g.gamers[0], mine);
        give(g.gamers[1], comp);
        give(deck, rest);
        return g;
    }

    private void give(BaseCardsSet set, String names) {
        // Splitting an empty string yields one empty name, which the guard skips, so "" deals
        // nothing.
        for (String name : names.split(" ")) if (!name.isEmpty()) set.push(card(name));
    }

    private Card card(String name) {
        // Throws NoSuchElementException for a name that no card has, so a typo fails the test at
        // once.
        return all.stream().filter(c -> c.getName().equals(name)).findFirst().get();
    }

    private static String names(List<Card> cards) {
        // Null slots print as "-", so the joined string also shows empty positions, e.g. a list of
        // h9 and null gives "h9 -".
        return cards.stream().map(c -> c == null ? "-" : c.getName()).collect(Collectors.joining(" "));
    }

    @Test
    public void dealGivesThreeSuitsEachAndLowestTrumpAttacks() {
        Deck deck = new Deck("6789tjqka", game);
        GameLogic g = new GameLogic(game, deck);
        g.deal();
        // The bottom card of the deck (index 0) shows the trump suit, and 36 - 2 × 6 = 24 cards
        // stay in the deck.
        assertEquals(deck.getSuitTrump(), deck.peek(0).getSuitIndex());
        assertEquals(24, deck.getSize());
        for (GamerCards hand : g.gamers) {
            assertEquals(6, hand.getSize());
            // The first three cards of each hand hold three different suits.
            assertEquals(3, new HashSet<>(hand.cards.subList(0, 3).stream().map(Card::getSuitIndex).collect(Collectors.toList())).size());
            for (Card card : hand.cards) {
                // No trump in either hand ranks below firstTrump, so firstTrump is the lowest
                // trump dealt.
                assertTrue(!deck.isCardTrump(card) || card.getRankIndex() >= g.firstTrump.getRankIndex());
            }
        }
        // When at least one trump was dealt, its holder is the first attacker.
        if (g.firstTrump != null) assertTrue(g.gamers[g.attacker].cards.contains(g.firstTrump));
    }

    @Test
    public void cardsCompareAndHandsSortBothWays() {
        rig("", "", "");
        assertTrue(card("h7").isHigher(card("h6"), 0));
        assertFalse(card("h6").isHigher(card("h7"), 0));
        // A trump six beats a non-trump ace, while a card of another non-trump suit never beats
        // (c7 against h6).
        assertTrue(card("s6").isHigher(card("ha"), 0));
        assertFalse(card("ha").isHigher(card("s6"), 0));
        assertFalse(card("c7").isHigher(card("h6"), 0));
        assertTrue(card("c7").isEqualRank(card("h7")));
        assertFalse(card("c7").isEqualRank(card("c6")));

        GamerCards hand = new GamerCards();
        hand.setSortable(true);
        give(hand, "sa h7 c6 s6 h6");
        hand.setRankSort(0);
        // Rank sort orders non-trumps by rank and puts trumps last: h6 c6, then h7, then the
        // spades s6 sa.
        assertEquals("h6 c6 h7 s6 sa", names(hand.cards));
        hand.toogleSort(0);
        // After toggling, the hand groups by suit with trumps still last, and a card pushed later
        // (h8) is placed into that order, not appended.
        assertEquals("h6 h7 c6 s6 sa", names(hand.cards));
        hand.push(card("h8"));
        assertEquals("h6 h7 h8 c6 s6 sa", names(hand.cards));
    }

    @Test
    public void onlyAHigherCardBeats() {
        GameLogic g = rig("h7 h9 c8", "h8 sa", "");
        g.attacker = 1;
        // As attacker the computer leads h8 and keeps its trump ace.
        g.computerMove();
        assertEquals("h8", names(g.attack));
        assertFalse(g.play(0, card("h7")));
        assertFalse(g.play(0, card("c8")));
        assertTrue(g.play(0, card("h9")));
        assertEquals("h9", names(g.cover));
        // Taking is refused once every attack card is covered.
        assertFalse(g.take(0));
    }

    @Test
    public void throwInByRankWithinLimits() {
        GameLogic g = rig("h8 c8 d8 h9", "s6 s7", "");
        assertTrue(g.play(0, card("h8")));
        // h9 is refused because no card of rank 9 is on the table.
        assertFalse(g.play(0, card("h9")));
        assertTrue(g.play(0, card("c8")));
        assertFalse(g.play(0, card("d8")));     // more unbeaten than the computer holds

        g = rig("h6 c7 d8 h9 ct dj hq", "h7 c8 d9 ht cj dq sa", "");
        for (String name : "h6 c7 d8 h9 ct dj".split(" ")) {
            assertTrue(g.play(0, card(name)));
            // The computer covers each card, so the six attacks are matched pairwise by the cover
            // list.
            g.computerMove();
        }
        assertEquals("h7 c8 d9 ht cj dq", names(g.cover));
        assertFalse(g.play(0, card("hq")));     // six per bout
    }

    @Test
    public void takeKeepsAttackerAndRefillsAttackerFirst() {
        // The computer's single h7 cannot beat h8, so it takes; the deck d9 da then holds exactly
        // one card for each player.
        GameLogic g = rig("h8 c8 h6 c6 d6 s6", "h7", "d9 da");
        assertTrue(g.play(0, card("h8")));
        g.computerMove();
        assertEquals(0, g.attacker);
        assertEquals("c8 h6 c6 d6 s6 da", names(g.gamers[0].cards));
        // You refill first and draw da, the computer gets d9, and the attacker stays 0 after a
        // take.
        assertEquals("h7 h8 d9", names(g.gamers[1].cards));
        assertTrue(g.table.isEmpty() && g.deck.isEmpty() && !g.over);
    }

    @Test
    public void passingAllowedAndRefused() {
        game.isPassingTrump = true;
        GameLogic g = rig("h8 d9 dt", "c8 s6", "");
        g.play(0, card("h8"));
        // Passing is refused on the first bout unless isPassingFirstTurn is set, so the computer
        // beats with its trump.
        g.computerMove();                       // no passing on the first bout: beats
        assertEquals("s6", names(g.cover));

        game.isPassingFirstTurn = true;
        g = rig("h8 d9 dt", "c8 s6", "");
        g.play(0, card("h8"));
        g.computerMove();
        assertEquals("h8 c8", names(g.attack));
        // The computer passes by adding c8, which makes you the defender of h8 and c8.
        assertEquals(0, g.defender());

        g = rig("h8 d9", "c8 s6", "");
        g.play(0, card("h8"));
        // After playing h8 you hold only d9, fewer than the two cards a pass would leave unbeaten.
        g.computerMove();                       // you would hold fewer than the unbeaten: beats
        assertEquals("s6", names(g.cover));
    }

    @Test
    public void boutIsPlayedOutThenDrawOrDurak() {
        GameLogic g = rig("h6 ca", "h7 c6", "");
        assertTrue(g.play(0, card("h6")));
        g.computerMove();
        // Calling done after the cover sends the pair to the heap and hands the attack to the
        // computer.
        assertTrue(g.done(0));
        assertEquals(1, g.attacker);
        assertEquals(2, g.heap.getSize());
        g.computerMove();
        assertTrue(g.play(0, card("ca")));
        assertFalse(g.over);                    // both hands empty, but the bout goes on
        g.computerMove();
        assertTrue(g.over);
        // Both hands emptied in the same bout, so the result is a draw, shown as loser -1.
        assertEquals(-1, g.loser);

        g = rig("h6", "c6 c7", "");
        g.play(0, card("h6"));
        g.computerMove();
        // The computer's clubs cannot beat h6, so it takes it and you are out; the taken card
        // becomes the hung card.
        assertTrue(g.over);
        assertEquals(1, g.loser);
        assertEquals("h6", names(g.hangCards));
    }
}
