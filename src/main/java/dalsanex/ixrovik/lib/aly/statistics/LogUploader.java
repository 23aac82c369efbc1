/*
 * Uploads one log file to the server's roadmap endpoint. upload reads the file as text with its
 * line breaks dropped, gzips the bytes and POSTs them with type, token and imei as query
 * parameters. It returns the JSON status the server sends back, and every failure becomes 1, so a
 * caller can treat only 0 as a confirmed upload.
 */
package dalsanex.ixrovik.lib.aly.statistics;

import dalsanex.ixrovik.lib.aly.ServerConfig;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.net.DecoratedHttpClient;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogUploader {
	private static final MediaType octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");
	private static final MediaType textPlainType = MediaType.parse("text/plain; charset=utf-8");
	public static int upload(String type, String token, String imei, String filePath) {
		// isGzip=1, together with the Content-Encoding header below, tells the server that the
		// body is gzip-compressed.
		String uploadUrl = ServerConfig.baseUrl + "/readfree/upload/roadmap?type="+type+"&token="+token+"&imei="+imei+"&isGzip=1";
		// 压缩数据
		byte[] gzippedData = gzipCompress(readFileBytes(filePath));

		OkHttpClient client = FreeFlowHelper.getOkHttpClient2(DecoratedHttpClient.getClientWithInterceptor(), uploadUrl);
		RequestBody body = RequestBody.create(octetStreamType, gzippedData);
		Request request = DecoratedHttpClient.newRequestBuilder()
				.url(uploadUrl)
				.addHeader("Content-Encoding", "gzip")
				.post(body)
				.build();
		try {
			Response response = client.newCall(request).execute();
			// A non-2xx response, a blank body, or a JSON body whose status is missing or null all
			// fall through to 1. Otherwise the status is returned, e.g. {"status":0} gives 0.
			if (response.isSuccessful()) {
				String s = response.body().string();
				if (DateVersionUtil.isBlank(s)) {
					return 1;
				}
				JSONObject jsonObject = new JSONObject(s);
				if (!jsonObject.isNull("status"))
					return jsonObject.getInt("status");
			}
		} catch (Exception e) {
			// Network, body-reading and JSON errors are logged and also yield 1.
			IxrovikLog.logTagThree(5, "", e.getMessage());
		}
		return 1;
	}

	private static byte[] gzipCompress(byte[] data) {
		ByteArrayOutputStream byteOut = null;
		GZIPOutputStream gzipOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			gzipOut = new GZIPOutputStream(byteOut);

			gzipOut.write(data);
			gzipOut.flush();
			// Closing finishes the deflate stream and writes the gzip trailer, which flush alone
			// does not, so it must come before toByteArray.
			gzipOut.close();

			return byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if(gzipOut != null){
				try {
					gzipOut.close();
				} catch (Exception e) {
				}
			}
		}
	}

	// Reads the file's lines and joins them without line separators
	private static byte[] readFileBytes(String filePath) {
		File f = new File(filePath);

		ArrayList tmpList = new ArrayList();
		StringBuffer fileContent = null;
		BufferedReader input = null;

		try {
			input = new BufferedReader(new FileReader(f));
			String line = null;
			int strLen = 0;

			while ((line = input.readLine()) != null) {
				tmpList.add(line);
				strLen += line.length();
			}

			// Lines are buffered first so the StringBuffer can be sized to their summed length.
			// The joined text is encoded with the platform default charset.
			fileContent = new StringBuffer(strLen);
			for (int i = 0, iMax = tmpList.size(); i < iMax; i++) {
				fileContent.append((String) tmpList.get(i));
			}
			input.close();
		} catch (IOException ioexcptn) {
			ioexcptn.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		// If reading fails before the join, e.g. because the file is missing, an empty array is
		// returned instead of null.
		return fileContent != null ? fileContent.toString().getBytes() : new StringBuffer().toString().getBytes();
	}
}
