/*
 * Binds message records to list rows that show a title and a formatted issue date. The list comes
 * in through setMessageList, and a null list yields zero rows. getView inflates a row once and
 * caches its two TextViews in a ViewHolder tag. On each bind it colours the title by the read
 * state that IsReadDataCenter reports, and it turns the issue date string into display text
 * through Utils.
 */
package com.zenroro.abc01.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.utils.IsReadDataCenter;
import com.zenroro.abc01.utils.Utils;

import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private List<MessageList.Message> messageList;
    private Context context;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only, with no notification to observers.
     */
    public void setMessageList(List<MessageList.Message> messageList) {
        this.messageList = messageList;
    }
    
    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns null, and getView then skips binding.
        return messageList == null ? null : messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflated without a parent only when no recycled row is available; a recycled row
            // reuses the holder kept in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_center_list_item, null);
            vh = new ViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.message_title);
            vh.date = (TextView) convertView.findViewById(R.id.message_date);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MessageList.Message item = (MessageList.Message) getItem(position);
        if (item != null) {
            vh.title.setText(item.getTitle());
            // Read state is looked up by list_id on every bind: read items are grey, the others
            // black, so a recycled row loses the grey of the item it showed before.
            if(IsReadDataCenter.haveRead(context, item.getList_id()))
                vh.title.setTextColor(context.getResources().getColor(R.color.gray));
            else
                vh.title.setTextColor(context.getResources().getColor(R.color.black));
            // issue_date
            Date issue_date = Utils.getDateByString(item.getIssue_date());
            // The date string is converted in two steps, parsed by getDateByString and formatted
            // by getSimpleDateStr2, and both formats are defined in Utils.
            vh.date.setText(Utils.getSimpleDateStr2(issue_date));
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView date;
    }
}
