/*
 * Drives the ClickLearn screen under Robolectric with native graphics, so pictures are compared by
 * the colour at their centre and sounds by the data source each shadow player holds. setUp
 * installs the media hooks before open() builds the activity, so every player the screen creates
 * is recorded and plays for Host.CLIP_MS. Time moves only through Host.idle, which runs the main
 * looper's due work, so the one-second batch loads and clip completions are simulated rather than
 * waited for. drag() feeds the pull view a down, four moves and an up, as a finger would.
 */
package com.belmenex.study.Vegetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClickLearnTest {

	private List<MediaPlayer> players;
	private ActivityController<ClickLearn> controller;
	private ClickLearn activity;
	private GridView grid;

	@Before
	public void setUp() {
		// Must run before the activity is built, or players created during setup would go
		// unrecorded.
		players = Host.registerMedia();
	}

	private void open() {
		// setup() takes the activity from creation through to resumed and visible.
		controller = Robolectric.buildActivity(ClickLearn.class).setup();
		activity = controller.get();
		grid = activity.mGridView;
		// Runs work already due on the main looper without moving its clock.
		Host.idle(0);
	}

	/** Drags on the pull view from one height to another, as a finger would. */
	private void drag(float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		View view = activity.mPullToRefreshView;
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int step = 1; step <= 4; step++) {
			// From 20 to 300 the moves land at 90, 160, 230 and 300.
			float y = fromY + (toY - fromY) * step / 4;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Releasing at toY makes the release dy the whole drag distance.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, toY, 0));
		Host.idle(0);
	}

	@Test
	public void opensWithEighteenCardsIntroMusicAndBanner() throws Exception {
		open();
		assertEquals(18, grid.getCount());
		assertEquals(Host.centre("c1.jpg"), Host.centre((ImageView) grid.getChildAt(0)));
		List<?> playing = Host.playing(players);
		assertTrue(playing.contains(Host.raw(activity, R.raw.studycard1)));
		assertTrue(playing.contains(Host.raw(activity, R.raw.bg_media)));

		// After one clip length the first intro clip has completed and the second has started; the
		// music still playing shows that it loops.
		Host.idle(Host.CLIP_MS);
		playing = Host.playing(players);
		assertTrue(playing.contains(Host.raw(activity, R.raw.studycard2)));
		assertTrue("the music loops", playing.contains(Host.raw(activity, R.raw.bg_media)));

		ViewGroup main = activity.findViewById(R.id.lay_main1);
		// With a network, the banner is the last child of lay_main1; noBannerWithoutNetwork
		// expects only two children when it is missing.
		View banner = main.getChildAt(main.getChildCount() - 1);
		assertTrue(((RelativeLayout) banner).getChildAt(0) instanceof AdView);
	}

	@Test
	public void noBannerWithoutNetwork() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkDetector.detect return false, so the screen adds no
		// banner.
		shadowOf(manager).setActiveNetworkInfo(null);
		open();
		ViewGroup main = activity.findViewById(R.id.lay_main1);
		assertEquals(2, main.getChildCount());
	}

	@Test
	public void tappedCardShowsItsSecondPictureSpeaksAndScales() throws Exception {
		open();
		ImageView card = (ImageView) grid.getChildAt(0);
		grid.performItemClick(card, 0, 0);
		assertEquals(Host.centre("b1.jpg"), Host.centre(card));
		// Asset sources compare equal through Host's offset transform, whatever descriptor the app
		// opened.
		assertEquals(Host.asset(activity, "date/a1.mp3"), shadowOf(activity.mediaPlayer1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer1).getState());
		assertNotNull(card.getAnimation());
	}

	@Test
	public void everyCardHasItsOwnPictureAndSound() throws Exception {
		open();
		// Four refreshes, each given a second, grow the grid 18, 27, 36, 45 and then 51, so every
		// card exists.
		for (int pull = 0; pull < 4; pull++) {
			activity.onHeaderRefresh(activity.mPullToRefreshView);
			Host.idle(1000);
		}
		for (int position = 0; position < 51; position++) {
			// Asking the adapter directly covers positions that are off screen.
			ImageView card = (ImageView) grid.getAdapter().getView(position, null, grid);
			assertEquals(Host.centre("c" + (position + 1) + ".jpg"), Host.centre(card));
			grid.getOnItemClickListener().onItemClick(grid, card, position, position);
			assertEquals(Host.centre("b" + (position + 1) + ".jpg"), Host.centre(card));
			assertEquals("card " + (position + 1), Host.asset(activity, "date/a" + (position + 1) + ".mp3"),
					shadowOf(activity.mediaPlayer1).getDataSource());
		}
	}

	@Test
	public void pullsFromTopAndBottomAddTheNextBatches() {
		open();
		drag(20, 300);
		View header = activity.mPullToRefreshView.getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		// The header shows at once, but the new cards arrive only after a second of looper time.
		assertEquals("nothing before a second", 18, grid.getCount());
		Host.idle(1000);
		assertEquals(27, grid.getCount());
		assertEquals(View.GONE, header.getVisibility());

		// Selecting the last card puts the grid at its bottom, so an upward drag starts a footer
		// pull.
		grid.setSelection(26);
		Host.idle(0);
		drag(250, 20);
		// Child 2 is the footer, after the header and the grid.
		View footer = activity.mPullToRefreshView.getChildAt(2);
		assertEquals(View.VISIBLE, footer.getVisibility());
		Host.idle(1000);
		assertEquals(36, grid.getCount());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void dragAwayFromTheTopScrollsAndAddsNothing() {
		open();
		// Position 9 leaves the grid away from its top, so the downward drag is not intercepted
		// and scrolls the grid instead.
		grid.setSelection(9);
		Host.idle(0);
		int first = grid.getFirstVisiblePosition();
		drag(20, 300);
		Host.idle(1000);
		assertEquals(18, grid.getCount());
		assertTrue("the grid scrolled back", grid.getFirstVisiblePosition() < first);
	}

	@Test
	public void pullsStopGrowingAtFiftyOne() {
		open();
		// Each refresh adds nine cards until the total of 51 caps it: 45 plus 6 gives 51, and then
		// it stays at 51.
		int[] sizes = { 27, 36, 45, 51, 51 };
		for (int size : sizes) {
			activity.onFooterRefresh(activity.mPullToRefreshView);
			Host.idle(1000);
			assertEquals(size, grid.getCount());
		}
	}

	@Test
	public void refreshRedrawsTappedCardsWithTheirFirstPicture() {
		open();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		View refresh = activity.findViewById(R.id.refresh);
		refresh.performClick();
		assertNotNull(refresh.getAnimation());
		Host.idle(0);
		assertEquals(Host.centre("c1.jpg"), Host.centre((ImageView) grid.getChildAt(0)));
	}

	@Test
	public void pausesResumesAndReleasesPlayersOnDestroy() {
		open();
		// The analytics agent's onPause and onResume run here, with the real library.
		controller.pause().resume().pause().stop().destroy();
		for (MediaPlayer player : new MediaPlayer[] { activity.mediaPlayer, activity.mediaPlayer1, activity.mediaPlayer_bg }) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}
}
