package com.dravano.www.communitygeneral.utils.httpconnectionutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 以multipart/form-data的POST上传表单字段和图片，带登录的cookie。
 * 在子线程里调用upLoad，结果在主线程交给OnResponsedListener，失败时为空字符串。
 * 第i张图片的字段名为 file+i，文件名为 image_+i+.png（Constants.IMAGE_NAME、IMAGE_TYPE），类型 image/png
 */
public class HttpUrlConnectionUpLoad {

	private static final String BOUNDARY = "----CommunityFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private OnResponsedListener onResponsedListener = null;

	public interface OnResponsedListener {
		void onResponsedListener(String response);
	}

	public void setOnResponsedInterface(OnResponsedListener onResponsedListener) {
		this.onResponsedListener = onResponsedListener;
	}

	/**
	 * @param url        上传地址
	 * @param params     表单字段，可为null
	 * @param bitmapList 要上传的图片，null的项跳过
	 */
	public void upLoad(Context context, String url, Map<String, String> params, List<Bitmap> bitmapList) {
		String response = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(CommunityApi.server(url)).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			String cookies = SharedPreferenceUtils.getCookies(context);
			if (!TextUtils.isEmpty(cookies)) {
				connection.setRequestProperty("Cookie", cookies);
			}

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			//文本字段
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			//图片
			if (bitmapList != null) {
				for (int i = 0; i < bitmapList.size(); i++) {
					Bitmap bitmap = bitmapList.get(i);
					if (bitmap == null) {
						continue;
					}
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"file").append(i).append("\"; filename=\"image_")
							.append(i).append(".png\"").append(LINE_END);
					sb.append("Content-Type: image/png").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
					out.write(bytes.toByteArray());
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			out.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
				in.close();
				response = new String(result.toByteArray(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			response = "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		returnResponse(response);
	}

	//回到主线程回调
	private void returnResponse(final String response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onResponsedListener != null) {
					onResponsedListener.onResponsedListener(response);
				}
			}
		});
	}
}
