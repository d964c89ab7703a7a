/*
 * Full-screen image pager: onCreate calls initViews to look up the pager, labels and buttons, then
 * loadData to read the intent. When "extra_boolean" is false, loadData wraps the single
 * "extra_path" into a one-page ImagePagerAdapter and shows the delete button. Each page holds a
 * GestureImageView, whose touch handler decides from the zoom level whether the pager may take
 * swipes. The image is decoded from a local file or loaded through ImageLoader. Confirming a
 * delete returns the path to the caller with RESULT_OK. The static viewPager, isAlbum and mBitmap
 * fields are shared between the activity and its static adapter.
 */
package com.zenroro.abc01.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.image.Bimp;
import com.ixnelio.framework.kit.StringKit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowPictureActivity extends Activity{

    /**
     * Set only in non-album mode, from "extra_path", and handed back to the caller when a delete
     * is confirmed.
     */
    private String path;
    private List<String> mImageList = null;
    private ImagePagerAdapter mAdapter = null;  
    private int position;
    private static TextView tvDesc;
    private TextView tvName;
    private TextView tvCount;
    /**
     * Being static, this field is shared by every instance of this activity and stays reachable
     * from the static adapter's touch handler.
     */
    private static ViewPager viewPager;
    /**
     * Written by the adapter with the bitmap of whichever page finished loading last, from the
     * file branch or from an ImageLoader callback.
     */
    private static Bitmap mBitmap;
    /**
     * Starts as true and is overwritten from the intent in loadData before any adapter is set.
     */
    private static boolean isAlbum = true;

    private Button mBtnBack, mBtnSave, mBtnDelete;
	private ProgressBar progressBar;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_picture_activity);
        // initViews has to run first, because loadData writes to the pager, the counter, the
        // progress bar and the buttons it looks up.
        initViews();
        loadData();
        
    }

    private void initViews() {
    	viewPager = (ViewPager) findViewById(R.id.sightimage_viewpager);
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (mImageList != null) {
					tvCount.setText(String.valueOf(position + 1) + " / " + mImageList.size());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

    	progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvName = (TextView) findViewById(R.id.sightimage_name_text);
        tvCount = (TextView) findViewById(R.id.sightimage_count_text);
        tvDesc = (TextView) findViewById(R.id.sightimage_desc_text);

        mBtnBack = (Button) findViewById(R.id.sightimage_back);
        mBtnSave = (Button) findViewById(R.id.sightimage_save);
        mBtnDelete = (Button) findViewById(R.id.sightimage_delete);

        mBtnBack.setOnClickListener(onClick);
        mBtnSave.setOnClickListener(onClick);
        mBtnDelete.setOnClickListener(onClick);
	}

    /**
     * Splits on "%%": "a.jpg%%b.jpg" gives two entries and "a.jpg%%" gives one, because
     * String.split drops trailing empty strings; input without the separator becomes a one-item
     * list, and null or empty input returns null.
     */
    public List<String> parseStringList(String images){  
        List<String> list = null;
        if(StringKit.isNotEmpty(images)){
            list = new ArrayList<String>();  
            if(images.contains("%%")){
                String[] imgs = images.split("%%");
                // In this branch the new ArrayList is replaced by an Arrays.asList view of the
                // split array.
                list = Arrays.asList(imgs);
            } else {
            	
            	list.add(images);
            }
        }
        return list;
    }
    
    private void loadData() {
    	// A missing "extra_boolean" extra counts as album mode.
    	isAlbum = getIntent().getBooleanExtra("extra_boolean", true);
    	// The album branch only hides the save and delete buttons.
    	if (isAlbum) {
    		mBtnSave.setVisibility(View.INVISIBLE);
            mBtnDelete.setVisibility(View.INVISIBLE);
		} else {
			// Non-album mode shows exactly one image, the intent's path, so the counter reads "1 /
			// 1".
			path = getIntent().getStringExtra("extra_path");
			mImageList = new ArrayList<String>();
			mImageList.add(path);
			mAdapter = new ImagePagerAdapter(this, mImageList);
			viewPager.setAdapter(mAdapter);
            tvCount.setText("1 / " + mImageList.size());
            // Only the activity-level progress bar is hidden here; each page's small bar is
            // cleared by the adapter when its image is ready.
            progressBar.setVisibility(View.GONE);
            
            mBtnSave.setVisibility(View.INVISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * As a static nested class it can reach only the outer class's static fields, which is how it
     * uses viewPager, isAlbum and mBitmap.
     */
    static class ImagePagerAdapter extends PagerAdapter {
        private List<String> mImageList = null;
        private Context context;
        
        public ImagePagerAdapter(Context context, List<String> list) {
            this.mImageList = list;
            this.context = context;
        }

        public int getCount() {
            return mImageList != null ? mImageList.size() : 0;
        }

        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // Pages are keyed by their root view, since instantiateItem returns the same view it
            // adds to the container.
            return view == object;  
        }

        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            // Removes the view that instantiateItem added, so the container holds only the pages
            // the pager keeps alive.
            container.removeView((View) object); 
        }

        @Override  
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent, then added to the container explicitly before it is
            // returned.
            final View view = LayoutInflater.from(context).inflate(R.layout.show_picture_item, null);
            final GestureImageView iv = (GestureImageView) view.findViewById(R.id.show_image);
            iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// get the scaled height of image
			        float height = iv.getScaledHeight();
			        
			        // get the height of the view
			        float screenHeight = iv.getHeight();
			        
			        // get the width of image when scale
			        float width = iv.getScaledWidth();
			        
			        // get the width of the view
			        float screenWidth = iv.getWidth();
			        
			        // get scale now
			        float scale = iv.getScale();
			        
			        // get the start scale
			        float startingScale = iv.getStartingScale();
			        
			        // For a 1080 x 1920 view, an image zoomed to 1500 x 2000 is wider than the
			        // view, so the pager must not intercept and a horizontal drag pans the image;
			        // zoomed to 1000 x 2500 it fits the width, so the pager may take the drag as a
			        // page swipe.
			        if (scale > startingScale) {
			        	// a zoomed image keeps the touch unless it fits the width and only overflows vertically
			        	if (width > screenWidth || height <= screenHeight) {
			        		viewPager.requestDisallowInterceptTouchEvent(true);
			        	} else {
			        		viewPager.requestDisallowInterceptTouchEvent(false);
			        	}
					} else {
						// At or below the starting scale the pager may intercept, so a drag turns
						// the page.
						viewPager.requestDisallowInterceptTouchEvent(false);
					}
			        
					return true;
				}
			});
            
            final TextView tvName = (TextView) view.findViewById(R.id.image_item_text);
            tvName.setVisibility(View.GONE);
            final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar_small);

            if (mImageList.get(position) != null) {
                String imageUrl = mImageList.get(position);

                // Album mode always loads through ImageLoader; otherwise an existing local file is
                // decoded directly, and any other path goes to ImageLoader.
                if (isAlbum) {
                	
                    ImageLoader.getInstance().displayImage(imageUrl, iv, new ImageLoadingListener() {
                         
                         @Override
                         public void onLoadingStarted(String arg0, View arg1) {
                         }
                         
                         @Override
                         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                             // mBitmap ends up holding the bitmap of whichever page finished
                             // loading last.
                             mBitmap = loadedImage;
                             
                             pb.setVisibility(View.GONE);
                         }
                         
                         @Override
                         public void onLoadingCancelled(String arg0, View arg1) {
                             pb.setVisibility(View.GONE);
                         }
                         
                         @Override
                         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                             // Failure and cancellation only hide the spinner; the image view
                             // keeps whatever it already showed.
                             pb.setVisibility(View.GONE);
                             
                         }
                     });
				} else {
					File file = new File(imageUrl);
					if (file.exists()) {
						// The file is compressed with 400f and then rotated using its absolute
						// path; the result is both displayed and stored in mBitmap.
						Bitmap bitmap = Bimp.compressBitmap(imageUrl, 400f);
						bitmap = Bimp.rotateBitmap(bitmap, file.getAbsolutePath());
						iv.setImageBitmap(bitmap);
						mBitmap = bitmap;
						
						pb.setVisibility(View.GONE);
					} else {
						ImageLoader.getInstance().displayImage(imageUrl, iv, new ImageLoadingListener() {
	                         
	                         @Override
	                         public void onLoadingStarted(String arg0, View arg1) {
	                         }
	                         
	                         @Override
	                         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                             mBitmap = loadedImage;
	                             
	                             pb.setVisibility(View.GONE);
	                         }
	                         
	                         @Override
	                         public void onLoadingCancelled(String arg0, View arg1) {
	                             pb.setVisibility(View.GONE);
	                         }
	                         
	                         @Override
	                         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                             pb.setVisibility(View.GONE);
	                             
	                         }
	                     });
					}
				}
                
            }
            
            // The page is added to the container here because it was inflated without a parent.
            container.addView(view);  
            return view;
        }
    }
    
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
                // Back finishes without setting any result.
                case R.id.sightimage_back:
                    finish();
                    break;
                case R.id.sightimage_delete:
                	// Confirming deletes nothing here: it puts the path in "extra_path", sets
                	// RESULT_OK and finishes, which leaves the removal to the caller; the negative
                	// button only dismisses the dialog.
                	new AlertDialog.Builder(ShowPictureActivity.this)
    				.setTitle("提示").setMessage("是否确定删除?")
    				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						Intent intent = new Intent();
    						intent.putExtra("extra_path", path);
    						setResult(RESULT_OK, intent);
    						finish();
    					}

    				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.cancel();
    					}
    				}).show();
    				
                    break;
  
            }
        }
    };
}
