/*
 * Hosts the app's main screen: four tab fragments share the container R.id.tabcontent under a
 * bottom bar, and showTab hides the fragment at currTab, shows or adds the chosen one, and
 * restyles the tab labels. Every tab except home needs login. A tap while logged out launches
 * LoginActivity with request code 0, and onActivityResult then shows the chosen tab or falls back
 * to home. Requests built on the inherited payInfo and startAction come back through handleResult
 * or onError, which pick their branch from payInfo's current doAction. The avatar request runs on
 * its own thread and reports through myMessageHandler. Most flags are kept in SharedPreferences
 * under keys prefixed by the stored BINDPHONENUM.
 */
package com.vallanor.impay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.cordova.CordovaUrlTool;
import com.vallanor.impay.data.LicaiTitleBean;
import com.vallanor.impay.data.NoMagneticCardAmountModel;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.pipe.licai.JfLicaiRequestParams;
import com.vallanor.impay.pipe.licai.LicaRequest;
import com.vallanor.impay.pipe.licai.QxRequset;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.PoolBalanceResponse;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.AccountUIBottom2;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ACache;
import com.vallanor.impay.utils.AmountUtils;
import com.vallanor.impay.utils.AuthFlagUtil;
import com.vallanor.impay.utils.BindCardUtil;
import com.vallanor.impay.utils.JsonAdapter;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.ToolsUtil;
import com.vallanor.impay.utils.UpdateHelper;
import com.vallanor.impay.utils.ValidateUtil;
import com.vallanor.impay.xml.IpayXMLData;
import com.ohmygod.pipe.request.PipeResponse;
import com.ohmygod.pipe.utils.SaveFileUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Activity whose fragment indexes 0 to 3 in fragments are the tab numbers used by showTab,
 * onClickListener, onKeyDown and handleResult; onCreate publishes the instance in mainAct.
 */
public class MainMenuActivity extends BaseActivity {
    public static MainMenuActivity mainAct;
    /**
     * Tab the user last asked for, set by a click before a login may be needed; onActivityResult
     * shows it once login succeeds, whereas currTab only changes inside showTab.
     */
    private static int tab = 0;// 当前选中的tab
    /**
     * Index of the fragment now shown; showTab hides fragments.get(currTab) first, so this must
     * always be a valid index from 0 to 3.
     */
    public static int currTab = 0;// 当前tab
    /**
     * Set true just before the avatar thread starts; the thread posts its result only while this
     * is true, handler message 1 clears it on a good reply, and onDestroy clears it so a late
     * reply is dropped.
     */
    public static boolean isRunning = false;
    public GestureDetector detector;
    private boolean isLogin = false;
    private RelativeLayout mMainBottom;
    private ImageButton ibt_scan;
    private String target;
    private HttpsUtils mHttpsUtil = null;

    /***
     * 布局属性相关
     */
    private TextView tv_info;

    /**
     * Written by actionThread1 on its worker thread and read by myMessageHandler on the main
     * thread; it keeps the previous reply when a request throws.
     */
    public IpayXMLData mEXMLData = null;// 返回结果
    /**
     * Empty string means the last worker request raised no exception; otherwise it holds the
     * message shown by handler case 263.
     */
    public String strException = "";

    /**
     * Filled in onCreate from the "intro" preference; stays null when that preference is blank or
     * fails to parse.
     */
    public ArrayList<NoticeInfo> introList = null;// 引导信息

    /**
     * Order is fixed by onCreate: 0 HomeActivity, 1 AccountManageMoreActivity2, 2 and 3 two
     * separate AccountManageActivity instances.
     */
    public List<Fragment> fragments= new ArrayList<Fragment>();
    private ImageView imgMessageNumber;
    private ImageView imgLeftMenu;
    /**
     * Total number of cached notices from the last parse in updateMessage, whether read or not.
     */
    private int noticeNum = 0;
    /**
     * Fragment that handleResult hands the reply to; JFPalAcctEnquiry replies always go to 1,
     * others to the current tab.
     */
    private int fragmentTab=0;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long exitTime = 0;
    /** 是否在onResume生命周期中标识 */
    private boolean isOnResume = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears needFlush before showTab runs, because showTab sets it back to true for every tab
        // except 1.
        mSettings.edit().putBoolean("needFlush", false).commit();
        isLogin = mSettings.getBoolean("isLogin", false);
        // A failed or skipped login resets tab to 0, so the else branch below also lands on home.
        if (!isLogin)
            tab = 0;

