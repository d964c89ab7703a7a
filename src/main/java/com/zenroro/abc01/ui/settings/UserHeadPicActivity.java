/*
 * Shows the signed-in user's nickname and head picture and lets the user replace the picture.
 * Tapping the picture offers camera or album. The camera writes into mPhotoFile, while album
 * results, and camera results without that file, are turned into a path by CameraUtil.
 * UploadHeadTask then shrinks the image, saves it as a JPEG, uploads it, registers it as the user
 * icon and refreshes the cached user info. Coming back from the nickname editor just reads the
 * cached nickname again.
 */
package com.zenroro.abc01.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.uikit.CameraUtil;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 用户信息: 头像 (拍照或从相册选, 上传后设为头像) 和昵称 (EditNickNameActivity 修改)
 */
public class UserHeadPicActivity extends BackActivity {

	public static final String TAG = "UserHeadPicActivity";

	/**
	 * Request codes tell onActivityResult which flow returned; camera and album share the upload
	 * path.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_NICKNAME = 3;

	/** 头像图片 (拍照和上传用的压缩图) 的目录, 与记账页拍照的目录相同 */
	private static final String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/.iAbcAccount/myimage/";

	private ImageView mHeadImg;
	private TextView mTvNickName;
	/** 正在拍的照片 */
	private File mPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_head_pic_activity);
		setTitle(R.string.title_user_info);

		mHeadImg = (ImageView) findViewById(R.id.head_img);
		mTvNickName = (TextView) findViewById(R.id.nickname_text);
		mHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture();
			}
		});
		findViewById(R.id.nickname_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UserHeadPicActivity.this, EditNickNameActivity.class),
						REQUEST_NICKNAME);
			}
		});

		// The cached user info may be absent, and then the name and picture stay as laid out.
		UserInfo userInfo = UserCenter.getUserInfo(this);
		if (userInfo != null) {
			mTvNickName.setText(userInfo.getNickName());
			if (StringKit.isNotEmpty(userInfo.getImagePic())) {
				ImageLoader.getInstance().displayImage(userInfo.getImagePic(), mHeadImg);
			}
		}
	}

	private void choosePicture() {
		new AlertDialog.Builder(this).setTitle(R.string.title_photo)
				.setItems(R.array.dialog_upload_pic_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of dialog_upload_pic_items starts the camera; any other item
						// opens the system picker on the external images collection.
						if (which == 0) {
							takePhoto();
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, REQUEST_ALBUM);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void takePhoto() {
		File folder = new File(FOLDER_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Named by the current time in milliseconds; the field keeps the file so the result
		// handler can find it.
		mPhotoFile = new File(folder, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing, including the nickname text.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
		case REQUEST_ALBUM: {
			String path;
			// length() is 0 for a missing file too, so this branch takes only a file the camera
			// actually wrote.
			if (requestCode == REQUEST_CAMERA && mPhotoFile != null && mPhotoFile.length() > 0) {
				path = mPhotoFile.getAbsolutePath();
			} else {
				// 相册返回的地址, 或没有按 EXTRA_OUTPUT 保存的相机返回的地址 / 缩略图
				path = CameraUtil.getResultPhotoPath(this, data, FOLDER_PATH);
			}
			// Null means CameraUtil found neither a usable URI nor a thumbnail, or failed to save
			// one.
			if (path == null) {
				LibToast.show(R.string.msg_pic_upload_fail);
			} else {
				new UploadHeadTask(path).execute();
			}
			break;
		}
		case REQUEST_NICKNAME: {
			// The editor's result carries no data; the new nickname is read back from the cached
			// user info.
			UserInfo userInfo = UserCenter.getUserInfo(this);
			if (userInfo != null) {
				mTvNickName.setText(userInfo.getNickName());
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 压缩转正图片, 上传 (uploadPortrait), 设为头像 (updateUserIcon), 再取回用户信息
	 */
	class UploadHeadTask extends AsyncTask<Void, Void, ServiceCallback> {
		/**
		 * path is the source image; bitmap is set in doInBackground and shown by onPostExecute on
		 * success.
		 */
		private String path;
		private Bitmap bitmap;

		public UploadHeadTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			setProgressDialogText(R.string.dialog_please_wait);
			showProgressDialog();
		}

		@Override
		protected ServiceCallback doInBackground(Void... params) {
			ServiceCallback callback = null;
			try {
				// Without a stored user id the task returns null before touching the image, which
				// ends in the generic upload-failed toast.
				String userId = PreferenceKit.getString(UserHeadPicActivity.this, "local_user_id");
				if (StringKit.isEmpty(userId)) {
					return null;
				}
				// Bimp.compressBitmap gets the source path and 400f, and its result goes with the
				// same path to Bimp.rotateBitmap; a null result ends the task as a failure.
				bitmap = Bimp.rotateBitmap(Bimp.compressBitmap(path, 400f), path);
				if (bitmap == null) {
					return null;
				}
				File folder = new File(FOLDER_PATH);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				// Named <userId>_<millis>.jpg, so each upload writes a new file.
				File head = new File(folder, userId + "_" + System.currentTimeMillis() + ".jpg");
				OutputStream out = new BufferedOutputStream(new FileOutputStream(head));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				// A false upload result returns null, so onPostExecute shows the generic failure
				// rather than a server message.
				if (!ServiceManager.uploadPortrait(userId, head)) {
					return null;
				}
				// The server is told the uploaded file's name, not its full path.
				callback = ServiceManager.updateUserIcon(userId, head.getName());
				if (callback != null && callback.isSuccess()) {
					// 取回新的头像地址
					UserInfo userInfo = ServiceManager.getUserInfo(userId);
					// The cache is replaced only by a successful response; otherwise the old info
					// stays, and the icon update still counts as success.
					if (userInfo != null && userInfo.isSuccess()) {
						UserCenter.setUserInfo(UserHeadPicActivity.this, userInfo);
					}
				}
			} catch (Exception e) {
				// Any exception is logged, and the task returns the callback it has so far, which
				// is null if the failure came before updateUserIcon.
				Logger.e(TAG, e.getMessage(), e);
			}
			return callback;
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			hideProgressDialog();
			// On success the local bitmap is shown directly instead of loading the new picture
			// URL, and RESULT_OK is set for the caller.
			if (result != null && result.isSuccess()) {
				mHeadImg.setImageBitmap(bitmap);
				LibToast.show(R.string.msg_save_succeed);
				setResult(RESULT_OK);
			} else if (result != null && StringKit.isNotEmpty(result.getMessage())) {
				LibToast.show(result.getMessage());
			} else {
				LibToast.show(R.string.msg_pic_upload_fail);
			}
		}
	}
}
