package vlad.games.durakmini;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A set of cards: the list (index 0 at the bottom) and the group that holds their actors.
 */
abstract class BaseCardsSet {
    final ArrayList<Card> cards = new ArrayList<>();
    final Group group = new Group();

    public void push(Card card) {
        cards.add(card);
        group.addActor(card);
    }

    Card peek(int index) {
        return cards.get(index);
    }

    /**
     * The card with that name, null when the set has none.
     */
    Card peek(String name) {
        for (Card card : cards) {
            if (name.equals(card.getName())) return card;
        }
        return null;
    }

    /**
     * Takes the top card off the list; its actor stays in the group until pushed elsewhere.
     */
    Card pop() {
        return cards.remove(cards.size() - 1);
    }

    void remove(Card card) {
        cards.remove(card);
    }

    int getSize() {
        return cards.size();
    }

    boolean isEmpty() {
        return cards.isEmpty();
    }

    Group getGroup() {
        return group;
    }

    protected abstract void reposition(float dt);

    /**
     * By rank: trumps last, then rank, then suit. Otherwise by suit, the trump suit last, then
     * rank. The actors' z-order follows the list.
     */
    void sort(boolean byRank, int trump) {
        Comparator<Card> trumpLast = Comparator.comparingInt(card -> (card.getSuitIndex() == trump) ? 1 : 0);
        if (byRank) {
            cards.sort(trumpLast.thenComparingInt(Card::getRankIndex).thenComparingInt(Card::getSuitIndex));
        } else {
            cards.sort(trumpLast.thenComparingInt(Card::getSuitIndex).thenComparingInt(Card::getRankIndex));
        }
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setZIndex(i);
        }
    }

    /**
     * A card's value is its rank index plus offset; trumps rank above every other suit.
     */
    void setValuesInDeck(String rankNames, int trump, int offset) {
        for (Card card : cards) {
            card.setValue(card.getRankIndex() + offset + ((card.getSuitIndex() == trump) ? rankNames.length() : 0));
        }
    }

    /**
     * "[s6:0,ht:13]": name and value of each card, read back by PlayerTitles.loadBlockTitles.
     */
    static String toString(List<Card> list) {
        StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) result.append(",");
            result.append(list.get(i).getName()).append(":").append(list.get(i).getValue());
        }
        return result.append("]").toString();
    }
}
