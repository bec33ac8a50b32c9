/*
 * Test helper shared by the screen tests and Start. It makes Robolectric's shadow players treat
 * every source as a clip of CLIP_MS, collects players as they are created, and turns sources and
 * pictures into values that can be compared. A picture is identified by the ARGB colour at its
 * centre, read either from an ImageView's bitmap or from the file's copy on the test classpath, so
 * card() can map a shown picture back to its number. registerMedia must run before an activity is
 * built, because it installs the static hooks that players use when they are created.
 */
package com.belmenex.study.Vegetables;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, which plays no audio: media info for every data source, so
 * that the app's players prepare and play for CLIP_MS each. Also what the tests read back.
 */
final class Host {

	static final int CLIP_MS = 1000;

	/** Registers the media info and returns every player that the app creates from then on. */
	static List<MediaPlayer> registerMedia() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every source lasts CLIP_MS and prepares with no delay, so a clip completes after one
		// second of idled looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(CLIP_MS, 0));
		// The listener keeps adding to the returned list after this method returns.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// An asset is told by its offset in the package, whichever descriptor opened it.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		return players;
	}

	/** The sources that the given players are playing now. */
	static List<DataSource> playing(List<MediaPlayer> players) {
		List<DataSource> sources = new ArrayList<DataSource>();
		for (MediaPlayer player : players) {
			// Only STARTED counts; paused, completed and released players are left out.
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				sources.add(shadowOf(player).getDataSource());
			}
		}
		return sources;
	}

	static DataSource raw(Context context, int id) {
		// A raw resource is identified by a URI built from the package name and the numeric id.
		return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id);
	}

	static DataSource asset(Context context, String name) throws IOException {
		AssetFileDescriptor fd = context.getAssets().openFd(name);
		// Through the offset transform, this equals the source the app set from its own descriptor
		// for the same asset.
		DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		fd.close();
		return source;
	}

	static void idle(long millis) {
		// Moves the paused main looper's clock forward and runs everything due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The colour at the centre of a picture that the app shows. */
	static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** A picture under date/. */
	static Bitmap picture(String name) {
		// Read from the test classpath, not from the app's assets.
		return BitmapFactory.decodeStream(Host.class.getClassLoader()
				.getResourceAsStream("com/belmenex/study/Vegetables/date/" + name));
	}

	/** The colour at the centre of a picture under date/. */
	static int centre(String name) {
		Bitmap bitmap = picture(name);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The centre colour of each card c1 to c51, at index n - 1, read once. */
	private static int[] cardColours;

	/** The card c1 to c51 whose colour the given one is nearest to. */
	static int card(int colour) {
		// Cached in a static field, so the 51 pictures are decoded at most once while this class
		// stays loaded.
		if (cardColours == null) {
			cardColours = new int[51];
			for (int n = 1; n <= 51; n++) {
				cardColours[n - 1] = centre("c" + n + ".jpg");
			}
		}
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		// Any distance is at most 3 × 255 = 765, below the start value, so best always ends
		// between 1 and 51.
		for (int n = 1; n <= 51; n++) {
			int other = cardColours[n - 1];
			int distance = 0;
			// Shifts 0, 8 and 16 compare blue, green and red and ignore alpha. For example,
			// 0xFF102030 against 0xFF112232 gives 2 + 2 + 1 = 5. The strict comparison below keeps
			// the lower card number on a tie.
			for (int shift = 0; shift < 24; shift += 8) {
				distance += Math.abs((colour >> shift & 0xff) - (other >> shift & 0xff));
			}
			if (distance < bestDistance) {
				best = n;
				bestDistance = distance;
			}
		}
		return best;
	}
}
