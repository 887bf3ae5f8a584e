/*
 * Sends blocking HTTP GET and form-encoded POST requests through HttpURLConnection on the calling
 * thread. The outcome goes to an SCHttpDelegate: Success with the status code and the open
 * response stream, or Error with the exception. Both methods use 30-second connect and read
 * timeouts and disconnect in finally. A shared instance comes from sharedInstance().
 */
package com.jaltalin.kdsg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SCHttp {
	private static SCHttp s_instance = null;

	public static SCHttp sharedInstance() {
		// Created lazily on the first call; later calls return the same object.
		if(s_instance == null) {
			s_instance = new SCHttp();
		}
		return s_instance;
	}

	public void HttpGet(String strUrl, SCHttpDelegate delegate) {

		HttpURLConnection Conn = null;
		InputStream is = null;
		int responseCode = 0;

		try {

			URL url = new URL(strUrl);
			Conn = (HttpURLConnection) url.openConnection();
			Conn.setReadTimeout(30 * 1000);
			Conn.setConnectTimeout(30 * 1000);
			Conn.setDoInput(true);
			Conn.setDoOutput(false);	// true would turn the GET into a POST
			Conn.setRequestMethod("GET");
			Conn.setRequestProperty("Accept-Charset", "utf-8");

			// For statuses of 400 and above getInputStream throws, so those responses reach
			// delegate.Error rather than Success. An exception thrown inside Success is also
			// routed to Error.
			responseCode = Conn.getResponseCode();
			is = Conn.getInputStream();

			if ( delegate != null) {
				// The stream is closed right after Success returns and the connection is dropped
				// in finally, so the delegate must read it fully inside the callback.
				delegate.Success(responseCode, is);
			}
			is.close();

		} catch (Exception e) {
			if ( delegate != null) {
				delegate.Error(e);
			}
			e.printStackTrace();
		} finally {
			if ( Conn != null) {
				Conn.disconnect();
			}
		}
	}
	
	
	public void HttpPost(String strUrl, String param, SCHttpDelegate delegate) {
		
		HttpURLConnection Conn 	= null;
		InputStream is		 	= null;
		int responseCode 	= 0;
		
        try {
        	// Content-Length below uses this UTF-8 byte count, not the character count: "a=中" is 3
        	// characters but 5 bytes. A null param throws here and goes to delegate.Error.
        	byte[] bytes = param.getBytes("utf-8");

			URL url = new URL(strUrl);
			Conn =  (HttpURLConnection) url.openConnection();
			Conn.setReadTimeout(30 * 1000);
			Conn.setConnectTimeout(30 * 1000);
			Conn.setDoInput(true);
			Conn.setDoOutput(true);

			Conn.setRequestMethod("POST");
			Conn.setUseCaches(false);
			Conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			Conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));

			Conn.setRequestProperty("Accept-Charset", "utf-8");

			OutputStream outStream = Conn.getOutputStream();
			outStream.write(bytes, 0, bytes.length);
			outStream.flush();
			outStream.close();

			responseCode = Conn.getResponseCode();
			is = Conn.getInputStream();

			if ( delegate != null) {
				delegate.Success(responseCode, is);
			}
			is.close();
			
		} catch (Exception e) {
			if ( delegate != null) {
				delegate.Error(e);
			}
			e.printStackTrace();
		} finally {
			if (Conn != null)
				Conn.disconnect();
		}
	}
}
