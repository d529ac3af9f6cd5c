/*
 * Shows a web page in the base web view screen, either for a float menu entry (its URL and name)
 * or for a bare URL. It also lets the page request an image from the camera or the gallery. The
 * target is passed through static fields set by one of the start overloads just before launch, so
 * onCreate reads whichever start call came last. upload records the page's callback name and opens
 * a picker; onActivityResult turns the returned picture into a downscaled Base64 JPEG and hands it
 * to that callback.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.Base64Coder;
import com.valrovan.official.vo.FloatMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 带浮层菜单的WebView Activity
 * 
 */
public class FloatMenuWebViewActivity extends BaseWebViewActivity implements WebViewJS.FloatMenu {

	/**
	 * Static state shared by all instances, written by start and read in onCreate.
	 */
	private static boolean jumpFromMenu;
	public static FloatMenu sMenu;
	private static String sUrl;

	/**
	 * Dotted name of the page-side callback, stored by upload and used once the picked image is
	 * ready.
	 */
	private String mFunctionName;

	public static void start(Context context,FloatMenu menu) {
		sMenu = menu;
		jumpFromMenu = true;
		Intent intent = new Intent(context, FloatMenuWebViewActivity.class);
		context.startActivity(intent);
	}

	public static void start(Context context,String url) {
		sUrl = url;
		jumpFromMenu = false;
		Intent intent = new Intent(context, FloatMenuWebViewActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A menu launch loads the menu's URL and shows its name as the title; a URL launch hides
		// the title text.
		if (jumpFromMenu) {
			mWebView.loadUrl(sMenu.url);
		} else {
			mWebView.loadUrl(sUrl);
		}
		setTitle(string("ln4_float_title"));
        if (jumpFromMenu) {
            mTitleTxt.setText(sMenu.name);
        } else {
            mTitleTxt.setVisibility(View.GONE);
        }
		setCanGoBack(true);
	}

	/**
	 * 上传图片 H5调用
	 */
	@Override
	@JavascriptInterface
	public void upload(final String type,final String functionName){
		// JavascriptInterface calls arrive on a WebView background thread, so the picker is
		// started through mainHandler.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mFunctionName = functionName;
				// Any type other than "camera" opens the content picker for images.
				if (type.equals("camera")){
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intentFromCapture, 20001);
				}else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent,20002);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers are ignored, and the page gets no callback.
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		switch (requestCode){
			case 20001:
				// A camera result uses only the bitmap in the "data" extra; without that extra,
				// nothing is uploaded.
				if (data.hasExtra("data")){
					Bitmap bitmap = data.getParcelableExtra("data");//获取相机返回的数据，并转换为图片格式
					uploadIcon(bitmap);
				}
				break;
			case 20002:
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					// A gallery result loads the image from the returned URI. On a read error the
					// trace is printed and nothing is sent to the page.
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					uploadIcon(bm);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private byte[] getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100. Closing a ByteArrayOutputStream leaves its bytes intact,
		// so toByteArray still returns them.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return out.toByteArray();
	}

	private void uploadIcon(Bitmap bitmap){
		bitmap = AndroidUtil.decodeSampledBitmapFromBitmap(bitmap,200,200);

		// encode gives one line, with no line breaks to end up inside the single-quoted JS literal.
		String image = new String(Base64Coder.encode(getBitmapByte(bitmap)));

		// The script splits the name on dots and walks down from window. For "app.cb" it ends with
		// t = window.app and o = window.app.cb, then calls o with t as this and the Base64 string
		// as the only argument.
		mWebView.loadUrl("javascript:(function(){var p=" + toJsStringLiteral(mFunctionName)
				+ ".split('.'),o=window,t=window;for(var i=0;i<p.length;i++){t=o;o=o[p[i]];}o.call(t,'"
				+ image + "');})()");
	}

	private static String toJsStringLiteral(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append("'").toString();
	}
}
