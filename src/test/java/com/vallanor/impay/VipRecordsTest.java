/*
 * Pages through the VIP record list against PayServer's GetJFPalDetail3, which returns ten
 * transactions from the requested offset and marks the last page. Also checks the toast for a
 * phone number whose list is empty.
 */
package com.vallanor.impay;

import static com.vallanor.impay.PayMethodTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.activity.TransactionRecordDetail;
import com.vallanor.impay.activity.VIPPayInfoActivity;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VipRecordsTest extends ServerTest {
	/**
	 * Builds a fresh row view from the adapter rather than reading the ListView's children, so
	 * rows that are not laid out can still be checked.
	 */
	static String row(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void pagesOfTenAndDetail() {
		ActivityController<VIPPayInfoActivity> c = Robolectric.buildActivity(VIPPayInfoActivity.class).setup();
		VIPPayInfoActivity a = c.get();
		ListView l = (ListView) a.findViewById(R.id.vip_list_paydetail);
		// With a footer added, getAdapter returns a wrapper that counts footer views, so 11 means
		// ten records plus the next-page footer.
		Idle.until(() -> l.getAdapter().getCount() == 11, 8000);
		assertEquals("会员卡充值", row(l, 0, R.id.tv_vip_trans_name));
		assertEquals("+500.00", row(l, 0, R.id.tv_vip_amount));
		assertEquals("2024-06-28 18:20:05", row(l, 0, R.id.tv_vip_trans_time));
		assertEquals("银行卡支付", row(l, 0, R.id.tv_vip_pay_type));
		assertEquals("-36.50", row(l, 1, R.id.tv_vip_amount));
		View more = a.findViewById(R.id.next_page);
		more.performClick();
		// 21 is twenty records plus the footer; row 14 is the fifth record of the second page.
		Idle.until(() -> l.getAdapter().getCount() == 21, 8000);
		assertEquals("-19.90", row(l, 14, R.id.tv_vip_amount));
		more.performClick();
		// The third request returns the last five records with isLast set, and the footer goes
		// away, which leaves 25 rows.
		Idle.until(() -> l.getFooterViewsCount() == 0, 8000);
		assertEquals(25, l.getAdapter().getCount());
		// Position 24 is the last record, and its transaction extra must carry that record's text.
		l.performItemClick(null, 24, 24);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(TransactionRecordDetail.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("transaction").contains("600053"));
		// Coming back through restart reloads from the first page and restores the footer, and
		// paging works again from there.
		c.pause().stop().restart().start().resume();
		Idle.until(() -> l.getAdapter().getCount() == 11, 8000);
		assertEquals(1, l.getFooterViewsCount());
		more.performClick();
		Idle.until(() -> l.getAdapter().getCount() == 21, 8000);
	}

	@Test
	public void noRecordsToasts() {
		// Switches the bound phone number to one the test expects to have no records.
		settings.edit().putString("BINDPHONENUM", "13800000002").commit();
		start(VIPPayInfoActivity.class, new Intent());
		Idle.until(() -> "暂无交易记录".equals(ShadowToast.getTextOfLatestToast()), 8000);
	}
}
