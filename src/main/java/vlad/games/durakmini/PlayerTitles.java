/*
 * Tracks a player's rank in each of the four suits, a marshal flag and a hang level, and shows the
 * earned straps as images in a scene2d Group. incrementTitle first checks that the hung cards
 * match the rank pattern for the current hang level. If they do, it advances the index of the suit
 * that matches the game type, rebuilds the strap images and reports the change as a ReturnTitle.
 * State lives in six int indices, where -1 means nothing earned. toString writes them out and
 * loadBlockTitles reads them back, then rebuilds the straps. Textures are created through the
 * shared skin, which dispose releases.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;

class PlayerTitles {
	private static final int MAX_EOL = 3;
	/**
	 * Horizontal step between strap images: each later strap is placed this many units further
	 * left.
	 */
	private static final float STRAP_WIDTH = 107.000f;

	private final String[] diamondsStraps = {"d0", "d1", "d2", "d3", "d4", "d5", "d6", "d7", "d8", "d9",
			"da", "db", "dc", "dd", "de", "df"};
	private final String[] clubsStraps = {"c0", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "ca", "cb", "cc",
			"cd", "ce", "cf"};
	private final String[] heartsStraps = {"h0", "h1", "h2", "h3", "h4", "h5", "h6", "h7", "h8", "h9", "ha", "hb",
			"hc", "hd", "he", "hf"};
	private final String[] spadesStraps = {"s0", "s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "sa", "sb",
			"sc", "sd", "se", "sf"};
	private final String[] titles = {"tlPrivate", "tlLanceCorporal", "tlLanceSergeant", "tlSergeant",
			"tlStaffSergeant", "tlSergeantMajor", "tlSubLieutenant", "tlLieutenant", "tlFirstLieutenant", "tlCaptain",
			"tlMajor", "tlLieutenantColonel", "tlColonel", "tlMajorGeneral", "tlLieutenantGeneral", "tlColonelGeneral"};
	private final String[] titlesSpades = {"tlSeaman", "tlLeadingSeaman", "tlPettyOfficerSecondClass",
			"tlPettyOfficerFirstClass", "tlChiefPettyOfficer", "tlWarrantOfficer", "tlSubLieutenantSea",
			"tlLieutenantSea", "tlFirstLieutenantSea", "tlLieutenantCommander", "tlCaptain3ndRank",
			"tlCaptain2ndRank", "tlCaptain1ndRank", "tlRearAdmiral", "tlViceAdmiral", "tlAdmiral"};
	/**
	 * One pattern per hang level, one character per required rank symbol. For example, level 9 is
	 * "66", so the first two hung cards must both have rank symbol '6'.
	 */
	private final String[] hangStraps = {"6", "7", "8", "9", "t", "j", "q", "k", "a",
			"66", "77", "88", "99", "tt", "jj", "aaaa"};
	/**
	 * Translation keys for the hang levels, in the same order as hangStraps; getHang indexes into
	 * this array.
	 */
	private final String[] hangStrapsStr = {"hg6", "hg7", "hg8", "hg9", "hg10", "hgJack", "hgQueen", "hgKing",
			"hgAce", "hg66", "hg77", "hg88", "hg99", "hgTT", "hgJJ", "hgAAAA"};
	private final Skin skin;
	private final Group group;
	private final ArrayList<Image> imgStraps;
	private final ArrayList<Card> upTitleList;
	final DurakThrowGame game;
	private int indexDiamonds;
	private int indexClubs;
	private int indexHearts;
	private int indexSpades;
	private int indexMarshal;
	/**
	 * Hang level that the next incrementTitle checks against; -1 means no cards may be hung.
	 */
	private int indexHang;

	PlayerTitles(final DurakThrowGame game) {
		this.game = game;
		skin = new Skin();

		group = new Group();
		imgStraps = new ArrayList<>();
		upTitleList = new ArrayList<>();
		// Starts with every index at -1, so no straps are built and every title getter returns an
		// empty string.
		initVariables(-1, -1, -1, -1, -1, -1);
	}

	void dispose() {
		skin.dispose();
	}

	private void initVariables(int d, int c, int h, int s, int marshal, int hang) {
		indexDiamonds = d;
		indexClubs = c;
		indexHearts = h;
		indexSpades = s;
		indexMarshal = marshal;

		indexHang = hang;

		reloadStraps();
	}

	void clearUpTitleList() {
		upTitleList.clear();
	}

	ArrayList<Card> getUpTitleList() {
		return upTitleList;
	}

	/**
	 * Copies the elements into the owned list, so later changes to the caller's list do not affect
	 * it.
	 */
	void setUpTitleList(ArrayList<Card> cards) {
		upTitleList.clear();
		for (Card card : cards) {
			upTitleList.add(card);
		}
	}

	/**
	 * True while the suit has no rank yet (index -1), not when a rank is held.
	 */
	boolean isDiamondsSelect() {
		return indexDiamonds == -1;
	}

	boolean isClubsSelect() {
		return indexClubs == -1;
	}

	boolean isHeartsSelect() {
		return indexHearts == -1;
	}

	boolean isSpadesSelect() {
		return indexSpades == -1;
	}

	/**
	 * Rebuilds every strap image from the current indices, so it must run after any index change
	 * for the Group to match the state.
	 */
	private void reloadStraps() {
		imgStraps.clear();
		group.clear();

		if (indexMarshal != -1)
			imgStraps.add(createImageStrap("straps/marshal.png"));
		if (indexDiamonds != -1)
			imgStraps.add(createImageStrap("straps/" + diamondsStraps[indexDiamonds] + ".png"));
		if (indexClubs != -1)
			imgStraps.add(createImageStrap("straps/" + clubsStraps[indexClubs] + ".png"));
		if (indexHearts != -1)
			imgStraps.add(createImageStrap("straps/" + heartsStraps[indexHearts] + ".png"));
		if (indexSpades != -1)
			imgStraps.add(createImageStrap("straps/" + spadesStraps[indexSpades] + ".png"));

		// Every image starts at x 428, and the i-th is moved left by i*107. With marshal and
		// diamonds, marshal sits at 428 and diamonds at 321. Order is marshal, diamonds, clubs,
		// hearts, spades.
		for (int i = 0; i < imgStraps.size(); i++) {
			imgStraps.get(i).setX(imgStraps.get(i).getX() - i * STRAP_WIDTH);
			group.addActor(imgStraps.get(i));
		}
	}

	private Image createImageStrap(String name) {
		Texture texture = MyUI.createTexture(name, skin);
		Image imgStrap = new Image(texture);
		imgStrap.setOrigin(0, 0);
		imgStrap.setPosition(428, -125);
		return imgStrap;
	}

	enum ReturnTitle {
		BEGIN_DIAMONDS, BEGIN_CLUBS, BEGIN_HEARTS, BEGIN_SPADES, NOT,
		UP_DIAMONDS, UP_CLUBS, UP_HEARTS, UP_SPADES,
		HIGH_DIAMONDS, HIGH_CLUBS, HIGH_HEARTS, HIGH_SPADES, HIGHEST
	}

	ReturnTitle incrementTitle(GameLogic.GameType game_type, ArrayList<Card> hangCardList) {
		// An unset hang level still needs one slot, so that the empty-hand case can record
		// success.
		int lenHang = (indexHang == -1) ? 1 : hangStraps[indexHang].length();
		boolean[] successHang = new boolean[lenHang];
		int countHang = 0;

		for (int i = 0; i < lenHang; i++) {
			successHang[i] = false;
		}

		// the hung cards must match the ranks required for the current hang level
		if (indexHang == -1 && (hangCardList == null || hangCardList.isEmpty())) {
			successHang[0] = true;
		} else if (hangCardList == null || hangCardList.isEmpty()) {
			return ReturnTitle.NOT;
		} else if (indexHang == -1 || lenHang > hangCardList.size())
			return ReturnTitle.NOT;
		else {
			for (int i = 0; i < lenHang; i++) {
				if (hangCardList.get(i).getRankSymbol() == hangStraps[indexHang].charAt(i))
					successHang[i] = true;
			}

		}

		for (int i = 0; i < lenHang; i++) {
			if (successHang[i])
				countHang++;
		}

		// Every character of the pattern must be matched; one mismatch rejects the whole
		// increment.
		if (lenHang != countHang)
			return ReturnTitle.NOT;

		ReturnTitle returnTitle = ReturnTitle.NOT;

		switch (game_type) {
			case DIAMONDS36:
			case DIAMONDS52:
			case DIAMONDS36_PASSING:
			case DIAMONDS52_PASSING: {
				// An index of 15 (the last strap) makes 15+2 > 16, so a maxed suit gives NOT.
				// Going from -1 to 0 gives BEGIN, and 14 to 15 gives HIGH.
				if (indexDiamonds + 2 > diamondsStraps.length) {
					return ReturnTitle.NOT;
				}
				indexDiamonds++;
				returnTitle = ReturnTitle.UP_DIAMONDS;
				if (indexDiamonds == 0)
					returnTitle = ReturnTitle.BEGIN_DIAMONDS;

				if (indexDiamonds + 1 == diamondsStraps.length) {
					// Reaching the top strap sets the hang to -2, so the common increment below
					// leaves it at -1, where no cards may be hung.
					indexHang = -2;
					returnTitle = ReturnTitle.HIGH_DIAMONDS;
					returnTitle = checkForHighest(returnTitle);

				}
			}
			break;
			case CLUBS36:
			case CLUBS52:
			case CLUBS36_PASSING:
			case CLUBS52_PASSING: {
				if (indexClubs + 2 > clubsStraps.length) {
					return ReturnTitle.NOT;
				}
				indexClubs++;
				returnTitle = ReturnTitle.UP_CLUBS;
				if (indexClubs == 0)
					returnTitle = ReturnTitle.BEGIN_CLUBS;
				if (indexClubs + 1 == clubsStraps.length) {
					indexHang = -2;
					returnTitle = ReturnTitle.HIGH_CLUBS;
					returnTitle = checkForHighest(returnTitle);
				}
			}
			break;
			case HEARTS36:
			case HEARTS52:
			case HEARTS36_PASSING:
			case HEARTS52_PASSING: {
				if (indexHearts + 2 > heartsStraps.length) {
					return ReturnTitle.NOT;
				}
				indexHearts++;
				returnTitle = ReturnTitle.UP_HEARTS;
				if (indexHearts == 0)
					returnTitle = ReturnTitle.BEGIN_HEARTS;
				if (indexHearts + 1 == heartsStraps.length) {
					indexHang = -2;
					returnTitle = ReturnTitle.HIGH_HEARTS;
					returnTitle = checkForHighest(returnTitle);
				}
			}
			break;
			case SPADES36:
			case SPADES52:
			case SPADES36_PASSING:
			case SPADES52_PASSING: {
				if (indexSpades + 2 > spadesStraps.length) {
					return ReturnTitle.NOT;
				}
				indexSpades++;
				returnTitle = ReturnTitle.UP_SPADES;
				if (indexSpades == 0)
					returnTitle = ReturnTitle.BEGIN_SPADES;
				if (indexSpades + 1 == spadesStraps.length) {
					indexHang = -2;
					returnTitle = ReturnTitle.HIGH_SPADES;
					returnTitle = checkForHighest(returnTitle);
				}
			}
			break;
		}
		// Runs for every accepted call, including game types no case matches. Those still advance
		// the hang level and return NOT.
		indexHang++;
		reloadStraps();
		return returnTitle;
	}

	/**
	 * Only when all four suits sit on their last strap does this set marshal to 1 and the hang to
	 * 14. The caller's increment then makes the hang 15, the "aaaa" pattern.
	 */
	private ReturnTitle checkForHighest(ReturnTitle returnTitle) {
		if (indexDiamonds + 1 == diamondsStraps.length &&
				indexClubs + 1 == clubsStraps.length &&
				indexHearts + 1 == heartsStraps.length &&
				indexSpades + 1 == spadesStraps.length) {
			indexHang = 14;
			indexMarshal = 1;
			returnTitle = ReturnTitle.HIGHEST;
		}
		return returnTitle;
	}

	String getTitleDiamonds() {
		return (indexDiamonds != -1) ? GameUI.getTranslate(titles[indexDiamonds]) + " " + GameUI.getTranslate("fcDiamonds") : "";
	}

	String getTitleClubs() {
		return (indexClubs != -1) ? GameUI.getTranslate(titles[indexClubs]) + " " + GameUI.getTranslate("fcClubs") : "";
	}

	String getTitleHearts() {
		return (indexHearts != -1) ? GameUI.getTranslate(titles[indexHearts]) + " " + GameUI.getTranslate("fcHearts") : "";
	}

	String getTitleSpades() {
		// Spades use the naval title list; the other suits share the army list.
		return (indexSpades != -1) ? GameUI.getTranslate(titlesSpades[indexSpades]) + " " + GameUI.getTranslate("fcSpades") : "";
	}

	String getTitleMarshal() {
		return (indexMarshal == 1) ? GameUI.getTranslate("tlMarshal") : "";
	}

	String getShareString() {
		return getTitles(true);
	}

	String getTitles() {
		return getTitles(false);
	}

	/**
	 * Share mode joins titles with ", ". Display mode puts each title after the first on a new
	 * indented line and pads to a fixed line count.
	 */
	private String getTitles(boolean isMessageOut) {
		String strOut = "";

		strOut = joinTitle(strOut, getTitleMarshal(), isMessageOut);
		strOut = joinTitle(strOut, getTitleDiamonds(), isMessageOut);
		strOut = joinTitle(strOut, getTitleClubs(), isMessageOut);
		strOut = joinTitle(strOut, getTitleHearts(), isMessageOut);
		strOut = joinTitle(strOut, getTitleSpades(), isMessageOut);
		return (!isMessageOut) ? expandTitle(strOut) : strOut;
	}

	private String joinTitle(String strOut, String title, boolean isMessageOut) {
		if (!title.isEmpty()) {
			if (!strOut.isEmpty()) {
				if (!isMessageOut)
					strOut += ",\n                                   " + title;
				else
					strOut += ", " + title;

			} else
				strOut += title;
		}

		return strOut;
	}

	/**
	 * Pads to MAX_EOL newlines so the block keeps a steady height. Two titles hold one newline, so
	 * two are added. With five titles (four newlines) needAdd is negative and nothing is added.
	 */
	private String expandTitle(String strInput) {
		int countEOL = 0;

		for (int i = 0; i < strInput.length(); i++) {
			if (strInput.charAt(i) == '\n') countEOL++;
		}

		int needAdd = MAX_EOL - countEOL;

		for (int i = 0; i < needAdd; i++) {
			strInput += "\n";
		}

		return strInput;
	}

	/**
	 * Changes indexHang as a side effect: marshal forces 15, and values outside 1..15 become 0,
	 * which gives the first key.
	 */
	String getHang() {
		if (indexMarshal == 1) indexHang = 15;
		if (indexHang >= hangStrapsStr.length || indexHang <= 0) indexHang = 0;

		return GameUI.getTranslate(hangStrapsStr[indexHang]);
	}

	int getHangIndex() {
		return indexHang;
	}

	Group getGroup() {
		return group;
	}

	boolean loadBlockTitles(String text, BaseCardsSet cardsSet) {
		// Group 1 takes everything up to the first ",[" and group 2 takes the text inside the
		// following brackets, ending at "]];". An empty group 1 leaves state untouched and returns
		// false.
		String patternStr = "playerTitles:\\[(.*?),\\[(.*?)\\]\\];";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher m = pattern.matcher(text);

		if (m.find()) {
			String strTitles = m.group(1);
			String strUpTitle = m.group(2);

			if (!strTitles.isEmpty()) {
				String[] ss = strTitles.split(",");
				// Needs at least six comma-separated integers; fewer values or a non-number throws
				// instead of returning false.
				initVariables(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), Integer.parseInt(ss[2]),
						Integer.parseInt(ss[3]), Integer.parseInt(ss[4]), Integer.parseInt(ss[5]));
				if (!strUpTitle.isEmpty()) {
					loadBlockCardsArray(strUpTitle, cardsSet, upTitleList);
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Each entry is "name:value". Names that cardsSet.peek does not find are skipped, so the list
	 * can come out shorter than the input.
	 */
	private boolean loadBlockCardsArray(String strData, BaseCardsSet cardsSet, ArrayList<Card> list) {
		Card cardCurr;
		list.clear();
		if (!strData.isEmpty()) {
			String[] strArray = strData.split(",");
			for (String s : strArray) {
				String[] ss = s.split(":");
				cardCurr = cardsSet.peek(ss[0]);
				if (cardCurr != null) {
					cardCurr.setValue(Integer.parseInt(ss[1]));
					list.add(cardCurr);
				}
			}

			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		// Field order matches the six values that loadBlockTitles parses back in the same order.
		return "playerTitles:[" + indexDiamonds + "," + indexClubs + "," + indexHearts + "," + indexSpades
				+ "," + indexMarshal + "," + indexHang + "," + BaseCardsSet.toString(upTitleList) + "]; ";
	}
}
