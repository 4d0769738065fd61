/*
 * Builds a multipart/form-data POST by hand, sends it over HttpURLConnection and returns the
 * response body as one string. SENT_PARAM formats one form field and SENT_PARAMS joins them. send
 * assembles the body in three pieces: the text fields plus the file part header, then the raw file
 * bytes streamed from disk, then the closing boundary. Content-Length is computed from those
 * pieces before anything is written, so the writes must add up to it exactly, and any exception or
 * a status other than 200 yields an empty string.
 */
package com.evrania.gm.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Create Ticket sender which can send ticket to server
 * 
 */
public class TicketSender {

	/**
	 * The header carries this boundary, and every body delimiter line is "--" plus this value.
	 */
	private static final String BOUNDARY = "---------------------------7db1c523809b2"; // 数据分隔线

	// a particular parameter is sent to the server
	public static String SENT_PARAM(Map.Entry<String, String> entry) {
		// Each field is a delimiter line, a Content-Disposition header naming the key, a blank
		// line, then the value followed by CRLF. For example, key "subject" with value "hi" gives
		// the delimiter line, then name="subject", an empty line, and "hi" with its CRLF.
		StringBuffer sb = new StringBuffer();
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition:form-data;name=\"" + entry.getKey()
				+ "\"\r\n\r\n");
		sb.append(entry.getValue() + "\r\n");

		return sb.toString();
	}

	// all the parameters are sent to the server
	public static String SENT_PARAMS(Map<String, String> params) {

		StringBuffer sb = new StringBuffer();

		// A null map yields "" instead of throwing, and fields appear in the map's iteration
		// order.
		if (params != null)
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(SENT_PARAM(entry));
			}
		return sb.toString();
	}

	public static String send(Map<String, String> params, String filePath) {

		String fileName = "";

		long contentLength = 0;

		StringBuffer data = new StringBuffer();
		String result = "";
		OutputStream out = null;

		File imageFile = null;
		try {

			if (params != null && params.size() > 0) {

				data.append(SENT_PARAMS(params));

			}

			// the attached file is appended
			String after_str = "--" + BOUNDARY + "--\r\n";
			// With no file part, the last field already ends in CRLF, so the closing delimiter
			// needs no leading line break. When a file is attached, after_str is replaced with a
			// form that starts with CRLF, because the raw file bytes do not end with one.
			if (GMChecker.isStringNotNullAndEmpty(filePath)) {
				imageFile = new File(filePath);
				if (imageFile.exists()) {

					// The file is attached only if it exists and is strictly smaller than SIZE_1M.
					// Otherwise fileName stays empty, which later skips the file-writing step, and
					// only the text fields are sent.
					if (imageFile.length() < ImageProcessor.SIZE_1M) {

						GMLogger.e("file to be uploaded:" + imageFile.getName());

						fileName = imageFile.getName();
						data.append("--" + BOUNDARY + "\r\n");
						data.append("Content-Disposition:form-data;name=\"attachment\";filename=\""
								+ fileName + "\"" + "\r\n");
						data.append("Content-Type:image/jpeg\r\n");
						data.append("\r\n");
						// Only the file's length is counted here; its bytes are streamed later,
						// while the header strings and closing string are counted once they are
						// encoded.
						contentLength += imageFile.length();
						after_str = "\r\n--" + BOUNDARY + "--\r\n";
					} else {
						GMLogger.e("the size of the file to be uploaded  is bigger than 4M");
					}
				}
			}

			// Lengths are taken from the UTF-8 bytes, not from the String, because non-ASCII
			// characters take more than one byte. For example, a value of two Chinese characters
			// adds 6 bytes, not 2.
			byte[] before = data.toString().getBytes("UTF-8");
			byte[] after = after_str.getBytes("UTF-8");

			contentLength += before.length + after.length;

			GMLogger.e("content length=" + contentLength);

			// The post connection<POST>
			URL url = new URL("https://support.ticket-desk.example/api/mobile");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(120 * 1000);
			conn.setReadTimeout(120 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			conn.setRequestProperty("Content-Length",
					String.valueOf(contentLength));
			conn.setRequestProperty("HOST", url.getHost());
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			out = conn.getOutputStream();

			GMLogger.e("start to write before data bytes...");
			out.write(before);

			// Write the data for image
			if (GMChecker.isStringNotNullAndEmpty(fileName)) {

				// Copies the file in 5 KB chunks so the whole image is never held in memory. The
				// finally block closes the file stream even if a write fails, and the exception
				// still reaches the outer catch.
				byte[] buf = new byte[5 * 1024];
				int count = 0;
				long totalBytes = 0;
				InputStream in = new FileInputStream(imageFile);

				GMLogger.e("Start to write image data bytes...");
				try {
					while ((count = in.read(buf)) != -1) {
						totalBytes += count;
						out.write(buf, 0, count);

						GMLogger.e("write " + totalBytes + " bytes...");
					}
				} finally {
					in.close();
				}
			}

			GMLogger.e("Start to write after data bytes...");
			out.write(after);

			out.flush();

			// The body is read only for status 200, so any other status leaves result as "".
			int statusCode = conn.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				// Lines are joined without their line breaks, so a multi-line response comes back
				// as a single line.
				String str = bufferedReader.readLine();
				while (str != null) {
					builder.append(str);
					str = bufferedReader.readLine();
				}
				bufferedReader.close();
				GMLogger.e("sending result:" + builder.toString());

				result = builder.toString();
				
			}

			out.close();

		} catch (Exception e) {
			GMLogger.e("EXCEPTION ON SENDING TICKET");
			e.printStackTrace();

			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return result;
	}
}
