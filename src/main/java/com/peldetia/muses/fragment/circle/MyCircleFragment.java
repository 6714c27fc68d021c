/*
 * Shows a paged, pull-to-refresh list of circle posts near a location the user has set, and lets
 * the user open, like, share and comment on each post. A location comes from preferences saved
 * earlier, from the map picker's result, or from the two receive methods, and the last three write
 * address, city, lat and lng to preferences before calling listview.refresh(). The refresh start
 * listener resets the static page and runs the GETCIRCLESHAREBYPAGE task, whose background step
 * reads lat and lng back from preferences rather than from the fields. onAsyncTaskEnd then fills
 * the adapter's public list, clearing it first on page 1. A like tap stores the row index, post id
 * and prior state in fields, which the LIKETHISCIRCLESHARE task and its end handler read to flip
 * that row's state and count.
 */
package com.peldetia.muses.fragment.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.CircleDetailActivity;
import com.peldetia.muses.activitys.circle.ImagesCircleActivity;
import com.peldetia.muses.activitys.circle.MapActivity;
import com.peldetia.muses.activitys.circle.PublishContentActivity;
import com.peldetia.muses.activitys.circle.UseInfoActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.fragment.BaseFragment;
import com.peldetia.muses.model.CircleView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.widght.SharePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyCircleFragment extends BaseFragment {

    private ZrcListView listview;
    /**
     * Public and static, so each instance's onActivityCreated replaces it, and the item click
     * listener reads rows from whichever adapter was created last.
     */
    public static CircleAdapter mCircleAdapter;
    /**
     * These task names are passed to executeAsyncTask and compared in the background and end
     * callbacks to pick the branch, so a new task needs a new name handled in both places.
     */
    private static final String GETCIRCLESHAREBYPAGE = "getUserSelfCircleShareByPage";
    private static final String LIKETHISCIRCLESHARE = "likeThisCircleShare";
    /**
     * This is static, so it is shared by every instance. Pull-to-refresh, setCategroyId and a
     * publish or detail result reset it to 1, and load-more increments it.
     */
    public static int page = 1;
    private TextView _tvSendPost;
    private LinearLayout llForNullPostTips;
    /**
     * Request codes that onActivityResult switches on: publish and detail reload page 1, and the
     * map pick replaces the location.
     */
    private static final int RESULT_PUBLIST = 100;
    private static final int RESULT_UPDATE_DETAIL = 101;
    private static final int RESULT_CHOOSE_POSITION = 205;
    private CircleService circleService = new CircleServiceImpl();
    /**
     * shareId and isClick are written by a like tap just before the like task runs; isClick holds
     * the row's liked state from before the tap.
     */
    private String shareId = "";
    private boolean isClick = true;
    /**
     * -1 means no row is selected, or the rows were reloaded since the tap. A row whose index
     * matches plays the like animation when it is bound.
     */
    private int selectPosition = -1;
    private int typeId = 0;
    private TextView mTvLocation;
    private TextView mTvUserNumber;
    /**
     * True until a location is known; while true, pull-to-refresh ends at once without a request,
     * and receiveLocationBroadcast only fills the location in this state.
     */
    private boolean mFlagNotChoosePosition = true;
    /**
     * Used for the favorite-address post; the page request reads the saved preference strings
     * instead.
     */
    private double mLat;
    private double mLng;
    /**
     * Set only by a map pick and cleared by the next page load's background step, so each pick
     * posts the address once.
     */
    private boolean mFlagNeedPostFavoriteAddress;
    /**
     * Set by pull-to-refresh; the page end handler clears the list when it sees it, then resets it
     * to false.
     */
    private boolean mFlagForceRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View _view = inflater.inflate(R.layout.fragment_my_cicle, container, false);

        listview = (ZrcListView) _view.findViewById(R.id.listView);
        setPullStyleForListView(listview);
        mTvUserNumber = (TextView) _view.findViewById(R.id.tvUserNumber);
        mTvLocation = (TextView) _view.findViewById(R.id.tvLocation);
        // A non-empty saved address means a location was chosen earlier; every place that saves it
        // also saves lat and lng, which are parsed with Double.parseDouble and throw
        // NumberFormatException if not numeric.
        String _address = PreferencesUtils.getStringValues(getActivity(), "myCircleLocationAddress");
        if (_address.length() > 0) {
            mFlagNotChoosePosition = false;
            mTvLocation.setText(_address);
            mLat = Double.parseDouble(PreferencesUtils.getStringValues(getActivity(), "myCircleLocationLat"));
            mLng = Double.parseDouble(PreferencesUtils.getStringValues(getActivity(), "myCircleLocationLng"));
            // Starts a pull-to-refresh, the path through which this fragment loads the first page.
            listview.refresh();
        } else {
            mFlagNotChoosePosition = true;
        }
        RelativeLayout _rlChooseLocationWrap = (RelativeLayout) _view.findViewById(R.id.rlChooseLocationWrap);
        _rlChooseLocationWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a location needs a login; the login screen is opened without a request
                // code, so returning from it reloads nothing.
                if (MusesApplication.isLogin()) {
                    Intent _intent = new Intent(getActivity(), MapActivity.class);
                    startActivityForResult(_intent, RESULT_CHOOSE_POSITION);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The tapped position indexes the adapter's list directly; an OK result from the
                // detail screen reloads from page 1.
                Intent _intent = new Intent(getActivity(), CircleDetailActivity.class);
                _intent.putExtra("title", mCircleAdapter._listData.get(position).getTitle());
                _intent.putExtra("shareId", mCircleAdapter._listData.get(position).getId());
                _intent.putExtra("type", mCircleAdapter._listData.get(position).getType());
                startActivityForResult(_intent, RESULT_UPDATE_DETAIL);
            }
        });

        llForNullPostTips = (LinearLayout) _view.findViewById(R.id.llForNullPostTips);
        _tvSendPost = (TextView) _view.findViewById(R.id.tvSendPost);
        _tvSendPost.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _tvSendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusesApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), PublishContentActivity.class);
                    startActivityForResult(intent, RESULT_PUBLIST);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        return _view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on, so a cancelled map pick keeps the previous location and
        // list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_PUBLIST:
                case RESULT_UPDATE_DETAIL:
                    // This reloads from page 1, which clears the list first.
                    page = 1;
                    executeAsyncTask(GETCIRCLESHAREBYPAGE);
                    break;
                case RESULT_CHOOSE_POSITION:
                    // The picker's extras carry address, city, lat and lng; they go to the
                    // application-wide values and to preferences, because the page request reads
                    // lat and lng from preferences.
                    Bundle _bundle = data.getExtras();
                    if (_bundle != null) {
                        mFlagNotChoosePosition = false;
                        mFlagNeedPostFavoriteAddress = true;
                        MusesApplication.setAddress(_bundle.getString("address"));
                        MusesApplication.setCity(_bundle.getString("city"));
                        mLat = _bundle.getDouble("lat");
                        MusesApplication.setLat(mLat);
                        mLng = _bundle.getDouble("lng");
                        MusesApplication.setLng(mLng);
                        PreferencesUtils.saveString(getActivity(), "myCircleLocationAddress", MusesApplication.getAddress());
                        PreferencesUtils.saveString(getActivity(), "myCircleLocationCity", MusesApplication.getCity());
                        PreferencesUtils.saveString(getActivity(), "myCircleLocationLat", MusesApplication.getLat() + "");
                        PreferencesUtils.saveString(getActivity(), "myCircleLocationLng", MusesApplication.getLng() + "");
                        mTvLocation.setText(MusesApplication.getAddress());
                        listview.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The adapter needs the activity as its context, so it is built here and stored in the
        // static field, replacing any earlier instance's adapter.
        mCircleAdapter = new CircleAdapter(getActivity());
        listview.setAdapter(mCircleAdapter);
        listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Clearing the selection stops a like result arriving after the reload from
                // changing or animating a row at the old index.
                selectPosition = -1;
                if (!mFlagNotChoosePosition) {
                    mFlagForceRefresh = true;
                    page = 1;
                    executeAsyncTask(GETCIRCLESHAREBYPAGE);
                } else {
                    // With no location there is nothing to query, so the pull-to-refresh state is
                    // ended straight away.
                    listview.setRefreshSuccess("");
                }
            }
        });
        listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Load-more advances the shared page before the request, and the end handler
                // appends that page's rows.
                page++;
                executeAsyncTask(GETCIRCLESHAREBYPAGE);
            }
        });
    }

    /**
     * Fills the location from application-wide values only when none has been chosen, so a later
     * broadcast never overwrites a map pick; unlike a pick, it does not post a favorite address.
     */
    public void receiveLocationBroadcast() {
        if (mFlagNotChoosePosition) {
            mFlagNotChoosePosition = false;
            mTvLocation.setText(MusesApplication.getAddress());
            mLat = MusesApplication.getLat();
            mLng = MusesApplication.getLng();
            PreferencesUtils.saveString(getActivity(), "myCircleLocationAddress", MusesApplication.getAddress());
            PreferencesUtils.saveString(getActivity(), "myCircleLocationCity", MusesApplication.getCity());
            PreferencesUtils.saveString(getActivity(), "myCircleLocationLat", MusesApplication.getLat() + "");
            PreferencesUtils.saveString(getActivity(), "myCircleLocationLng", MusesApplication.getLng() + "");
            listview.refresh();
        }
    }

    /**
     * Runs only when the application flags an address update, and then overwrites any chosen
     * location, even an empty one; it leaves mFlagNotChoosePosition unchanged, so if no location
     * was chosen yet the refresh ends without loading.
     */
    public void receiveAccountChangeBroadcast() {
        if (MusesApplication.isNeedUpdateAddress) {
            if (MusesApplication.getAddress() != null && MusesApplication.getAddress().length() > 0) {
                mTvLocation.setText(MusesApplication.getAddress());
            } else {
                // With no address the label shows a prompt to set the location instead.
                mTvLocation.setText("点击设置您的圈子位置");
            }
            mLat = MusesApplication.getLat();
            mLng = MusesApplication.getLng();
            PreferencesUtils.saveString(getActivity(), "myCircleLocationAddress", MusesApplication.getAddress());
            PreferencesUtils.saveString(getActivity(), "myCircleLocationCity", MusesApplication.getCity());
            PreferencesUtils.saveString(getActivity(), "myCircleLocationLat", MusesApplication.getLat() + "");
            PreferencesUtils.saveString(getActivity(), "myCircleLocationLng", MusesApplication.getLng() + "");
            listview.refresh();
        }
    }

    private void setPullStyleForListView(ZrcListView lv) {
        SimpleHeader _header = new SimpleHeader(getActivity());
        // Colors are ARGB integers with a full 0xff alpha.
        _header.setTextColor(0xff0066aa);
        _header.setCircleColor(0xff33bbee);
        lv.setHeadable(_header);
        SimpleFooter _footer = new SimpleFooter(getActivity());
        _footer.setCircleColor(0xff33bbee);
        lv.setFootable(_footer);
        // 设置列表项出现动画（可选）
        lv.setItemAnimForTopIn(R.anim.topitem_in);
        lv.setItemAnimForBottomIn(R.anim.bottomitem_in);
    }

    /**
     * Clears the rows at once so the old category's posts don't stay visible during the load;
     * unlike pull-to-refresh it requests page 1 directly, whether or not a location was chosen.
     */
    public void setCategroyId(int categroyId) {
        typeId = categroyId;
        page = 1;
        selectPosition = -1;
        // The adapter is null until the first onActivityCreated, so a call before that only starts
        // the request.
        if (mCircleAdapter != null) {
            mCircleAdapter._listData.clear();
            mCircleAdapter.notifyDataSetChanged();
        }
        executeAsyncTask(GETCIRCLESHAREBYPAGE);
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {

        super.onAsyncTaskStart(taskName, params);
        if (taskName.equals(LIKETHISCIRCLESHARE)) {

        }
    }

    @Override
    public void onAsyncTaskError(String taskId, String taskName, Exception e) {

        super.onAsyncTaskError(taskId, taskName, e);
        if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {

        if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
            // The favorite address is posted before the page request in the same background step,
            // and its result is not checked.
            if (mFlagNeedPostFavoriteAddress) {
                mFlagNeedPostFavoriteAddress = false;
                Map<String, String> _map = new HashMap<String, String>();
                _map.put("lat", mLat + "");
                _map.put("lng", mLng + "");
                _map.put("address", MusesApplication.getAddress());
                circleService.postFavoriteAddress(getActivity(), _map);
            }
            // Lat and lng are sent as the saved preference strings with a fixed page size of 20;
            // page 3, for example, asks for the third batch of 20 posts.
            Map<String, String> _map = new HashMap<String, String>();
            _map.put("lat", PreferencesUtils.getStringValues(getActivity(), "myCircleLocationLat"));
            _map.put("lng", PreferencesUtils.getStringValues(getActivity(), "myCircleLocationLng"));
            _map.put("type", "");
            _map.put("page", String.valueOf(page));
            _map.put("pageSize", String.valueOf(20));
            return circleService.getCircleMy(getActivity(), _map);
        } else if (taskName.equals(LIKETHISCIRCLESHARE)) {
            Map<String, String> _map = new HashMap<String, String>();
            // Sends the opposite of the state before the tap: a row already liked, with isClick
            // true, sends "false" to remove the like.
            _map.put("praise", !isClick + "");
            return circleService.like(getActivity(), shareId, _map);
        } else {
            return super.onAsyncTaskInBackground(taskName, params);
        }
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
                               Object result) {

        super.onAsyncTaskEnd(taskId, taskName, params, result);
        if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
            ExtJsonForm _extjson = (ExtJsonForm) result;
            if (_extjson.isSuccess()) {
                ExtGridLoad data;
                try {
                    JSONObject jsonObject = new JSONObject(_extjson.getData());
                    // A missing parentNum makes getString throw a JSONException, which the catch
                    // below turns into the empty-list tip.
                    mTvUserNumber.setText(String.format(getString(R.string.user_number), jsonObject.getString("parentNum")));
                    // A missing or null pageinfo leaves the rows as they were, but the refresh
                    // state is still ended below.
                    if (jsonObject.has("pageinfo") && !jsonObject.isNull("pageinfo")) {
                        data = ParseJson.parseJsonArray(jsonObject.getString("pageinfo"), CircleView.class);
                        if (mFlagForceRefresh) {
                            mFlagForceRefresh = false;
                            mCircleAdapter._listData.clear();
                        }
                        if (page == 1) {
                            mCircleAdapter._listData.clear();
                        }
                        // A non-empty page is appended in server order, the tip is hidden and
                        // load-more is re-enabled; an empty page stops load-more, and the tip
                        // shows only on page 1 because an empty later page just means the end.
                        if (data.getList().size() > 0) {
                            for (int i = 0; i < data.getList().size(); i++) {
                                CircleView circleView = (CircleView) data.getList().toArray()[i];
                                mCircleAdapter._listData.add(circleView);
                            }
                            llForNullPostTips.setVisibility(View.GONE);
                            mCircleAdapter.notifyDataSetChanged();
                            listview.startLoadMore();
                        } else {
                            listview.stopLoadMore();
                            if (page == 1) {
                                llForNullPostTips.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure shows the empty-list tip, even when rows from earlier
                    // pages are still listed.
                    e.printStackTrace();
                    llForNullPostTips.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed response shows the server message and keeps the current rows.
                ToastUtil.showToast(getActivity(), _extjson.getMsg());
            }
            // Ends the pull-to-refresh state for success and failure alike, so the header never
            // keeps spinning.
            listview.setRefreshSuccess("");
        } else if (taskName.equals(LIKETHISCIRCLESHARE)) {
            ExtJsonForm _extjson = (ExtJsonForm) result;
            // A refresh or a new category since the tap clears selectPosition to -1 and reloads
            // the rows from the server, so there is no row left to update.
            if (_extjson.isSuccess() && selectPosition != -1) {
                // The row takes the state that was sent to the server, the opposite of isClick.
                mCircleAdapter._listData.get(selectPosition).setClicked(!isClick);
                int likeCount;
                // A like count of -1 means none was supplied, so it is derived from the like users
                // list; with 3 like users and count -1, a like stores 4, and later taps use the
                // stored count.
                if (mCircleAdapter._listData.get(selectPosition).getLikeCount() == -1) {
                    likeCount = mCircleAdapter._listData.get(selectPosition).getLikeUsers().size();
                } else {
                    likeCount = mCircleAdapter._listData.get(selectPosition).getLikeCount();
                }
                // isClick is set to the new state so it matches the row until the next tap reads
                // it again.
                if (mCircleAdapter._listData.get(selectPosition).isClicked()) {
                    isClick = true;
                    mCircleAdapter._listData.get(selectPosition).setLikeCount(likeCount + 1);
                } else {
                    isClick = false;
                    mCircleAdapter._listData.get(selectPosition).setLikeCount(likeCount - 1);
                }
                // Rebinding lets the row at selectPosition play the like animation in getView.
                mCircleAdapter.notifyDataSetChanged();
            } else if (!_extjson.isSuccess()) {
                // Code 410 opens the login screen; any other failure shows the server message.
                if (_extjson.getCode() == 410) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), _extjson.getMsg());
                }
            }
            // Closes the progress dialog held in the base class field, if one is open, and drops
            // the reference.
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }

    }

    /**
     * Binds the fragment's post rows; the fragment adds to and clears _listData itself and then
     * calls notifyDataSetChanged.
     */
    public class CircleAdapter extends BaseAdapter {

        public List<CircleView> _listData;

        private BitmapUtils bitmapUtils;
        private Context mContext;

        private LayoutInflater inflater;

        public CircleAdapter(Context context) {

            this.inflater = LayoutInflater.from(context);
            _listData = new ArrayList<CircleView>();
            this.mContext = context;
            bitmapUtils = new BitmapUtils(context);
            // Images that fail to load through this BitmapUtils instance show the common default
            // image.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.common_image_default);
        }

        @Override
        public int getCount() {

            return _listData == null ? 0 : _listData.size();
        }

        @Override
        public Object getItem(int position) {

            return _listData == null ? null : _listData.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The item id is the row position, so it changes when rows are cleared and reloaded.
            return _listData == null ? 0 : position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Each new row view is inflated and looked up once, and its holder is kept in the
            // view's tag for reuse when the view is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent ignores the layout's root layout attributes, which
                // is what the lint suppression above covers.
                convertView = inflater.inflate(R.layout.common_circle_item, null);
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_agency_quoted = (TextView) convertView.findViewById(R.id.tv_agency_quoted);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                holder.tv_recommended = (TextView) convertView.findViewById(R.id.tv_recommended);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_messages_number = (TextView) convertView.findViewById(R.id.tv_messages_number);
                holder.tv_preise_number = (TextView) convertView.findViewById(R.id.tv_preise_number);
                holder.tv_share_number = (TextView) convertView.findViewById(R.id.tv_share_number);

                holder.iv_recommended = (ImageView) convertView.findViewById(R.id.iv_recommended);

                holder.rl_recommended = (RelativeLayout) convertView.findViewById(R.id.rl_recommended);

                holder.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
                holder.hs_scrollview = (HorizontalScrollView) convertView.findViewById(R.id.hs_scrollview);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

                holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);

                holder.iv_preise = (ImageView) convertView.findViewById(R.id.iv_preise);
                holder.ll_preise = (LinearLayout) convertView.findViewById(R.id.ll_preise);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CircleView mCircleShareView = _listData.get(position);
            holder.tv_username.setText(mCircleShareView.getAuthor() == null ? "" : mCircleShareView.getAuthor().getNickName());
            holder.tv_title.setText(mCircleShareView.getTitle() == null ? "" : mCircleShareView.getTitle());

            holder.tv_address.setText(mCircleShareView.getAddress() == null ? "" : mCircleShareView.getAddress());
            // Types 1 to 4 each get their own label and icon; any other value, 0 included, falls
            // to the fifth label and icon.
            if (mCircleShareView.getType() == 1) {
                holder.tv_recommended.setText("机构推荐");
                holder.iv_recommended.setImageResource(R.drawable.circle_publish1);
            } else if (mCircleShareView.getType() == 2) {
                holder.tv_recommended.setText("活动发起");
                holder.iv_recommended.setImageResource(R.drawable.circle_pulish2);
            } else if (mCircleShareView.getType() == 3) {
                holder.tv_recommended.setText("互帮互助");
                holder.iv_recommended.setImageResource(R.drawable.circle_pushlish3);
            } else if (mCircleShareView.getType() == 4) {
                holder.tv_recommended.setText("成长交流");
                holder.iv_recommended.setImageResource(R.drawable.circle_publish4);
            } else {
                holder.tv_recommended.setText("物品置换");
                holder.iv_recommended.setImageResource(R.drawable.circle_publish5);
            }
            // The avatar URL is the image host plus the head path plus an "!avatar" suffix;
            // without an author or head path the default image is set so a recycled view does not
            // keep the previous row's avatar.
            if (mCircleShareView.getAuthor() != null && mCircleShareView.getAuthor().getHeadUrl() != null) {
                String _url = MusesApplication.getImghost() + mCircleShareView.getAuthor().getHeadUrl() + "!avatar";
                displayImage(_url, holder.iv_logo);
            } else
                holder.iv_logo.setImageResource(R.drawable.common_default);
            holder.tv_time.setText(TimeUtils.getFormerlyTime(mCircleShareView.getCreateTime()));
            if (mCircleShareView.getTitle() != null) {
                String title = "【" + mCircleShareView.getTitle() + "】";
            }
            String content = mCircleShareView.getContent() == null ? "" : mCircleShareView.getContent();
            holder.tv_content.setText(content);
            // A null or empty image list hides the strip; otherwise the old image views are
            // removed first, since a recycled view may still hold the previous row's images.
            if (mCircleShareView.getImgs() == null) {
                holder.hs_scrollview.setVisibility(View.GONE);
            } else {
                if (mCircleShareView.getImgs().size() <= 0) {
                    holder.hs_scrollview.setVisibility(View.GONE);
                } else {
                    holder.hs_scrollview.setVisibility(View.VISIBLE);
                    holder.ll_images.removeAllViews();
                    for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
                        ImageView _iv = new ImageView(mContext);

                        String _url = MusesApplication.getImghost() + mCircleShareView.getImgs().get(i).getImgUrl() + "!limitweight1";
                        displayImage(_url, _iv);

                        // 120 dp is converted to pixels for the current display, 240 px at a
                        // density of 2.0, while the 10 left margin below is raw pixels.
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, getResources().getDisplayMetrics());

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(10, 0, 0, 0);
                        _iv.setLayoutParams(lp);
                        _iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.ll_images.addView(_iv);
                    }
                }
            }
            holder.tv_messages_number.setText(String.valueOf(mCircleShareView.getCommCount()));
            int likeCount;
            // Same rule as the like end handler: -1 means the count is taken from the like users
            // list.
            if (mCircleShareView.getLikeCount() == -1) {
                likeCount = mCircleShareView.getLikeUsers().size();
            } else {
                likeCount = mCircleShareView.getLikeCount();
            }
            holder.tv_preise_number.setText(String.valueOf(likeCount));
            // Listeners are set again on every bind so they act on the row now shown, not the one
            // a recycled view held before.
            holder.tv_share_number.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharePopView.showShareDialoge(getActivity(), mCircleShareView.getTitle(), _listData.get(position).getContent(), mCircleShareView.getShareUrl(), MainActivity.line_share);
                }
            });

            // Only a liked row can animate, and only when it is the row last tapped;
            // selectPosition stays set until a refresh or category change, so that row animates
            // again each time it is rebound.
            if (mCircleShareView.isClicked()) {
                holder.iv_preise.setImageResource(R.drawable.circle_preise_press);

                if (selectPosition == position)
                    holder.iv_preise.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.dianzan_anim));
            } else {
                holder.iv_preise.setImageResource(R.drawable.circle_preise);
            }

            holder.ll_images.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Joins the image paths with "#", so paths a and b become "a#b#" and then
                    // "a#b" once the last character is cut.
                    String imagesPath = "";
                    for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
                        imagesPath += mCircleShareView.getImgs().get(i).getImgUrl() + "#";
                    }
                    // drop the trailing separator
                    if (imagesPath.trim().length() > 0) {
                        imagesPath = imagesPath.substring(0, imagesPath.length() - 1);
                    }
                    Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
                    intent.putExtra("images", imagesPath);
                    startActivity(intent);
                }
            });
            holder.ll_preise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped row's index, id and current state are stored before the task
                    // runs, because the background and end callbacks read them from these fields.
                    selectPosition = position;
                    shareId = mCircleShareView.getId();
                    isClick = mCircleShareView.isClicked();
                    executeAsyncTask(LIKETHISCIRCLESHARE);
                }
            });

            holder.tv_messages_number.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("shareId", mCircleShareView.getId());
                    // Uses the detail request code, so an OK result from the comment screen
                    // reloads from page 1.
                    startActivityForResult(intent, RESULT_UPDATE_DETAIL);
                }
            });

            holder.iv_logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A post without an author has no user page to open.
                    if (mCircleShareView.getAuthor() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), UseInfoActivity.class);
                    intent.putExtra("userId", mCircleShareView.getAuthor().getId());
                    // Request code 12 matches no case in onActivityResult, so returning from the
                    // user page reloads nothing.
                    startActivityForResult(intent, 12);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views, one holder per inflated row view, so rebinding needs no
         * further lookups.
         */
        private final class ViewHolder {
            private ImageView iv_logo;
            private TextView tv_title;
            private TextView tv_agency_quoted;
            private TextView tv_time;
            private TextView tv_recommended;
            private TextView tv_content;
            private TextView tv_messages_number;
            private TextView tv_preise_number;
            private TextView tv_share_number;
            private ImageView iv_recommended;
            private RelativeLayout rl_recommended;
            private LinearLayout ll_images;
            private HorizontalScrollView hs_scrollview;
            private TextView tv_address;
            private TextView tv_username;
            private ImageView iv_preise;
            private LinearLayout ll_preise;
        }
    }
}
