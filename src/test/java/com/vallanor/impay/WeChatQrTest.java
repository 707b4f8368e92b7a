/*
 * Runs the WeChat scan-pay screen on an address shaped like the one RequestOrder gives for payTool
 * 05. It checks the expiry hint, the QR image, save, share and help. It also checks the failure
 * hint shown when nothing comes before the bar.
 */
package com.vallanor.impay;

import static com.vallanor.impay.PayMethodTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.vallanor.impay.activity.WeChatScanPayActivity;
import com.vallanor.impay.activity.WeChatScanPayHelpActivity;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WeChatQrTest extends ServerTest {
	@Test
	public void showsSavesSharesAndHelps() {
		// The part after the bar is an HHmmss expiry time, shown as 15:30:45 in the hint.
		WeChatScanPayActivity a = start(WeChatScanPayActivity.class, new Intent().putExtra("imgUrl", server.url() + "qr/1|153045"));
		assertEquals("此订单将在15:30:45失效,请尽快完成支付！", text(a, R.id.wxhintTv));
		ImageView img = (ImageView) a.findViewById(R.id.wxcodeImg);
		// PayServer's qr handler draws the code at 120 by 120, so a bitmap width of 120 shows the
		// downloaded image is in place.
		Idle.until(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 120, 8000);
		a.findViewById(R.id.wxsaveBtn).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.wxshareBtn).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri pic = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must point to a real, non-empty file.
		assertTrue(new File(pic.getPath()).length() > 0);
		a.findViewById(R.id.wxhelpBtn).performClick();
		WeChatScanPayHelpActivity h = start(WeChatScanPayHelpActivity.class, shadowOf(a).getNextStartedActivity());
		ImageView help = (ImageView) h.findViewById(R.id.wxhelpImg);
		int w = h.getResources().getDisplayMetrics().widthPixels;
		BitmapDrawable d = (BitmapDrawable) help.getDrawable();
		assertEquals(w, help.getLayoutParams().width);
		// The help picture fills the screen width and keeps its aspect ratio: height = bitmap
		// height × screen width ÷ bitmap width, in integer arithmetic.
		assertEquals(d.getBitmap().getHeight() * w / d.getBitmap().getWidth(), help.getLayoutParams().height);
		// With nothing before the bar, the screen shows 订单生成失败 instead of an expiry time.
		assertEquals("订单生成失败", text(start(WeChatScanPayActivity.class, new Intent().putExtra("imgUrl", "|153045")), R.id.wxhintTv));
	}
}
