/*
 * Binds a list of expected payment records to list rows, each showing category, site, date,
 * expense or income direction and a formatted amount. The list comes in through
 * setExpectPaymentList, and a null list gives an empty adapter. getView inflates each row once,
 * keeps its TextViews in a ViewHolder stored as the view's tag, and on every bind overwrites the
 * text left there by the row's previous item.
 */
package com.zenroro.abc01.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.ixnelio.framework.kit.StringKit;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ExpectPaymentListAdapter extends BaseAdapter {
	private List<ExpectPaymentList.ExpectPayment> expectPaymentList;
	private Context context;
	/**
	 * Groups thousands and keeps at most two decimals without padding zeros: 1000 becomes "1,000"
	 * and 12345.6 becomes "12,345.6".
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
	/**
	 * Both formatters are static, so every adapter instance shares them; a timestamp in sdf's
	 * pattern is shown in sdf2's pattern, which drops the time of day.
	 */
	private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

	public ExpectPaymentListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only stores the reference and notifies no observers, so the caller must trigger the redraw
	 * itself.
	 */
	public void setExpectPaymentList(List<ExpectPaymentList.ExpectPayment> expectPaymentList) {
		this.expectPaymentList = expectPaymentList;
	}

	@Override
	public int getCount() {
		return expectPaymentList == null ? 0 : expectPaymentList.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns null, and getView then leaves the row's views untouched.
		return expectPaymentList == null ? null : expectPaymentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expect_payment_item, null);
			vh = new ViewHolder();
			vh.category = (TextView) convertView.findViewById(R.id.payment_category);
			vh.address = (TextView) convertView.findViewById(R.id.payment_addr);
			vh.date = (TextView) convertView.findViewById(R.id.payment_date);
			vh.in_out = (TextView) convertView.findViewById(R.id.payment_in_out);
			vh.money = (TextView) convertView.findViewById(R.id.payment_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ExpectPaymentList.ExpectPayment item = (ExpectPaymentList.ExpectPayment) getItem(position);
		if (item != null) {
			vh.category.setText("分类：" + item.getFlow_type_2_name());
			String site = item.getSite();
			// An empty site is shown as 未知 ("unknown").
			if (StringKit.isEmpty(site))
				site = "未知";
			vh.address.setText("地点：" + site);
			String date = item.getEffective_date();
			// A null or unparsable date shows no date, not the recycled row's old one.
			vh.date.setText("");
			try {
				Date tempDate = sdf.parse(date);
				vh.date.setText(sdf2.format(tempDate));
			} catch (Exception e) {

			}
			// Flow type 1 shows 支出 (expense) and 2 shows 收入 (income); any other value sets no
			// direction text.
			if (Integer.parseInt(item.getFlow_type_1()) == 1) {
				vh.in_out.setText("支出");
			} else if (Integer.parseInt(item.getFlow_type_1()) == 2) {
				vh.in_out.setText("收入");
			}
			String amount = item.getAmount();
			// An empty amount shows no money text, not the recycled row's old one.
			vh.money.setText("");
			if (StringKit.isNotEmpty(amount)) {
				// The amount string is parsed as a double and then grouped, so "1234.5" shows "¥
				// 1,234.5"; the colour is orange for expense and green for income.
				vh.money.setText("¥ " + amountFormat.format(Double.parseDouble(amount)));
				if (Integer.parseInt(item.getFlow_type_1()) == 1) {
					vh.money.setTextColor(context.getResources().getColor(R.color.text_orange));
				} else if (Integer.parseInt(item.getFlow_type_1()) == 2) {
					vh.money.setTextColor(context.getResources().getColor(R.color.green));
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the five TextViews looked up once for each inflated row.
	 */
	class ViewHolder {
		TextView category;
		TextView address;
		TextView date;
		TextView in_out;
		TextView money;
	}

}
