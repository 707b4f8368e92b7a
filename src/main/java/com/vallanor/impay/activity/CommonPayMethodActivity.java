/*
 * Shows an order summary and lets the user pick how to pay: a swiped bank card, account balance, a
 * prepaid card or WeChat, with the choice held in index. onCreate reads the PayInfo extra and runs
 * initView to look up the views. It then fills them through initInsidePayView or
 * initSchemePayView, depending on branchType. Pressing pay turns index into a pay-tool code, adds
 * request parameters through sumbitInSideOrder or sumbitSchemeOrder, and calls startAction;
 * payInfo's doAction is set first and tells handleResult which reply arrived. A RequestOrder reply
 * opens WeChatScanPayActivity or CommonPayConfirmActivity, and the result codes that come back
 * through onActivityResult decide whether this screen finishes, passes a result up or broadcasts
 * it.
 */
package com.vallanor.impay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.cswiper.SwipeController;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.db.DBService;
import com.vallanor.impay.db.MyDatabase;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.scheme.data.SchemePayParams;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.MoneyEncoder;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.ValidateUtil;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CommonPayMethodActivity extends BaseActivity {
	private static String TAG = "CommonPayMethodActivity";
	/**
	 * Request code for the ScanActivity started from the scan-bind dialog; onActivityResult
	 * matches it and sends the scanned barcode for binding.
	 */
	public static final int SCANBIND_REQUEST_CODE = 12;
	private RelativeLayout rl_choise_swiper;
	private TextView tv_transName;// 产品名称
	private TextView tv_transDesc;// 交易描述(如：话费缴费)

	private TextView tv_transAccount;// 付款账号
	private TextView tv_account_title;
	private TextView tv_swiper_name;
	private TextView tv_transAmount;// 交易金额
	
	private Button btn_pay;

	
	private ImageView rd_pay_bankcard;
	private ImageView rd_pay_account;
	private ImageView rd_pay_prepaycard;
	
	private ImageView rd_pay_weixin;
	
	private RelativeLayout rd_pay_bankcard_lay;
	private RelativeLayout rd_pay_account_lay;
	private RelativeLayout rd_pay_prepaycard_lay;
	private RelativeLayout rd_pay_weixin_lay;

	/**
	 * Selected payment method: 1 bank card, 2 account balance, 3 prepaid card, 4 WeChat. It starts
	 * at 1, is reset to 1 where a merchant allows only cards, and is read by doPay,
	 * setEnabledBtnPay and handleResult.
	 */
	private int index = 1;
	/**
	 * Card returned by an activity that ends with RESULT_OK; it is wiped and dropped in onDestroy.
	 */
	private CardInfo cardInfo = null;
	
	//标记用户是否选择过了自动刷卡
	private boolean autoDetect=false;
	//刷卡器的名字
	String swipeName;
	/**
	 * Order description extra read in onCreate; only merchant 0009000004 displays it, URL-decoded.
	 */
	private String orderDesc = null;

	/**
	 * Set only by initSchemePayView and read by sumbitSchemeOrder, so it stays null for inside-pay
	 * orders.
	 */
	private SchemePayParams sParams = null;
	private static final int JFPAL_PAY_BRANCH_INSIDE_PAY = 1;
	private static final int JFPAL_PAY_BRANCH_SCHEME_PAY = 2;
	/**
	 * Copied from payInfo in onCreate. 1 selects the inside-pay views and parameters, and 2 and 3
	 * both select the scheme path. Any other value leaves the views unfilled and makes sumbitOrder
	 * add nothing.
	 */
	private int branchType = JFPAL_PAY_BRANCH_INSIDE_PAY;
	
	private String vipCardMoney = "";//会员卡的余额
	private String sdk_cancel_result = "";//封装User取消操作的返回信息

	/**
	 * On back, the cancel JSON goes to sendSDKResult; it is still empty for scheme orders, because
	 * only initInsidePayView builds it. For the two listed merchant IDs the screen also sets
	 * result code 130 and finishes, and the base handler runs in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendSDKResult(sdk_cancel_result);
			//如果是彩票的话差异化对待
			if (payInfo!=null&&(payInfo.getMerchantId().equals("0004000002")||payInfo.getMerchantId().equals("0004000021"))) {
				LogUtil.printInfo("Constants.RESULT_BACK_LOTTERY");
				setResult(130);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned card resubmits the order. The union-account entry uses pay tool 03 with card
		// type 01 and a fixed card ID text; any other card uses pay tool 04 with its own index and
		// ID.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				cardInfo = (CardInfo) data.getSerializableExtra("cardInfo");
				if (cardInfo != null) {
					if (cardInfo.getCardAliasName().equals(getResources().getString(R.string.text_union_account))) {
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardType("01");
						payInfo.setPayTool("03");
						payInfo.setCardId("合并账户");
						sumbitOrder("03");
					} else {
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardIdx(cardInfo.getCardIdx());
						payInfo.setCardId(cardInfo.getCardId());
						payInfo.setPayTool("04");
						sumbitOrder("04");
					}
					startAction(getResources().getString(R.string.msg_wait_to_load),false);
				}
				//客户端调起扫一扫后发送绑定请求
				if (requestCode == SCANBIND_REQUEST_CODE) {
					String qrCode = data.getStringExtra("barcode");
					if (!TextUtils.isEmpty(qrCode)) {
						doClientScanBind(qrCode);
					}
				}
			}
		} else if (resultCode == 128) {
			// Codes 128 and 129 pass their result on to this screen's caller and finish; 129 also
			// adds result=success to the starting intent. Code 131 finishes without setting a
			// result.
			setResult(128);
			finish();
		} else if (resultCode == 129) {
			LogUtil.printInfo("RESULT_SUCCESS");
			Intent it = getIntent();
			it.putExtra("result", "success");
			setResult(129, it);
			finish();
		} else if (resultCode == 131) {
			finish();
		}else if (resultCode == 133) {
			// Code 133 forwards the returned url as a PAY_RESULT broadcast with code 1, then
			// closes this screen.
			String url = data.getStringExtra("url");
			LogUtil.printInfo("支付成功--》"+url);
			Intent intent = new Intent("PAY_RESULT");
			intent.putExtra("data", url);
			intent.putExtra("code", 1);
			sendBroadcast(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Order matters here: payInfo must be read and initView must run before the branch setup,
	 * because initInsidePayView and initSchemePayView use both. With no payInfo extra, branchType
	 * keeps its default of 1 and no order view is filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_methodnew);
		// 向activity栈中添加当前actvity
		((JfpalApplication) getApplication()).addClass(CommonPayMethodActivity.class);

		initTitle(R.string.title_order);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		orderDesc = getIntent().getStringExtra("orderDesc");

		// 初始化网络
		initNetwork();
		// 初始化控件
		initView();
		//底部广告图
		setAdvertisingImg();
		//显示使用说明
		showUserInstructionBtn(Constants.INTRO_CODE_HANDLINGREATE);
		if (payInfo != null) {
			branchType = payInfo.getBranchType();
			switch (branchType) {
			case JFPAL_PAY_BRANCH_INSIDE_PAY:
				// 根据不同情况初始化不同的View
				initInsidePayView();
				break;
			case JFPAL_PAY_BRANCH_SCHEME_PAY:
				initSchemePayView();
				break;
			// Branch type 3 is shown exactly like a scheme order.
			case 3:
				initSchemePayView();
				break;
			}
		}
	}
	/**
	 * 初始化第三方支付的View
	 */
	private void initSchemePayView() {
		// Keeps the scheme parameters for sumbitSchemeOrder and shows the partner ID as the
		// account line.
		LogUtil.printError(TAG, "初始化第三方支付的View");
		// 保存第三方支付的行内参数
		
		sParams = payInfo.getsParams();
		
		tv_transDesc.setText(payInfo.getProductType());
		tv_transAccount.setText(payInfo.getsParams().getPartnerId());
		
		// Amounts that already start with the yuan sign are shown as given; all others are
		// formatted by MoneyEncoder.decodeFormat. initInsidePayView repeats the same check.
		if (!payInfo.getTransactAmount().startsWith("￥")) {
			tv_transAmount.setText(MoneyEncoder.decodeFormat(payInfo.getTransactAmount()));
		} else {
			tv_transAmount.setText(payInfo.getTransactAmount());
		}
	}

	/**
	 * 初始化内部支付的View
	 */
	private void initInsidePayView() {
		// The account line depends on the merchant ID. Three IDs show the URL-decoded order
		// description, two pass it through StringUtils.disposeBankAccount, and one shows the
		// decoded orderDesc extra under a different title. Every other merchant shows the stored
		// real name and bound phone.
		LogUtil.printError(TAG, "初始化内部支付的View");

		if (payInfo.getMerchantId().equals("0001000006") || payInfo.getMerchantId().equals("0002000002")
				|| payInfo.getMerchantId().equals("0017000001")) {
			try {
				tv_transAccount.setText(URLDecoder.decode(payInfo.getOrderDesc(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!payInfo.getTransactAmount().startsWith("￥")) {
				tv_transAmount.setText(MoneyEncoder.decodeFormat(payInfo.getTransactAmount()));
			} else {
				tv_transAmount.setText(payInfo.getTransactAmount());
			}
		} else if (payInfo.getMerchantId().equals("0002000001") 
				|| payInfo.getMerchantId().equals("0020000001")) {
			tv_transAccount.setText(StringUtils.disposeBankAccount(payInfo.getOrderDesc()));
		} else if (payInfo.getMerchantId().equals("0009000004")) {
			rd_pay_account_lay.setVisibility(View.GONE);
			rd_pay_prepaycard_lay.setVisibility(View.GONE);
			tv_account_title.setText(getString(R.string.facepay_gathering_account));
			try {
				// This branch decodes the intent extra read in onCreate, not payInfo's own
				// description.
				tv_transAccount.setText(URLDecoder.decode(orderDesc, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			tv_transAccount.setText(mSettings.getString("realName", "") + "(" + mSettings.getString("BINDPHONENUM", "") + ")");
		}
		// The balance option is hidden here for every inside-pay order, and no later line in this
		// method shows it again.
		rd_pay_account_lay.setVisibility(View.GONE);

		if (payInfo.getMerchantId().equals("0004000019")) {
			rd_pay_account_lay.setVisibility(View.GONE);
			//只能有银行卡支付
			rd_pay_prepaycard_lay.setVisibility(View.GONE);
			index = 1;
			// 订单信息的展示
			try {
				tv_transDesc.setText(URLDecoder.decode(payInfo.getOrderDesc(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (payInfo.getMerchantId().equals("0001000001")) {
			// The description and product type are joined with no separator.
			tv_transDesc.setText(payInfo.getOrderDesc() + payInfo.getProductType());
		}else {
			tv_transDesc.setText(payInfo.getProductType());
		}

		if (!payInfo.getTransactAmount().startsWith("￥")) {
			tv_transAmount.setText(MoneyEncoder.decodeFormat(payInfo.getTransactAmount()));
		} else {
			tv_transAmount.setText(payInfo.getTransactAmount());
		}

		// 这些商户类型不展示余额支付和预付卡支付，只用银行卡支付
		if (payInfo.getMerchantId().equals("0002000003")
				|| payInfo.getMerchantId().equals("0004000009")
				|| payInfo.getMerchantId().equals("0004000001")
				|| (payInfo.getMerchantId().equals("0002000002") && payInfo.getProductId().equals("0000000001"))
				|| (payInfo.getMerchantId().equals("0002000001") && (payInfo.getCardType().equals("online") || payInfo
						.getCardType().equals("offline")))) {
			// The checks from here on run in sequence, so later ones override earlier ones. For
			// merchant 0002000002 with product 0000000001, this block hides the prepaid option,
			// but the last merchant check shows it again along with WeChat, leaving card, prepaid
			// and WeChat.
			LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
			rd_pay_account_lay.setVisibility(View.GONE);
			rd_pay_prepaycard_lay.setVisibility(View.GONE);
			index = 1;
		}

		// For this merchant with card type 0000000000, the account line is replaced by the raw
		// order description.
		if (payInfo.getMerchantId().equals("0010000001") && payInfo.getCardType().equals("0000000000")) {
			rd_pay_bankcard_lay.setVisibility(View.VISIBLE);
			rd_pay_prepaycard_lay.setVisibility(View.GONE);
			tv_transAccount.setText(payInfo.getOrderDesc());
		}
		//线上信用卡还款，只用银行卡支付
		if(null!=payInfo.getProductType()&&payInfo.getProductType().equals("信用卡还款")&&payInfo.getCardType().equals("online")){
			rd_pay_bankcard_lay.setVisibility(View.VISIBLE);
			rd_pay_prepaycard_lay.setVisibility(View.GONE);
			rd_pay_account_lay.setVisibility(View.GONE);
			index = 1;
		}	
		if (payInfo.getProductType() != null && payInfo.getProductType().equals("福店")) {
			// This product type shows the prepaid option even where an earlier check hid it.
			rd_pay_prepaycard_lay.setVisibility(View.VISIBLE);
		}
		// 信用卡付费验证，跟线上信用卡还款一样，只用银行卡支付
		if(null!=payInfo.getProductType()&&payInfo.getProductType().equals("信用卡付费验证")){
			rd_pay_bankcard_lay.setVisibility(View.VISIBLE);
			rd_pay_prepaycard_lay.setVisibility(View.GONE);
			rd_pay_account_lay.setVisibility(View.GONE);
			index = 1;
		}
		//可用银行卡、预付卡和微信支付
		if (payInfo.getMerchantId().equals("0002000002")) {
			rd_pay_bankcard_lay.setVisibility(View.VISIBLE);
			rd_pay_prepaycard_lay.setVisibility(View.VISIBLE);
			rd_pay_account_lay.setVisibility(View.GONE);
			rd_pay_weixin_lay.setVisibility(View.VISIBLE);
		}
		
		// 支持NFC时更换预付卡按钮的背景
		if (isEnableNFC()) {
			// Only the icon changes here; doPay reads the same flag to choose pay tool 06 instead
			// of querying the member card.
			rd_pay_prepaycard.setBackgroundResource(R.drawable.btn_pay_nfc_bg);
		} 
		//初始化SDK取消操作返回的数据
		setSDKCancelData();
		// 设置相应的状态
		setMethodState(index);
	}

	/**
	 * Looks up every view this screen uses and hands the four method icons, the swiper row and the
	 * pay button to listener_v. It must run before any method that touches these fields.
	 */
	private void initView() {
		tv_transAmount = (TextView) findViewById(R.id.tv_amount);
		rd_pay_bankcard = (ImageView) findViewById(R.id.rd_bank_card);
		rd_pay_bankcard.setOnClickListener(listener_v);
		rd_pay_account = (ImageView) findViewById(R.id.rd_account);
		rd_pay_account.setOnClickListener(listener_v);
		rd_pay_prepaycard = (ImageView) findViewById(R.id.rd_prepay_card);
		rd_pay_prepaycard.setOnClickListener(listener_v);
		rd_pay_weixin = (ImageView) findViewById(R.id.rd_pay_weixin);
		rd_pay_weixin.setOnClickListener(listener_v);
		
		rd_pay_bankcard_lay = (RelativeLayout) findViewById(R.id.rd_bank_card_lay);
		rd_pay_account_lay = (RelativeLayout) findViewById(R.id.rd_account_lay);
		rd_pay_prepaycard_lay = (RelativeLayout) findViewById(R.id.rd_prepay_card_lay);
		rd_pay_weixin_lay = (RelativeLayout) findViewById(R.id.rd_pay_weixin_lay);
		
		//默认不显示
		rd_pay_prepaycard_lay.setVisibility(View.GONE);
		// Prepaid and WeChat start hidden; initInsidePayView shows them only for particular
		// merchants or products.
		rd_pay_weixin_lay.setVisibility(View.GONE);
		tv_account_title = (TextView) findViewById(R.id.tv_account_title);

		tv_transName = (TextView) findViewById(R.id.tv_transName);
		tv_transDesc = (TextView) findViewById(R.id.tv_transDesc);
		tv_transAccount = (TextView) findViewById(R.id.tv_account);
		rl_choise_swiper = (RelativeLayout) findViewById(R.id.rl_choise_swiper);
		rl_choise_swiper.setOnClickListener(listener_v);
		tv_swiper_name=(TextView) findViewById(R.id.tv_swiper_name);
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(listener_v);
	}
	
	/**
	 * Does nothing unless the bank card is selected. The disable at the top is always undone,
	 * because autoDetect is either false or true. Manual mode shows the saved swiper's short name
	 * plus a suffix; auto mode shows the switch-to-other text. The parameters shadow the fields of
	 * the same names.
	 */
	private void setEnabledBtnPay(boolean autoDetect, String swipeName) {
		if (index==1) {
			btn_pay.setEnabled(false);
			btn_pay.setAlpha(0.5f);
			tv_swiper_name.setTextColor(getResources().getColor(R.color.FONT_GRAY));
			tv_swiper_name.setText(getString(R.string.text_auto_detect));
			if(!autoDetect){
				btn_pay.setEnabled(true);
				btn_pay.setAlpha(1.0f);
				tv_swiper_name.setTextColor(getResources().getColor(R.color.FONT_ACCCOUNT_ITEM));
				tv_swiper_name.setText(new StringBuilder().append(swipeName).append(getResources().getString(R.string.text_swipe_name)).toString());
			}else if(autoDetect){
				btn_pay.setEnabled(true);
				btn_pay.setAlpha(1.0f);
				tv_swiper_name.setTextColor(getResources().getColor(R.color.FONT_ACCCOUNT_ITEM));
				tv_swiper_name.setText(getString(R.string.text_swipe_name_to_other));
			}
		}
	}

	/**
	 * Also runs when SwiperSettingActivity, opened from the swiper row without a result, closes.
	 * The row then shows the saved auto-detect flag (default true) and device type (default 8193)
	 * as they stand at that moment.
	 */
	@Override
	protected void onResume() {
		// 恢复状态
		autoDetect = mSettings.getBoolean("SP_SWIPER_AUTO_DETECT", true);
		swipeName = SwipeController.getSwipeShortNameForType(this, mSettings.getInt("device_type", 8193));
		setEnabledBtnPay(autoDetect, swipeName);
		super.onResume();
	}

	/**
	 * Releases base-class state through clear(), then wipes the held card before dropping it.
	 */
	@Override
	protected void onDestroy() {
		clear();
		if (cardInfo != null) {
			cardInfo.clear();
		}
		cardInfo = null;
		super.onDestroy();
	}
	
	/**
	 * Used by the non-card methods, which need no swiper: the row is hidden and pay is enabled
	 * here, since setEnabledBtnPay only handles index 1.
	 */
	private void setInVisableChoiseSwiper() {
			btn_pay.setEnabled(true);
			btn_pay.setAlpha(1.0f);
		rl_choise_swiper.setVisibility(View.GONE);
	}

	/**
	 * index is set before setEnabledBtnPay because that method does nothing unless index is 1.
	 * Picking the card again shows the swiper row that another method hid.
	 */
	@Override
	protected void onHandleClick(View v) {
		if (v.getId() == R.id.rd_bank_card) {
			index = 1;
			rl_choise_swiper.setVisibility(View.VISIBLE);
			setEnabledBtnPay(autoDetect, swipeName);
			setMethodState(index);
		} else if (v.getId() == R.id.rd_account) {
			setInVisableChoiseSwiper();
				index = 2;
				setMethodState(index);
		} else if (v.getId() == R.id.rd_prepay_card) {
			setInVisableChoiseSwiper();
			index = 3;
			setMethodState(index);
		}else if (v.getId() == R.id.rd_pay_weixin) {
			setInVisableChoiseSwiper();
			index = 4;
			setMethodState(index);
		}else if (v.getId() == R.id.btn_pay) {
			doPay();
		}else if (v.getId() == R.id.rl_choise_swiper) {
			// Opened without a result; onResume picks up the new choice on return.
			Intent intent = new Intent();
			intent.setClass(this, SwiperSettingActivity.class);
			startActivity(intent);
		}
		super.onHandleClick(v);
	}

	/**
	 * Marks only the layout that matches index; an index outside 1 to 4 leaves none selected.
	 */
	private void setMethodState(int index) {
		rd_pay_bankcard_lay.setSelected((index == 1 ? true : false));
		rd_pay_account_lay.setSelected((index == 2 ? true : false));
		rd_pay_prepaycard_lay.setSelected((index == 3 ? true : false));
		rd_pay_weixin_lay.setSelected((index == 4 ? true : false));
	}

	/**
	 * 不同的支付方式发送不同的交易,银行卡刷卡发01交易，账户余额发02交易，福卡支付发03交易(支持NFC时发06交易)，微信支付发05交易
	 * 
	 */
	private void doPay() {
		// 银行卡支付 刷卡
		if (index == 1) {
			payInfo.setDoAction("RequestOrder");
			sumbitOrder("01");
			startAction(getResources().getString(R.string.msg_wait_to_load),false);
		}
		// 账户支付
		else if (index == 2) {
			// Balance payment places no order yet; getJFPalAcctEnquiry submits pay tool 02 once
			// the balance arrives.
			getJFPalAcctEnquiry();
		} else if (index == 3) {
			// When the stored NFC flag is set, the order goes out at once with pay tool 06.
			// Otherwise the member-card balance is queried first, and pay tool 03 is submitted
			// from its callback.
			if (isEnableNFC()) {
				payInfo.setDoAction("RequestOrder");
				sumbitOrder("06");
				startAction(getResources().getString(R.string.msg_wait_to_load),false);
				return;
			}
				getQueryVIPCardAmount();
		} 
		// 微信支付
		else if (index == 4) {
			payInfo.setDoAction("RequestOrder");
			sumbitOrder("05");
			startAction(getResources().getString(R.string.msg_wait_to_load),false);
		}
	}
	


	/**
	 * Branch 1 builds inside-pay parameters, and 2 and 3 build scheme parameters. Any other branch
	 * adds none, although callers still call startAction afterwards.
	 */
	private void sumbitOrder(String payTool) {
		switch (branchType) {
		case JFPAL_PAY_BRANCH_INSIDE_PAY:
			sumbitInSideOrder(payTool);
			break;
		case JFPAL_PAY_BRANCH_SCHEME_PAY:
			sumbitSchemeOrder(payTool);
			break;
		case 3:
			sumbitSchemeOrder(payTool);
			break;
		default:
			break;
		}
	}

	/**
	 * 封装第三方支付的数据
	 * 
	 * @param payTool
	 */
	private void sumbitSchemeOrder(String payTool) {

		// Needs sParams from initSchemePayView. branchType is always sent as 2, even for branch 3.
		// orderAmt is sent as stored in payInfo, unlike the inside path, which passes it through
		// MoneyEncoder.encodeToPost. A blank description or remark is sent as an empty string.
		LogUtil.printInfo(TAG + "-->sumbitSchemeOrder", "设置第三方支付的参数");

		// 设置相关的数据
		payInfo.setPayTool(payTool);
		AddHashMap("branchType", "2");// 第三方支付都设置为2
		AddHashMap("orgOrderNo", sParams.getOrderId());// 原始订单号
		AddHashMap("partnerId", sParams.getPartnerId());// 合作商ID
		AddHashMap("subPartnerId", sParams.getSubPartnerId());// 子合作商ID
		AddHashMap("productId", payInfo.getProductId());// 商品id
		AddHashMap("returnUrl", payInfo.getsParams().getNotifyServer());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("sdksign", sParams.getSign());
		AddHashMap("payTool", payTool); // 支付方式
		AddHashMap("mobileNo", payInfo.getPhoneNum()); // 手机号（下单号码）
		AddHashMap("orderAmt", payInfo.getTransactAmount());// 订单金额
		// 分项信息
		if (StringUtils.isBlank(payInfo.getOrderDesc())) {
			AddHashMap("orderDesc", "");
		} else {
			AddHashMap("orderDesc", payInfo.getOrderDesc());
		}
		if (StringUtils.isBlank(payInfo.getOrderRemark())) {
			AddHashMap("orderRemark", "");// 订单参考号
		} else {
			AddHashMap("orderRemark", payInfo.getOrderRemark());// 订单参考号
		}
	}

	/**
	 * 封装业务内部支付的数据
	 * 
	 * @param payTool
	 */
	private void sumbitInSideOrder(String payTool) {
		// Unlike the scheme path, the amount goes through MoneyEncoder.encodeToPost, and
		// customerName is added only when it is non-empty.
		LogUtil.printInfo(TAG + "-->sumbitInSideOrder", "设置内部支付的参数");
		// 设置相关的数据
		payInfo.setPayTool(payTool);
		AddHashMap("mobileNo", payInfo.getPhoneNum()); // 手机号（充值号码）
		AddHashMap("merchantId", payInfo.getMerchantId());// 商户id
		AddHashMap("productId", payInfo.getProductId());// 产品id
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));// 订单金额
		// 分项信息
		if (StringUtils.isBlank(payInfo.getOrderDesc())) {
			AddHashMap("orderDesc", payInfo.getOrderDesc());
		} else {
			AddHashMap("orderDesc", payInfo.getOrderDesc());
		}
		if (!TextUtils.isEmpty(payInfo.getCustomerName())) {
			AddHashMap("customerName", payInfo.getCustomerName());
		}
		AddHashMap("payTool", payTool);
		if (StringUtils.isBlank(payInfo.getOrderRemark())) {
			AddHashMap("orderRemark", "");// 订单参考号
		} else {
			AddHashMap("orderRemark", payInfo.getOrderRemark());// 订单参考号
		}
	}

	/**
	 * Queries the member-card balance for the bound phone number. On success it keeps the display
	 * balance in vipCardMoney, stores the balance value and card number on payInfo with card type
	 * 00, and submits pay tool 03. doAction is set to RequestOrder first, so handleResult treats
	 * the reply as a placed order.
	 */
	private void getQueryVIPCardAmount() {
		showProgressDialog(getResources().getString(R.string.msg_wait_to_load), false);
		JMap j = new JMap();
		j.putValues("application", "MemberCardBalance");
		j.putValues("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		JFRequest.post(this, j.list, new ResListener() {

			@Override
			public void onSucceed(IpayXMLData xmlData) {
				cancleDialog();
				vipCardMoney = xmlData.getBalance();
				payInfo.setBalanceValue(xmlData.getBalanceValue());
				payInfo.setDoAction("RequestOrder");
				payInfo.setCardType("00");
				payInfo.setCardNo(xmlData.getCardNo());
				sumbitOrder("03");
				startAction(getResources().getString(R.string.msg_wait_to_load),false);
			}

			@Override
			public void onError(String code, String message) {
				cancleDialog();
				// Falls back to the generic network-failure text when the server sends no message.
				if (!StringUtils.isBlank(message)) {
					toast(message);
				} else {
					toast(R.string.msg_error_net_failed);
				}
			}
		});
	}

	// 账户支付先走 查询余额接口
	public void getJFPalAcctEnquiry() {
		// Queries account type 00 for the bound phone number behind a cancelable dialog. On
		// success it stores the balance value, marks the request as RequestOrder with card type
		// 00, and submits pay tool 02.
		JMap j = new JMap();
		j.putValues("application", "JFPalAcctEnquiry");
		j.putValues("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		j.putValues("acctType", "00");
		showLoadDialog(R.string.msg_wait_to_query_balance,true);
		JFRequest.post(this, j.list, new ResListener() {

			@Override
			public void onSucceed(IpayXMLData xmlData) {
				payInfo.setBalanceValue(xmlData.getBalanceValue());
				payInfo.setDoAction("RequestOrder");
				payInfo.setCardType("00");
				sumbitOrder("02");
				startAction(getResources().getString(R.string.msg_wait_to_load),false);

			}

			@Override
			public void onError(String code, String message) {
				// On failure the server message is shown as received, with no fallback text.
				toast(message);
				cancleLoadDialog();
			}
		});
	}

	/**
	 * Two server replies get a dialog instead of the base error handling. Result HEWX offers to
	 * scan a code to bind, and PC08 on a ScanCodeBind.Rsp shows the message; every other error
	 * goes to the base class.
	 */
	@Override
	public void onError(IpayXMLData mEXMLData, String errorCode,String errorMsg) {
		//扫一扫未绑定提示框
		if (TextUtils.equals("HEWX", mEXMLData.getResultValue())) {
			//扫呗二维码处理
			showScanBindHintFromServerDialog(mEXMLData.getResultMessage());
		}
		else if (TextUtils.equals("ScanCodeBind.Rsp", mEXMLData.getApplication())&&TextUtils.equals("PC08", mEXMLData.getResultValue())) {
			//扫呗二维码处理
			showHintFromServerDialog(mEXMLData.getResultMessage());
		}else {
			super.onError(mEXMLData, errorCode, errorMsg);
		}
	}

	/**
	 * Dispatches on the doAction set before the request. For RequestOrder with WeChat selected, it
	 * opens the scan-pay screen with the returned orderRemarkHash as the image URL. Otherwise it
	 * copies the order ID, real amount, merchant name and hash onto payInfo and opens the confirm
	 * screen for a result, which returns through onActivityResult. A ScanCodeBind reply shows the
	 * server message, and a JFPalAcctEnquiry reply is ignored here.
	 */
	@Override
	protected void handleResult(IpayXMLData xmlData) {
		if ("RequestOrder".equals(payInfo.getDoAction())) {
			if (index ==4) {
				startActivity(new Intent(this, WeChatScanPayActivity.class).putExtra("imgUrl", xmlData.getOrderRemarkHash()));
			}else{
			// 保存订单信息
			payInfo.setOrderId(xmlData.getOrderId());
			payInfo.setRealAmt(xmlData.getRealAmt());
			payInfo.setMerchantName(xmlData.getRealName());
			payInfo.setOrderRemarkHash(xmlData.getOrderRemarkHash());
			// For this product type, the order ID also replaces the order description.
			if ("即付宝刷卡器".equals(payInfo.getProductType())) {
				payInfo.setOrderDesc(xmlData.getOrderId());
			}
			isRunning=false;
			LogUtil.printError(payInfo.getOrderDesc());
			LogUtil.printError("订单金额为：" + payInfo.getTransactAmount());
			LogUtil.printError("实际交易金额：" + payInfo.getRealAmt());
			Intent it = new Intent(this, CommonPayConfirmActivity.class);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
			}
		} else if ("JFPalAcctEnquiry".equals(payInfo.getDoAction())) {
		}else if ("ScanCodeBind".equals(payInfo.getDoAction())) {
			//扫一扫绑定提示框
			showHintFromServerDialog(xmlData.getResultMessage());
		}
	}
	/**
	 * 封装User取消操作的返回信息
	 */
	private void setSDKCancelData(){
		// Builds the cancel reply, respCode 0001 with an order-cancelled description, which
		// onKeyDown sends on back.
		JsonObject json = new JsonObject();
		json.addProperty("respCode", "0001");
		json.addProperty("respDesc", "订单取消");
		sdk_cancel_result = json.toString();
	}
	
	//底部广告图
		public void setAdvertisingImg() {
	        //为ImageView设置图片
	        ImageView imageView = (ImageView) findViewById(R.id.go_to_renzheng);
	        Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.bottom_banner);
	        //获取图片的高
	        int height=bitmap.getHeight();
	        //获取图片的宽
	        int width=bitmap.getWidth();
	        //获取手机屏幕的高
	        int screenHeight = getDisplayMetrics(this).heightPixels;
	        //获取手机屏幕的宽
	        int screenWidth = getDisplayMetrics(this).widthPixels;
	        imageView.getLayoutParams().width=screenWidth;
	        // Stretches the banner to screen width and keeps its aspect ratio. For a 750x200
	        // bitmap on a 1080-pixel-wide screen, the height is 1080*200/750 = 288; the product is
	        // formed before the integer division, so nothing is truncated early.
	        imageView.getLayoutParams().height=screenWidth*height/width;
	        imageView.setImageBitmap(bitmap);
	    }

	/**
	 * 前往认证界面
	 * @param v
	 */
	public void goToRenzheng(View v){
		//判断是否已实名认证
		if (ValidateUtil.isAuthRealName(this)) {
			// Users who passed real-name verification go straight to CreditCardCertListActivity;
			// all others are asked to verify first.
			Intent it = new Intent(this,CreditCardCertListActivity.class);
			startActivity(it);
		}else {
			showRealNameAuthDialog(getResources().getString(R.string.msg_error_fill_userinfo_and_auth_first));
		}
	}
	/**
	 * 显示实名认证的对话框
	 */
	public void showRealNameAuthDialog(final String message) {
		// The confirm button routes by the stored authFlag, which defaults to 0 when unset. 0
		// opens FillUserInfoActivity editable, 1 or 4 opens it read-only, and any other value
		// switches the target to RealNameAuthStatusActivity. Cancel only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(R.string.button_lijirenzheng, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent();
				String authFlag = mSettings.getString("authFlag", "0");
				// 加载需要转向的界面
				it.setClass(CommonPayMethodActivity.this, FillUserInfoActivity.class);
				// 如果是未认证，设置ReadOnly为false,如果已经认证，设置ReadOnly为true,其余进入认证状态界面
				if ("0".equals(authFlag)) {
					it.putExtra("readOnlyFlag", false);
				} else if ("1".equals(authFlag) || 
						"4".equals(authFlag)) {
					it.putExtra("readOnlyFlag", true);
				} else {
					it.setClass(CommonPayMethodActivity.this, RealNameAuthStatusActivity.class);
				}
				startActivity(it);
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.show();
	}

	/**
	 * A null context falls back to Resources.getSystem() instead of throwing.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources mResources;
		if (context == null) {
			mResources = Resources.getSystem();
		} else {
			mResources = context.getResources();
		}
		return mResources.getDisplayMetrics();
	}
	
	/**
	 * For the three listed merchants, the answer comes from DBService, keyed on the bound phone
	 * and the amount passed through MoneyEncoder.encodeToPost. Every other merchant gets true.
	 */
	private boolean checkCanSendRequest(PayInfo payInfo) {
		// 这些商户类型需查本地记录判断能否发送交易
		if (payInfo.getMerchantId().equals("0002000002")||
				payInfo.getMerchantId().equals("0004000011")||
				payInfo.getMerchantId().equals("0017000001")) {
			return new DBService(MyDatabase.getInstance(getApplicationContext())).checkCanSendRequest(mSettings.getString("BINDPHONENUM", ""),
					MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			}
		return true;
	}
	
	/**
	 * 客户端调起扫描后，发送绑定请求
	 */
	private void doClientScanBind(String qrCode) {
		// doAction is set first so that handleResult shows the server's bind message. The
		// one-argument URLEncoder.encode uses the platform default charset.
		payInfo.setDoAction("ScanCodeBind");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("qrCode", URLEncoder.encode(qrCode));
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}
	/**
	 * 显示从服务器回来的提示
	 */
	public void showScanBindHintFromServerDialog(String message) {
		// The scan button opens ScanActivity for a result under SCANBIND_REQUEST_CODE, and the
		// returned barcode goes through onActivityResult into doClientScanBind. If the server
		// answers HEWX again, onError shows this dialog again.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.hint_info1)
		.setMessage(message).setCancelable(false)
		.setPositiveButton(R.string.button_scan_code, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//调起扫一扫
				Intent intent=new Intent(CommonPayMethodActivity.this, ScanActivity.class);
				intent.putExtra("type", "CommonPayMethodActivity_ScanBind");
				startActivityForResult(intent, CommonPayMethodActivity.SCANBIND_REQUEST_CODE);
				}
			})
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		}).create();
		alertDialog.show();
	}
	/**
	 * 显示从服务器回来的提示
	 */
	public void showHintFromServerDialog(String message) {
		// Message-only dialog; its OK button just closes it.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.hint_info1)
		.setMessage(message).setCancelable(false)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.show();
	}

	// 设备是否支持NFC
	boolean isEnableNFC() {
		// Reads the stored isSupportNfc flag, which is false when unset; it does not query the
		// device hardware.
		return mSettings.getBoolean("isSupportNfc", false);
	}
	
}