        // Request code 0 is the login screen started by onClickListener. Example: logged out, the
        // user taps ll_licai, so tab becomes 2; a logged-in return with data shows tab 2, anything
        // else shows tab 0.
        if (data != null && requestCode == 0) {
            if (isLogin) {
                showTab(tab);// 重新加载当前tab界面
            } else {
                showTab(0);// 如果登录失败则默认进入首页
            }

            updateMessage();
        } else {
            showTab(tab);// 重新加载当前tab界面
        }
        // Checked after the showTab calls above, so for request code 1 with result code 3 the last
        // switch, to tab 3, wins.
        if (requestCode == 1 && resultCode == 3) {
            showTab(resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the notice JSON cached under "notice" plus the phone and counts entries whose tag is 1
     * as new. Example: tags 1, 0, 1 give noticeNew 2, the alert1 badge, and a welcome text built
     * from the phone's last four characters and "2". When logged out, the badge is reset and made
     * unclickable.
     */
    private void updateMessage() {
        if (isLogin) {
            String phone = mSettings.getString("BINDPHONENUM", "");
            int noticeNew = 0;
            String noticeStr = mSettings.getString("notice" + phone, "");
            if (!StringUtils.isBlank(noticeStr)) {
                NoticeResponse r = new NoticeResponse();
                try {
                    r.parseResponse(noticeStr);
                    // On a parse failure both counts stay at their earlier values (noticeNew 0),
                    // so the badge shows no new notices.
                    noticeNum = r.getList().size();
                    for (int i = 0; i < noticeNum; i++) {
                        if (((NoticeInfo) r.getList().get(i)).getTag() == 1) {
                            noticeNew++;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.printInfo(Integer.toString(noticeNew));
            if (noticeNew > 0) {
                imgMessageNumber.setImageResource(R.drawable.notice_alert1);
                imgMessageNumber.setClickable(true);
            } else {
                imgMessageNumber.setImageResource(R.drawable.notice_alert0);
            }

            if (StringUtils.isBlank(phone)) {
                tv_info.setText(MessageFormat.format(getResources().getString(R.string.text_welcome_back), "", Integer.toString(noticeNew)));
            } else {
                // Takes the last four characters, so a non-blank stored phone must be at least
                // four characters long for substring to succeed.
                tv_info.setText(MessageFormat.format(getResources().getString(R.string.text_welcome_back), phone.substring(phone.length() - 4, phone.length()), Integer.toString(noticeNew))
                );
            }
        } else {
            imgMessageNumber.setImageResource(R.drawable.notice_alert0);
            imgMessageNumber.setClickable(false);
        }
    }

    /**
     * Does not call super, so nothing is put in outState; onCreate always rebuilds the fragment
     * list and starts on tab 0.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        ((JfpalApplication) getApplication()).addClass(MainMenuActivity.class);// 加入MainMenuActivity
        // Exposes this instance statically; each new creation replaces the previous reference.
        mainAct = this;

        final DisplayMetrics metric = getResources().getDisplayMetrics();
        Log.i(getLocalClassName(), "dip:" + metric.density);
        initNetwork();

        mHttpsUtil = HttpsUtils.getInstance();
        // Must be filled before showTab(0) below, which indexes this list.
        fragments.add(new HomeActivity());
        fragments.add(new AccountManageMoreActivity2());
        fragments.add(new AccountManageActivity());
        fragments.add(new AccountManageActivity());

        mMainBottom = (RelativeLayout) findViewById(R.id.main_bottom);
        // Hidden until isShowmMainBottom(true) arrives through handler message 2457; onKeyDown's
        // exit path also depends on that same isShow flag.
        mMainBottom.setVisibility(View.GONE);
        // 各导航按钮
        findViewById(R.id.ll_home).setOnClickListener(onClickListener);
        findViewById(R.id.ll_account).setOnClickListener(onClickListener);
        findViewById(R.id.ll_licai).setOnClickListener(onClickListener);
        findViewById(R.id.ll_more).setOnClickListener(onClickListener);

        tv_info = (TextView) findViewById(R.id.tv_info);
        // 消息数目
        imgMessageNumber = (ImageView) findViewById(R.id.img_message_num);
        imgMessageNumber.setOnClickListener(onClickListener);
        imgLeftMenu = (ImageView) findViewById(R.id.img_left_menu);
        imgLeftMenu.setOnClickListener(onClickListener);

        ibt_scan = (ImageButton) findViewById(R.id.ibt_scan);
        // Hidden at start, but its click still opens ScanActivity if another part of the app makes
        // it visible.
        ibt_scan.setVisibility(View.GONE);
        ibt_scan.setOnClickListener(onClickListener);

        // Runs after the views are bound because showTab looks up the tab label and icon views by
        // id.
        showTab(0);// 默认进入首页
        // May start the avatar thread; see queryPortrait for when it does.
        queryPortrait();

        // Parses the cached introduction list; a parse error is only logged and introList stays
        // null.
        if (!StringUtils.isBlank(mSettings.getString("intro", ""))) {
            IntroduceResponse introResponse = new IntroduceResponse();
            try {
                introResponse.parseResponse(mSettings.getString("intro", ""));
                introList = introResponse.getList();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // On success, the bound-card reply is passed to handlerRegisterMore90Day, which writes the
        // per-phone is_more_90day flag.
        BindCardUtil.userBindCardInfo(this, mSettings, false, new BindCardUtil.BindCardInfoListener() {
            @Override
            public void onSucceed(String data) {
                //        判断是否注册满90天
                handlerRegisterMore90Day(data);
            }
        });
        //查询余额信息,免磁刷卡
        queryNoMagneticCardAmount();
        // Both calls below run in onCreate regardless of login state.
        isShowQxTab();
        upDateClient();
    }

    /**
     * Sets doAction on the shared payInfo and adds mobileNo; the reply reaches handleResult, whose
     * GetUserT0Amount branch converts the amount and passes it to HomeActivity.
     */
    private void queryNoMagneticCardAmount() {
        payInfo.setDoAction("GetUserT0Amount");
        String mobileNo = mSettings.getString("BINDPHONENUM", "");
        AddHashMap("mobileNo", mobileNo);
        startAction("", true, false);
    }

    private void isShowQxTab() {
        // Base address comes from the qx_url preference, with a fixed default when that preference
        // is unset.
        QxRequset qxRequest = new QxRequset(this, mSettings.getString("qx_url", "https://qx-score.example:48080/qx-score/"));

        JfLicaiRequestParams requestParams = new JfLicaiRequestParams();
        requestParams.setUrl("/userInfo/isExits");
        SaveFileUtil mSave = new SaveFileUtil(this);
        requestParams.put("userName", mSave.getPhone());
        // Stores the per-phone is_show_qixin flag as true only when the reply JSON has "data"
        // true, then broadcasts "qixinfenBroadcastReceiver"; a null body, a JSON error, a false
        // value or a network error all store false.
        qxRequest.post(requestParams, new PipeResponse() {
            @Override
            public void success(int arg0, Object arg1) {
                LogUtil.printError(arg0 + "");
                if (arg1 != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject((String) arg1);
                        // getBoolean throws JSONException when "data" is missing or not boolean,
                        // and the catch below stores false.
                        boolean data = json.getBoolean("data");
                        if (data) {
                            mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_qixin", true).commit();
                            Intent intent = new Intent();
                            intent.setAction("qixinfenBroadcastReceiver");
                            sendBroadcast(intent);
                        } else {
                            mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_qixin", false).commit();
                        }
                    } catch (JSONException e) {
                        mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_qixin", false).commit();
                        e.printStackTrace();
                    }
                } else {
                    mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_qixin", false).commit();
                }
            }

            @Override
            public void error(int arg0, Object arg1) {
                mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_qixin", false).commit();
                LogUtil.printError(arg0 + "");
            }
        });
    }

    private void upDateClient() {
        // The extra may be absent, in which case null is passed to UpdateHelper.
        UpdateInfo info = (UpdateInfo) getIntent()
                .getSerializableExtra("updateInfo");
        new UpdateHelper().upDateClient(this, info);
    }

    /**
     * Queries the credit-user state and stores the per-phone is_show_licai flag as true only for
     * response code "0000" whose first data item has state "00", then broadcasts
     * "RenwodaiBroadcastReceiver"; every other reply or an error stores false.
     */
    private void isShowLicaiTitlePanel() {
        LicaRequest licaRequest = new LicaRequest(this, "https://mfront.example:12872/financial_prepo/");
        JfLicaiRequestParams requestParams = new JfLicaiRequestParams();
        requestParams.setApi("rwd_queryCreditUser");
        requestParams.put("loanProductCode", "RWD001");
        requestParams.put("bizCode", "01");
        requestParams.setUrl("rwd_queryCreditUser");
        licaRequest.post(requestParams, new PipeResponse() {
            @Override
            public void success(int arg0, Object arg1) {
                LogUtil.printError("rwd_queryCreditUser  success-->" + (String) arg1);
                LicaiTitleBean mLicaiTitleBean = JsonAdapter.getBaseBean((String) arg1, LicaiTitleBean.class);
                if (mLicaiTitleBean != null && "0000".equals(mLicaiTitleBean.getRespHead().getCode())) {
                    // The size check comes first so get(0) never runs on an empty list.
                    if (mLicaiTitleBean.getRespBean().getData().size() > 0 && "00".equals(mLicaiTitleBean.getRespBean().getData().get(0).getState())) {
                        mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_licai", true).commit();
                        Intent intent = new Intent();
                        intent.setAction("RenwodaiBroadcastReceiver");
                        sendBroadcast(intent);
                    } else {
                        mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_licai", false).commit();
                    }
                } else {
                    mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_licai", false).commit();
                }
            }

            @Override
            public void error(int arg0, Object arg1) {
                mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_show_licai", false).commit();
            }
        });
    }

    // 查询头像
    public void queryPortrait() {
        // Builds a private PayInfo instead of the shared payInfo, so this request's action and
        // parameters stay independent of startAction requests.
        PayInfo payInfo = new PayInfo();
        mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
        payInfo.setIMEI(mSettings.getString("imei", ""));
        payInfo.setIPAddress(mSettings.getString("ip_address", ""));
        payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
        mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
        if (mSettings.getBoolean("isLogin", false)) {
            Bitmap bp = ToolsUtil.getBitmapByPath(mSettings.getString("BINDPHONENUM", ""));
            // Because the inner test repeats the flag check, the request goes out only when the
            // per-phone USERMUGSHOT flag is true (true when unset); a missing cached bitmap alone
            // does not send it. onDestroy and the back-button exit set the flag back to true.
            if (bp == null || mSettings.getBoolean("USERMUGSHOT"
                    + mSettings.getString("BINDPHONENUM", ""), true)) {
                if (mSettings.getBoolean("USERMUGSHOT"
                        + mSettings.getString("BINDPHONENUM", ""), true)) {
                    LogUtil.printInfo("main  queryPortrait");
                    LogUtil.printInfo("=============================main  queryPortrait"
                            + mSettings.getBoolean("USERMUGSHOT"
                            + mSettings.getString("BINDPHONENUM", ""), true));
                    payInfo.setDoAction("GetUserMugshot");
                    // Must be set before the thread starts, or actionThread1 would skip posting
                    // its result.
                    isRunning = true;
                    ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
                    AddHashMap(params, "mobileNo", mSettings.getString("BINDPHONENUM", ""));
                    payInfo.setParam(params);
                    Thread actionThread = new Thread(new actionThread1(payInfo));
                    actionThread.start();

                }

            }

        }
    }

    /**
     * Runs HttpsPost off the main thread, leaves the reply in mEXMLData and any error text in
     * strException, then posts a message. The message has what 1 for GetUserMugshot and the
     * default 0 otherwise, which the handler does not handle.
     */
    class actionThread1 implements Runnable {
        PayInfo payInfo;

        public actionThread1(PayInfo payInfo) {
            this.payInfo = payInfo;
        }

        public void run() {
            // Reset first so an empty value after the call means success.
            strException = "";
            try {
                mHttpsUtil = HttpsUtils.getInstance();
                mEXMLData = mHttpsUtil.HttpsPost(MainMenuActivity.this, true,
                        payInfo.getDoAction(), payInfo);
            } catch (Exception e) {
                // On failure mEXMLData keeps whatever reply was stored before.
                strException = mHttpsUtil.getExceptionMsg();
                e.printStackTrace();
            }

            if (isRunning) {
                Message m = new Message();
                if (payInfo.getDoAction().equals("GetUserMugshot")) {
                    m.what = 1;
                }
                myMessageHandler.sendMessage(m);
            }
        }
    }

    /**
     * Posts message 2457 with the Boolean so the visibility change runs on the handler's thread
     * even when the caller is on another thread.
     */
    public void isShowmMainBottom(boolean isShow) {
        myMessageHandler.sendMessage(myMessageHandler.obtainMessage(2457, isShow));
    }

    public void closeWXLicaiLoadDialog() {
        // Message 2456 only calls cancleDialog; the object attached to it is not read.
        myMessageHandler.sendMessage(myMessageHandler.obtainMessage(2456, isShow));
    }

    @SuppressLint("HandlerLeak")
    Handler myMessageHandler = new Handler() {
        // Case 1 handles the avatar reply, case 263 reports a failed worker request with a toast,
        // 2457 sets bottom-bar visibility and 2456 dismisses the dialog; other codes fall through
        // to super.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:

                    try {
                        // isRunning is cleared only for result "0000" with non-empty JSON; a null
                        // mEXMLData throws here and is caught, leaving isRunning true.
                        if (mEXMLData.getResultValue().equals("0000") && !"".equals(mEXMLData.getJSONData())) {
                            isRunning = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 263:

                    Thread.currentThread().interrupt();
                    // Acts only while a request is still marked running. A reply with a null
                    // result value gets the generic no-response toast, while an exception shows
                    // strException. When nothing is running it returns early and skips
                    // super.handleMessage.
                    if (isRunning) {
                        isRunning = false;
                        if (mEXMLData != null && strException.equals("")) {
                            if (mEXMLData.getResultValue() == null) {
                                Toast.makeText(
                                        MainMenuActivity.this,
                                        getResources().getString(
                                                R.string.msg_error_net_no_response),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainMenuActivity.this, strException,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        return;
                    }
                    break;
                case 2457: {
                    // isShow is the inherited field that onKeyDown checks before it allows the
                    // two-press exit.
                    MainMenuActivity.this.isShow = true;
                    MainMenuActivity.this.isShow = (Boolean) msg.obj;
                    if (MainMenuActivity.this.isShow) {
                        mMainBottom.setVisibility(View.VISIBLE);
                    } else {
                        mMainBottom.setVisibility(View.GONE);
                    }
                }
                break;
                case 2456:
                    cancleDialog();
                    break;
            }

            super.handleMessage(msg);

        }

    };

    /**
     * Switches to tab i (0 to 3; any other index makes fragments.get throw). It hides the shown
     * fragment, adds the new one to tabcontent on first use, saves fragment_tab and sets needFlush
     * for every tab but 1. Then it restyles the labels and header: the selected label gets
     * bottom_text, the others FONT_GRAY, and only the selected img_ view stays enabled.
     */
    public void showTab(int i) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(i);
        ft.hide(fragments.get(currTab));
        mSettings.edit().putInt("fragment_tab", i).commit();
        if (i != 1)
            mSettings.edit().putBoolean("needFlush", true).commit();

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.tabcontent, fragment);
            ft.show(fragment);
        }
        // commitAllowingStateLoss is used because showTab also runs from onActivityResult and
        // onResume, where a plain commit could throw once state has been saved.
        ft.commitAllowingStateLoss();
        currTab = i;// 刷新tab

        if (i == 0) {
            ((TextView) findViewById(R.id.tv_home)).setTextColor(getResources().getColor(R.color.bottom_text));
            ((TextView) findViewById(R.id.tv_account_manage)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_licai_manage)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            // The notice badge, header title and left menu are visible only on the home tab.
            findViewById(R.id.img_message_num).setVisibility(View.VISIBLE);
            findViewById(R.id.header_title).setVisibility(View.VISIBLE);
            findViewById(R.id.img_left_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.img_home).setEnabled(true);
            findViewById(R.id.img_account).setEnabled(false);
            findViewById(R.id.img_card).setEnabled(false);
            findViewById(R.id.img_licai).setEnabled(false);
            findViewById(R.id.img_more).setEnabled(false);
        } else if (i == 1) {
            ((TextView) findViewById(R.id.tv_home)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_account_manage)).setTextColor(getResources().getColor(R.color.bottom_text));
            ((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_licai_manage)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            findViewById(R.id.img_message_num).setVisibility(View.GONE);
            findViewById(R.id.header_title).setVisibility(View.GONE);
            findViewById(R.id.img_left_menu).setVisibility(View.GONE);
            findViewById(R.id.img_home).setEnabled(false);
            findViewById(R.id.img_account).setEnabled(true);
            findViewById(R.id.img_card).setEnabled(false);
            findViewById(R.id.img_licai).setEnabled(false);
            findViewById(R.id.img_more).setEnabled(false);
        } else if (i == 2) {
            ((TextView) findViewById(R.id.tv_home)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_account_manage)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_licai_manage)).setTextColor(getResources().getColor(R.color.bottom_text));
            ((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            findViewById(R.id.img_message_num).setVisibility(View.GONE);
            findViewById(R.id.header_title).setVisibility(View.GONE);
            findViewById(R.id.img_left_menu).setVisibility(View.GONE);
            findViewById(R.id.img_home).setEnabled(false);
            findViewById(R.id.img_account).setEnabled(false);
            findViewById(R.id.img_licai).setEnabled(true);
            findViewById(R.id.img_card).setEnabled(false);
            findViewById(R.id.img_more).setEnabled(false);
            // Each switch to tab 2 re-checks real-name status and may show the auth dialog again.
            checkRealName();
            // Only the onResume refresh of tab 2 runs this extra cancleDialog; the flag is cleared
            // so later switches skip it.
            if (isOnResume) {
                cancleDialog();
                isOnResume = false;
            }
        } else {
            ((TextView) findViewById(R.id.tv_home)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_account_manage)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            ((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources().getColor(R.color.bottom_text));
            ((TextView) findViewById(R.id.tv_licai_manage)).setTextColor(getResources().getColor(R.color.FONT_GRAY));
            // This branch covers tab 3 and any other index; unlike tabs 1 and 2, it leaves
            // img_left_menu's visibility unchanged.
            findViewById(R.id.img_message_num).setVisibility(View.GONE);
            findViewById(R.id.header_title).setVisibility(View.GONE);
            findViewById(R.id.img_home).setEnabled(false);
            findViewById(R.id.img_account).setEnabled(false);
            findViewById(R.id.img_licai).setEnabled(false);
            findViewById(R.id.img_card).setEnabled(false);
            findViewById(R.id.img_more).setEnabled(true);
        }
    }

    public void checkRealName() {
        // authFlag "2" or "3" does nothing; "B" shows the network-error toast; any other value,
        // including the default "0" when unset, dismisses the current dialog and shows the
        // real-name prompt.
        String authFlag = mSettings.getString("authFlag", "0");
        if (!"2".equals(authFlag) && !"3".equals(authFlag)) {
            if ("B".equals(authFlag)) {
                toast(getResources().getString(R.string.msg_network_error));
            } else {
                // 如果未实名成功，再次弹出提示框
                cancleDialog();
                showRealNameAuthDialog(getResources().getString(
                        R.string.text_fill_user_info_first2));
            }
        }
    }

    // 显示是否实名认证对话框
    public void showRealNameAuthDialog(String message) {
        // The dialog cannot be cancelled with back; the positive button starts
        // AuthFlagUtil.certificationStep and the negative button only closes it.
        Dialog alertDialog = new AlertDialog.Builder(this).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.button_lijirenzheng, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AuthFlagUtil.certificationStep(MainMenuActivity.this);
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void onRestart() {
        // A logged-out return goes to home before the badge is refreshed.
        isLogin = mSettings.getBoolean("isLogin", false);
        if (!isLogin)
            showTab(0);// 如果登录失败则默认进入首页
        updateMessage();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A one-shot "show" marker in ACache forces tab 2 and skips the badge refresh; the marker
        // is set to "notshow" at the end in every case, so the next resume takes the normal path.
        String mWXLiCaiTAG = ACache.get(this).getAsString("showLiCai");
        if (!TextUtils.isEmpty(mWXLiCaiTAG) && mWXLiCaiTAG.equals("show")) {
            showTab(2);
        } else {
            isLogin = mSettings.getBoolean("isLogin", false);
            if (isLogin) {
                imgMessageNumber.setClickable(true);
            } else {
                imgMessageNumber.setClickable(false);
            }
            updateMessage();
            // Returning while tab 2 is shown re-runs showTab(2) with isOnResume set, so
            // checkRealName runs again and the dialog is dismissed once.
            if (currTab == 2) {
                //用户从理财刷新页面
                isOnResume = true;
                showTab(2);
            }
        }
        ACache.get(this).put("showLiCai", "notshow");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        System.gc();
        super.onPause();// 必须重写父类，否则会出现android.util.SuperNotCalledException
    }

    @Override
    protected void onDestroy() {
        // needFlush and the per-phone USERMUGSHOT flag are set so the next launch reloads the data
        // and asks for the avatar again.
        mSettings.edit().putBoolean("needFlush", true).commit();
        mSettings.edit().putBoolean(
                "USERMUGSHOT" + mSettings.getString("BINDPHONENUM", ""), true).commit();
        isRunning = false;
        System.gc();
        super.onDestroy();
    }

    /**
     * Each click rebuilds the login intent. The left menu, account, licai and more entries set tab
     * first and, when logged out, start login with request code 0 so onActivityResult can open
     * that tab afterwards. Home never needs login.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        Intent intent = null;

        @Override
        public void onClick(View v) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            switch (v.getId()) {
                // The left menu opens the same tab as the account button.
                case R.id.img_left_menu:
                    tab = 1;
                    if (!mSettings.getBoolean("isLogin", false)) {
                        startActivityForResult(intent, 0);
                    } else {
                        showTab(tab);
                    }
                    break;
                case R.id.ll_home:
                    tab = 0;
                    showTab(tab);
                    break;
                case R.id.ll_account:
                    tab = 1;
                    if (!mSettings.getBoolean("isLogin", false)) {
                        startActivityForResult(intent, 0);
                    } else {
                        showTab(tab);
                    }
                    break;
                case R.id.ll_licai:
                    tab = 2;
                    if (!mSettings.getBoolean("isLogin", false)) {
                        startActivityForResult(intent, 0);
                    } else {
                        showTab(tab);
                    }
                    break;
                case R.id.ll_more:
                    tab = 3;
                    if (!mSettings.getBoolean("isLogin", false)) {
                        startActivityForResult(intent, 0);
                    } else {
                        showTab(tab);
                    }
                    break;
                // The badge opens the notice list; updateMessage and onResume make it clickable
                // only when logged in.
                case R.id.img_message_num: {
                    Intent it = new Intent(MainMenuActivity.this, NoticeManageActivity.class);
                    startActivity(it);
                    break;
                }
                case R.id.ibt_scan: {
                    // This local intent shadows the login intent field, so the scan screen gets
                    // its own extras.
                    Intent intent = new Intent(MainMenuActivity.this, ScanActivity.class);
                    intent.putExtra("type", "MainMenuActivity");
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (1 == tab) {
                showTab(0);
                tab = 0;
                handled = true;
            } else if (2 == currTab) {
                showTab(0);
                tab = 0;
                handled = true;
            } else {
                if (isShow) {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(), R.string.text_confirm_exit,
                                Toast.LENGTH_LONG).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        // System.exit ends the process right after finish(), so the flags that
                        // onDestroy writes are written here first.
                        mSettings.edit().putBoolean("needFlush", true).commit();
                        mSettings.edit().putBoolean(
                                "USERMUGSHOT" + mSettings.getString("BINDPHONENUM", ""),
                                true).commit();
                        finish();
                        ((JfpalApplication) getApplication()).closeApp();
                        System.exit(0);
                    }
                }
                handled = true;
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void handleResult(IpayXMLData xmlData) {
        // Any result other than "0000" goes to onError; otherwise the reply is matched by the
        // doAction now set on payInfo.
        if (!xmlData.getResultValue().equals("0000")) {
            onError(xmlData, xmlData.getResultValue(), xmlData.getResultMessage());
        } else {
            if (payInfo.getDoAction().equals("JFPalAcctEnquiry")) {
                fragmentTab = 1;
            }else{
                fragmentTab = currTab;
            }
            // Only fragments 0 and 1 receive the reply; on tabs 2 and 3 only the doAction branches
            // below run.
            if(fragmentTab==0){
                ((HomeActivity) fragments.get(fragmentTab)).getData(xmlData);
            }else if(fragmentTab==1){
                ((AccountManageMoreActivity2) fragments.get(fragmentTab)).getData(xmlData);
            }
            if (TextUtils.equals(payInfo.getDoAction(), "GetKDPalPoolBalance")) {
                handlerPoolBalance(xmlData);
            }
            if (TextUtils.equals(payInfo.getDoAction(), "NetworkLetterSecurities")) {
                // NetworkLetterSecurities opens a fixed web page in an external viewer; onError
                // does the same, so the page opens whatever the result.
                Uri uri = Uri.parse("http://securities.example:8008/thirdh5/m/market/views/mainIndex/mainIndex.html?sign_channel=2&system_code=0000000003&branch_no=0360");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            if (TextUtils.equals(payInfo.getDoAction(), "GetUserT0Amount")) {
                NoMagneticCardAmountModel noMagneticCardAmountModel = JsonAdapter.getBaseBean(xmlData.getJSONData(), NoMagneticCardAmountModel.class);
                String amount = noMagneticCardAmountModel.getData().getAmount();
                try {
                    // The amount string is trimmed and parsed as a long before changeF2Y; a
                    // non-numeric value throws and is caught, and HomeActivity keeps its old
                    // amount.
                    amount = AmountUtils.changeF2Y(Long.valueOf(amount.trim()));
                    ((HomeActivity) fragments.get(0)).setT0Amount(amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onError(IpayXMLData mEXMLData, String errorCode, String errorMsg) {
        // The base error handling runs first; the doAction branches below then add their own
        // handling.
        super.onError(mEXMLData, errorCode, errorMsg);
        if (payInfo.getDoAction().equals("JFPalAcctEnquiry")) {
            // A failed JFPalAcctEnquiry sets needFlush to true.
            mSettings.edit().putBoolean("needFlush", true).commit();
        }
        if (TextUtils.equals(payInfo.getDoAction(), "GetKDPalPoolBalance")) {
            // Pool-balance failures still go through handlerPoolBalance, so the user still gets
            // its dialog.
            handlerPoolBalance(mEXMLData);
        }
        if (TextUtils.equals(payInfo.getDoAction(), "NetworkLetterSecurities")) {
            Uri uri = Uri.parse("http://securities.example:8008/thirdh5/m/market/views/mainIndex/mainIndex.html?sign_channel=2&system_code=0000000003&branch_no=0360");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 实名认证流程
     */
    public void certificationStep() {
        // Routes by authFlag: "0" and "1" open FillUserInfoActivity; "4" and "E", as well as "B",
        // "2", "3", "5", "6", "7", "8", "C" and "D", open RealNameAuthStatusActivity with the
        // flag; any other value does nothing.
        String authFlag = "";
        try {
            authFlag = mSettings.getString("authFlag", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (authFlag.equals("0")) {
            Intent it = new Intent(MainMenuActivity.this, FillUserInfoActivity.class);
            startActivity(it);
        } else if (authFlag.equals("1")) {
            Intent it = new Intent(MainMenuActivity.this, FillUserInfoActivity.class);
            startActivity(it);
        } else if (authFlag.equals("4") || authFlag.equals("E")) {
            Intent it = new Intent(MainMenuActivity.this, RealNameAuthStatusActivity.class);
            it.putExtra("authFlag", authFlag);
            startActivity(it);
        } else if (authFlag.equals("B") || authFlag.equals("2")
                || authFlag.equals("3") || authFlag.equals("5")
                || authFlag.equals("6") || authFlag.equals("7")
                || authFlag.equals("8") || authFlag.equals("C")
                || authFlag.equals("D")) {
            Intent it = new Intent(MainMenuActivity.this, RealNameAuthStatusActivity.class);
            it.putExtra("authFlag", authFlag);
            startActivity(it);
        }
    }

    /*****************************************************************************************/

    public void extractAccount() {
        // init must come before extractAccount.
        AccountUIBottom2.init(MainMenuActivity.this);
        AccountUIBottom2.extractAccount(this);
    }

    /**
     * 显示跳转绑定银行卡对话框
     *
     * @param message
     */
    public void showGoToBindDialog(String message) {
        // Cannot be cancelled with back; the positive button opens the bind-card list with the
        // current settings and the negative button only closes it.
        Dialog alertDialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.button_now_add, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BindCardUtil.goToBindCardList(MainMenuActivity.this, mSettings);
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Cordova相关
     *
     * @param target
     */
    public void goToCordovaView(String target, String iconName) {
        // The title extra is added only for a non-empty iconName; the one-argument overload passes
        // null, so no title is sent.
        Intent intent = new Intent(this, CordovaViewActivity.class).putExtra("url", target);
        if (!TextUtils.isEmpty(iconName)) {
            intent.putExtra("title", iconName);
        }
        startActivity(intent);
    }

    public void goToCordovaView(String target) {
        goToCordovaView(target, null);
    }

    public void requestPoolBalance(String target, String IconName) {
        // Sets the shared payInfo's action and parameters; the target is kept in the field so
        // handlerPoolBalance, called from handleResult or onError, can open it later.
        payInfo.setDoAction("GetKDPalPoolBalance");
        AddHashMap("mobileNo", payInfo.getPhoneNum());
        AddHashMap("serverCode", "400018");
        AddHashMap("acctType", "00");
        startAction(getResources().getString(R.string.msg_wait_to_query), true);
        this.target = target;
    }

    public void handlerPoolBalance(IpayXMLData xmlData) {
        String message = "";
        // The guard passes whenever doAction is contained in "GetKDPalPoolBalance", which includes
        // the exact action name.
        if ("GetKDPalPoolBalance".contains(payInfo.getDoAction())) {
            PoolBalanceResponse response = new PoolBalanceResponse();
            try {
                response.parseResponse(xmlData.getJSONData());
                // NT02 is treated as state "0", so it gets the maintenance message below.
                if (response.getResultCode().equals("NT02")) {
                    response.setIsAvailableState("0");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // PE99 shows the server message as a toast and then still reaches the dialog below,
            // with an empty message.
            if (response.getResultCode().equals("PE99")) {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // Only state "1" opens the target page directly; every other state shows the
                // maintenance text, and the dialog's agree button still opens the target.
                if (response.getIsAvailableState().equals("0")) {
                    message = "快提系统维护中,暂仅支持隔日到账";
                } else if (response.getIsAvailableState().equals("1")) {
                    goToCordovaView(target);
                    return;
                } else if (response.getIsAvailableState().equals("2")) {

                    message = "快提系统维护中,暂仅支持隔日到账";
                } else {
                    message = "快提系统维护中,暂仅支持隔日到账";
                }
            }
            showDialogToCordova(target, message);
        }
    }

    public void showDialogToCordova(String target, String message) {
        showDialogToCordova(target, null, message);
    }

    public void showDialogToCordova(final String target, final String iconName, String message) {
        // The dialog cannot be cancelled with back; agree opens the target page with or without a
        // title, and cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint_info1);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.setPositiveButton(R.string.button_agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                if (TextUtils.isEmpty(iconName)) {
                    goToCordovaView(target);
                } else {
                    goToCordovaView(target, iconName);
                }
            }
        });
        builder.show();
    }

    private void showChangeStoreName() {
        //修改门店名称弹框每个用户只显示一次。
        if (ValidateUtil.isAuthRealName(this) && TextUtils.isEmpty(ACache.get(this).getAsString(mSettings.getString("BINDPHONENUM", "") + "changeStoreName"))) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("让付款人记住你的店，刷卡支付更放心。")
                    .setPositiveButton("自定义福店名称", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(MainMenuActivity.this, CordovaViewActivity.class);
                            it.putExtra("url", CordovaUrlTool.URL_EDIT_STORE);
                            startActivity(it);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true).show().setCanceledOnTouchOutside(false);
            ACache.get(this).put(mSettings.getString("BINDPHONENUM", "") + "changeStoreName", "storeName");
        }
    }

    /**
     * 根据username判断该用户是否注册大于90天
     */
    public void handlerRegisterMore90Day(String data) {
        // The flag is written only when the JSON has both resultCode and message. Tag "1" or "2"
        // stores true and any other tag stores false. A missing "tag" throws JSONException, which
        // is caught, leaving the stored flag unchanged.
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("resultCode") && obj.has("message")) {
                String tag = obj.getString("tag");
                if (TextUtils.equals(tag, "1") || TextUtils.equals(tag, "2")) {
                    mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_more_90day", true).commit();
                } else {
                    mSettings.edit().putBoolean(mSettings.getString("BINDPHONENUM", "") + "is_more_90day", false).commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestWangxin() {
        // Uses the shared payInfo; handleResult and onError both open the web page for this
        // action, whatever the reply.
        payInfo.setDoAction("NetworkLetterSecurities");
        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
        AddHashMap("userName", mSettings.getString("realName", ""));
        startAction(getResources().getString(R.string.msg_wait_to_query), true);
    }

}
