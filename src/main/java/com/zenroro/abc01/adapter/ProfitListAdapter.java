/*
 * Renders profit categories as list rows, each with a name, a formatted amount, an icon, a bar
 * whose width follows the amount's share of a total, and a percentage label. Data comes from a
 * Profit object through the constructor or setData. Its category list drives getCount and getItem,
 * while its totals set the bar scale picked by the mode string "expense", "income" or "profit".
 * Child views are cached per row in a SparseArray tag through one shared ViewHolder helper.
 */
package com.zenroro.abc01.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.Profit;
import com.zenroro.abc01.ui.ChartProfitFragmentRe;

import java.util.List;

public class ProfitListAdapter extends BaseAdapter {

    /**
     * One helper serves all rows; the cache itself lives in each row's tag, so the helper holds no
     * per-row state.
     */
    private ViewHolder viewHolder = new ViewHolder();
    private List<Profit.ProfitBigClass> mProfitBigClassList;
    private LayoutInflater mInflater;
    /**
     * Pixel width of a full bar, reached when the amount's share is 1.0.
     */
    private int mProgressBarMaxWidth;
    /**
     * Mode string compared in getView; a value other than "expense", "income" or "profit" leaves
     * the scaling total at 0.
     */
    private String mItem;
    private Profit mProfit;

    public ProfitListAdapter(Context context, Profit profit, int progressBarMaxWidth, String item){
        mProfit = profit;
        if(profit != null)
            mProfitBigClassList = profit.getpList();
        mInflater = LayoutInflater.from(context);
        mProgressBarMaxWidth = progressBarMaxWidth;
        mItem = item;
    }

    /**
     * Unlike the constructor, this dereferences profit directly, so it requires a non-null value;
     * it also notifies no observers.
     */
    public void setData(Profit profit, String item){
        mProfit = profit;
        mProfitBigClassList = profit.getpList();
        mItem = item;
    }

    @Override
    public int getCount() {
        // dataListNotNull treats an empty list like a missing one, so both give a count of 0.
        return dataListNotNull() ? mProfitBigClassList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataListNotNull() ? mProfitBigClassList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if(dataListNotNull()){
            view = convertView;
            Profit.ProfitBigClass profitBigClass = mProfitBigClassList.get(position);
            String profitName = profitBigClass.getpName();
            Log.d("leo", "[name]" + profitName);
            String profitAmountStr = profitBigClass.getpAmount();
            // An empty amount keeps amountF at 0, so the bar has zero width and the text shows
            // "0".
            float amountF = 0;
            if(!TextUtils.isEmpty(profitAmountStr)) {
                amountF = Float.parseFloat(profitAmountStr);
                // The displayed text uses the shared df formatter on a double, while the bar uses
                // the float parsed above.
                profitAmountStr = ChartProfitFragmentRe.df.format(Double.parseDouble(profitAmountStr));
            }
            else{
                profitAmountStr = "0";
            }
            Log.d("leo", "[amount]" + profitAmountStr);

            if(view == null)
                view = mInflater.inflate(R.layout.item_profit_listview, parent, false);

            TextView tvProfitName = viewHolder.get(view, R.id.tv_profit_name);
            tvProfitName.setText(profitName);
            TextView tvProfitAmount = viewHolder.get(view, R.id.tv_profit_amount);
            tvProfitAmount.setText(profitAmountStr);

            float tExpenseF = 0;
            String tExpense = mProfit.getTotalExpense();
            String tIncome = mProfit.getTotalIncome();
            // An empty total stays 0; profitAmountStr is never empty at this point, because it was
            // set to "0" when it was empty.
            if(!TextUtils.isEmpty(tExpense) && !TextUtils.isEmpty(profitAmountStr))
                tExpenseF = Float.parseFloat(tExpense);
            float tIncomeF = 0;
            if(!TextUtils.isEmpty(tIncome) && !TextUtils.isEmpty(profitAmountStr))
                tIncomeF = Float.parseFloat(tIncome);

            float tLenF = 0;
            // Profit mode scales by total income, just as income mode does.
            switch (mItem){
                case "expense":
                    tLenF = tExpenseF;
                    break;
                case "income":
                    tLenF = tIncomeF;
                    break;
                case "profit":
                    tLenF = tIncomeF;
                    break;
            }
            ImageView ivLeft = viewHolder.get(view, R.id.imgview_statistics);
            // For example, an amount of 250 against a total of 1000 gives 0.25, which makes a
            // 100-pixel bar at a 400-pixel maximum and a label of "25%". With a total of 0, a
            // positive amount gives Infinity, which is capped to a full bar, while 0/0 gives NaN,
            // which passes the cap and casts to width 0.
            float amountPercent = amountF / tLenF;
            amountPercent = amountPercent > 1.0f ? 1.0f : amountPercent;
            int progressBarWidth = (int) (mProgressBarMaxWidth * amountPercent);
            TextView tvProgressBar = viewHolder.get(view, R.id.tv_profit_progressbar);
            tvProgressBar.setWidth(progressBarWidth);

            TextView tvPercent = viewHolder.get(view, R.id.tv_profit_percent);
            Log.d("yy", "[mItem]" + mItem);
            String percentStr = "";
            // Row 0 gets no percentage label, and in profit mode no row gets one.
            if(position != 0 && !"profit".equals(mItem))
                percentStr = Math.round(amountPercent * 100) + "%";
            // In profit mode, row 0 gets the income icon and the other rows get the expense icon;
            // in other modes, row 0 gets the "all" icon and the rest get the purse icon.
            if("profit".equals(mItem)){
                if(position == 0)
                    ivLeft.setImageResource(R.drawable.icon_statistics_income);
                else
                    ivLeft.setImageResource(R.drawable.icon_statistics_expense);
            }
            else{
                if(position == 0) {
                    ivLeft.setImageResource(R.drawable.icon_statistics_all);
                }
                else {
                    ivLeft.setImageResource(R.drawable.icon_statistics_purse);
                }
            }
            tvPercent.setText(percentStr);
        }
        return view;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    private boolean dataListNotNull(){
        return mProfitBigClassList != null && mProfitBigClassList.size() > 0;
    }

    // Caches child views in a SparseArray stored as the row view's tag
    class ViewHolder {
        <T extends View> T get(View view, int id) {
            // The first lookup on a row creates the SparseArray and stores it as the row's tag, so
            // that tag must not be used for anything else; later lookups call findViewById only
            // when an id is not yet cached.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            // Unchecked cast to the type the caller expects; a mismatched type fails with
            // ClassCastException at the call site.
            return (T) childView;
        }
    }
}
