/*
 * Displays one image, whose URI arrives in the launching intent's "extra_path" extra, inside a
 * zoomable GestureImageView. onCreate binds the views before calling loadData, because both the
 * image target and the loading listener use fields that initView sets. A progress bar is shown
 * while the image loads, and every outcome of the load hides it again: failure, completion or
 * cancellation. The back button closes the screen.
 */
package com.zenroro.abc01.ui.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zenroro.abc01.R;
import com.ixnelio.framework.kit.StringKit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.GestureImageView;

public class ShowSinglePictureActivity extends Activity {
    private Button mBtnBack;
    private GestureImageView mGIvImage;
    private ProgressBar mProgressBar;
    private String path;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_single_picture_activity);
        initView();
        loadData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.show_picture_back);
        mGIvImage = (GestureImageView) findViewById(R.id.show_picture_image);
        mProgressBar = (ProgressBar) findViewById(R.id.show_picture_progress);
        mBtnBack.setOnClickListener(onClick);
    }

    /**
     * When the extra is missing or empty, nothing is requested and the image view stays as the
     * layout defines it. Otherwise the shared ImageLoader instance fetches and decodes the image
     * asynchronously and places it into mGIvImage itself, so the listener below only drives the
     * progress bar.
     */
    private void loadData() {
        path = getIntent().getStringExtra("extra_path");
        if(!StringKit.isEmpty(path)){
            ImageLoader.getInstance().displayImage(path, mGIvImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * One listener dispatches on the view id. Only the back button is registered with it, and any
     * other id falls through and does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.show_picture_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
