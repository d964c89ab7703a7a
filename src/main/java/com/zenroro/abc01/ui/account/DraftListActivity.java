/*
 * Lists the saved drafts read from the "file_draft" object store, or shows an empty-state image
 * when there are none. onResume reloads the list each time the screen returns, and initData
 * switches between the list and the image and binds the inner adapter. A tap opens
 * AccountChargeDraftActivity with the row's index. A long press offers to delete that draft or the
 * whole store, and either choice is followed by the same reload and initData. The inner adapter
 * fills recycled rows with each draft's category, place, saved time, kind label and getJine value.
 */
package com.zenroro.abc01.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.DraftsData;
import com.zenroro.abc01.common.DraftsDataCenter;
import com.zenroro.abc01.ui.BackActivity;
import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.StringKit;

import java.util.List;

public class DraftListActivity extends BackActivity {

	private ListView mListView;

	/**
	 * Read from the "file_draft" store on every resume and after every delete; initData treats
	 * null the same as an empty list.
	 */
	private List<DraftsData> mDraftList;

	private DraftItemAdapter adapter;

	private LinearLayout mListMain;

	private ImageView mNoContentBg;
	
	/**
	 * Request code for the draft editor; this class has no onActivityResult, so edits show up
	 * through the reload in onResume instead.
	 */
	private static final int REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading here instead of in onCreate means a draft changed on another screen appears as
		// soon as this screen is visible again.
		mDraftList = (List<DraftsData>) FileKit.getObject(this, "file_draft");

		initData();
	}

	private void initViews() {
		setContentView(R.layout.draft_list);

		setTitle("草稿箱");

		mListView = (ListView) findViewById(R.id.draft_list);
		mListMain = (LinearLayout) findViewById(R.id.draft_list_main);
		mNoContentBg = (ImageView) findViewById(R.id.no_item_bg);

		adapter = new DraftItemAdapter(this);

		mListView.setOnItemClickListener(onItemClick);
		mListView.setOnItemLongClickListener(OnItemLongClick);
	}

	private void initData() {
		// For null or empty input only visibility changes; the adapter keeps its previous list,
		// which stays hidden along with mListMain.
		if (mDraftList == null || mDraftList.size() == 0) {
			mListMain.setVisibility(View.GONE);
			mNoContentBg.setVisibility(View.VISIBLE);
		} else {
			mListMain.setVisibility(View.VISIBLE);
			mNoContentBg.setVisibility(View.GONE);

			// The adapter shares this very list instance, so a row position equals the index in
			// the stored list, which is what the click and delete handlers pass on.
			adapter.setDraftList(mDraftList);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DraftsData item = (DraftsData) parent.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(DraftListActivity.this, AccountChargeDraftActivity.class);
				// Only the index goes with the intent, not the DraftsData object itself.
				intent.putExtra("draft_position", position);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	};

	AdapterView.OnItemLongClickListener OnItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {

			// Item 0 of dialog_delete_draft removes the pressed draft by index and item 1 removes
			// the whole "file_draft" store; both branches reload and redraw so the screen matches
			// the store.
			new AlertDialog.Builder(DraftListActivity.this).setItems(R.array.dialog_delete_draft, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						DraftsDataCenter.removeDraft(DraftListActivity.this, pos);
						mDraftList = (List<DraftsData>) FileKit.getObject(DraftListActivity.this,
								"file_draft");
						initData();
						break;

					case 1:
						// If the reload after removal finds nothing, initData hides the list and
						// shows the empty image.
						FileKit.remove(DraftListActivity.this, "file_draft");
						mDraftList = (List<DraftsData>) FileKit.getObject(DraftListActivity.this,
								"file_draft");
						initData();
						break;

					default:
						break;
					}
				}
			}).show();

			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	private class DraftItemAdapter extends BaseAdapter {

		private List<DraftsData> draftList;
		private ListView mListView;
		private Context mContext;

		public DraftItemAdapter(Context context) {
			mContext = context;
		}

		public void setDraftList(List<DraftsData> draftList) {
			this.draftList = draftList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter draws nothing until setDraftList is
			// called.
			return draftList != null ? draftList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return draftList != null ? draftList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so every row after a deleted draft gets a new id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DraftsData draft = draftList.get(position);

			ViewHolder vh;
			// The findViewById lookups run only when a row is first inflated; recycled rows reuse
			// the views cached in their tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.draft_list_item, null);
				vh = new ViewHolder();

				vh.text_fenlei = (TextView) convertView.findViewById(R.id.draft_feilei);
				vh.text_addr = (TextView) convertView.findViewById(R.id.draft_addr);
				vh.text_time = (TextView) convertView.findViewById(R.id.draft_time);
				vh.text_flow_type = (TextView) convertView.findViewById(R.id.draft_flow_type);
				vh.text_jine = (TextView) convertView.findViewById(R.id.draft_jine);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			if (draft != null) {
				String fenlei = draft.getFlow_type_2Str();
				if (StringKit.isNotEmpty(fenlei)) {
					vh.text_fenlei.setText("分类：" + fenlei);
				} else {
					vh.text_fenlei.setText("分类：未知");
				}

				String addr = draft.getLocation();
				if (StringKit.isNotEmpty(addr)) {
					vh.text_addr.setText("地点：" + addr);
				} else {
					vh.text_addr.setText("地点：未知");
				}

				vh.text_time.setText(draft.getSavedTime());

				String currentKind = draft.getCurrent_kind();
				// Kind "2" is labelled income (收入) and "3" transfer (转帐); any other value, null
				// included, falls through to expense (支出).
				if ("2".equals(currentKind)) {
					vh.text_flow_type.setText("收入");
				} else if ("3".equals(currentKind)) {
					vh.text_flow_type.setText("转帐");
				} else {
					vh.text_flow_type.setText("支出");
				}

				// An empty value clears the text, so a recycled row does not keep the previous
				// draft's figure.
				if (StringKit.isNotEmpty(draft.getJine())) {
					vh.text_jine.setText("¥ " + draft.getJine());
				} else {
					vh.text_jine.setText("");
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView text_addr;
			TextView text_fenlei;
			TextView text_time;
			TextView text_flow_type;
			TextView text_jine;
		}
	}
}
