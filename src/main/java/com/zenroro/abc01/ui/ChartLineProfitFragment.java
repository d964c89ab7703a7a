/*
 * Shows a line chart of trend amounts for one category of a user's income, expense or profit data,
 * with a label and progress bar per category beneath it. onCreate reads the user id and item from
 * the arguments, onCreateView builds the views and date pickers and starts GetLineProfitTask,
 * which fetches a Profit for the range held in ChartProfitFragment's static timeStart and timeEnd.
 * When the result arrives, category 0 is charted, one bar per category is built, and the totals
 * are shown. Tapping a bar charts that category's index instead. Picking a date rewrites the
 * shared range, refreshes ChartProfitFragment and fetches again.
 */
package com.zenroro.abc01.ui;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.Profit;
import com.zenroro.abc01.http.ServiceManager;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;

public class ChartLineProfitFragment extends Fragment{
	private final String TAG = this.getClass().getSimpleName();	
	private LineChart chart;
	private LinearLayout layout;
	private LinearLayout graphLayout;
	private ProgressBar pBar;
	private ProgressBar mProgress;
	private TextView pBarCount;
	private TextView incomeTextView;
	private TextView expenseTextView;
	private LinearLayout textviewLayout;
	private TextView dateStartTextView;
	private TextView dateEndTextView;
	/**
	 * Totals are kept as strings from Profit and parsed only when a bar needs a numeric maximum.
	 */
	private String totalIncome;
	private String totalExpense;
	private String totalProfit;
	/**
	 * Holds the total chosen by item as the shared maximum for every category bar in non-profit
	 * mode.
	 */
	private String pBarMax;
	
	/**
	 * Number of categories in the last fetched list; bounds both the chart index check and the bar
	 * loop.
	 */
	private int bigClassSize;
	private int listSeriesSize;


	private List<String> listTitles;
	private List<Integer> listColors;
	private List<PointStyle> listStyles;

	private XYSeries series;
	private XYMultipleSeriesDataset mDataset;

	private XYMultipleSeriesRenderer renderer;
	private XYSeriesRenderer xyRenderer;

	private Profit profit;
	private Profit.ProfitBigClass profitBigClass;
	private Profit.ProfitBigClass.ProfitTrend  profitTrend;

	/**
	 * Axis bounds from the last chart load: xMax is the point count and yMax the largest amount.
	 */
	private double xMax, yMax;

	int[] xv = new int[100];
	int[] yv = new int[100];
	
	private String userId = null;
	private String item = null;
	
	private DatePickerDialog dateStartDialog = null;
	private DatePickerDialog dateEndDialog = null;

	/**
	 * The item string selects the bar mode in loadProgressBar: "profit" draws full bars, while
	 * "income" and "expense" scale each bar against the matching total.
	 */
	public static Fragment newInstance(String uId, String item) {
		ChartLineProfitFragment fragment = new ChartLineProfitFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("setting_userid", uId);
        bdl.putString("setting_item", item);
        fragment.setArguments(bdl);
        return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        userId = (String) getArguments().getSerializable("setting_userid");
        item = getArguments().getString("setting_item");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chart_line_profit_activity, null);

		layout = ((LinearLayout) view.findViewById(R.id.linearLayout_addview));
		graphLayout = ((LinearLayout) view.findViewById(R.id.profit_graph));
		dateStartTextView = ((TextView) view.findViewById(R.id.date_start_text));
		dateEndTextView = ((TextView) view.findViewById(R.id.date_end_text));
		// The shared range is expected as yyyy-MM-dd, because the task and the click handlers cut
		// characters 0-4, 5-7 and 8-10 from it.
		dateStartTextView.setText(ChartProfitFragment.timeStart);
		dateEndTextView.setText(ChartProfitFragment.timeEnd);
		
		dateStartTextView.setOnClickListener(onClickStart);
		dateEndTextView.setOnClickListener(onClickEnd);
				
