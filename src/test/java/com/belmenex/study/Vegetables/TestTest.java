/*
 * Exercises the quiz activity through its four answer slots, question picture, prev/next/refresh
 * buttons and result image. The card in each slot is identified by matching the slot's centre
 * colour to the nearest c1 to c51 picture through Host.card, so the tests never read the
 * activity's data. setUp builds the activity after the media hooks are installed, so every player
 * is recorded. Speech is checked as the prompt clip followed, one CLIP_MS later, by the question's
 * name clip. Results are read from the drawable resource id that the shadow records for the result
 * image.
 */
package com.belmenex.study.Vegetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The quiz screen, named Test in the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestTest {

	/**
	 * Slot index 0 to 3 into this array is what cards(), slotOf and tap use.
	 */
	private static final int[] ANSWERS = { R.id.select_answer1, R.id.select_answer2, R.id.select_answer3,
			R.id.select_answer4 };

	private List<MediaPlayer> players;
	private ActivityController<com.belmenex.study.Vegetables.Test> controller;
	private com.belmenex.study.Vegetables.Test activity;

	@Before
	public void setUp() {
		players = Host.registerMedia();
		controller = Robolectric.buildActivity(com.belmenex.study.Vegetables.Test.class).setup();
		activity = controller.get();
		Host.idle(0);
	}

	private ImageView view(int id) {
		return activity.findViewById(id);
	}

	/** The card shown in each slot, 1 to 51. */
	private int[] cards() {
		int[] cards = new int[4];
		for (int slot = 0; slot < 4; slot++) {
			// Maps each slot's centre colour to the nearest card number, 1 to 51.
			cards[slot] = Host.card(Host.centre(view(ANSWERS[slot])));
		}
		return cards;
	}

	/** The slot that shows the given card. */
	private int slotOf(int card) {
		int[] cards = cards();
		for (int slot = 0; slot < 4; slot++) {
			if (cards[slot] == card) {
				return slot;
			}
		}
		throw new AssertionError("card " + card + " is in no slot");
	}

	/** Checks that question n is on screen: its picture, its right card and its distinct others. */
	private void assertQuestion(int n) {
		// A question's picture is b<n>.png, compared by its centre colour.
		assertEquals(Host.centre("b" + n + ".png"), Host.centre(view(R.id.qestion_name)));
		assertCards(n);
	}

	private void assertCards(int n) {
		Set<Integer> shown = new HashSet<Integer>();
		for (int card : cards()) {
			// Only the right card may lie outside 1 to 44; question 51, for instance, shows card
			// 51 and three of cards 1 to 44.
			assertTrue(card == n || card >= 1 && card <= 44);
			shown.add(card);
		}
		assertTrue(shown.contains(n));
		// A set of size four means no card repeats.
		assertEquals("four different cards", 4, shown.size());
	}

	/** Checks that the prompt is playing, and question n's name after it, to its end. */
	private void assertSpeaks(int n) throws Exception {
		assertTrue(Host.playing(players).contains(Host.raw(activity, R.raw.askani3)));
		// After one clip the prompt has completed and the name clip is playing; the second wait
		// lets the name clip finish too.
		Host.idle(Host.CLIP_MS);
		assertTrue(Host.playing(players).contains(Host.asset(activity, "date/a" + n + ".mp3")));
		Host.idle(Host.CLIP_MS);
	}

	@Test
	public void opensWithFourFramedCardsPromptMusicAndBanner() throws Exception {
		assertCards(1);
		Bitmap card = ((BitmapDrawable) view(R.id.select_answer1).getDrawable()).getBitmap();
		// The corner pixel is cut away, while the pixel at (67, 4) matches frame135.png at the
		// same point.
		assertEquals("cut by the mask", Color.TRANSPARENT, card.getPixel(0, 0));
		assertEquals("framed", Host.picture("frame135.png").getPixel(67, 4), card.getPixel(67, 4));
		assertTrue(Host.playing(players).contains(Host.raw(activity, R.raw.bg_media)));
		assertSpeaks(1);

		ViewGroup main = activity.findViewById(R.id.layout_main);
		View banner = main.getChildAt(main.getChildCount() - 1);
		assertTrue(((RelativeLayout) banner).getChildAt(0) instanceof AdView);
	}

	private void assertReleased(MediaPlayer player) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** Taps the answer in the slot and returns the result drawable's id, or 0 with none shown. */
	private int tap(int slot) {
		view(ANSWERS[slot]).performClick();
		ImageView result = view(R.id.img_show_result);
		// getCreatedFromResId gives the resource the drawable was loaded from; a hidden result
		// image gives 0.
		return result.getVisibility() == View.VISIBLE ? shadowOf(result.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void tappedAnswerSpinsAndTellsRightFromWrong() throws Exception {
		int right = slotOf(1);
		assertEquals(R.drawable.correct, tap(right));
		assertNotNull(view(ANSWERS[right]).getAnimation());
		assertTrue(Host.playing(players).contains(Host.raw(activity, R.raw.yes)));
		// Taken straight after the tap, the newest player is the one playing the yes sound.
		MediaPlayer yes = players.get(players.size() - 1);
		Host.idle(Host.CLIP_MS);
		assertReleased(yes);

		// (right + 1) % 4 picks another slot, wrapping from slot 3 to slot 0.
		assertEquals(R.drawable.wrong, tap((right + 1) % 4));
		assertTrue(Host.playing(players).contains(Host.raw(activity, R.raw.wrong)));
		MediaPlayer wrong = players.get(players.size() - 1);
		Host.idle(Host.CLIP_MS);
		assertReleased(wrong);
	}

	@Test
	public void exactlyTheSlotWithTheQuestionsCardAnswersRight() {
		// Covers the first eight questions, tapping all four slots of each before moving on with
		// next.
		for (int n = 1; n <= 8; n++) {
			int right = slotOf(n);
			for (int slot = 0; slot < 4; slot++) {
				assertEquals("question " + n + ", slot " + slot, slot == right ? R.drawable.correct : R.drawable.wrong,
						tap(slot));
			}
			view(R.id.img_next).performClick();
		}
	}

	@Test
	public void nextAndPrevShowAndSpeakTheQuestionWithNewCards() throws Exception {
		tap(0);
		// The tapped card's spin ends before the next question is asked for.
		Host.idle(3000);
		MediaPlayer prompt = activity.mediaPlayer;
		view(R.id.img_next).performClick();
		// Next releases the previous prompt player before it speaks the new question.
		assertReleased(prompt);
		assertQuestion(2);
		assertEquals(View.GONE, view(R.id.img_show_result).getVisibility());
		assertSpeaks(2);

		prompt = activity.mediaPlayer;
		view(R.id.img_prev).performClick();
		assertReleased(prompt);
		assertQuestion(1);
		assertSpeaks(1);
	}

	@Test
	public void questionsWrapBetweenFirstAndLast() throws Exception {
		// Prev from question 1 wraps to 51, and next from 51 wraps back to 1.
		view(R.id.img_prev).performClick();
		assertQuestion(51);
		assertSpeaks(51);
		view(R.id.img_next).performClick();
		assertQuestion(1);
	}

	@Test
	public void refreshReplaysTheQuestionAndKeepsTheCards() throws Exception {
		view(R.id.img_next).performClick();
		// Two clip lengths let question 2's prompt and name both finish before the refresh.
		Host.idle(2 * Host.CLIP_MS);
		Object[] cards = new Object[4];
		for (int slot = 0; slot < 4; slot++) {
			cards[slot] = view(ANSWERS[slot]).getDrawable();
		}
		MediaPlayer prompt = activity.mediaPlayer;
		activity.findViewById(R.id.refresh).performClick();
		assertReleased(prompt);
		assertSpeaks(2);
		for (int slot = 0; slot < 4; slot++) {
			// The slots must hold the very same drawable objects as before the refresh, so the
			// cards are kept, not chosen again.
			assertSame(cards[slot], view(ANSWERS[slot]).getDrawable());
		}
	}

	@Test
	public void pausesResumesAndReleasesPlayersOnDestroy() {
		// The analytics agent's onPause and onResume run here, with the real library.
		controller.pause().resume().pause().stop().destroy();
		// The fields are read after destroy; each player must have reached END.
		for (MediaPlayer player : new MediaPlayer[] { activity.mediaPlayer, activity.mediaPlayer1, activity.mediaPlayer_bg }) {
			assertReleased(player);
		}
	}
}
