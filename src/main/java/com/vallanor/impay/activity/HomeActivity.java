/*
 * Fragment for the main menu host's home screen, which builds an auto-scrolling banner, a finance
 * icon grid and a main icon grid from JSON icon lists. onActivityCreated finds its views in the
 * host activity, fills the grids, then shows either an authentication-status panel or a balance
 * area with pull-to-refresh. The balance comes from an ACache entry or from an AccountUIBottom2
 * query. The result reaches the screen through mHandler messages, which animate the amount into
 * the static accountOutSumText. AuthStateBroadcastReceiver updates the static authStateTv through
 * a static handler. onResume and onHiddenChanged trigger later refreshes once the first display
 * has passed.
 */
package com.vallanor.impay.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.vallanor.impay.adapter.HomeIconAdapter;
import com.vallanor.impay.adapter.ImageAdapter;
import com.vallanor.impay.data.IconList;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.AccountUIAmountAnim;
import com.vallanor.impay.ui.AccountUIBottom2;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ACache;
import com.vallanor.impay.utils.AuthFlagUtil;
import com.vallanor.impay.utils.CommonUtil;
import com.vallanor.impay.utils.JsonAdapter;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.ValidateUtil;
import com.vallanor.impay.view.MaskDialog;
import com.vallanor.impay.view.MyScrollView;
import com.vallanor.impay.view.NoScrollGridView;
import com.vallanor.impay.view.PageTagView;
import com.vallanor.impay.view.ViewFlow;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.vallanor.impay.xml.IpayXMLData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Fragment implements View.OnClickListener {

    /**
     * Message code the broadcast receiver sends to mAuthStateHandler.
     */
    public static final int AUTHSTATE = 406580;
    private NoScrollGridView financeGridview;
    /**
     * Passed as the "activity" extra to RecvBankListActivity; nothing here assigns it, so it stays
     * 0.
     */
    private int index = 0;
    private List<ImageView> imgviewList = null;//轮播
    private List<IconList> iconList = new ArrayList<IconList>();
    private List<IconList> financeiconList = new ArrayList<IconList>();
    private ViewFlipper flipper;
    private int iconCount;
    private int screenWidth;
    private int screenHeight;
    private PayInfo payInfo;
    private static final int NumColumns = 4; // 总共列数
    private static final int HorizontalSpacing = 1;
    private static final int VerticalSpacing = 1;
    private ViewFlow viewFlow;
    /**
     * Static so the static mAuthStateHandler and the receiver can reach them; they hold whichever
     * views initView bound most recently.
     */
    private static TextView accountOutSumText;
    private static TextView authStateTv;
    private LinearLayout authStateLay;
    private LinearLayout accountAllSumLay;
    private RelativeLayout framelayout;
    private MyScrollView mScrollView;
    private SharedPreferences mSettings;

    private PageTagView mPageTagView;

    private static final int PAGELIMIT = 18;

    /**
     * The first onResume only clears this flag, because onActivityCreated has already started the
     * initial refresh.
     */
    public boolean isFirstTime = true;

    /**
     * Starts true and changes only through onHiddenChanged. onResume therefore refreshes only
     * after the fragment has been shown again by the host.
     */
    private boolean isHidden = true;
    private MaskDialog maskDialog;
    private int[] imgIds = new int[]{
            R.drawable.homepage_banner1,
            R.drawable.homepage_banner2,
            R.drawable.homepage_banner3
    };
    /**
     * Icon lists are padded with nulls up to a multiple of this value, which matches the four grid
     * columns. Example: 10 icons gives 10 % 4 = 2, so 2 nulls are added and the grid has 12 cells
     * in three full rows.
     */
    private int fixNullBg = 4;
    private PtrClassicFrameLayout mPtrFrame;
    private TextView t0AmountText;

    Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainMenuActivity; its settings and PayInfo are shared with this
        // fragment rather than created here.
        getActivity().findViewById(R.id.header_title).setVisibility(View.VISIBLE);
        ((MainMenuActivity) getActivity()).setIsCheckStatus(false);
        ((MainMenuActivity) getActivity()).initNetwork();
        mSettings = ((MainMenuActivity) getActivity()).mSettings;
        payInfo = ((MainMenuActivity) getActivity()).payInfo;
        initView();
        initFinanceGridviewData();
        initData();
        // Users not allowed to pay and not recognised as back users see the auth-state panel and
        // get no refresh view. Everyone else gets pull-to-refresh plus the one-time mask dialog.
        if (!ValidateUtil.isAllowPay(getActivity()) && !AuthFlagUtil.isBackUser(getActivity())) {
            setAuthState(false);
        } else {
            initRefreshView();
            maskDialog();
        }
    }

    private void maskDialog() {
        // The key is the bound number from settings followed by "SHOW_MASK_PULL", so the dialog
        // appears once per bound number.
        boolean isShowMaskDialog = mSettings.getBoolean(mSettings.getString("BINDPHONENUM", "") + "SHOW_MASK_PULL", false);
        if (!isShowMaskDialog) {
            if (maskDialog == null) {
                maskDialog = new MaskDialog.Builder().get(getActivity(), false);
            }
            maskDialog.show();
            // The flag is written right after the dialog is shown, so later calls skip it even if
            // the dialog is dismissed at once.
            mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "SHOW_MASK_PULL", true).commit();
        }
    }

    private void initFinanceGridviewData() {
        String iconListStr = CommonUtil.getFinanceIconList(getActivity());
        // The finance icon JSON is parsed into IconList beans. Grid positions map one to one onto
        // this list in the click listener.
        financeiconList = (List<IconList>) JsonAdapter.getListBean(iconListStr, new TypeToken<List<IconList>>() {
        }.getType());
        HomeIconAdapter mHomeIconAdapter = new HomeIconAdapter(getActivity(), financeiconList);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mHomeIconAdapter.init(screenWidth, screenHeight);
        financeGridview.setAdapter(mHomeIconAdapter);
        financeGridview.setFocusable(false);
        financeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtil.switchType(getActivity(), financeiconList.get(position));
            }
        });
    }

    private void initRefreshView() {
        mPtrFrame = (PtrClassicFrameLayout) getActivity().findViewById(R.id.rotate_header_web_view_frame);
        mScrollView = (MyScrollView) getActivity().findViewById(R.id.myScrollView);
        mPtrFrame.setLastUpdateTimeRelateObject(HomeActivity.this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view can no longer scroll upward,
                // i.e. it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh reloads the balance without a loading indicator; refreshComplete
                // later closes the header.
                setAuthState(false);
            }
        });

        mPtrFrame.setResistance(2.2f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, the refresh fires on release rather than as soon as the pull distance is
        // reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Scrolls to the top so the header can appear, then starts a refresh automatically 600 ms
        // later so the balance loads on first display.
        mScrollView.fullScroll(View.FOCUS_UP);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 600);
    }

    private void refreshComplete() {
        // Default delay of 500 ms before the refresh header closes.
        refreshComplete(500);
    }

    private void refreshComplete(final int time) {
        // Runs on the UI thread because it is called from query callbacks. mPtrFrame is null when
        // the auth-state branch skipped initRefreshView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPtrFrame != null) {
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();

                        }
                    }, time);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.printError(getClass().getSimpleName(), "onPause");
    }

    private void initView() {

        framelayout = (RelativeLayout) getActivity().findViewById(R.id.framelayout1);
        framelayout.setOnClickListener(this);

        accountAllSumLay = (LinearLayout) getActivity().findViewById(R.id.accountAllSumLay2);
        accountAllSumLay.setOnClickListener(this);
        accountOutSumText = (TextView) getActivity().findViewById(R.id.accountOutSumText2);
        authStateLay = (LinearLayout) getActivity().findViewById(R.id.authStateLay);
        authStateLay.setOnClickListener(this);
        authStateTv = (TextView) getActivity().findViewById(R.id.authStateTv);
        financeGridview = (NoScrollGridView) getActivity().findViewById(R.id.finance_scroll_gridview);
        createCarousel();
        flipper = (ViewFlipper) getActivity().findViewById(R.id.vp_home_container);
        mPageTagView = (PageTagView) getActivity().findViewById(R.id.points_layout);
        t0AmountText = (TextView) getActivity().findViewById(R.id.tv_t0_amount);
    }

    public void setT0Amount(String t0Amount) {
        // Valid only after onActivityCreated, since initView assigns t0AmountText.
        t0AmountText.setText(t0Amount);
    }

    // 创建精品推荐
    @SuppressLint("ClickableViewAccessibility")
    private void createCarousel() {
        viewFlow = (ViewFlow) getActivity().findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ImageAdapter(getActivity(), imgIds));
        viewFlow.setmSideBuffer(imgIds.length);
        // Sets the interval of 4500 ms between automatic banner flips.
        viewFlow.setTimeSpan(4500);
        viewFlow.setSelection(3000);
        viewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    private void initData() {
        String iconListStr = CommonUtil.getIconList(getActivity());
        setData(iconListStr);
    }

    private void handlerTabContent(List<IconList> apps) {
        // Clears earlier pages so a repeated setData does not stack grids in the flipper.
        flipper.removeAllViews();
        int dataSize = apps.size();
        // 用户填充数据的数组下标
        int index = 0;
        CommonUtil.pagination(dataSize, PAGELIMIT);
        // 所有图标放在同一页
        int pageSize = 1;

        for (int i = 0; i < pageSize; i++) {
            List<IconList> pageData = new ArrayList<IconList>();

            // 获取每一页对应的数据列表
            for (int j = 0; j < dataSize && index < dataSize; j++, index++) {
                pageData.add(apps.get(index));
            }
            // 获取每一页对应的GridView
            flipper.addView(getCurPageGridView(i, pageData), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // 隐藏页面指示灯
        mPageTagView.setVisibility(View.GONE);
    }

    // 获取每一页对应的GridView
    private GridView getCurPageGridView(int curPage, final List<IconList> apps) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        final NoScrollGridView gd = new NoScrollGridView(getActivity());

        gd.setNumColumns(NumColumns);
        gd.setVerticalScrollBarEnabled(false);
        gd.setBackgroundColor(getResources().getColor(R.color.homepage_gradview_bg));
        gd.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gd.setVerticalSpacing(HorizontalSpacing);
        gd.setHorizontalSpacing(VerticalSpacing);
        gd.setFocusable(false);
        if (apps != null) {
            // Padding and the adapter are applied in a posted runnable. iconCount and the null
            // padding therefore reflect the list at the time the runnable runs.
            gd.post(new Runnable() {
                @Override
                public void run() {
                    iconCount = apps.size();

                    int count = iconCount % fixNullBg;
                    if (count != 0) {
                        for (int i = 0; i < (fixNullBg - count); i++) {
                            // The nulls are added to the same list the click listener reads, so
                            // list positions stay equal to grid cell positions.
                            apps.add(null);
                        }
                    }
                    HomeIconAdapter homeIconAdapter = new HomeIconAdapter(getActivity(), apps);
                    homeIconAdapter.init(screenWidth, screenHeight);
                    gd.setAdapter(homeIconAdapter);
                }
            });

        }
        // Tags the grid with its page index.
        gd.setTag(Integer.valueOf(curPage));
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                CommonUtil.switchType(getActivity(), apps.get(pos));
            }

        });

        return gd;
    }

    public void setData(String jsonStr) {
        try {
            iconList = (List<IconList>) JsonAdapter.getListBean(jsonStr, new TypeToken<List<IconList>>() {
            }.getType());
            IconList icon = new IconList();
            List<IconList> mList = new ArrayList<IconList>();
            for (IconList mIcon : iconList) {
                if (!"jfpal_normal".equals("baiyetong")) {
                    // Picks the icon whose name equals a fixed label so it can be removed after
                    // the loop.
                    if (mIcon.getIconName().equals("百业商城")) {
                        icon = mIcon;
                    }
                }
                LogUtil.printError("-----?>>" + mIcon.isShow());
                // Icons with isShow false are collected and removed after the loop; removing them
                // inside the for-each would throw ConcurrentModificationException.
                if (!mIcon.isShow()) {
                    mList.add(mIcon);
                }
            }
            iconList.remove(icon);//去掉百业商城
            iconList.removeAll(mList);//去掉不需要显示的
            handlerTabContent(iconList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getData(IpayXMLData xmlData) {
        // Dispatches on the action last stored in PayInfo; "getUserInstruction" does nothing here.
        if ("getUserInstruction".equals(payInfo.getDoAction())) {
        } else if ("GetBankCardList2".equals(payInfo.getDoAction())) {
            Intent it = new Intent(getActivity(), RecvBankListActivity.class);
            // The bank card JSON is handed to RecvBankListActivity together with the card type
            // from PayInfo.
            it.putExtra("bankInfo", xmlData.getJSONData());
            it.putExtra("activity", Integer.toString(index));
            it.putExtra("bindType", payInfo.getCardType());
            startActivityForResult(it, 0);
        } else if ("FaceCollectionValidation".equals(payInfo.getDoAction())) {
            intentToFacePay(xmlData);
        }
    }

    /**
     * 跳转到刷脸支付页面
     */
    private void intentToFacePay(IpayXMLData xmlData) {
        String userStatus = xmlData.getUserStatus();
        String bindStatus = xmlData.getBindStatus();
        //刷脸结算银行卡卡号
        String settlementAccount = xmlData.getSettlementAccount();
        //刷脸结算银行卡姓名
        String settlementName = xmlData.getSettlementName();
        //刷脸支付商户号
        String productID = xmlData.getProductid();
        Intent it = new Intent(getActivity(), FacePay.class);
        // userStatus "0" starts FacePay with placeholder extras. "1" requires all four other
        // fields to be non-empty, and otherwise shows an error toast without starting. An empty or
        // null userStatus only shows the toast.
        if (userStatus != null && !userStatus.equals("")) {
            if (userStatus.equals("0")) {
                it.putExtra("userStatus", "0");
                it.putExtra("bindStatus", "-1");
                it.putExtra("settlementAccount", " -1");
                it.putExtra("settlementName", "-1");
                it.putExtra("productID", "-1");
            } else if (userStatus.equals("1")) {
                if (bindStatus != null && !bindStatus.equals("") &&
                        settlementAccount != null && !settlementAccount.equals("") &&
                        settlementName != null && !settlementName.equals("") &&
                        productID != null && !productID.equals("")) {
                    it.putExtra("userStatus", userStatus);
                    it.putExtra("bindStatus", bindStatus);
                    it.putExtra("settlementAccount", settlementAccount);
                    it.putExtra("settlementName", settlementName);
                    it.putExtra("productID", productID);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.facepay_text_data_error), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reached for any non-empty userStatus; values other than "0" and "1" start FacePay
            // with no extras.
            startActivityForResult(it, 0);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.facepay_text_data_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            data.getBooleanExtra("isLogin", false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, because the initial refresh is already scheduled by
        // onActivityCreated.
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            if (!isHidden) {
                refreshPtrFrame();
            }
        }
    }

    public static class AuthStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = new Message();
            message.what = AUTHSTATE;
            // Carries the context so the handler can compute the status text with AuthFlagUtil.
            message.obj = context;
            mAuthStateHandler.sendMessage(message);
        }

    }

    /**
     * Built when the class is initialised, on the looper of that thread. It writes to the static
     * authStateTv, so a view must already be bound before a broadcast arrives.
     */
    public static final Handler mAuthStateHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AUTHSTATE:
                    authStateTv.setText(AuthFlagUtil.getStatus((Context) msg.obj));
                    break;
            }
        }
    };

    private void setAuthState(boolean isShowLoading) {
        // This repeats the onActivityCreated check, so a pull refresh also switches the header
        // between the auth panel and the balance area.
        if (!ValidateUtil.isAllowPay(getActivity()) && !AuthFlagUtil.isBackUser(getActivity())) {
            accountAllSumLay.setVisibility(View.GONE);
            authStateLay.setVisibility(View.VISIBLE);
            authStateTv.setText(AuthFlagUtil.getStatus(getActivity()));
        } else {
            accountAllSumLay.setVisibility(View.VISIBLE);
            authStateLay.setVisibility(View.GONE);
            String cacheCashAmt = ACache.get(getActivity()).getAsString("ACTION_SAVE_ACCOUNT_DATA");
            LogUtil.printInfo("cacheCashAmt: " + cacheCashAmt);
            // A cached balance skips the network query and closes the header after 800 ms.
            // Otherwise AccountUIBottom2 queries the account, and the header closes in onFinish.
            if (!TextUtils.isEmpty(cacheCashAmt)) {
                refreshComplete(800);
                AccountUIAmountAnim acacheAnim = new AccountUIAmountAnim();
                // mHandler receives the animation's output for display.
                acacheAnim.setBalanceAnim(2, cacheCashAmt + "", mHandler);
            } else {
                AccountUIBottom2.init(getActivity());
                AccountUIBottom2.getJFPalAcctEnquiry(isShowLoading, mHandler, new AccountUIBottom2.JFPalAcctEnquiryListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        refreshComplete();
                    }

                });
            }
        }
    }

    public static final int BALANCE = 406577;
    public static final int TOTALAMOUNT = 427331;
    public static final int PROGRESS = 406578;
    public static final int ACACHEACCOUNT = 406579;
    /**
     * PROGRESS carries the queried IpayXMLData: its balance is cached and animated. TOTALAMOUNT
     * carries the text shown in accountOutSumText.
     */
    public final Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    IpayXMLData mEXMLData = (IpayXMLData) msg.obj;
                    String cashAmt = mEXMLData.getBalanceValue();
                    // The balance is cached with a time argument of 10, so a refresh soon after
                    // reuses it instead of querying again.
                    ACache.get(getActivity()).put("ACTION_SAVE_ACCOUNT_DATA", cashAmt, 10);
                    AccountUIAmountAnim anim = new AccountUIAmountAnim();
                    anim.setBalanceAnim(2, cashAmt + "", mHandler);
                    break;
                case TOTALAMOUNT:
                    accountOutSumText.setText("" + msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.framelayout1:
                // The header area opens certification while the auth panel is showing; otherwise
                // it switches the host to tab 2.
                if (authStateLay.getVisibility() == View.VISIBLE) {
                    AuthFlagUtil.certificationStep(getActivity());
                } else {
                    ((MainMenuActivity) getActivity()).showTab(2);
                }
                break;
            case R.id.accountAllSumLay2:
                ((MainMenuActivity) getActivity()).showTab(2);
                break;
            case R.id.authStateLay:
                AuthFlagUtil.certificationStep(getActivity());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment after its first display refreshes it and records
        // ACTION_REFRESH_ACCOUNT2 in settings.
        isHidden = hidden;
        if (!hidden && !isFirstTime) {
            refreshPtrFrame();
            mSettings.edit().putBoolean("ACTION_REFRESH_ACCOUNT2", true).commit();
        }
    }

    private void refreshPtrFrame() {
        // Creates the refresh view lazily when the user has become allowed since onActivityCreated
        // took the auth-panel branch, which left mPtrFrame null.
        if ((ValidateUtil.isAllowPay(HomeActivity.this.getActivity()) || AuthFlagUtil.isBackUser(getActivity())) && mPtrFrame == null) {
            initRefreshView();
            maskDialog();
        }
        // Refreshes only when some other code has set ACTION_REFRESH_ACCOUNT. The flag is cleared
        // first, so each set produces one refresh.
        boolean isRefreshAccount = mSettings.getBoolean("ACTION_REFRESH_ACCOUNT", false);
        if (isRefreshAccount) {
            mSettings.edit().putBoolean("ACTION_REFRESH_ACCOUNT", false).commit();
            if (mPtrFrame != null) {
                // Scrolls to the top so the pull header can show, then starts the refresh after
                // 100 ms.
                mScrollView.fullScroll(View.FOCUS_UP);
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.autoRefresh();
                    }
                }, 100);
            }
        }
    }


}
