/*
 * Opens EcodeingViewActivity with the extras a ticket tap passes, then decodes the QR code in its
 * image view with ZXing. The payload must be JSON of the two ids only. Native graphics mode gives
 * the bitmap real pixels to read.
 */
package com.dravano.www.communitygeneral.view.CaptureActivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dravano.www.communitygeneral.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 活动券的二维码页 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcodeingViewTest {

	@Test
	public void theTicketsQrCodeCarriesTheTicketAndTheUser() throws Exception {
		// 我的活动券页点券上的二维码时带的
		Bundle bundle = new Bundle();
		bundle.putInt("a_id", 12);
		bundle.putInt("u_id", 5);
		bundle.putString("title", "摄影社作品展");
		Activity screen = Robolectric.buildActivity(EcodeingViewActivity.class, new Intent().putExtras(bundle)).setup().get();

		Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_ticket_code)).getDrawable()).getBitmap();
		// Copies the ARGB pixels row by row, with a stride equal to the width, into the layout
		// RGBLuminanceSource takes.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// HybridBinarizer turns luminance into black and white for QRCodeReader; a code it cannot
		// find throws and fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// Only a_id and u_id are encoded, in that order; the title is left out.
		assertEquals("{\"a_id\":12,\"u_id\":5}", text);
	}
}
