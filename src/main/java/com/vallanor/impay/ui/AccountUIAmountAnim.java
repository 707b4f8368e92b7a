/*
 * Animates a balance display by counting up from zero in timed steps. setBalanceAnim parses the
 * balance string as a long and sends a first message to a fresh MybalanceHandler. That handler
 * reschedules itself every 50 ms, adds one thirtieth of the balance per step and forwards each
 * formatted value to the caller's handler. The last step sends the exact original value instead.
 * Channel 1 tags updates for the top balance, channel 2 for the middle total.
 */
package com.vallanor.impay.ui;

import android.os.Handler;
import android.os.Message;

import com.vallanor.impay.activity.HomeActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.MoneyEncoder;

public class AccountUIAmountAnim
{
	/**
	 * balanceValue must parse as a long, or Long.parseLong throws; a null value skips the
	 * animation. Each call makes a new handler, so overlapping animations keep separate running
	 * totals. The handler binds to the calling thread's Looper, which that thread must have.
	 */
	public void setBalanceAnim(int textViewType, String balanceValue, Handler handlerPage)
	{
		if (balanceValue != null)
		{
			LogUtil.printError(balanceValue);
			long balance = Long.parseLong(balanceValue);
			Handler mBalanceHandler = new MybalanceHandler(30, balanceValue, handlerPage);
			Message msg = new Message();
			msg.obj = balance;
			msg.arg1 = 30;
			// Any type other than 1 selects channel 2.
			if (textViewType == 1)
			{
				msg.what = 1;
			}
			else
			{
				msg.what = 2;
			}
			mBalanceHandler.sendMessage(msg);
		}
	}
	
	/**
	 * showBalance1 and showBalance2 hold the total shown so far for channels 1 and 2. TIMES is
	 * both the starting countdown and the divisor.
	 */
	class MybalanceHandler extends Handler
	{
		long showBalance1 = 0;
		long showBalance2 = 0;
		int TIMES = 30;
		String balanceValue;
		Handler outHandler = null;
		
		public MybalanceHandler(int times, String balanceValue, Handler outHandler)
		{
			this.TIMES = times;
			this.balanceValue = balanceValue;
			this.outHandler = outHandler;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			long balance = (long) msg.obj;
			if (msg.what == 1)
			{
				int count = msg.arg1;
				// The first message has count == TIMES, so it resets the total and shows zero.
				// Later ones add balance / TIMES with integer division, so a balance below TIMES
				// adds 0 per step. Example, balance 3000 and TIMES 30: counts 30..2 show 0, 100,
				// ..., 2800.
				if (count == TIMES)
				{
					showBalance1 = 0;
				}
				else
				{
					showBalance1 += balance / TIMES;
				}
				String strBalance2 = MoneyEncoder.decodeFormat(showBalance1 + "");
				// The message is only taken from AccountUITop's pool; Handler.sendMessage
				// retargets it, so it reaches outHandler with what BALANCE and the currency sign
				// removed.
				Message msgUITop = AccountUITop.mHandler.obtainMessage();
				msgUITop.what = HomeActivity.BALANCE;
				msgUITop.obj = strBalance2.replace("￥", "");
				outHandler.sendMessage(msgUITop);
				Message msg2 = new Message();
				msg2.obj = balance;
				msg2.what = 1;
				msg2.arg1 = count - 1;
				// Count 2 is the last animated step: its follow-up would carry arg1 1 and fails
				// this test, so the exact balanceValue is shown instead of the truncated 28/30
				// sum. With 28 delayed steps of 50 ms, a run takes about 1.4 s.
				if (msg2.arg1 > 1)
				{
					sendMessageDelayed(msg2, 50);
				}
				else
				{
					String strBalance3 = MoneyEncoder.decodeFormat(balanceValue + "");
					Message msgUITop1 = AccountUITop.mHandler.obtainMessage();
					msgUITop1.what = HomeActivity.BALANCE;
					msgUITop1.obj = strBalance3.replace("￥", "");
					outHandler.sendMessage(msgUITop1);
				}
			}
			else if (msg.what == 2)
			{
				
				int count = msg.arg1;
				// Same countdown as channel 1, but with its own running total and tagged
				// TOTALAMOUNT.
				if (count == TIMES)
				{
					showBalance2 = 0;
				}
				else
				{
					showBalance2 += balance / TIMES;
				}
				String strBalance = MoneyEncoder.decodeFormat(showBalance2 + "");
				Message msgUIMiddle = AccountUIMiddle.mHandler.obtainMessage();
				msgUIMiddle.what = AccountUIMiddle.TOTALAMOUNT;
				msgUIMiddle.obj = strBalance.replace("￥", "");
				outHandler.sendMessage(msgUIMiddle);
				Message msg2 = new Message();
				msg2.obj = balance;
				msg2.what = 2;
				msg2.arg1 = count - 1;
				if (msg2.arg1 > 1)
				{
					sendMessageDelayed(msg2, 50);
				}
				else
				{
					String strBalance1 = MoneyEncoder.decodeFormat(balanceValue + "");
					Message msgUIMiddle1 = AccountUIMiddle.mHandler.obtainMessage();
					msgUIMiddle1.what = AccountUIMiddle.TOTALAMOUNT;
					msgUIMiddle1.obj = strBalance1.replace("￥", "");
					outHandler.sendMessage(msgUIMiddle1);
				}
			}
		}
	}
}
