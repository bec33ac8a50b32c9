/*
 * Runs a picture quiz screen. For each question it shows a question image, plays a fixed prompt
 * sound and then the question's own audio clip, and lays out four masked, framed pictures: one
 * correct and three random distractors. onCreate first binds views and listeners through
 * InitSource, then builds the first set of cards, starts the prompt and a looping background
 * track, and adds an ad banner when NetworkDetector reports true. The prev and next handlers move
 * Current_Question_index, reload the image and audio, and rebuild the cards. A tap on an answer
 * compares the tapped slot with Correct_Card_location, which init_answer_card set, then shows and
 * sounds the verdict; the three MediaPlayer fields are shared across these methods and released in
 * onDestroy.
 */
package com.belmenex.study.Vegetables;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.belmenex.study.Vegetables.extra.NetworkDetector;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public class Test extends Activity {
	
	/**
	 * Highest question index, inclusive. Indices 0 to 50 give 51 questions, whose files run from
	 * b1.png and a1.mp3 up to b51.png and a51.mp3, because the code adds 1 to the index.
	 */
	private static int MAX_QUESTION_NUM = 50;

	private ImageButton Img_Refresh;
	/**
	 * Shared 600 ms pulse built in InitSource and reused on the refresh button and on the result
	 * image; it stays null until InitSource runs.
	 */
	private Animation scale_Animation = null;
	/**
	 * Shows the question image b<n>.png, which the prev and next methods replace.
	 */
	private ImageView question_name;
	private ImageView img_next;
	private ImageView img_prev;
	private ImageView img_answer1;
	private ImageView img_answer2;
	private ImageView img_answer3;
	private ImageView img_answer4;
	/**
	 * Shows the correct or wrong drawable after a tap; init_answer_card hides it again each time
	 * it rebuilds the cards.
	 */
	private ImageView img_show_result;

	/**
	 * Plays the askani3 prompt. Each navigation or refresh releases and replaces it, and its
	 * completion listener chains into mediaPlayer1.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Slot 0 to 3 that holds the correct picture, written by init_answer_card and compared in the
	 * click handler; slot 0 is img_answer1 and slot 3 is img_answer4.
	 */
	private int Correct_Card_location = 0;
	/**
	 * Always kept between 0 and MAX_QUESTION_NUM by the wrap in the prev and next methods.
	 */
	private int Current_Question_index = 0;
	/**
	 * Reused for each question's clip from assets; reset runs before every setDataSource to return
	 * it to the idle state a new source requires.
	 */
	MediaPlayer mediaPlayer1 = null;
	/**
	 * Background track, restarted by its own completion listener so it loops until onDestroy.
	 */
	MediaPlayer mediaPlayer_bg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		// InitSource must run before init_answer_card, because the card method writes into the
		// image views and the result view that InitSource looks up; called the other way round,
		// those fields would still be null.
		InitSource();
		init_answer_card(0);

		// mediaPlayer1 has to exist before the prompt finishes, since the prompt's completion
		// listener resets and reuses it.
		mediaPlayer1 = new MediaPlayer();
		mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer = MediaPlayer.create(Test.this, R.raw.askani3);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// The name is fixed to a1 here because the quiz starts at index 0; navigation and
				// refresh replace mediaPlayer with a new player whose listener reads the current
				// index instead.
				String curr_file_name = "a" + String.valueOf(1);
				AssetFileDescriptor fd = null;
				try {
					fd = getAssets().openFd("date/" + curr_file_name + ".mp3");
					mediaPlayer1.reset();
					mediaPlayer1.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					// The caller owns the descriptor under the MediaPlayer contract and may close
					// it as soon as setDataSource returns.
					fd.close();
					// prepare is synchronous, so the clip is ready when start runs; a missing
					// asset or a bad player state is only logged, and the question's clip does not
					// play.
					mediaPlayer1.prepare();
					mediaPlayer1.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		// The banner goes in only when NetworkDetector.detect returns true, wrapped in a
		// full-width, content-height RelativeLayout appended to layout_main.
		if(NetworkDetector.detect(Test.this)){
			LinearLayout mlinner = findViewById(R.id.layout_main);
			RelativeLayout rlMain = new RelativeLayout(this);
			AdView adView = new AdView(this);
			// Every callback below is empty, so ad events do not affect the quiz.
			adView.setListener(new AdViewListener() {

				@Override
				public void onVideoStart() {

				}

				@Override
				public void onVideoFinish() {

				}

				@Override
				public void onVideoError() {

				}

				@Override
				public void onVideoClickReplay() {

				}

				@Override
				public void onVideoClickClose() {

				}

				@Override
				public void onVideoClickAd() {

				}

				@Override
				public void onAdSwitch() {

				}

				@Override
				public void onAdShow(JSONObject info) {

				}

				@Override
				public void onAdReady(AdView adView) {

				}

				@Override
				public void onAdFailed(String reason) {

				}

				@Override
				public void onAdClick(JSONObject info) {

				}
			});
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlMain.addView(adView);
			rlMain.setLayoutParams(mParams);
			mlinner.addView(rlMain);
		}
		mediaPlayer_bg = new MediaPlayer();
		mediaPlayer_bg.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer_bg.release();
		// The player built just above is replaced by one created from bg_media; the completion
		// listener restarts it each time it ends, which loops the track.
		mediaPlayer_bg = MediaPlayer.create(Test.this, R.raw.bg_media);
		mediaPlayer_bg.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer_bg.start();
		mediaPlayer_bg.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {

				mp.start();
			}
		});
	}

	/**
	 * Builds the four answer cards for question card_index. The correct picture
	 * c<card_index+1>.jpg goes into a random slot, and each other slot gets a distinct random
	 * picture from c1 to c44. Example: card_index 0 with randomint 2 puts c1.jpg in img_answer3
	 * and three different numbers other than 1 in slots 1, 2 and 4.
	 */
	private void init_answer_card(int card_index) // 初始化题目的答案，并赋图片
	{
		int card_index0 = 0;
		Bitmap img_mask = null;
		Bitmap img_frame = null;
		Bitmap bitmap = null;
		Paint paint = null;
		BitmapFactory.Options mopt = null;
		
		Random rand = new Random();
		// randomint picks the slot of the correct picture. Math.abs of Integer.MIN_VALUE stays
		// negative, but that value is a multiple of 4, so its remainder is 0; randomint is
		// therefore 0 to 3 for every draw.
		int randomint = (Math.abs(rand.nextInt()))%4;
		Log.d("moon", "randomint  = " + randomint);
		
		// Picture files are numbered from 1, so index 0 maps to c1.jpg.
		card_index0 = card_index + 1;

		switch (randomint) {
		case 0: {

			Correct_Card_location = 0;
			// ARGB_8888 keeps an alpha channel, which the mask needs for the SRC_IN step;
			// inSampleSize 1 decodes at full size.
			mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			 // Images are read through the class loader from the package path, not from assets or
			 // res.
			 bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + card_index0 + ".jpg"),null, mopt).copy(Bitmap.Config.RGB_565,true);

			// The mask is copied as a mutable bitmap because a Canvas can only draw into a mutable
			// one; the composite is drawn straight into this copy.
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			// Drawing order matters. SRC_IN keeps the picture only where the mask already has
			// alpha. The xfermode is then cleared so the frame is drawn normally over the result
			// instead of being clipped by it.
			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			
			// The finished card is the mask bitmap itself, which now holds both picture and frame.
			img_answer1.setImageBitmap(img_mask);
			
			
			break;
		}

		// Same composite as case 0, placed in the second slot.
		case 1: {
			Correct_Card_location = 1;
			mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			 bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + card_index0 + ".jpg"),null, mopt).copy(Bitmap.Config.RGB_565,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			

			img_answer2.setImageBitmap(img_mask);
			
			break;
		}

		case 2: {
			Correct_Card_location = 2;
			mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			 bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + card_index0 + ".jpg"),null, mopt).copy(Bitmap.Config.RGB_565,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			img_answer3.setImageBitmap(img_mask);
			
			break;
		}

		// This case copies the picture as ARGB_8888, where cases 0 to 2 use RGB_565. Either way it
		// is drawn into the ARGB_8888 mask.
		case 3: {
			Correct_Card_location = 3;
			mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			 bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + card_index0 + ".jpg"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			
			
			img_answer4.setImageBitmap(img_mask);
			
			break;
		}

		default:
			break;
		}
		
		////首先来画那三个牌
		int old_card_1 = 0;
		int old_card_2 = 0;
		int old_card_3 = 0;
		int next_card = 0;
		Random rand1 = null;
		
		// Each slot other than the correct one gets a distractor. Every draw is retried until it
		// differs from the correct picture and from earlier distractors, so the four cards show
		// four different pictures. The old_card values start at 0, which no draw from 1 to 44 can
		// equal, so a skipped slot excludes nothing.
		if(randomint != 0 ){
			rand1 = new Random();
			next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			while(next_card == card_index0){
				next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			}
			old_card_1 = next_card;
			 mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			 bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + next_card + ".jpg"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			// This writes img_answer1 only when the correct card is elsewhere, so the composite
			// placed by the switch is never overwritten; the same holds for the three blocks
			// below.
			img_answer1.setImageBitmap(img_mask);
			
		}
		if(randomint != 1){
			rand1 = new Random();
			next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			while(next_card == card_index0||next_card == old_card_1){
				next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			}
			old_card_2 = next_card;
			 mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + next_card + ".jpg"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			img_answer2.setImageBitmap(img_mask);
		}
		if(randomint != 2){
			rand1 = new Random();
			next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			while(next_card == card_index0||next_card == old_card_1||next_card == old_card_2){
				next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			}
			old_card_3 = next_card;
			 mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + next_card + ".jpg"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			img_answer3.setImageBitmap(img_mask);
		}
		if(randomint != 3) {
			rand1 = new Random();
			next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			// The last slot must avoid all earlier values; old_card_3 is still 0 when the third
			// slot held the correct picture.
			while(next_card == card_index0||next_card == old_card_1||next_card == old_card_2||next_card == old_card_3){
				next_card = (Math.abs(rand1.nextInt()))% 44 + 1;
			}
			 mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Config.ARGB_8888;
			mopt.inPurgeable = true;
			mopt.inInputShareable = true;
			mopt.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "c" + next_card + ".jpg"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_mask = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/mask135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);
			img_frame = BitmapFactory.decodeStream(getClass().getClassLoader()
					.getResourceAsStream("com/belmenex/study/Vegetables/date/frame135.png"), null, mopt).copy(Bitmap.Config.ARGB_8888,true);

			Canvas canvas = new Canvas(img_mask);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(img_frame, 0, 0, paint);
			img_answer4.setImageBitmap(img_mask);
		}
		// Hiding the verdict here clears the previous question's result whenever the cards are
		// rebuilt.
		img_show_result.setVisibility(View.GONE);

	}

	/**
	 * Looks up the views, builds the shared scale pulse and attaches click handlers. It must run
	 * after setContentView, because findViewById searches the inflated test layout.
	 */
	private void InitSource() {
		// Grows the view from 100% to 130% around its centre (pivot 0.5, 0.5 of itself) over 600
		// ms. With the default fillAfter of false, the view returns to normal size when the pulse
		// ends.
		scale_Animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale_Animation.setDuration(600);

		Img_Refresh = findViewById(R.id.refresh);
		Img_Refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				/* 重新播放当前题目 */
				mediaPlayer.release();
				// Releasing first discards the old prompt and its pending listener; the new player
				// replays the prompt from the start.
				mediaPlayer = MediaPlayer.create(Test.this, R.raw.askani3);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();

				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						// The index is read when the prompt ends, not when the button is pressed,
						// so the clip follows whichever question is showing at that moment.
						String curr_file_name = "a" + String.valueOf(Current_Question_index + 1);
						AssetFileDescriptor fd = null;
						try {
							fd = getAssets().openFd("date/" + curr_file_name + ".mp3");
							mediaPlayer1.reset();
							mediaPlayer1.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
							fd.close();
							mediaPlayer1.prepare();
							mediaPlayer1.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
				// 当这个图片被按下后，进行放大效果
				Img_Refresh.startAnimation(scale_Animation);

			}

		});

		question_name = findViewById(R.id.qestion_name);
		img_next = findViewById(R.id.img_next);
		img_prev = findViewById(R.id.img_prev);
		img_answer1 = findViewById(R.id.select_answer1);
		img_answer2 = findViewById(R.id.select_answer2);
		img_answer3 = findViewById(R.id.select_answer3);
		img_answer4 = findViewById(R.id.select_answer4);
		img_show_result = findViewById(R.id.img_show_result);
		img_show_result.setVisibility(View.GONE);

		// Each view gets its own actionLintener instance. The handler chooses the action from the
		// clicked view's id, so one class serves navigation and all four answer slots.
		img_next.setOnClickListener(new actionLintener());
		img_prev.setOnClickListener(new actionLintener());
		img_answer1.setOnClickListener(new actionLintener());
		img_answer2.setOnClickListener(new actionLintener());
		img_answer3.setOnClickListener(new actionLintener());
		img_answer4.setOnClickListener(new actionLintener());

	}

	/**
	 * Fades the view from opaque to transparent while spinning it two full turns around its centre
	 * over 3000 ms. AnimationSet(false) lets each child keep its own interpolator, so the fade
	 * slows toward its end while the spin speeds up. setDuration on the set applies to both
	 * children.
	 */
	public void animationToSmall(ImageView img) {

		AnimationSet set = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());

		set.addAnimation(alphaAnimation);
		set.addAnimation(rotateAnimation);
		set.setDuration(3000);
		set.setStartOffset(1);
		img.startAnimation(set);
	}

	/**
	 * Steps back one question, wrapping from 0 to MAX_QUESTION_NUM. For example, index 0 becomes
	 * 50, which loads b51.png and later a51.mp3. It then shows the question image, restarts the
	 * prompt and rebuilds the cards for the new index.
	 */
	private void prev_question_name(int question_index) // 上一题
	{
		Current_Question_index--;
		if (Current_Question_index < 0)
			Current_Question_index = MAX_QUESTION_NUM;
		int file_index = Current_Question_index + 1;
		BitmapFactory.Options mopt = new BitmapFactory.Options();
		mopt.inPreferredConfig = Config.ARGB_8888;
		mopt.inPurgeable = true;
		mopt.inInputShareable = true;
		mopt.inSampleSize = 1;
		// The image name uses the index plus 1, matching the a<n>.mp3 clip and the c<n>.jpg
		// correct picture of the same question.
		Bitmap bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "b" + file_index + ".png"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
		question_name.setImageBitmap(bitmap);

		/* 播放当前题目 */
		mediaPlayer.release();
		// The prompt player is replaced rather than restarted, which also drops its old listener,
		// so only the new question's clip follows.
		mediaPlayer = MediaPlayer.create(Test.this, R.raw.askani3);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				String curr_file_name = "a" + String.valueOf(Current_Question_index + 1);
				AssetFileDescriptor fd = null;
				try {
					fd = getAssets().openFd("date/" + curr_file_name + ".mp3");
					mediaPlayer1.reset();
					mediaPlayer1.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
					mediaPlayer1.prepare();
					mediaPlayer1.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		// The cards are rebuilt last, after the prompt has already started.
		init_answer_card(Current_Question_index);
	}

	/**
	 * Mirror of prev_question_name. It advances one question and wraps from MAX_QUESTION_NUM back
	 * to 0, so index 50 becomes 0 and loads b1.png; the image, prompt, chained clip and cards are
	 * then refreshed the same way.
	 */
	private void next_question_name(int question_index)// 下一题
	{
		Current_Question_index++;
		if (Current_Question_index > MAX_QUESTION_NUM)
			Current_Question_index = 0;
		BitmapFactory.Options mopt = new BitmapFactory.Options();
		mopt.inPreferredConfig = Config.ARGB_8888;
		mopt.inPurgeable = true;
		mopt.inInputShareable = true;
		mopt.inSampleSize = 1;
		int file_index = Current_Question_index + 1;
		Bitmap bitmap = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/date/" + "b" + file_index + ".png"),null, mopt).copy(Bitmap.Config.ARGB_8888,true);
		question_name.setImageBitmap(bitmap);

		/* 播放当前题目 */
		mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(Test.this, R.raw.askani3);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// Read at completion time, like the other prompt listeners.
				String curr_file_name = "a" + String.valueOf(Current_Question_index + 1);
				AssetFileDescriptor fd = null;
				try {
					fd = getAssets().openFd("date/" + curr_file_name + ".mp3");
					mediaPlayer1.reset();
					mediaPlayer1.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
					mediaPlayer1.prepare();
					mediaPlayer1.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		init_answer_card(Current_Question_index);

	}

	/**
	 * Stops and releases the three long-lived players. The short verdict players created on taps
	 * are not held in fields; each releases itself when it finishes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MediaPlayer.create returns null when creation fails, so each field is checked before it
		// is stopped.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (mediaPlayer1 != null) {
			mediaPlayer1.stop();
			mediaPlayer1.release();
		}
		if (mediaPlayer_bg != null) {
			mediaPlayer_bg.stop();
			mediaPlayer_bg.release();
		}
	}

	/**
	 * Reports the resume to the MobclickAgent analytics agent, paired with the call in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
	
	/**
	 * Click handler for navigation and for the answer slots, dispatching on the view id. An answer
	 * tap spins and fades the tapped card, shows the correct or wrong image with the scale pulse,
	 * and plays yes or wrong through a new MediaPlayer.
	 */
	class actionLintener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_prev:
				prev_question_name(Current_Question_index);
				break;
			case R.id.img_next:
				next_question_name(Current_Question_index);
				break;
			case R.id.select_answer1:

				animationToSmall(img_answer1);
				// The first slot is right only when init_answer_card placed the correct picture at
				// location 0; the verdict image and sound depend on that comparison alone.
				if (Correct_Card_location == 0) {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.correct));
					img_show_result.startAnimation(scale_Animation);
					// Each tap creates a separate player, so quick repeated taps can play
					// overlapping sounds.
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.yes);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							// stop and release run when playback ends.
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				}

				else {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.wrong);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				}
				break;

			case R.id.select_answer2:

				animationToSmall(img_answer2);

				// The second slot matches location 1.
				if (Correct_Card_location == 1) {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.correct));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.yes);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				} else {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.wrong);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				}

				break;

			case R.id.select_answer3:

				animationToSmall(img_answer3);

				// The third slot matches location 2.
				if (Correct_Card_location == 2) {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.correct));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.yes);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				} else {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.wrong);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				}

				break;

			case R.id.select_answer4:

				animationToSmall(img_answer4);

				// The fourth slot matches location 3.
				if (Correct_Card_location == 3) {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.correct));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.yes);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				} else {
					img_show_result.setVisibility(View.VISIBLE);
					img_show_result.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
					img_show_result.startAnimation(scale_Animation);
					MediaPlayer mplayer2 = MediaPlayer.create(Test.this, R.raw.wrong);
					mplayer2.start();
					mplayer2.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});

				}

				break;

			default:
				break;
			}

		}

	}

}
