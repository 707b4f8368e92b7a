/*
 * Builds the account page's bottom action entries and runs their actions: the transaction record,
 * the shop screen, and withdrawal flows that first fetch the bound bank card list. All state is
 * static, so init must supply the Context and SharedPreferences before any request, because every
 * request reads the bound phone number from them. JFRequest responses are re-posted to mHandlerUI
 * with a one-second delay. That handler dismisses the loading dialog and then either opens the
 * next screen or, for a balance enquiry, caches the cash amounts and forwards the data once to the
 * page handler. Withdrawal screens get the amounts cached by the latest enquiry, so an enquiry
 * should complete first.
 */
package com.vallanor.impay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallanor.impay.activity.BankDetailActivity;
import com.vallanor.impay.activity.BusinessToCashActivity2;
import com.vallanor.impay.activity.HomeActivity;
import com.vallanor.impay.activity.MyTinyShopActivity;
import com.vallanor.impay.activity.RecvBankListActivity;
import com.vallanor.impay.activity.TransactionRecordActivity;
import com.vallanor.impay.customdialog.Custom9LoadDialogBuilder;
import com.vallanor.impay.customdialog.Effectstype;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.AuthFlagUtil;
import com.vallanor.impay.utils.ValidateUtil;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

public class AccountUIBottom2
{
	private static final String PAYHISTORY = "交易记录";
	private static final String MYFUDIAN = "我的福店";
	private static final String PAYUSER = "提款账户";
	private static final String PUBLICPAY = "普提货款";
	/**
	 * Message codes used between the request callbacks and mHandlerUI.
	 */
	private static final int JFPALACCTENQUIRY = 152339;
	private static final int GETBANKCARDLIST2_1 = 152337;
	private static final int GETBANKCARDLIST2_2 = 152338;
	
