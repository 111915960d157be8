/*
 * A scene2d actor for one playing card that holds two texture regions, a back (shirt) and a face
 * (picture), and draws one of them depending on the visiblePicture flag. Flip animations squeeze
 * the actor's X scale to 0, swap the flag while the card is edge-on, then scale back to 1, so the
 * swap is never seen. isHigher holds the beating rule between two cards given a trump suit index,
 * and copy makes a hidden clone that shares the same regions.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class Card extends Actor {
    private final char suit;
    private final char rank;
    /**
     * Starts at 0 and is only changed through setValue; toString prints it after the actor name.
     */
    private int value;
    private TextureRegion regionShirt = new TextureRegion();
    private TextureRegion regionPicture = new TextureRegion();
    private final int suitIndex;
    private final int rankIndex;
    private boolean visiblePicture;

    Card(char suit, char rank, int suitIndex, int rankIndex) {
        this.suit = suit;
        this.rank = rank;
        this.value = 0;
        this.suitIndex = suitIndex;
        this.rankIndex = rankIndex;
        visiblePicture=false;
    }

    /**
     * The clone gets the same TextureRegion objects, not copies, so changing a region on one card
     * changes it on both. Origin, rotation, scale, colour and running actions are not carried
     * over, and the clone always starts hidden whatever the source's visibility.
     */
    Card copy() {
        Card copy = new Card(suit, rank, suitIndex, rankIndex);
        copy.regionShirt = regionShirt;
        copy.regionPicture = regionPicture;
        copy.visiblePicture = visiblePicture;
        copy.setValue(getValue());
        copy.setName(getName());
        copy.setWidth(getWidth());
        copy.setHeight(getHeight());
        copy.setPosition(getX(), getY());
        copy.setVisible(false);
        return copy;
    }

    @Override
    public String toString() {
        return getName() + ":" + getValue();
    }

    void setValue(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }

    void setVisiblePicture(boolean visiblePicture) {
        this.visiblePicture = visiblePicture;
    }

    boolean isVisiblePicture() {
        return visiblePicture;
    }

    int getRankIndex() {
        return rankIndex;
    }

    char getRankSymbol() {
        return rank;
    }


    int getSuitIndex() {
        return suitIndex;
    }

    /**
     * dt is halved so the two scale steps together last dt. The anonymous Action returns true, so
     * it finishes in the same frame it runs, at the midpoint when scaleX is 0.
     */
    void hidePicture(float dt) {
        dt = dt / 2;
        addAction(sequence(
                scaleTo(0, 1, dt, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        setVisiblePicture(false);
                        return true;
                    }
                },
                scaleTo(1, 1, dt, Interpolation.pow3)
        ));
    }

    /**
     * Same timing as hidePicture but turns the face up: with dt = 0.6, each half lasts 0.3.
     */
    void showPicture(float dt) {
        dt = dt / 2;
        addAction(sequence(
                scaleTo(0, 1, dt, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        setVisiblePicture(true);
                        return true;
                    }
                },
                scaleTo(1, 1, dt, Interpolation.pow3)
        ));
    }

    /**
     * Flips the face up, holds, then flips back to the shirt. dt is cut to 40%: with dt = 1 it
     * becomes 0.4, so four scale steps of 0.1 and a delay of 0.4 take 0.8 in total. toFront runs
     * at the first edge-on moment so the revealed face is drawn above its neighbours.
     */
    void show(float dt) {
        dt = dt - dt * 0.6f;
        addAction(sequence(
                scaleTo(0, 1, dt / 4, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        toFront();
                        setVisiblePicture(true);
                        return true;
                    }
                },
                scaleTo(1, 1, dt / 4, Interpolation.pow3),
                delay(dt),
                scaleTo(0, 1, dt / 4, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        setVisiblePicture(false);
                        return true;
                    }
                },
                scaleTo(1, 1, dt / 4, Interpolation.pow3)
        ));
    }

    /**
     * With the same suit, only a strictly greater rankIndex wins, so equal ranks give false. With
     * different suits, only this card being trump and the other not gives true. For example, trump
     * 1: this card (suit 1, rank 0) against (suit 2, rank 8) gives true; the reverse gives false.
     */
    boolean isHigher(Card card, int suitTrump) {
        boolean isHigher = true;
        int suitIndexOther = card.getSuitIndex(), suitIndexThis = getSuitIndex();
        if (suitIndexThis == suitIndexOther) {
            if (getRankIndex() <= card.getRankIndex()) {
                isHigher = false;
            }
        } else if (suitIndexThis == suitTrump && suitIndexOther != suitTrump) {
            isHigher = true;
        } else {
            isHigher = false;
        }
        return isHigher;
    }

    boolean isEqualRank(Card card) {
        return (card.getRankIndex() == getRankIndex());
    }

    /**
     * Compares suit and rank indices rather than identity, so a copy from copy() counts as equal
     * to its source. null gives false.
     */
    boolean isEqual(Card card) {
        if (card == null) {
            return false;
        }
        return (card.getRankIndex() == getRankIndex() && card.getSuitIndex() == getSuitIndex());
    }

    void setOriginCenter() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Sets the actor size to the texture size and switches the filter on the texture object
     * itself, so every card using that texture gets linear filtering. setTexturePicture also
     * resizes the actor, so whichever is called last sets the size.
     */
    void setTextureShirt(Texture texture) {
        setWidth(texture.getWidth());
        setHeight(texture.getHeight());
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionShirt.setRegion(texture);
    }

    void setTexturePicture(Texture texture) {
        setWidth(texture.getWidth());
        setHeight(texture.getHeight());
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionPicture.setRegion(texture);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The actor colour tints the region, so the ghost trump's alpha of 0.25 makes it faint.
        // Origin, scale and rotation are passed through so flips and the trump's -90 rotation
        // show.
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a);
        if (isVisible()) {
            if (isVisiblePicture()) {
                batch.draw(regionPicture, getX(), getY(),
                        getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            } else {
                batch.draw(regionShirt, getX(), getY(),
                        getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            }
        }
        super.draw(batch, parentAlpha);
    }
}
