/*
 * Fetches the user's bound-card list from the server using the phone number stored under
 * "BINDPHONENUM" and caches the returned JSON in ACache under "UserBindCardInfo" plus that number.
 * userIsBindCard later reads that cache and, from its resultCode, either continues to
 * requestPoolBalance on MainMenuActivity, asks the user to bind a card, or shows the server
 * message. userBindCardInfo must have succeeded for the same number first; with no cached entry
 * userIsBindCard does nothing. goToBindCardList is a separate entry point that opens the bank list
 * screen.
 */
package com.vallanor.impay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.activity.RecvBankListActivity;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardUtil {
    /**
     * Key prefix; the phone number is appended, so number "123" is cached under
     * "UserBindCardInfo123".
     */
    private static String BindCardCaheKey = "UserBindCardInfo";

    /**
     * 查询用户卡列表回调
     */
    public interface BindCardInfoListener {
        /**
         * Receives the same string that was just cached, taken from getJSONData, even though the
         * parameter is named for XML.
         */
        void onSucceed(String xmlDataStr);
    }

    /**
     * Opens the card list with bindType "01" and the stored real name, or an empty string when
     * none is saved.
     */
    public static void goToBindCardList(Activity activity, SharedPreferences sharedPreferences) {

        Intent itBank = new Intent(activity, RecvBankListActivity.class);
        itBank.putExtra("bindType", "01");
        itBank.putExtra("realName", sharedPreferences.getString("realName", ""));
        activity.startActivity(itBank);
    }

    /**
     * 查询用户卡列表
     *
     * @param activity 当前activity
     * @param isShowLoading 是否显示加载进度条
     */
    public static void userBindCardInfo(final BaseActivity activity, SharedPreferences sharedPreferences, final boolean isShowLoading) {
        // Passes a null listener, so a successful query only refreshes the cache.
        userBindCardInfo(activity, sharedPreferences, isShowLoading, null);
    }

    /**
     * 查询用户卡列表
     *
     * @param activity 当前activity
     * @param isShowLoading 是否显示加载进度条
     * @param bindCardInfoListener 查询结果回调
     */
    public static void userBindCardInfo(final BaseActivity activity, SharedPreferences sharedPreferences, final boolean isShowLoading,
                                        final BindCardInfoListener bindCardInfoListener) {
        // With no stored number the default "" is sent, and the cache key becomes the bare prefix.
        final String mobileNo = sharedPreferences.getString("BINDPHONENUM", "");
        JMap jMap = new JMap();
        jMap.putValues("application", "UserBindCardInfo");
        jMap.putValues("mobileNo", mobileNo);
        // The same number is sent as both mobileNo and payPhone.
        jMap.putValues("payPhone", mobileNo);
        if (isShowLoading) {
            activity.showProgressDialog("刷新卡信息...", false);
        }

        // Dialog dismissal is posted with runOnUiThread so it runs on the UI thread whichever
        // thread delivers the callback. On error nothing is written, so an earlier cached list
        // stays in place.
        JFRequest.post(activity, jMap.list, new ResListener() {
            @Override
            public void onError(String resultCode, String resultInfo) {
                if (isShowLoading)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.cancleDialog();
                        }
                    });

            }

            @Override
            public void onSucceed(IpayXMLData xmlData) {
                if (isShowLoading)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.cancleDialog();
                        }
                    });
                LogUtil.printInfo("requestCardList", "requestCardList: succeeded");
                // The old entry is removed before the new response is stored, so after success the
                // cache holds only the latest response for this number.
                clearUserBindCardInfo(activity, mobileNo);
                saveUserBindCardInfo(activity, mobileNo, xmlData.getJSONData());
                if (bindCardInfoListener != null) {
                    // The listener runs after the cache write, so it can rely on userIsBindCard
                    // seeing the new data.
                    bindCardInfoListener.onSucceed(xmlData.getJSONData());
                }
            }
        });

    }

    /**
     * 清除用户卡列表缓存数据
     */
    public static void clearUserBindCardInfo(Context context, String mobileNum) {
        ACache aCache = ACache.get(context);
        aCache.remove(BindCardCaheKey + mobileNum);
    }

    /**
     * 保存用户卡列表缓存数据
     */
    public static void saveUserBindCardInfo(Context context, String mobileNum, String jsonData) {
        ACache aCache = ACache.get(context);
        aCache.put(BindCardCaheKey + mobileNum, jsonData);
        Log.e("BindCardCaheKey ", "BindCardCaheKey:   saved");
    }

    /**
     * Precondition: context must be a MainMenuActivity whenever the cached resultCode is "0", "2"
     * or "4", because those branches cast it; the other codes need only a Context for the Toast.
     */
    public static void userIsBindCard(Context context, String mobileNum,
                                      SharedPreferences sharedPreferences, String mCurrProductId,
                                      String mCurrentChannel) {
        String userBindCardList = ACache.get(context).getAsString(BindCardCaheKey + mobileNum);

        String doSuccess = "0";
        String noRealCard = "1";
        String noBindCard = "2";
        String noRegedit = "3";//未注册
        String notExceedNinetyDays = "4";//注册90天之内

        String resultCode;// 服务器返回的结果码
        // An empty or missing cache entry skips all handling, with no message to the user.
        if (!TextUtils.isEmpty(userBindCardList)) {
            try {
                JSONObject jsonObj = new JSONObject(userBindCardList);

                // A response lacking either "resultCode" or "message" is ignored silently.
                if (jsonObj.has("resultCode") && jsonObj.has("message")) {
                    resultCode = jsonObj.getString("resultCode");

                    String message = jsonObj.getString("message");
                    // Codes "0" and "4" lead to the same action, requestPoolBalance with the
                    // current product and channel.
                    if (doSuccess.equals(resultCode)) {
                        ((MainMenuActivity) context).requestPoolBalance(mCurrProductId, mCurrentChannel);
                    } else if (noRealCard.equals(resultCode)) {
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
                                .show();
                    } else if (noBindCard.equals(resultCode)) {
                        ((MainMenuActivity) context).showGoToBindDialog("未绑定提款卡或绑定卡不支持");
                    } else if (noRegedit.equals(resultCode)) {
                        // Codes "1", "3" and any unknown code all just show the server message;
                        // the "" + prefix turns a null message into the text "null" rather than
                        // failing.
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
                                .show();
                    } else if (notExceedNinetyDays.equals(resultCode)) {
                        ((MainMenuActivity) context).requestPoolBalance(mCurrProductId, mCurrentChannel);
                    } else {
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (JSONException e) {
                // Malformed cached JSON is only logged, and the user gets no feedback.
                e.printStackTrace();
            }
        }

    }
}