		// Initial placeholders; loadChartData replaces the series, dataset and multiple renderer
		// on each load, but it keeps reusing this one xyRenderer.
		series = new XYSeries(""); 
		mDataset = new XYMultipleSeriesDataset();
		renderer = new XYMultipleSeriesRenderer(); 
		xyRenderer = new XYSeriesRenderer();
		profitBigClass = new Profit.ProfitBigClass();
		profitTrend = new Profit.ProfitBigClass.ProfitTrend();

		// Placeholders only; loadProgressBar replaces both with inflated views for each category.
		pBar = new ProgressBar(getActivity());
		pBarCount = new TextView(getActivity());

		incomeTextView = ((TextView) view.findViewById(R.id.income_textview));
		expenseTextView = ((TextView) view.findViewById(R.id.expense_textview));
		textviewLayout = ((LinearLayout) view.findViewById(R.id.total_textview));

		Calendar now = Calendar.getInstance();
		// Both dialogs start at today; the click handlers move them to the stored date when they
		// open.
		dateStartDialog = new DatePickerDialog(getActivity(), onDateSetStart, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		dateEndDialog = new DatePickerDialog(getActivity(), onDateSetEnd, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		
		// The fetch starts as soon as the view exists; the views are filled in onPostExecute.
		new GetLineProfitTask().execute();

		return view;
	}
	
	/**
	 * A new GraphicalView is swapped in on each call, and removeAllViews keeps only one chart in
	 * graphLayout. If num is out of range, loadChartData leaves the previous dataset and renderer,
	 * so the previous chart is drawn again.
	 */
	private void loadChart(int num){
		loadChartData(num);
		if(mDataset != null){
			chart = new LineChart(mDataset, renderer);
			if (chart != null){
				GraphicalView graph = new GraphicalView(getActivity(), chart); //将所有的View作为图标View传递给GraphicalView对象 
				graphLayout.removeAllViews();
				graphLayout.addView(graph);
				graph.setOnClickListener(graphOnClickListener);
			}
		}
	}
	
	/**
	 * Points go at x = 1..n with y parsed from each amount. Entries with a null or empty amount
	 * are skipped but keep their index, so points stay aligned with the date labels. Amounts "10",
	 * "", "30" give points (1,10) and (3,30), with xMax 3 and yMax 30. A non-numeric amount makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	private void loadChartData(int num) {
		series = new XYSeries(""); 

		if(profit.getpList() != null && bigClassSize > num){
			profitBigClass = profit.getpList().get(num);
			if(profitBigClass != null){
				// 为数据序列添加坐标点
				listSeriesSize = profitBigClass.getPtrendList().size();
				for(int i = 0; i < listSeriesSize; i++){
					profitTrend = profitBigClass.getPtrendList().get(i);
					if(profitTrend != null && !StringKit.isEmpty(profitTrend.getPtrendAmount())){
						series.add(i+1, Double.parseDouble(profitTrend.getPtrendAmount()));
					}
				}

				// 依次把每个数据序列“注册”到数据集对象中，这里只有一个序列要注册  
				mDataset = new XYMultipleSeriesDataset();
				mDataset.addSeries(series);

				xMax = listSeriesSize;
				yMax = getListMax(profitBigClass.getPtrendList());

				// buildRenderer reconfigures the shared xyRenderer before it is attached to the
				// new multiple renderer.
				buildRenderer(xyRenderer, 0xFF005C50, PointStyle.CIRCLE, true);

				// 依次把坐标点的颜色，样式值，焦点大小，是否显示坐标点文字等核心属性设置好  					
				renderer = new XYMultipleSeriesRenderer();
				renderer.addSeriesRenderer(xyRenderer);
				// setChartSettings writes into the renderer field, so the new renderer has to be
				// assigned first.
				setChartSettings(0, xMax, 0, yMax, Color.GRAY, Color.WHITE);

				// 依次设置需要在坐标轴中显示的文字  
				for (int i = 0; i < listSeriesSize; i++) {
					profitTrend = profitBigClass.getPtrendList().get(i);
					if(profitTrend != null && !StringKit.isEmpty(profitTrend.getPtrendDate())) {
						renderer.addXTextLabel(i+1, profitTrend.getPtrendDate());
					}
				}

				// Zero numeric x labels leave only the date text labels added above; the y axis
				// gets four labels.
				renderer.setXLabels(0);  
				renderer.setYLabels(4);
				renderer.setInScroll(true);  			
			}
		}
	}
	
	/**
	 * Any JSONException from the request is printed and yields a null result, which onPostExecute
	 * reports as a network error. A stored date shorter than ten characters makes substring throw,
	 * and that is not caught here.
	 */
	class GetLineProfitTask extends AsyncTask<Void, Void, Profit> {
		protected Profit doInBackground(Void... params) {
			Profit profit = null;
			try {
				// 将 yyyy-MM-dd 转换为 yyyyMMdd
				final String timeStart = ChartProfitFragment.timeStart.substring(0, 4) + ChartProfitFragment.timeStart.substring(5, 7) + ChartProfitFragment.timeStart.substring(8, 10);
				final String timeEnd = ChartProfitFragment.timeEnd.substring(0, 4) + ChartProfitFragment.timeEnd.substring(5, 7) + ChartProfitFragment.timeEnd.substring(8, 10);
				profit = ServiceManager.GetProfit(userId, item, timeStart, timeEnd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return profit;
		}

		protected void onPostExecute(Profit result) {
			super.onPostExecute(result);
			// The shared spinner is hidden before the activity check, so it stops even when the
			// page was left.
			ChartProfitFragment.hideProgress();
			// A page left while the request ran has no activity to build its views with.
			if (getActivity() == null) {
				return;
			}
			if (result != null) {
				profit = result;
				totalIncome = profit.getTotalIncome();
				totalExpense = profit.getTotalExpense();
				// A Profit with a null category list updates the totals fields but draws nothing.
				if(profit.getpList() != null){
					bigClassSize = profit.getpList().size();
					// The first category is charted by default; the bars let the user pick
					// another.
					loadChart(0);
					loadProgressBar();
					initTotalTextView();	
				}
			} else {
				LibToast.show("网络错误");
			}
		}

		protected void onPreExecute() {
			ChartProfitFragment.showProgress();
		}
	}
	
	/**
	 * Clears the bar area and adds a "name:amount" label and a bar for each category. In profit
	 * mode every bar is full (100 of 100). In other modes the bar's maximum is the item's total
	 * and its progress is the category amount, both truncated to int: a total of "250.7" and an
	 * amount of "80.9" give 80 of 250. A bar is added, and made clickable, only when both values
	 * are non-empty.
	 */
	private void loadProgressBar() {
		layout.removeAllViews();
		if("profit".equals(item)){
			for(int i = 0; i < bigClassSize; i++ ){
				if(profit.getpList() != null){
					profitBigClass = profit.getpList().get(i);
					final int tag = i;
					pBarCount = (TextView) View.inflate(getActivity(), R.layout.profit_textview, null);
					pBarCount.setText(profitBigClass.getpName() + ":" + profitBigClass.getpAmount());
					layout.addView(pBarCount);
					pBar = (ProgressBar) View.inflate(getActivity(), R.layout.profit_progressbar, null);
					pBar.setMax(100);
					pBar.setProgress(100);
					// The tag carries the category index that pBarOnClickListener passes to
					// loadChart.
					pBar.setTag(tag);
					pBar.setOnClickListener(pBarOnClickListener);
					layout.addView(pBar);
				}
			}	
		}else{
			for(int i = 0; i < bigClassSize; i++ ){
				if(profit.getpList() != null){
					profitBigClass = profit.getpList().get(i);
					final int tag = i;
					pBarCount = (TextView) View.inflate(getActivity(), R.layout.profit_textview, null);
					pBarCount.setText(profitBigClass.getpName() + ":" + profitBigClass.getpAmount());
					layout.addView(pBarCount);
					if("income".equals(item))
						pBarMax = totalIncome;
					else if("expense".equals(item))
						pBarMax = totalExpense;
					else if("profit".equals(item))
						pBarMax = totalProfit;
					pBar = (ProgressBar) View.inflate(getActivity(), R.layout.profit_progressbar, null);
					pBar.setTag(tag);	
					if(StringKit.isNotEmpty(pBarMax) &&
							profitBigClass != null && StringKit.isNotEmpty(profitBigClass.getpAmount())){
						int max = (int)Double.parseDouble(pBarMax);
						int now = (int)Double.parseDouble(profitBigClass.getpAmount());
						pBar.setMax(max);
						pBar.setProgress(now);
						pBar.setOnClickListener(pBarOnClickListener);
						layout.addView(pBar);
					}					
				}
			}	
		}
	}
	
	View.OnClickListener pBarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every bar receives an Integer tag before this listener is attached, so the cast
			// holds.
			int num = (Integer)v.getTag();
			loadChart(num);
		}
	};
	
	private void initTotalTextView() {
		incomeTextView.setText(totalIncome);
		expenseTextView.setText(totalExpense);
		// The totals row is revealed only once a result with a category list has arrived.
		textviewLayout.setVisibility(View.VISIBLE);  
	}	
	
	View.OnClickListener graphOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GraphicalView gv = (GraphicalView) v; 
			// The selection is non-null only when the tap lands within the 30-pixel selectable
			// buffer of a point, which setChartSettings enables.
			SeriesSelection ss = gv.getCurrentSeriesAndPoint();
			if (ss != null) {  
				double[] xy = new double[] { ss.getXValue(), ss.getValue() };  
			}			
		}
	};
	
	/**
	 * Sets the line, point and value-label style; values are drawn centred above each point.
	 */
	protected void buildRenderer(XYSeriesRenderer r, int color, PointStyle style, boolean fill) {  
		r.setColor(color);  
		r.setPointStyle(style);  
		r.setFillPoints(fill); 
		r.setLineWidth(5);
		r.setDisplayChartValues(true);
		r.setChartValuesSpacing(10);
		r.setChartValuesTextSize(20);
		r.setChartValuesTextAlign(Paint.Align.CENTER);
		r.setDisplayChartValuesDistance(10);
	}
	
	protected void setChartSettings(double xMin, double xMax, double yMin,
			double yMax, int axesColor, int labelsColor) {
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(30);
		renderer.setMarginsColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);		
		renderer.setXAxisMin(xMin);  
		renderer.setXAxisMax(xMax);  
		renderer.setYAxisMin(yMin);  
		// The top of the y axis is yMax plus a third, which leaves room for the value labels: a
		// yMax of 30 gives a top of 40.
		renderer.setYAxisMax(yMax + yMax/3);  
		renderer.setShowGrid(false);
		renderer.setGridColor(Color.GRAY);
		renderer.setXTitle("");  
		renderer.setYTitle("");  
		renderer.setPointSize(6);  
		renderer.setShowLegend(false);
		renderer.setShowGridX(true);
		// Zoom and pan work only horizontally, and panning is held between 0 and xMax.
		renderer.setZoomEnabled(true, false);
        renderer.setPanEnabled(true, false); 
        renderer.setPanLimits(new double[] { 0, xMax, 0, yMax });
		renderer.setLabelsTextSize(20);
		renderer.setShowAxes(false);	
		renderer.setMargins(new int[]{ 40, 40, 0, 0});
	}
	
	/**
	 * Starts at 0 and skips null or empty amounts, so an empty or all-negative list returns 0 and
	 * the y axis floor stays at 0.
	 */
	private Double getListMax(List<Profit.ProfitBigClass.ProfitTrend> list){
		Double max = (double) 0;
		for(int i = 0; i < list.size(); i++){
			if(list.get(i) != null && !StringKit.isEmpty(list.get(i).getPtrendAmount())
					&& Double.parseDouble(list.get(i).getPtrendAmount()) > max){
				max = Double.parseDouble(list.get(i).getPtrendAmount());
			}
		}		
		return max;
	}
	
	DatePickerDialog.OnDateSetListener onDateSetStart = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try{
				// monthOfYear is zero-based, hence the +1; changedate pads single digits, so month
				// index 2 becomes "03" and day 7 becomes "07".
				String tempdate = Integer.toString(year)+changedate(Integer.toString(monthOfYear+1))+changedate(Integer.toString(dayOfMonth)) ;
				if (tempdate!=null){
					ChartProfitFragment.timeStart = Integer.toString(year) + "-" + changedate(Integer.toString(monthOfYear+1)) + "-" + changedate(Integer.toString(dayOfMonth));
					dateStartTextView.setText(ChartProfitFragment.timeStart);
					// The parent is refreshed with the new start first, then this chart is fetched
					// again for the same range.
					ChartProfitFragment.getInstance().refresh();
					new GetLineProfitTask().execute();
				}
			}catch(Exception ex){
				Logger.e(TAG, ex.getMessage(), ex);
			}
		}
	};
	
	DatePickerDialog.OnDateSetListener onDateSetEnd = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try{
				String tempdate = Integer.toString(year)+changedate(Integer.toString(monthOfYear+1))+changedate(Integer.toString(dayOfMonth)) ;
				if (tempdate!=null){
					// Mirrors the start listener for the end of the range.
					ChartProfitFragment.timeEnd = Integer.toString(year) + "-" + changedate(Integer.toString(monthOfYear+1)) + "-" + changedate(Integer.toString(dayOfMonth));
					dateEndTextView.setText(ChartProfitFragment.timeEnd);
					ChartProfitFragment.getInstance().refresh();
					new GetLineProfitTask().execute();
				}
			}catch(Exception ex){
				Logger.e(TAG, ex.getMessage(), ex);
			}
		}
	};
	
	View.OnClickListener onClickStart = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dateStartDialog.show();
			// The dialog is moved to the stored date, converting its one-based month back to the
			// zero-based index DatePickerDialog expects. A refetch with the current range is also
			// started on each open. Parse failures are printed and skipped.
			if(ChartProfitFragment.timeStart != null){
				try {
					dateStartDialog.updateDate(Integer.parseInt(ChartProfitFragment.timeStart.substring(0,4)), 
							Integer.parseInt(ChartProfitFragment.timeStart.substring(5,7)) - 1, 
							Integer.parseInt(ChartProfitFragment.timeStart.substring(8,10)));
					new GetLineProfitTask().execute();
			    } catch (Exception ex) {
			     ex.printStackTrace();
			    }
			}
		}
	};
	
	View.OnClickListener onClickEnd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dateEndDialog.show();
			// Mirrors the start handler for the end date.
			if(ChartProfitFragment.timeEnd != null){
				try {
					dateEndDialog.updateDate(Integer.parseInt(ChartProfitFragment.timeEnd.substring(0,4)), 
							Integer.parseInt(ChartProfitFragment.timeEnd.substring(5,7)) - 1, 
							Integer.parseInt(ChartProfitFragment.timeEnd.substring(8,10)));
					new GetLineProfitTask().execute();
			    } catch (Exception ex) {
			     ex.printStackTrace();
			    }
			}
		}
	};
	
	//月日查询日期为一位时日期加0
	public String changedate(String date){ 
	    // A null or longer string is returned unchanged.
	    if(date != null && date.length() == 1){ 
	       return "0" + date;  
	        } else {    
	              return date;  
	         } 
	    }	
}
