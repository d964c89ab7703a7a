/*
 * Shows a user header and a pull-to-refresh list of flow records loaded page by page through
 * ServiceManager. The content view takes the head image URL, nickname and union id from the
 * hosting activity's intent extras. Without extras it falls back to the stored user's picture.
 * onActivityCreated and pull-down call getData(true), which clears the cached rows; pull-up calls
 * getData(false), which sends the last loaded row's date and list id as a cursor.
 * GetSPTFlowListTask fetches on a background thread, groups the rows by trans date into
 * mAllDataMap, appends them to mSPTFlowList and hands that list to HomeTimelineAdapter.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.SPTFlowList;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTimelineFragment extends BannerFragment {
    public final static String TAG = "HomeTimelineFragment";
    /**
     * Request codes checked in onActivityResult; each accepted result reloads the list from the
     * first page.
     */
    private final static int REQUEST_EDIT = 101;
    private final static int REQUEST_SEARCH = 102;
    private final static int REQUEST_ADD = 103;
    private PullToRefreshListView mListView;
    private HomeTimelineAdapter mAdapter;
    private ImageView mHeadIcon;
    private TextView mHeadText;
    /**
     * Set only from the intent extras. When there are none it stays null, so GetSPTFlowListTask
     * makes no request and every load ends in the toast.
     */
    private String union_id;

    /**
     * Rows loaded so far, in arrival order. It is null before the first non-empty page and right
     * after a refresh, and its last element supplies the paging cursor.
     */
    private List<SPTFlowList.SPTFlow> mSPTFlowList = null;
    /**
     * The same rows keyed by trans date. It is dropped on refresh and extended by each later page.
     */
    private HashMap<String, List<SPTFlowList.SPTFlow>> mAllDataMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_timeline_fragment, container, false);
        setBannerTitle(R.string.app_title);
        mHeadIcon = (ImageView) view.findViewById(R.id.timeline_user_icon);
        mHeadText = (TextView) view.findViewById(R.id.nickname_text);

        // Extras come from the activity's launch intent. Without them, neither the nickname nor
        // the union id is set.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            String imgUrl = bundle.getString("headimgurl");
            Logger.d(TAG, imgUrl);

            // The download runs off the main thread in GetHeadImgTask. A null or unreachable URL
            // leaves the icon as laid out.
            new GetHeadImgTask(imgUrl).execute();


            String nickName = bundle.getString("nickname");
            Logger.d(TAG, nickName);
            mHeadText.setText(nickName);

            union_id = bundle.getString("unionid");
            Logger.d(TAG, "union_id:" + union_id);
        } else {
            setHeadIcon();
        }

        // TopAdapter reads mTopViewList, so the pages must exist before any TopAdapter is asked
        // for its count or items.
        initTopView();


        mBtnImg1.setVisibility(View.VISIBLE);
        mBtnImg1.setImageResource(R.drawable.icon_timeline_search);
        mBtnImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mBtnImg1.setVisibility(View.INVISIBLE);

        mListView = (PullToRefreshListView) view.findViewById(R.id.home_timeline_list);

        mAdapter = new HomeTimelineAdapter(getActivity());

        // BOTH enables pull-down (refresh) and pull-up (next page). The proxy arguments (false,
        // true) select only the bottom loading layout, so the labels below change only the pull-up
        // texts.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        // OnRefreshListener2 gives each pull direction its own callback, which maps it to a
        // refresh or a next-page load.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false);
            }

        });

        mListView.setOnItemClickListener(onItemClick);
        mListView.getRefreshableView().setOnItemLongClickListener(OnItemLongClick);

        mListView.getRefreshableView().setHeaderDividersEnabled(false);

        mListView.setAdapter(mAdapter);

        hideMenuBtn();

        return view;
    }

    /**
     * Does nothing when there is no stored user or the picture URL is empty; otherwise ImageLoader
     * loads the picture into the header icon.
     */
    private void setHeadIcon() {
        UserInfo userInfo = UserCenter.getUserInfo(getActivity());
        if (userInfo != null) {
            if (StringKit.isNotEmpty(userInfo.getImagePic())) {
                ImageLoader.getInstance().displayImage(userInfo.getImagePic(), mHeadIcon);
            }

        }
    }

    /**
     * Three pages for a top pager, built in initTopView. The ld/cd/rd fields keep each page's
     * lower text views for later filling, while the upper ones are set once and not kept.
     */
    ArrayList<View> mTopViewList = null;
    TextView mTopTextViewld1 = null;
    TextView mTopTextViewld2 = null;
    TextView mTopTextViewld3 = null;

    TextView mTopTextViewcd1 = null;
    TextView mTopTextViewcd2 = null;
    TextView mTopTextViewcd3 = null;

    TextView mTopTextViewrd1 = null;
    TextView mTopTextViewrd2 = null;
    TextView mTopTextViewrd3 = null;

    /**
     * Inflates the same layout three times with no parent. All three pages share the left label
     * and differ only in the center and right labels.
     */
    private void initTopView() {
        mTopViewList = new ArrayList<View>();

        View mTopView1 = LayoutInflater.from(getActivity()).inflate(R.layout.home_line_top_yymmdd, null);
        TextView mTopTextViewlu1 = (TextView) mTopView1.findViewById(R.id.homeline_top_left_up);
        mTopTextViewld1 = (TextView) mTopView1.findViewById(R.id.homeline_top_left_down);

        TextView mTopTextViewcu1 = (TextView) mTopView1.findViewById(R.id.homeline_top_center_up);
        mTopTextViewcd1 = (TextView) mTopView1.findViewById(R.id.homeline_top_center_down);

        TextView mTopTextViewru1 = (TextView) mTopView1.findViewById(R.id.homeline_top_right_up);
        mTopTextViewrd1 = (TextView) mTopView1.findViewById(R.id.homeline_top_right_down);

        View mTopView2 = LayoutInflater.from(getActivity()).inflate(R.layout.home_line_top_yymmdd, null);
        TextView mTopTextViewlu2 = (TextView) mTopView2.findViewById(R.id.homeline_top_left_up);
        mTopTextViewld2 = (TextView) mTopView2.findViewById(R.id.homeline_top_left_down);

        TextView mTopTextViewcu2 = (TextView) mTopView2.findViewById(R.id.homeline_top_center_up);
        mTopTextViewcd2 = (TextView) mTopView2.findViewById(R.id.homeline_top_center_down);

        TextView mTopTextViewru2 = (TextView) mTopView2.findViewById(R.id.homeline_top_right_up);
        mTopTextViewrd2 = (TextView) mTopView2.findViewById(R.id.homeline_top_right_down);


        View mTopView3 = LayoutInflater.from(getActivity()).inflate(R.layout.home_line_top_yymmdd, null);
        TextView mTopTextViewlu3 = (TextView) mTopView3.findViewById(R.id.homeline_top_left_up);
        mTopTextViewld3 = (TextView) mTopView3.findViewById(R.id.homeline_top_left_down);

        TextView mTopTextViewcu3 = (TextView) mTopView3.findViewById(R.id.homeline_top_center_up);
        mTopTextViewcd3 = (TextView) mTopView3.findViewById(R.id.homeline_top_center_down);

        TextView mTopTextViewru3 = (TextView) mTopView3.findViewById(R.id.homeline_top_right_up);
        mTopTextViewrd3 = (TextView) mTopView3.findViewById(R.id.homeline_top_right_down);


        mTopTextViewlu1.setText(getResources().getString(R.string.timeline_top_left));
        mTopTextViewcu1.setText(getResources().getString(R.string.timeline_top_center1));
        mTopTextViewru1.setText(getResources().getString(R.string.timeline_top_right1));
        mTopTextViewlu2.setText(getResources().getString(R.string.timeline_top_left));
        mTopTextViewcu2.setText(getResources().getString(R.string.timeline_top_center2));
        mTopTextViewru2.setText(getResources().getString(R.string.timeline_top_right2));
        mTopTextViewlu3.setText(getResources().getString(R.string.timeline_top_left));
        mTopTextViewcu3.setText(getResources().getString(R.string.timeline_top_center3));
        mTopTextViewru3.setText(getResources().getString(R.string.timeline_top_right3));

        mTopViewList.add(mTopView1);
        mTopViewList.add(mTopView2);
        mTopViewList.add(mTopView3);
    }

    /**
     * instantiateItem attaches the stored page view and returns that same view, which is why
     * isViewFromObject can compare by identity. destroyItem only detaches the page; it stays in
     * mTopViewList and is reused, not inflated again.
     */
    public class TopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTopViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(mTopViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mTopViewList.get(position));
            return mTopViewList.get(position);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page is requested as a refresh, which clears any cached rows.
        getData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A search result needs both RESULT_OK and non-null extras; edit and add results need only
        // RESULT_OK.
        if (requestCode == REQUEST_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    getData(true);
                }
            }
        } else if (requestCode == REQUEST_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                getData(true);
            }
        } else if (requestCode == REQUEST_ADD) {
            if (resultCode == Activity.RESULT_OK) {
                getData(true);
            }
        }
    }

    /**
     * Builds the request cursor. A refresh drops both caches and sends an empty date and list id.
     * A next-page load sends the last row's trans date and list id, so a last row with date D and
     * id 57 gives a request carrying (D, 57). A pull-up before any rows have loaded also sends
     * empty values, just like a first page.
     */
    private void getData(boolean refresh) {
        String date = "";
        String lst_id = "";
        if (refresh) {
            mAllDataMap = null;
            mSPTFlowList = null;
            date = "";
            lst_id = "";

        } else {
            if (mSPTFlowList != null) {
                date = getSmallDate(mSPTFlowList);
                lst_id = getSmallListId(mSPTFlowList);
            }
        }
        // The merchant id is passed as empty on every load.
        new GetSPTFlowListTask(union_id, "", date, lst_id).execute();
    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

    };

    /**
     * 长按
     */
    AdapterView.OnItemLongClickListener OnItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
            return true;
        }
    };

    /**
     * Returns the list id of the last row, or an empty string for a null or empty list.
     */
    private String getSmallListId(List<SPTFlowList.SPTFlow> flowList) {
        String id = "";
        if (flowList != null && flowList.size() != 0) {
            id = flowList.get(flowList.size() - 1).getList_id();
        }
        return id;
    }

    /**
     * Returns the last row's trans date, or an empty string for a null or empty list. Together
     * with getSmallListId it forms the cursor.
     */
    private String getSmallDate(List<SPTFlowList.SPTFlow> flowList) {
        String date = "";
        if (flowList != null && flowList.size() != 0) {
            date = flowList.get(flowList.size() - 1).getTrans_date();
        }
        return date;
    }

    public enum TimelineViewType {
        Type_Normal, Type_Shousuo
    }

    /**
     * The list passed to setList is the fragment's own mSPTFlowList, and setList does not redraw.
     * The caller must call notifyDataSetChanged afterwards, as onPostExecute does.
     */
    public class HomeTimelineAdapter extends BaseAdapter {
        private Context mContext;
        private List<SPTFlowList.SPTFlow> mList;

        public HomeTimelineAdapter(Context context) {
            this.mContext = context;
        }

        public HomeTimelineAdapter(Context context, List<SPTFlowList.SPTFlow> list) {
            this.mContext = context;
            this.mList = list;
        }

        public void setList(List<SPTFlowList.SPTFlow> list) {
            this.mList = list;
        }

        /**
         * A null list counts as zero rows, so the list is empty until the first page arrives.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (mList != null) {
                count = mList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            SPTFlowList.SPTFlow item = null;
            if (mList != null) {
                item = mList.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row uses Type_Normal, while getViewTypeCount reports both enum constants.
         */
        @Override
        public int getItemViewType(int position) {
            return TimelineViewType.Type_Normal.ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return TimelineViewType.values().length;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SPTFlowList.SPTFlow home = (SPTFlowList.SPTFlow) getItem(position);
            ViewHolder holder = null;

            // The row layout is inflated only when no recycled view is given. Its children are
            // cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById
            // and must have every shown field set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spt_item_normal, parent, false);
                holder = new ViewHolder();

                holder.date_layout = (LinearLayout) convertView.findViewById(R.id.timeline_date_layout);
                holder.cat_icon = (ImageView) convertView.findViewById(R.id.timeline_cat_icon);
                holder.date = (TextView) convertView.findViewById(R.id.timeline_date);
                holder.time = (TextView) convertView.findViewById(R.id.timeline_week);
                holder.chl = (TextView) convertView.findViewById(R.id.timeline_text_title);
                holder.fee = (TextView) convertView.findViewById(R.id.timeline_fee);
                holder.amount = (TextView) convertView.findViewById(R.id.timeline_amount);
                holder.remark = (TextView) convertView.findViewById(R.id.timeline_remark);
                holder.stat = (TextView) convertView.findViewById(R.id.timeline_stat);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (home != null) {
                holder.date.setText(home.getTrans_date());
                holder.time.setText(home.getTrans_time());
                holder.chl.setText(home.getChl());
                holder.fee.setText(home.getFee_amt());
                holder.amount.setText(home.getTrans_amt());
                // The colour is set on every bind, not only at inflation, because row views are
                // recycled.
                holder.amount.setTextColor(mContext.getResources().getColor(R.color.timeline_green));
                holder.remark.setText(home.getRemark());
                holder.stat.setText(home.getStat());
            }

            return convertView;
        }

        private class ViewHolder {
            LinearLayout date_layout;
            ImageView cat_icon;
            TextView date;
            TextView time;
            TextView chl;
            TextView fee;
            TextView amount;
            TextView remark;
            TextView stat;
        }
    }

    /**
     * The request parameters are fixed when the task is built, so a later change to the fragment's
     * union_id does not affect a task already running.
     */
    class GetSPTFlowListTask extends AsyncTask<Void, Void, SPTFlowList> {
        private String union_id, merch_id, trans_date, list_id;

        public GetSPTFlowListTask(String union_id, String merch_id, String trans_date, String list_id) {
            this.union_id = union_id;
            this.merch_id = merch_id;
            this.trans_date = trans_date;
            this.list_id = list_id;
        }

        @Override
        protected SPTFlowList doInBackground(Void... params) {
            try {
                Logger.e(TAG, "union_id:" + union_id + " merch_id:" + merch_id + " trans_date:" + trans_date + " list_id:" + list_id);
                // With an empty or null union id no request is made and null is returned.
                // onPostExecute treats that the same as a failed call.
                if (StringKit.isNotEmpty(union_id))
                    return ServiceManager.listSPTFlowByUnionID(union_id, merch_id, trans_date, list_id);
            } catch (Exception e) {
                // Any exception from the service also becomes a null result.
                Logger.e(TAG, e.getMessage(), e);
                return null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(SPTFlowList result) {
            // The progress and pull indicators are reset before any early return, so they stop for
            // null and empty results too.
            hideProgress();
            mListView.onRefreshComplete();
            if (result != null) {
                List<SPTFlowList.SPTFlow> temp = result.getSPTFlowList();
                // An empty page returns without a toast, and the adapter keeps the list it already
                // had.
                if (temp == null || temp.size() == 0)
                    return;

                String lastDate = "";
                if (mAllDataMap == null) {
                    mAllDataMap = new HashMap<String, List<SPTFlowList.SPTFlow>>();
                }
                // group the entries by transaction date
                for (SPTFlowList.SPTFlow d : temp) {
                    String date = d.getTrans_date();
                    Logger.d(TAG, "date:" + date);
                    if (!lastDate.equals(date)) {
                        lastDate = date;
                    }
                    // Rows with the same date from different pages share one bucket. Two rows
                    // dated D on page one and one on page two leave three rows under D, in arrival
                    // order.
                    List<SPTFlowList.SPTFlow> datas = mAllDataMap.get(date);
                    if (datas == null) {
                        datas = new ArrayList<SPTFlowList.SPTFlow>();
                        mAllDataMap.put(date, datas);
                    }
                    datas.add(d);
                }

                // The first page's list becomes mSPTFlowList itself, and later pages are appended
                // to it. The last appended row therefore drives the next cursor.
                if (mSPTFlowList == null) {
                    mSPTFlowList = temp;
                } else {
                    if (temp != null) {
                        mSPTFlowList.addAll(temp);
                    }
                }
                mAdapter.setList(mSPTFlowList);
                mAdapter.notifyDataSetChanged();


            } else {
                // Reached only for a null result, meaning no union id or a failed call.
                LibToast.show("无数据");
            }
        }
    }

    /**
     * Any failure yields null, and onPostExecute then keeps the current icon.
     */
    class GetHeadImgTask extends AsyncTask<Void, Void, Drawable> {
        private String url;

        public GetHeadImgTask(String url) {
            this.url = url;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            Drawable icon = null;
            try {
                icon = LoadImageFromWebOperations(url);
            } catch (Exception e) {

            }
            return icon;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                mHeadIcon.setImageDrawable(result);
            }
        }
    }

    /**
     * try-with-resources closes the stream whether decoding succeeds or throws. A null or
     * malformed URL throws, and the catch turns that into a null result.
     */
    private Drawable LoadImageFromWebOperations(String url) {
        try (InputStream is = new URL(url).openStream()) {
            return Drawable.createFromStream(is, "headImg");
        } catch (Exception e) {
            System.out.println("Exc=" + e);
            return null;
        }
    }

}
