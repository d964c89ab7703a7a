/*
 * Binds PopItem entries to popup_item rows. It shows each entry's name and paints the row whose id
 * equals the highlight id with the pressed colour.
 */
package com.zenroro.abc01.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.abc01.R;

import java.util.List;

/**
 * 标题弹出菜单(popup_dialog)的列表适配器，id 等于 highLightId 的一项用另一种底色突出
 */
public class PopWindowAdapter extends BaseAdapter {

	private Context mContext;
	private List<PopItem> mItems;
	private String mHighLightId;

	public PopWindowAdapter(Context context, List<PopItem> items, String highLightId) {
		mContext = context;
		mItems = items;
		mHighLightId = highLightId;
	}

	/**
	 * Only stores the id; rows already drawn keep their old background until the list binds them
	 * again.
	 */
	public void setHighLightId(String highLightId) {
		mHighLightId = highLightId;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.popup_item_text);
		PopItem item = mItems.get(position);
		text.setText(item.getName());
		// Compared from the item side, so a null highlight id highlights no row; each item needs a
		// non-null id.
		boolean highLight = item.getId().equals(mHighLightId);
		// Set on every bind, not only on inflate, because a recycled row would otherwise keep the
		// colour of the item it showed before.
		convertView.setBackgroundResource(highLight ? R.color.pop_bg_press : R.color.pop_bg_normal);
		return convertView;
	}
}
