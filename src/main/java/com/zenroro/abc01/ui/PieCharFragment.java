/*
 * Draws a Profit as a donut chart with a list of categories and their percentages beside it.
 * Element 0 of the profit's list holds the total, and every later element is a category. setData
 * turns each category amount into a slice sized amount / total and writes the rounded total in the
 * hole. DataListAdapter shows one row per category with the same colour index as its slice. The
 * Profit sits in a static field read by both, so setProfit followed by refresh updates any chart
 * and list already shown.
 */
package com.zenroro.abc01.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.Profit;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieCharFragment extends Fragment {

    /**
     * Static: every instance and the static adapter read this one value, and the last constructor
     * or setProfit call replaces it for all of them.
     */
    private static Profit profit = null;

    public PieCharFragment() {
    }

    public PieCharFragment(Profit outerprofit) {
        profit = outerprofit;
    }

    /**
     * An empty or non-numeric amount counts as 0, so the chart's slices and the legend's rows stay
     * paired.
     */
    private static float amountOf(Profit.ProfitBigClass item) {
        try {
            return Float.parseFloat(item.getpAmount());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setProfit(Profit outerprofit) {
        profit = outerprofit;
    }

    private View view;
    private PieChart mChart;
    /**
     * Static as well; it reads profit on each call instead of keeping a copy, so
     * notifyDataSetChanged is enough after profit changes.
     */
    private static DataListAdapter listAdapter = new DataListAdapter();
    private ListView mListViewDataSet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pie_chart, container, false);
        initViews();

        return view;
    }

    private void initViews() {
        mListViewDataSet = (ListView) view.findViewById(R.id.listview_dataset);

        mChart = (PieChart) view.findViewById(R.id.pie_chart);
        mChart.setUsePercentValues(false);
        mChart.setNoDataText("");
        mChart.setDescription("");
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setCenterText("总计");
        // Slice labels and the legend are off; the ListView rows take the legend's place.
        mChart.setDrawSliceText(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(false);
        mChart.setHoleRadius(40f);
        mChart.setTransparentCircleRadius(40f);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        setData();
        mListViewDataSet.setAdapter(listAdapter);
    }

    public void refresh() {
        // Can run before onCreateView: setData does nothing while mChart is null.
        listAdapter.notifyDataSetChanged();
        setData();
    }

    private void setData() {
        if (mChart != null) {
            // A list holding only the total has no category to split it into, so the chart is
            // cleared as in the null cases.
            if(profit == null){
                mChart.clear(); return;
            }else if(profit.getpList() == null){
                mChart.clear(); return;
            }else if(profit.getpList().size() == 1){
                mChart.clear(); return;
            }

            List<Profit.ProfitBigClass> mList = profit.getpList();
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            float total;

            try {
                total = Float.parseFloat(mList.get(0).getpAmount());
            }catch (NumberFormatException e){
                // Without a numeric total no share can be computed.
                mChart.clear();
                return;
            }

            // Example: amounts "200", "50", "150" give entry values 0.25 and 0.75.
            for (int i = 1; i < mList.size(); i++) {
                yVals1.add(new Entry(amountOf(mList.get(i)) / total, i));
            }

            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 1; i < mList.size(); i++) {
                xVals.add(String.valueOf(i));
                // Colour i-1 for element i matches the adapter, where row p shows element p+1 with
                // colour p.
                colors.add(ChartProfitFragmentRe.getPieIndexColor(i-1));
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "PieChart");
            dataSet.setSliceSpace(0f);
            dataSet.setSelectionShift(5f);
            dataSet.setDrawValues(false);
            dataSet.setColors(colors);
            PieData data = new PieData(xVals, dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);

            mChart.setData(data);
            // E.g. a total of 199.6 shows as 总计 above 200.
            mChart.setCenterText("总计\n" + Math.round(total));
            mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad,
                    Easing.EasingOption.EaseInOutQuad);
            mChart.invalidate();
        }
    }

    private static class DataListAdapter extends BaseAdapter {

        /**
         * Set by getCount and getItem from profit; getView reads its element 0 and relies on the
         * getItem call just before that.
         */
        private static List<Profit.ProfitBigClass> mList;

        @Override
        public int getCount() {
            // One row fewer than the list, since element 0 is the total: 3 elements give 2 rows,
            // and no profit or list gives 0.
            int i = 0;
            if(profit != null)
                if(profit.getpList() != null){
                    mList = profit.getpList();
                    if(mList != null)
                        i = mList.size() - 1;
                }
            return i;
        }

        @Override
        public Object getItem(int position) {
            Profit.ProfitBigClass pbc = null;
            if(profit != null)
                if(profit.getpList() != null){
                    mList = profit.getpList();
                    if(mList != null)
                        pbc = mList.get(position + 1);
                }
            return pbc;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.statisitics_datalist_item, parent, false);
                vh = new ViewHolder();
                vh.color = (ImageView) convertView.findViewById(R.id.iv_color_block);
                vh.category = (TextView) convertView.findViewById(R.id.tv_data_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // This call also refreshes mList, which the next lines read.
            Profit.ProfitBigClass item = (Profit.ProfitBigClass) getItem(position);

            float total;
            try {
                total = Float.parseFloat(mList.get(0).getpAmount());
                // A null item leaves the recycled row as it was.
                if (item == null) {return convertView;}
            }catch (NumberFormatException e){
                // No total to share by, as setData then shows no chart: the row is left blank.
                vh.category.setText("");
                return convertView;
            }

            // Example: 50 of 200 gives 0.25, shown for a category named A as "A  25%" after
            // rounding 25.0.
            float rate = amountOf(item) / total;
            // Same colour index as the slice for this category.
            vh.color.setBackgroundColor(ChartProfitFragmentRe.getPieIndexColor(position));
            vh.category.setText(item.getpName() + "  " + Math.round(rate * 100) + "%");

            return convertView;
        }

        private static class ViewHolder {
            ImageView color;
            TextView category;
        }
    }
}
