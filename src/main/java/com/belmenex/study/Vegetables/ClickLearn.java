/*
 * Shows a grid of pictures loaded as classpath resources and lets the user tap, pull and refresh
 * it, with sound throughout. listDrawable holds the picture names on screen; MyAdapter draws one
 * cell per name, and both pull handlers append the next batch of names through the shared pull_num
 * counter. Tapping a cell swaps in the matching "b" picture, plays the matching "a" sound from
 * assets through one reused player, and pulses the cell. An intro clip and a looping background
 * track start in onCreate, and onDestroy releases all three players.
 */
package com.belmenex.study.Vegetables;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.belmenex.study.Vegetables.extra.NetworkDetector;
import com.belmenex.study.Vegetables.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as both header and footer refresh listener, and both kinds of pull go through the same
 * pull_num sequence.
 */
public class ClickLearn extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mPullToRefreshView;
	GridView mGridView;
	private MyAdapter adapter;
	private LayoutInflater inflater;
	private ImageButton Img_Refresh;
	/**
	 * Names of the "c" pictures on screen, appended in array order from index 0. So a grid
	 * position is also the index into GRID_IMG_NAME_2 and GRID_SOUND_NAME for that cell.
	 */
	private List<String> listDrawable = new ArrayList<String>();
	private Animation scale_Animation = null;
	int[] RandomInt = new int[26];
	/**
	 * Matches the length of each name array and bounds the last refresh batch.
	 */
	private static int GRID_NUM = 51;
	/**
	 * Index i here pairs with GRID_IMG_NAME_2[i] and GRID_SOUND_NAME[i]; the three arrays must
	 * stay the same length and order.
	 */
	private static String[] GRID_IMG_NAME = { 
		"c1.jpg", "c2.jpg", "c3.jpg","c4.jpg", "c5.jpg",  
		"c6.jpg", "c7.jpg", "c8.jpg","c9.jpg", "c10.jpg",  
		"c11.jpg","c12.jpg","c13.jpg","c14.jpg","c15.jpg",
		"c16.jpg", "c17.jpg",  "c18.jpg", "c19.jpg", "c20.jpg",  
		"c21.jpg", "c22.jpg", "c23.jpg","c24.jpg", "c25.jpg",
		"c26.jpg","c27.jpg", "c28.jpg", "c29.jpg", "c30.jpg",  
		"c31.jpg", "c32.jpg",  "c33.jpg", "c34.jpg", "c35.jpg",  
		"c36.jpg", "c37.jpg", "c38.jpg","c39.jpg", "c40.jpg",
		"c41.jpg","c42.jpg", "c43.jpg", "c44.jpg", "c45.jpg",  
		"c46.jpg", "c47.jpg",  "c48.jpg", "c49.jpg", "c50.jpg", "c51.jpg"};
	
   private static String[] GRID_IMG_NAME_2 = { 
		"b1.jpg", "b2.jpg", "b3.jpg","b4.jpg", "b5.jpg",  
		"b6.jpg", "b7.jpg", "b8.jpg","b9.jpg", "b10.jpg",  
		"b11.jpg","b12.jpg","b13.jpg","b14.jpg","b15.jpg",
		"b16.jpg", "b17.jpg",  "b18.jpg", "b19.jpg", "b20.jpg",  
		"b21.jpg", "b22.jpg", "b23.jpg","b24.jpg", "b25.jpg",
		"b26.jpg","b27.jpg", "b28.jpg", "b29.jpg", "b30.jpg",  
		"b31.jpg", "b32.jpg",  "b33.jpg", "b34.jpg", "b35.jpg",  
		"b36.jpg", "b37.jpg", "b38.jpg","b39.jpg", "b40.jpg",
		"b41.jpg","b42.jpg", "b43.jpg", "b44.jpg", "b45.jpg",  
		"b46.jpg", "b47.jpg",  "b48.jpg", "b49.jpg", "b50.jpg", "b51.jpg"};
	
	/**
	 * Opened from assets under "date/", while both picture arrays are read through the class
	 * loader.
	 */
	private static String[] GRID_SOUND_NAME = { 
		"a1.mp3", "a2.mp3", "a3.mp3","a4.mp3", "a5.mp3",  
		"a6.mp3", "a7.mp3", "a8.mp3","a9.mp3", "a10.mp3",  
		"a11.mp3","a12.mp3","a13.mp3","a14.mp3","a15.mp3",
		"a16.mp3", "a17.mp3",  "a18.mp3", "a19.mp3", "a20.mp3",  
		"a21.mp3", "a22.mp3", "a23.mp3","a24.mp3", "a25.mp3",
		"a26.mp3","a27.mp3", "a28.mp3", "a29.mp3", "a30.mp3",  
		"a31.mp3", "a32.mp3",  "a33.mp3", "a34.mp3", "a35.mp3", 
		"a36.mp3", "a37.mp3", "a38.mp3","a39.mp3", "a40.mp3",
		"a41.mp3","a42.mp3", "a43.mp3", "a44.mp3", "a45.mp3",  
		"a46.mp3", "a47.mp3",  "a48.mp3", "a49.mp3", "a50.mp3", "a51.mp3"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study);
		
		// The banner is built only when NetworkDetector.detect returns true; otherwise nothing is
		// added to lay_main1.
		if (NetworkDetector.detect(this)) {
			LinearLayout main_layout = findViewById(R.id.lay_main1);
			RelativeLayout rlMain = new RelativeLayout(this);

			/**
			 * 创建广告View
			 */
			AdView adView = new AdView(this);
			// Every callback is empty, so ad events change nothing on this screen.
			AdViewListener mAdListener = new AdViewListener() {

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
				public void onAdReady(AdView adview) {
				}

				@Override
				public void onAdFailed(String reason) {
				}

				@Override
				public void onAdClick(JSONObject info) {
				}
			};
			adView.setListener(mAdListener);
			rlMain.addView(adView);

			/**
			 * 添加广告View
			 */
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The holder fills the width, wraps its height, and is appended after the existing
			// children of lay_main1.
			rlMain.setLayoutParams(mParams);
			main_layout.addView(rlMain);
		}
		// MyAdapter.getView uses this inflater, so it must be set before setAdapter below.
		inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		// The grid starts with indices 0–17; the first refresh batch continues at 18.
		for (int i = 0; i < 18; i++) {
			listDrawable.add(GRID_IMG_NAME[i]);
		}

      // One player serves every tap, and it is reset before each new sound.
      mediaPlayer1 = new MediaPlayer();
      mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
      
      mPullToRefreshView = findViewById(R.id.main_pull_refresh_view);	
      
      mGridView = findViewById(R.id.gridview);
      adapter = new MyAdapter();
      mGridView.setAdapter(adapter);
      
      mPullToRefreshView.setOnHeaderRefreshListener(this);
      mPullToRefreshView.setOnFooterRefreshListener(this);
      
      mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
        	  ImageView img_grid = view.findViewById(R.id.ivAppIcon);
        	  
      		BitmapFactory.Options options = new BitmapFactory.Options(); 
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
            options.inPurgeable = true; 
            options.inInputShareable = true; 
             // 获取资源图片 
            options.inSampleSize = 1; 
            // Position 0 resolves to the classpath entry
            // "com/belmenex/study/Vegetables/date/b1.jpg".
            InputStream is = this.getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/"+"date/" + GRID_IMG_NAME_2[position]); 
            // The swap lasts only until the cell is rebuilt, because getView always inflates a
            // fresh view showing the "c" picture.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options).copy(Bitmap.Config.ARGB_8888, true);
            img_grid.setImageBitmap(bitmap);
            
            try {
            	 // Assets are read through a descriptor with offset and length. The descriptor is
            	 // closed once setDataSource has taken it, and prepare runs synchronously before
            	 // start.
            	 AssetFileDescriptor afd = getAssets().openFd("date/" + GRID_SOUND_NAME[position]);
                 // reset returns the player to idle whether it is still playing the last tap or
                 // has never played, so setDataSource is allowed.
                 mediaPlayer1.reset();
                 mediaPlayer1.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                 afd.close();
                 mediaPlayer1.prepare();
                 mediaPlayer1.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

        	 // scale_Animation is assigned further down in onCreate, but clicks arrive only after
        	 // onCreate returns, so it is set by then.
        	 view.startAnimation(scale_Animation);
          }
      });
      
      // The intro clip plays first; when it completes, studycard2 plays once in its player's place.
      mediaPlayer = MediaPlayer.create(this, R.raw.studycard1);
  	  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.start();
      // The released studycard1 player is no longer referenced after the swap, so onDestroy stops
      // and releases only the studycard2 player.
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			mediaPlayer = MediaPlayer.create(ClickLearn.this, R.raw.studycard2);
			mediaPlayer.start();
		}
    	  
      });
      
      // Grows to 130% around the view's centre over 600 ms and springs back, because fillAfter is
      // not set. The same instance serves tapped cells and the refresh button.
      scale_Animation = new ScaleAnimation(1,1.3f, 1, 1.3f,
    		  Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        scale_Animation.setDuration(600);
        
        Img_Refresh = findViewById(R.id.refresh);
        Img_Refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Img_Refresh.startAnimation(scale_Animation);
				// Rebuilds every cell from listDrawable, so any tapped cell shows its "c" picture
				// again.
				adapter.notifyDataSetChanged(); 
				
			}
		});
        mediaPlayer_bg = new MediaPlayer();
		mediaPlayer_bg.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer_bg.release();
		// create returns an already prepared player, so start can follow directly.
		mediaPlayer_bg = MediaPlayer.create(this, R.raw.bg_media);
		mediaPlayer_bg.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer_bg.start();
		  // Restarting on completion loops the track until onDestroy.
		  mediaPlayer_bg.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.start();
				}
				
			});
    }
	
	 /**
	  * Counts pulls of both kinds together. Batches add 9, 9, 9 and 6 names, so the grid grows
	  * 18→27→36→45→51; a fifth pull or later hits default and adds nothing.
	  */
	 private int pull_num=0;
	  
	 /**
	  * The counter is advanced inside the delayed Runnable, so two pulls queued within the 1000 ms
	  * each take the next batch in turn.
	  */
	 public void onHeaderRefresh(PullToRefreshView view) {
	  mPullToRefreshView.postDelayed(new Runnable() {
	   @Override
	   public void run() {
	    pull_num++;
	    	switch(pull_num)
			{
			case 1:
				for (int i = 18; i < 27; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				 break;
			case 2:
				for (int i = 27; i < 36; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				  break;
			case 3:
				for (int i = 36; i < 45; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				  break;
			case 4:
				for (int i = 45; i < GRID_NUM; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				  break;
			default:
				break;
			}
	    // Runs on every pull, including the default case, and onHeaderRefreshComplete is called
	    // either way.
	    adapter.notifyDataSetChanged(); 
	    mPullToRefreshView.onHeaderRefreshComplete();
	   }
	  }, 1000);
	 }
	 
	  /**
	   * Same sequence as onHeaderRefresh, but it ends the footer state instead.
	   */
	  public void onFooterRefresh(PullToRefreshView view) {
	  mPullToRefreshView.postDelayed(new Runnable() {
	   @Override
	   public void run() {
	    pull_num++;
	    	switch(pull_num)
			{
			case 1:
				for (int i = 18; i < 27; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				 break;
			case 2:
				for (int i = 27; i < 36; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				  break;
			case 3:
				for (int i = 36; i < 45; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				  break;
			case 4:
				for (int i = 45; i < GRID_NUM; i++) {
					listDrawable.add(GRID_IMG_NAME[i]);
				}
				  break;
			default:
				break;
			}
	    adapter.notifyDataSetChanged(); 
	    mPullToRefreshView.onFooterRefreshComplete();
	   }
	  }, 1000);

	 }
	  
	  MediaPlayer mediaPlayer;
	  MediaPlayer mediaPlayer1;
	  
	  /**
	   * AnimationSet(false) keeps each child's own interpolator: the fade slows down while the
	   * two-turn rotation speeds up. The 3000 ms duration set on the set applies to both.
	   */
	  public void animationToSmall(ImageView imageView) {

		  AnimationSet animationSet = new AnimationSet(false);

		  AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
		  // DecelerateInterpolator在动画开始的地方速率较快，然后逐渐减速
		  mAlphaAnimation.setInterpolator(new DecelerateInterpolator());

		  RotateAnimation mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		  mRotateAnimation.setInterpolator(new AccelerateInterpolator());

		  animationSet.addAnimation(mAlphaAnimation);
		  animationSet.addAnimation(mRotateAnimation);

		  animationSet.setDuration(3000);
		  animationSet.setStartOffset(1);
		  imageView.startAnimation(animationSet);
	  }
	  
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are made in pairs, matching the activity lifecycle.
		MobclickAgent.onPause(this);// 友盟统计分析
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计分析
	}
	MediaPlayer mediaPlayer_bg;
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // mediaPlayer may point to the studycard2 player here, after the completion swap.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (mediaPlayer1 != null)
        {
            mediaPlayer1.stop();
            mediaPlayer1.release();
        }
        if(mediaPlayer_bg != null)
        {
        	mediaPlayer_bg.stop();
        	mediaPlayer_bg.release();
        }
		
	}

	/**
	 * Each item is a picture name and its id is its position; the adapter reads listDrawable live
	 * on every call.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listDrawable.size();
		}

		@Override
		public Object getItem(int position) {
			return listDrawable.get(position);
		}

		@Override
		public long getItemId(int position) {
		   return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			
		    // convertView is ignored and a new cell is inflated on every call. This is what
		    // reverts tapped cells after notifyDataSetChanged.
		    View view = inflater.inflate(R.layout.app_item, null);
		    
		    ImageView img_grid = view.findViewById(R.id.ivAppIcon);
		    
			BitmapFactory.Options options = new BitmapFactory.Options(); 
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
            options.inPurgeable = true; 
            options.inInputShareable = true; 
           
            options.inSampleSize = 1; 
            // After the first pull, position 20 gives "c21.jpg", read from
            // "com/belmenex/study/Vegetables/date/c21.jpg".
            InputStream is = this.getClass().getClassLoader().getResourceAsStream("com/belmenex/study/Vegetables/"+"date/" + listDrawable.get(position)); 
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options).copy(Bitmap.Config.ARGB_8888, true);
            img_grid.setImageBitmap(bitmap);
			     
			return view;
		}

	}

}
