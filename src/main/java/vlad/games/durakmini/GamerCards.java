/*
 * Holds one player's hand. Pushed cards are animated back to upright, and when sorting is enabled
 * the hand is re-sorted by the stored mode and trump suit after each push or mode change.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class GamerCards extends BaseCardsSet {
    private boolean sortable = false;
    private boolean sortByRank = false;
    private int suitTrump = -1;

    @Override
    protected void reposition(float duration) {
        // no calculation here
    }

    @Override
    public void push(Card card) {
        if (card.getRotation() != 0.0f) card.addAction(Actions.rotateTo(0.0f, (GameLogic.MOVE_SHOW_PICTURE * 2.0f), Interpolation.pow3));
        super.push(card);
        if (sortable) sort(sortByRank, suitTrump);
    }

    /**
     * Flips the sort mode on each call and records the trump; with sorting off, the mode is only
     * stored for later.
     */
    void toogleSort(int trump) {
        sortByRank = !sortByRank;
        suitTrump = trump;
        if (sortable) sort(sortByRank, suitTrump);
    }

    void setRankSort(int trump) {
        sortByRank = true;
        suitTrump = trump;
        if (sortable) sort(sortByRank, suitTrump);
    }

    public boolean isSortable() {
        return sortable;
    }

    void setSortable(boolean sortable) {
        this.sortable = sortable;
    }
}
