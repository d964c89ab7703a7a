/*
 * Lets the user pick pictures from the device media store in two levels: a grid of albums, then a
 * grid of one album's images where taps toggle selection. The album list is loaded once in
 * onCreate, and mBucket decides which adapter the shared GridView shows and what a tap does. The
 * cap is read from preferences minus the paths already in Bimp.drr. On done, each selected file is
 * copied into the app folder, its path is appended to Bimp.drr, and the copied names are returned
 * in the result intent.
 */
package com.zenroro.abc01.ui.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.image.ImageBucket;
import com.zenroro.abc01.image.ImageItem;
import com.zenroro.abc01.ui.BackActivity;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图: 先列出相册, 点相册看其中的图片, 最多选 "picture_num" 减去已有张数.
 * 完成时把选中的图片复制到本应用的图片目录 (上传前会被压缩覆盖), 路径加入 Bimp.drr,
 * 设置 "choose_picture", 并以 album_photoname_list 返回文件名.
 */
public class ChoosePicActivity extends BackActivity {

	private static final String TAG = "ChoosePicActivity";

	/** 与记账页拍照的目录相同 */
	private static final String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.iAbcAccount/myimage/";

	private GridView mGridView;
	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	/** 正在看的相册; 为 null 时显示相册列表 */
	private ImageBucket mBucket;
	/**
	 * Selected images in tap order; a position in this list gives the number shown on the
	 * thumbnail and the suffix of the copied file name.
	 */
	private List<ImageItem> mSelected = new ArrayList<ImageItem>();
	private int mLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		setTitle(R.string.title_photo);

		// Remaining slots: picture_num 3 with 2 paths already in Bimp.drr gives 1. It can be zero
		// or negative, and then every new selection is refused.
		mLimit = PreferenceKit.getInt(this, "picture_num", 1) - Bimp.drr.size();

		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishChoose();
			}
		});
		updateDoneText();

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One listener serves both levels: on the album list the position indexes
				// mBuckets, and inside an album it indexes that album's imageList.
				if (mBucket == null) {
					showBucket(mBuckets.get(position));
				} else {
					toggle(mBucket.imageList.get(position));
				}
			}
		});

		// Albums must be loaded before showBucket(null), so that the empty check there sees the
		// real list.
		loadBuckets();
		showBucket(null);
	}

	/** 按相册分组读出媒体库中的图片, 新的在前 */
	private void loadBuckets() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves mBuckets empty, and showBucket then shows the no-pictures toast.
		if (cursor == null) {
			return;
		}
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows with a missing path, or whose file is no longer a regular file, are
				// skipped, so they never create an album or a thumbnail.
				if (path == null || !new File(path).isFile()) {
					continue;
				}
				// Grouped by bucket id; the LinkedHashMap keeps albums in the order their first,
				// newest, image appeared.
				ImageBucket bucket = buckets.get(cursor.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(cursor.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				bucket.imageList.add(item);
				bucket.count = bucket.imageList.size();
			}
		} finally {
			cursor.close();
		}
		mBuckets.addAll(buckets.values());
	}

	private void showBucket(ImageBucket bucket) {
		mBucket = bucket;
		// A fresh adapter is set on every switch so the grid rebuilds its rows for the new level.
		mGridView.setAdapter(bucket == null ? new BucketAdapter() : new ImageAdapter());
		if (bucket == null && mBuckets.isEmpty()) {
			LibToast.show("相册中没有图片");
		}
	}

	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			mSelected.remove(item);
		} else if (mSelected.size() >= mLimit) {
			LibToast.show("最多只能选择" + Math.max(mLimit, 0) + "张图片");
			return;
		} else {
			item.isSelected = true;
			mSelected.add(item);
		}
		// Both the button text and the grid are refreshed, because removing one item shifts the
		// order numbers of the items after it.
		updateDoneText();
		((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
	}

	private void updateDoneText() {
		mBtnRightText.setText("完成(" + mSelected.size() + "/" + Math.max(mLimit, 0) + ")");
	}

	private void finishChoose() {
		ArrayList<String> names = new ArrayList<String>();
		// One timestamp serves the whole batch, and suffixes 1, 2 and so on give names like
		// <now>_1.jpg and <now>_2.jpg, which differ within a batch.
		long now = System.currentTimeMillis();
		for (int i = 0; i < mSelected.size(); i++) {
			File copy = new File(FOLDER_PATH, now + "_" + (i + 1) + ".jpg");
			try {
				copyFile(new File(mSelected.get(i).imagePath), copy);
				Bimp.drr.add(copy.getAbsolutePath());
				names.add(copy.getName());
			} catch (IOException e) {
				Logger.e(TAG, "复制图片失败", e);
				LibToast.show("图片读取失败");
			}
		}
		if (!names.isEmpty()) {
			PreferenceKit.putBoolean(this, "choose_picture", true);
		}
		// RESULT_OK is returned even with an empty list, for example when nothing was selected or
		// every copy failed.
		Intent data = new Intent();
		data.putExtra("album_photoname_list", names);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void copyFile(File from, File to) throws IOException {
		File folder = to.getParentFile();
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("不能创建目录 " + folder);
		}
		// The nested try blocks close the output before the input, and they close the input even
		// if opening the output throws.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				IoUtils.copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	@Override
	public void onBackPressed() {
		// Inside an album, back returns to the album list and keeps the selections, instead of
		// leaving the activity.
		if (mBucket != null) {
			showBucket(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackClick(View v) {
		onBackPressed();
	}

	private static void showImage(String path, ImageView view) {
		ImageLoader.getInstance().displayImage("file://" + path, view);
	}

	class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageBucket bucket = mBuckets.get(position);
			// Index 0 always exists, because loadBuckets creates an album only while adding its
			// first image.
			showImage(bucket.imageList.get(0).imagePath, (ImageView) convertView.findViewById(R.id.image));
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
			return convertView;
		}
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Used only while mBucket is non-null, since showBucket installs this adapter only for
			// a non-null album.
			return mBucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
			}
			ImageItem item = mBucket.imageList.get(position);
			showImage(item.imagePath, (ImageView) convertView.findViewById(R.id.image));
			// 选中的图片显示其选中次序
			TextView order = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			if (item.isSelected) {
				order.setVisibility(View.VISIBLE);
				// indexOf counts from 0, so the first selected image shows 1.
				order.setText(String.valueOf(mSelected.indexOf(item) + 1));
			} else {
				order.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
