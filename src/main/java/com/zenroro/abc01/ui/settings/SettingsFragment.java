/*
 * Builds the settings tab inside the banner fragment: it inflates the layout, wires every entry to
 * one shared click listener and shows the app version. The listener maps each view id to an
 * Intent, which targets either a local activity or WebBrowserActivity pointed at a server page
 * carrying the stored user id, and starts it once after the switch. Logout is handled differently:
 * it asks for confirmation and, on OK, clears the stored user, turns protection off, opens
 * FirstLaunchActivity and finishes the main activity.
 */
package com.zenroro.abc01.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BannerFragment;
import com.zenroro.abc01.ui.ExpectPaymentListActivity;
import com.zenroro.abc01.ui.FirstLaunchActivity;
import com.zenroro.abc01.ui.MainActivity;
import com.zenroro.abc01.ui.WebBrowserActivity;
import com.zenroro.abc01.ui.account.DraftListActivity;
import com.ixnelio.framework.kit.PreferenceKit;

/**
 * 用户设置页面
 */
public class SettingsFragment extends BannerFragment {

	private TextView userInfoText;
	private TextView projectLabel;
	private TextView shouzhifenlei;
	private TextView zhanghusezhi;
	private TextView pwdText;
	private TextView mLogout;
	private TextView about;
	private TextView yuqishouzhi;
	private TextView caogaoxiang;
	private TextView versionNo;
	/**
	 * Read once in onCreate from the local_user_id preference; the web page URLs use this copy, so
	 * a later change to the preference is not seen until the fragment is created again.
	 */
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = PreferenceKit.getString(getActivity(), "local_user_id");
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment_2, container, false);
		setBannerTitle(R.string.title_settings);

		userInfoText = (TextView) view.findViewById(R.id.user_info_text);
		projectLabel = (TextView) view.findViewById(R.id.biaoqian_set_text);
		shouzhifenlei = (TextView) view.findViewById(R.id.shouzhi_set_text);
		zhanghusezhi = (TextView) view.findViewById(R.id.account_set_text);
		pwdText = (TextView) view.findViewById(R.id.password_pro_text);
		mLogout = (TextView) view.findViewById(R.id.settings_logout);
		about = (TextView) view.findViewById(R.id.about_app_text);
		yuqishouzhi = (TextView) view.findViewById(R.id.yuqishouzhi_text);
		caogaoxiang = (TextView) view.findViewById(R.id.caogaoxiang);
		versionNo = (TextView) view.findViewById(R.id.current_version_text);
		
		userInfoText.setOnClickListener(onClick);
		projectLabel.setOnClickListener(onClick);
		shouzhifenlei.setOnClickListener(onClick);
		zhanghusezhi.setOnClickListener(onClick);
		pwdText.setOnClickListener(onClick);
		mLogout.setOnClickListener(onClick);
		about.setOnClickListener(onClick);
		yuqishouzhi.setOnClickListener(onClick);
		caogaoxiang.setOnClickListener(onClick);
		
		hideMenuBtn();
		
		// getVersionName can throw when the package lookup fails; the exception is swallowed and
		// the label keeps the text the layout gave it. With a versionName of "2.1" the label reads
		// "V2.1".
		try{
			versionNo.setText("V"+getVersionName());
		}catch(Exception e){
			
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays null for ids with no case and for logout, which opens its own dialog instead;
			// the null check at the end then skips startActivity.
			Intent intent = null;
			switch(v.getId()){
				case R.id.user_info_text:{
					intent = new Intent(getActivity(), UserHeadPicActivity.class);
					break;
				}
				case R.id.biaoqian_set_text:{
					// 项目标签
					intent = new Intent(getActivity(), WebBrowserActivity.class);
					// The base URL comes from ServiceManager.getServerAddress under the key
					// web.page.url, with the literal as fallback, and the page name and userid
					// query are appended, giving base + "LabelList.aspx?userid=" + userId. The
					// other web entries follow the same pattern with their own page and title.
					intent.setData(Uri.parse(ServiceManager.getServerAddress("web.page.url", "http://203.0.113.10/SXJ/") + "LabelList.aspx?userid=" + userId));
					intent.putExtra("mode", WebBrowserActivity.Mode.MODE_SHARE);
					intent.putExtra("title", "项目标签");
					break;
				}
				case R.id.shouzhi_set_text:{
					// 收支分类
					intent = new Intent(getActivity(), WebBrowserActivity.class);
					intent.setData(Uri.parse(ServiceManager.getServerAddress("web.page.url", "http://203.0.113.10/SXJ/") + "FlowTypeList.aspx?userid=" + userId));
					intent.putExtra("mode", WebBrowserActivity.Mode.MODE_SHARE);
					intent.putExtra("title", "收支分类");
					break;
				}
				case R.id.account_set_text:{
					// 账户设置
					intent = new Intent(getActivity(), WebBrowserActivity.class);
					intent.setData(Uri.parse(ServiceManager.getServerAddress("web.page.url", "http://203.0.113.10/SXJ/") + "AccountList.aspx?userid=" + userId));
					intent.putExtra("mode", WebBrowserActivity.Mode.MODE_SHARE);
					intent.putExtra("title", "账户设置");
					break;
				}
				case R.id.password_pro_text:{
					intent = new Intent(getActivity(), PasswordProSetupActivity.class);
					break;
				}
				case R.id.settings_logout:{
					new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_prompt)
							.setMessage(R.string.dialog_delete_data)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											
											// The stored user id is blanked, the user is removed
											// and background protection is turned off before
											// FirstLaunchActivity starts. MainActivity is then
											// finished through its static instance, when one
											// exists, so going back from the first-launch screen
											// cannot return to it.
											PreferenceKit.putString(getActivity(), "local_user_id", "");
											UserCenter.removeUser(getActivity());
											UserCenter.setBackgroundAwake(getActivity(), false);
											
											Intent intent = new Intent(getActivity(), FirstLaunchActivity.class);
											startActivity(intent);
											
											if(MainActivity.getInstance() != null){
												MainActivity.getInstance().finish();
											}
										}
									}
							).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}
							).show();
					
					break;
				}
				case R.id.about_app_text:{
					// 关于本软件
					intent = new Intent(getActivity(), WebBrowserActivity.class);
					// Unlike the other web pages, the about page is opened without a userid
					// parameter.
					intent.setData(Uri.parse(ServiceManager.getServerAddress("web.page.url", "http://203.0.113.10/SXJ/") + "About.aspx"));
					intent.putExtra("mode", WebBrowserActivity.Mode.MODE_SHARE);
					intent.putExtra("title", "关于本软件");
					break;
				}
				case R.id.yuqishouzhi_text:{
					// 预期收支
					intent = new Intent(getActivity(), ExpectPaymentListActivity.class);
					break;
				}
				case R.id.caogaoxiang:{
					// 草稿箱
					intent = new Intent(getActivity(), DraftListActivity.class);
					break;
				}
			}
			
			if(intent != null){
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Returns the versionName of this app's own package from PackageManager; getPackageInfo can
	 * throw PackageManager.NameNotFoundException, hence the throws clause, which the caller
	 * catches and ignores.
	 */
	private String getVersionName() throws Exception {
		 // 获取packagemanager的实例
		 PackageManager packageManager = getActivity().getPackageManager();
		 PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
		 String version = packInfo.versionName;
		 return version;
	}
	
}