	private static Custom9LoadDialogBuilder loadDialog;
	private String actionName;
	private int imgIcon;
	private static boolean hasHorizontalLine = true;
	private static boolean hasVerticalLine = true;
	private static boolean hasLastHorizontal = false;
	private static boolean hasStartHorizontal = true;
	private static int horizontalCount = 2;
	private static int horizontalSize = 3;
	private static Context context;
	/**
	 * 全局配置文件
	 */
	private static SharedPreferences mSettings;
	/**
	 * Set from the latest balance enquiry that mHandlerUI handled and passed as extras to the
	 * withdrawal screens; null until one has been handled.
	 */
	private static String cashAvailableAmt;
	private static String cashAmt;
	/**
	 * payOnce and payPublic choose the drawMoney extra: payOnce gives "oncePay", any other value
	 * gives "publicPay". payAccount shares payPublic's value, but it only travels with PAYUSER
	 * requests, whose handler case ignores arg1.
	 */
	private static int payOnce = 12818;
	private static int payPublic = 12819;
	private static int payAccount = 12819;
	/**
	 * Shared listener for views tagged "oncePay"; any other tag does nothing. It withdraws through
	 * the PUBLICPAY flow with payOnce, so the next screen gets drawMoney "oncePay".
	 */
	public static View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getTag().equals("oncePay"))
			{
				
				if (ValidateUtil.isAuthRealName(context))
				{
					doDrawingAccount(PUBLICPAY, payOnce);
				}
				else
				{
					showRealNameAuthDialog(context, context.getString(R.string.text_fill_user_info_first));
				}
			}
			
		}
	};
	private static IpayXMLData mEXMLData = null;
	/**
	 * Looper.myLooper() is read when the class is initialised. The class must therefore first be
	 * loaded on a thread with a Looper, and all responses are handled on that thread.
	 */
	static Handler mHandlerUI = new Handler(Looper.myLooper())
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Every response dismisses the loading dialog first, including codes that open
			// nothing.
			cancleLoadDialog();
			switch (msg.what)
			{
				// PAYUSER flow: always opens the receiving bank list with the raw card-list JSON.
				case GETBANKCARDLIST2_1:
					mEXMLData = (IpayXMLData) msg.obj;
					Intent it = new Intent(context, RecvBankListActivity.class);
					it.putExtra("realName", mSettings.getString("realName", ""));
					it.putExtra("cashAmt", cashAmt); // 可提现金额
					it.putExtra("bankInfo", mEXMLData.getJSONData());
					it.putExtra("bindType", "01");
					it.putExtra("itemFailure", true);
					context.startActivity(it);
					break;
				case GETBANKCARDLIST2_2:
					mEXMLData = (IpayXMLData) msg.obj;
					// arg1 carries payOnce or payPublic from doDrawingAccount.
					int type = msg.arg1;
					
					BankQueryResponseMessage capre = new BankQueryResponseMessage();
					try
					{
						capre.parseResponse(mEXMLData.getJSONData());
					}
					catch (ParseException e)
					{
						e.printStackTrace();
						// A response that cannot be parsed opens no screen, and the dialog is
						// already gone.
						break;
					}
					
					// With no bound card, the card binding detail screen opens; with one or more,
					// the withdrawal screen opens with the card data.
					if (capre.getBankCount() == 0)
					{
						Intent itBank = new Intent(context, BankDetailActivity.class);
						itBank.putExtra("bindType", "01");
						itBank.putExtra("realName", mSettings.getString("realName", ""));
						itBank.putExtra("cashAmt", cashAmt); // 可提现金额
						itBank.putExtra("cashAvailableAmt", cashAvailableAmt);
						itBank.putExtra("drawMoney", type == payOnce ? "oncePay" : "publicPay");
						context.startActivity(itBank);
					}
					else
					{
						Intent itBusiness = new Intent(context, BusinessToCashActivity2.class);
						itBusiness.putExtra("realName", mSettings.getString("realName", "")); // 账户名称
						itBusiness.putExtra("cashAmt", cashAmt); // 可提现金额
						itBusiness.putExtra("cashAvailableAmt", cashAvailableAmt);
						itBusiness.putExtra("bankInfo", mEXMLData.getJSONData()); // 对应的银行信息
						itBusiness.putExtra("bindType", "01"); // 账户类型
						itBusiness.putExtra("drawMoney", type == payOnce ? "oncePay" : "publicPay");
						context.startActivity(itBusiness);
					}
					break;
				case JFPALACCTENQUIRY:// 账户余额查询
					mEXMLData = (IpayXMLData) msg.obj;
					cashAmt = mEXMLData.getBalanceValue();
					cashAvailableAmt = mEXMLData.getBalanceB();
					// The message comes from mHandlerUI's pool, but Handler.sendMessage retargets
					// it, so it reaches mHandlerPage. Clearing mHandlerPage afterwards means each
					// page handler is notified at most once. If two enquiries overlap, the first
					// response goes to the later call's handler and the second finds none.
					Message message = mHandlerUI.obtainMessage();
					message.what = HomeActivity.PROGRESS;
					message.obj = mEXMLData;
					if (mHandlerPage != null)
					{
						mHandlerPage.sendMessage(message);
					}
					mHandlerPage = null;
					break;
				default:
					break;
			}
		};
	};
	/**
	 * Page handler of the most recent getJFPalAcctEnquiry call; set per call and cleared after one
	 * forward.
	 */
	public static Handler mHandlerPage;
	
	/**
	 * Keeps nothing; the static context comes only from init.
	 */
	public AccountUIBottom2(Context context)
	{
		
	}
	
	/**
	 * Must run before any request, dialog or toast, since those read context and mSettings.
	 */
	public static void init(Context mContext)
	{
		context = mContext;
		mSettings = mContext.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
	}
	
	public AccountUIBottom2(String actionName, int imgIcon)
	{
		this.actionName = actionName;
		this.imgIcon = imgIcon;
	}
	
	/**
	 * Returns four entries in display order. Each name is also the key that getViewOnClickListener
	 * matches.
	 */
	public static List<AccountUIBottom2> getMainActionList()
	{
		List<AccountUIBottom2> actionList = new ArrayList<AccountUIBottom2>();
		
		actionList.add(new AccountUIBottom2(PAYHISTORY, R.drawable.account_pay_history));
		actionList.add(new AccountUIBottom2(PUBLICPAY, R.drawable.account_public_blance));
		actionList.add(new AccountUIBottom2(MYFUDIAN, R.drawable.account_fudian));
		actionList.add(new AccountUIBottom2(PAYUSER, R.drawable.account_blance_user));
		
		return actionList;
	}
	
	public String getActionName()
	{
		return actionName;
	}
	
	public void setActionName(String actionName)
	{
		this.actionName = actionName;
	}
	
	public int getImgIcon()
	{
		return imgIcon;
	}
	
	public void setImgIcon(int imgIcon)
	{
		this.imgIcon = imgIcon;
	}
	
	// 当没有进行实名认证的时候 进去提款界面进行提示
	public static void showRealNameAuthDialog(final Context context, String message)
	{
		// context must be an Activity, because the confirm button casts it to start the
		// certification step. The cancel button only closes the dialog.
		Dialog alertDialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.button_lijirenzheng,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						AuthFlagUtil.certificationStep((Activity) context);
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).create();// 创建
		alertDialog.show();
	}
	
	protected static void toast(String strMsg)
	{
		// Empty messages show nothing; the text comes straight from the request's error callback.
		if (!strMsg.equals("") && strMsg.length() > 0)
			Toast.makeText(context, strMsg + "", Toast.LENGTH_SHORT).show();
	}
	
	public static void showLoadDialog(int hintString, boolean cancelable)
	{
		// Any previous dialog is dismissed before a new one is made, so only one loading dialog is
		// tracked.
		if (loadDialog != null)
		{
			loadDialog.dismiss();
			loadDialog = null;
		}
		loadDialog = Custom9LoadDialogBuilder.getInstance(context);
		loadDialog.setAnimWithDuration(700);
		loadDialog.setStartAnim(Effectstype.Slidetop);
		loadDialog.setEndAnim(Effectstype.Slidetop1);
		// An empty string resource falls back to the built-in loading text.
		loadDialog.setLoadMessage(context.getResources().getString(hintString).equals("") ? " 加载中..." : context.getResources().getString(hintString));
		loadDialog.isCancelable(true);
		// cancelable false overrides the default of true set just above.
		if (!cancelable)
		{
			loadDialog.isCancelable(false);
		}
		loadDialog.show();
	}
	
	protected static void cancleLoadDialog()
	{
		// The reference is left set; showLoadDialog dismisses it again before replacing it.
		if (loadDialog != null)
			loadDialog.dismiss();
	}
	
	/**
	 * 获取竖线布局 加线的时候加这个布局
	 * 
	 * @param mContext
	 * @return
	 */
	public static LinearLayout getVerLineLayout(Context mContext)
	{
		// Makes a 1 px wide line that fills the parent's height. mContext must be an Activity
		// because of the cast.
		LinearLayout layoutVerLine = new LinearLayout(mContext);
		layoutVerLine.setBackgroundColor(((Activity) mContext).getResources().getColor(R.color.line));
		LinearLayout.LayoutParams paramsHorizontal = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutVerLine.setLayoutParams(paramsHorizontal);
		return layoutVerLine;
	}
	
	/**
	 * Horizontal counterpart: wh pixels wide and 1 px tall, with the same Activity requirement.
	 */
	public static LinearLayout getHorLineLayout(Context mContext, int wh)
	{
		LinearLayout layoutHorLine = new LinearLayout(mContext);
		layoutHorLine.setBackgroundColor(((Activity) mContext).getResources().getColor(R.color.line));
		LinearLayout.LayoutParams paramsHorizontal = new LinearLayout.LayoutParams(wh, 1);
		layoutHorLine.setLayoutParams(paramsHorizontal);
		return layoutHorLine;
	}
	
	/**
	 * Returns null for names that are not one of the four action constants.
	 */
	public static View.OnClickListener getViewOnClickListener(String actionName, final Context context)
	{
		View.OnClickListener listener = null;
		if (PAYHISTORY.equals(actionName))
		{
			listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent it = new Intent(context, TransactionRecordActivity.class);
					context.startActivity(it);
				}
			};
		}
		if (PUBLICPAY.equals(actionName))
		{
			listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					// PUBLICPAY uses payPublic here, so the next screen gets drawMoney
					// "publicPay".
					if (ValidateUtil.isAuthRealName(context))
					{
						doDrawingAccount(PUBLICPAY, payPublic);
					}
					else
					{
						showRealNameAuthDialog(context, context.getString(R.string.text_fill_user_info_first));
					}
					
				}
				
			};
		}
		
		if (MYFUDIAN.equals(actionName))
		{
			listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Gated on real-name status, with the shop and PAYUSER entries each showing
					// their own message when it is missing.
					if (ValidateUtil.isAuthRealName(context))
					{
						Intent it = new Intent(context, MyTinyShopActivity.class);
						context.startActivity(it);
					}
					else
					{
						showRealNameAuthDialog(context, "需先完成实名认证后方可建立福店");
					}
					
				}
			};
		}
		if (PAYUSER.equals(actionName))
		{
			listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (ValidateUtil.isAuthRealName(context))
					{
						doDrawingAccount(PAYUSER, payAccount);
					}
					else
					{
						showRealNameAuthDialog(context, "需先完成实名认证后方可查看结算银行账户");
					}
					
				}
			};
		}
		return listener;
	}
	
	/**
	 * 设置余额查询
	 * @param isShowLoading
	 * @param handlerPage
	 */
	public static void getJFPalAcctEnquiry(boolean isShowLoading ,final Handler handlerPage)
	{
		getJFPalAcctEnquiry(isShowLoading,  handlerPage,null);
	}
	/**
	 * 设置余额查询
	 * @param isShowLoading
	 * @param handlerPage
	 * @param listener
	 */
	public static void getJFPalAcctEnquiry(boolean isShowLoading, final Handler handlerPage,final JFPalAcctEnquiryListener listener)
	{
		// onStart fires before the request. onFinish fires on error, or right after the success
		// result is queued, which is a second before mHandlerUI processes it.
		if(listener!=null){
			listener.onStart();
		}
		// Stored statically for mHandlerUI, so a later call replaces it before an earlier response
		// arrives.
		mHandlerPage = handlerPage;
		
		JMap j = new JMap();
		j.putValues("application", "JFPalAcctEnquiry");
		j.putValues("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		j.putValues("acctType", "00");
		if (isShowLoading)
		{
			showLoadDialog(R.string.msg_wait_to_query_balance, true);
		}
		JFRequest.post(context, j.list, new ResListener()
		{
			@Override
			public void onSucceed(IpayXMLData xmlData)
			{
				sendHandlerMessage(JFPALACCTENQUIRY, 0, xmlData);
				if(listener!=null){
					listener.onFinish();
				}
				
			}
			@Override
			public void onError(String code, String message)
			{
				AccountUIBottom2.toast(message);
				AccountUIBottom2.cancleLoadDialog();
				if(listener!=null){
					listener.onFinish();
				}
			}
		});
	}
	
	 /**
	  * Optional callbacks around one balance request; the two-argument overload passes null.
	  */
	 public interface JFPalAcctEnquiryListener{
		public void onStart();
		public void onFinish();
	}
	
	/**
	 * 提款账户到账户
	 * 
	 * @param type
	 * @param payType
	 */
	private static void doDrawingAccount(final String type, final int payType)
	{
		// Requests the bound card list with the fixed values bindType 01, cardIdx 00 and cardNum
		// 20.
		JMap j = new JMap();
		j.putValues("application", "GetBankCardList2");
		j.putValues("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		j.putValues("bindType", "01");
		j.putValues("cardIdx", "00");
		j.putValues("cardNum", "20");
		showLoadDialog(R.string.msg_wait_to_query, true);
		JFRequest.post(context, j.list, new ResListener()
		{
			
			@Override
			public void onSucceed(IpayXMLData xmlData)
			{
				// type picks the handler case: PAYUSER opens the bank list and PUBLICPAY runs the
				// withdrawal branch. Any other type sends nothing.
				if (PAYUSER.equals(type))
				{
					sendHandlerMessage(GETBANKCARDLIST2_1, payType, xmlData);
				}
				else if (PUBLICPAY.equals(type))
				{
					sendHandlerMessage(GETBANKCARDLIST2_2, payType, xmlData);
				}
			}
			
			@Override
			public void onError(String code, String message)
			{
				AccountUIBottom2.toast(message);
				AccountUIBottom2.cancleLoadDialog();
			}
		});
	}
	
	/**
	 * Delivery waits 1000 ms, and the loading dialog stays visible until the handler runs. arg1
	 * carries the pay type, and balance enquiries send 0.
	 */
	private static void sendHandlerMessage(int what, int type, IpayXMLData mEXMLData)
	{
		Message msg = mHandlerUI.obtainMessage();
		msg.arg1 = type;
		msg.obj = mEXMLData;
		msg.what = what;
		mHandlerUI.sendMessageDelayed(msg, 1000);
	}
	
	/**
	 * 提款账户
	 * @param context
	 */
	public static void extractAccount(Context context)
	{
		// The auth check and the dialog use the given context, but the request itself uses the
		// static context from init.
		if (ValidateUtil.isAuthRealName(context))
		{
			doDrawingAccount(PAYUSER, payAccount);
		}
		else
		{
			showRealNameAuthDialog(context, context.getString(R.string.msg_error_fill_userinfo_and_auth_first));
		}
	}
	
	/**
	 * 福店管理
	 * @param context
	 */
	public static void storeManage(Context context)
	{
		// Gated on isAllowPay, unlike the MYFUDIAN listener, which checks isAuthRealName; both
		// show the same message.
		if (ValidateUtil.isAllowPay(context))
		{
			Intent it = new Intent(context, MyTinyShopActivity.class);
			context.startActivity(it);
		}
		else
		{
			showRealNameAuthDialog(context, "需先完成实名认证后方可建立福店");
		}
		
	}
	
	/**
	 * 普提货款
	 */
	public static void accountLoan()
	{
		if (ValidateUtil.isAuthRealName(context))
		{
			// Same as the PUBLICPAY listener: payPublic gives drawMoney "publicPay".
			doDrawingAccount(PUBLICPAY, payPublic);
		}
		else
		{
			showRealNameAuthDialog(context, context.getString(R.string.text_fill_user_info_first));
		}
	}
	
	/**
	 * 账户记录
	 */
	public static void accountPayRecord()
	{
		Intent it = new Intent(context, TransactionRecordActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * 账户余额
	 */
	public static void accountOutBalance()
	{
		if (ValidateUtil.isAuthRealName(context))
		{
			// payOnce here gives drawMoney "oncePay", the only difference from accountLoan.
			doDrawingAccount(PUBLICPAY, payOnce);
		}
		else
		{
			showRealNameAuthDialog(context, context.getString(R.string.text_fill_user_info_first));
		}
	}
	
}
