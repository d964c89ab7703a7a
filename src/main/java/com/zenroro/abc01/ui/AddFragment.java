/*
 * Fragment whose buttons each start another screen. Two charge buttons open AccountChargeActivity
 * with an is_from_add extra of 2 or 3, and a third opens it with no extra. Two buttons open
 * AddExpectPaymentActivity with in_out_status 0 or 1, and one launches the camera. The photo
 * button stores its target path and the size of Bimp.drr in preferences, so the host activity can
 * pick them up when it handles the result. The recording button gets the host activity's touch
 * listener instead of a click listener.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.ui.account.AccountChargeActivity;

import java.io.File;

// 添加fragment
public class AddFragment extends Fragment {

	public LinearLayout mLyshouru;
	public LinearLayout mLyzhichu;
	public LinearLayout mLyneibu;
	public LinearLayout mLyyuqishouru;
	public LinearLayout mLyyuqizhichu;
	public LinearLayout mLypaizhao;
	public LinearLayout mLyluyin;

	private int in_outStatus = 0; // 0收入，1支出
	/**
	 * Set in onCreate, so getInstance returns null until a fragment is created and afterwards
	 * returns the last one created.
	 */
	private static AddFragment instance;
	private Intent intent;
	
	protected View.OnTouchListener mListener = null;

	public static AddFragment getInstance() {
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host activity does not implement View.OnTouchListener, the cast failure is
		// swallowed and mListener stays null. The recording button then gets no touch listener.
		try {
			mListener = (View.OnTouchListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ parameters on the XML root are not applied.
		View view = inflater.inflate(R.layout.add_fragment, null);
		mLyshouru = (LinearLayout) view.findViewById(R.id.shouru);
		mLyzhichu = (LinearLayout) view.findViewById(R.id.zhichu);
		mLyneibu = (LinearLayout) view.findViewById(R.id.neibu);
		mLyyuqishouru = (LinearLayout) view.findViewById(R.id.yuqishouru);
		mLyyuqizhichu = (LinearLayout) view.findViewById(R.id.yuqizhichu);
		mLypaizhao = (LinearLayout) view.findViewById(R.id.paizhao);
		mLyluyin = (LinearLayout) view.findViewById(R.id.luyin);
		mLyshouru.setOnClickListener(listener);
		mLyzhichu.setOnClickListener(listener);
		mLyneibu.setOnClickListener(listener);
		mLyyuqishouru.setOnClickListener(listener);
		mLyyuqizhichu.setOnClickListener(listener);
		mLypaizhao.setOnClickListener(listener);
        // Depends on onAttach having run first to set mListener.
        mLyluyin.setOnTouchListener(mListener);
		return view;
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shouru:
				intent = new Intent(getActivity(),
						AccountChargeActivity.class);
				intent.putExtra("is_from_add", 2);
				startActivity(intent);
				break;
			// Unlike the other two charge buttons, this one sends no is_from_add extra.
			case R.id.zhichu:
				intent = new Intent(getActivity(),
						AccountChargeActivity.class);
				startActivity(intent);
				break;
			case R.id.neibu:
				intent = new Intent(getActivity(),
						AccountChargeActivity.class);
				intent.putExtra("is_from_add", 3);
				startActivity(intent);
				break;
			case R.id.yuqishouru:
				in_outStatus = 0;
				intent = new Intent(getActivity(),
						AddExpectPaymentActivity.class);
				intent.putExtra("in_out_status", in_outStatus);
				startActivity(intent);
				break;
			case R.id.yuqizhichu:
				in_outStatus = 1;
				intent = new Intent(getActivity(),
						AddExpectPaymentActivity.class);
				intent.putExtra("in_out_status", in_outStatus);
				startActivity(intent);
				break;
			case R.id.paizhao:
				// 拍照: the host activity's request 1023 opens the charge screen with the photo at img_path
				File photo = new File(Environment.getExternalStorageDirectory() + "/.iAbcAccount/myimage/", System.currentTimeMillis() + ".jpg");
				// Creates the folder, if missing, before the camera app writes into it.
				photo.getParentFile().mkdirs();
				PreferenceKit.putString(getActivity(), "img_path", photo.getPath());
				// Records how many entries Bimp.drr held before this capture, next to img_path.
				PreferenceKit.putInt(getActivity(), "img_number", Bimp.drr.size());
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				// Started through the activity rather than the fragment, so the host's
				// onActivityResult receives request code 1023 unchanged.
				getActivity().startActivityForResult(intent, 1023);
				break;
			default:
				break;
			}
		}
	};
}
