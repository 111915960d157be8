package vlad.games.durakmini;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * The rules of throw-in durak for two gamers: 0 is you, 1 the computer. A bout's attack cards are
 * in attack, the card that beats attack[i] in cover[i] (null while unbeaten). No drawing here.
 */
class GameLogic {
    static float MOVE_SHOW_PICTURE = 0.2f;
    private static final int HAND = 6;          // cards in a full hand and attack cards per bout

    enum GameType {
        DIAMONDS36, DIAMONDS52, DIAMONDS36_PASSING, DIAMONDS52_PASSING,
        CLUBS36, CLUBS52, CLUBS36_PASSING, CLUBS52_PASSING,
        HEARTS36, HEARTS52, HEARTS36_PASSING, HEARTS52_PASSING,
        SPADES36, SPADES52, SPADES36_PASSING, SPADES52_PASSING
    }

    final DurakThrowGame game;
    final Deck deck;
    final GamerCards[] gamers = {new GamerCards(), new GamerCards()};
    final GamerCards table = new GamerCards();  // the bout's cards in play order
    final GamerCards heap = new GamerCards();
    final ArrayList<Card> attack = new ArrayList<>();
    final ArrayList<Card> cover = new ArrayList<>();
    final ArrayList<Card> hangCards = new ArrayList<>(); // your cards the computer took in the last bout
    private final ArrayList<Card> byYou = new ArrayList<>();
    Card firstTrump;        // the lowest trump dealt, null when nobody holds a trump
    int attacker;
    boolean firstBout = true;
    boolean over;
    int loser = -1;         // the durak once over, -1 for a draw

    GameLogic(DurakThrowGame game, Deck deck) {
        this.game = game;
        this.deck = deck;
    }

    /**
     * Shuffles and deals six cards each, alternately from the top; the lowest trump attacks first
     * (you, when nobody holds a trump).
     */
    void deal() {
        deck.shuffle(2);
        for (int i = 0; i < HAND * 2; i++) gamers[i % 2].push(deck.pop());
        for (int g = 0; g < 2; g++) {
            for (Card card : gamers[g].cards) {
                if (deck.isCardTrump(card) && (firstTrump == null || card.getRankIndex() < firstTrump.getRankIndex())) {
                    firstTrump = card;
                    attacker = g;
                }
            }
        }
    }

    int defender() {
        return 1 - attacker;
    }

    int unbeaten() {
        return cover.size() - (int) cover.stream().filter(c -> c != null).count();
    }

    /**
     * The gamer to move: the defender while a card is unbeaten, else the attacker; -1 when over.
     */
    int mover() {
        return over ? -1 : (unbeaten() > 0) ? defender() : attacker;
    }

    boolean canThrow(Card card) {
        boolean rankOnTable = table.cards.stream().anyMatch(card::isEqualRank);
        return attack.size() < HAND && unbeaten() < gamers[defender()].getSize() && (table.isEmpty() || rankOnTable);
    }

    /**
     * Passing: while nothing is beaten, a card of the attack's rank, if the attacker can then hold
     * the unbeaten cards.
     */
    boolean canPass(Card card) {
        return game.isPassingTrump && (!firstBout || game.isPassingFirstTurn) && !attack.isEmpty()
                && unbeaten() == attack.size() && card.isEqualRank(attack.get(0)) && attack.size() < HAND
                && gamers[attacker].getSize() >= unbeaten() + 1;
    }

    /**
     * The highest unbeaten card that the card beats, null when none.
     */
    Card target(Card card) {
        Card target = null;
        for (int i = 0; i < attack.size(); i++) {
            if (cover.get(i) == null && card.isHigher(attack.get(i), deck.getSuitTrump())
                    && (target == null || attack.get(i).getValue() > target.getValue())) target = attack.get(i);
        }
        return target;
    }

    /**
     * Attack or throw in by the attacker; beat or pass by the defender. False when not allowed.
     */
    boolean play(int gamer, Card card) {
        if (over || !gamers[gamer].cards.contains(card)) return false;
        Card target = (gamer == attacker) ? null : target(card);
        if (gamer == attacker ? !canThrow(card) : target == null && !canPass(card)) return false;
        gamers[gamer].remove(card);
        table.push(card);
        if (gamer == 0) byYou.add(card);
        if (target != null) {
            cover.set(attack.indexOf(target), card);
        } else {
            attack.add(card);
            cover.add(null);
            attacker = gamer;   // passed: the roles swap
        }
        return true;
    }

    /**
     * The defender takes the table; the bout ends at once and the attacker attacks again.
     */
    boolean take(int gamer) {
        if (over || gamer != defender() || unbeaten() == 0) return false;
        hangCards.clear();
        for (int i = 0; i < attack.size(); i++) {
            if (gamer == 1 && cover.get(i) == null && byYou.contains(attack.get(i))) hangCards.add(attack.get(i));
        }
        endBout(gamers[gamer], attacker);
        return true;
    }

    /**
     * All beaten: the table goes to the heap and the defender attacks next.
     */
    boolean done(int gamer) {
        if (over || gamer != attacker || table.isEmpty() || unbeaten() > 0) return false;
        hangCards.clear();
        endBout(heap, defender());
        return true;
    }

    private void endBout(GamerCards to, int nextAttacker) {
        for (Card card : table.cards) to.push(card);
        table.cards.clear();
        attack.clear();
        cover.clear();
        byYou.clear();
        refill(attacker);
        refill(defender());
        attacker = nextAttacker;
        firstBout = false;
        if (deck.isEmpty() && (gamers[0].isEmpty() || gamers[1].isEmpty())) {
            over = true;
            loser = gamers[0].isEmpty() ? (gamers[1].isEmpty() ? -1 : 1) : 0;
        }
    }

    private void refill(int gamer) {
        while (gamers[gamer].getSize() < HAND && !deck.isEmpty()) gamers[gamer].push(deck.pop());
    }

    /**
     * The computer attacks or throws in its lowest card, else ends the bout; defending, it passes
     * when it may, else beats with its lowest card that beats, else takes.
     */
    void computerMove() {
        if (mover() != 1) return;
        Card card;
        if (attacker == 1) {
            card = lowest(this::canThrow);
            if (card != null) play(1, card);
            else done(1);
        } else {
            card = lowest(this::canPass);
            if (card == null) card = lowest(c -> target(c) != null);
            if (card != null) play(1, card);
            else take(1);
        }
    }

    private Card lowest(Predicate<Card> allowed) {
        Card lowest = null;
        for (Card card : gamers[1].cards) {
            if (allowed.test(card) && (lowest == null || card.getValue() < lowest.getValue())) lowest = card;
        }
        return lowest;
    }

    GameType getGameType() {
        int suit = deck.getSuitTrump();
        String name = (suit == deck.getDiamondsIndex()) ? "DIAMONDS" : (suit == deck.getClubsIndex()) ? "CLUBS"
                : (suit == deck.getHeartsIndex()) ? "HEARTS" : "SPADES";
        return GameType.valueOf(name + ((deck.getRankNames().length() > 9) ? "52" : "36")
                + (game.isPassingTrump ? "_PASSING" : ""));
    }
}
