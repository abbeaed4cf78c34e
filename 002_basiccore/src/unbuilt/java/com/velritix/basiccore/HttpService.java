package com.velritix.basiccore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpService {

	/**
	 * First unread error message, or null when none is pending.
	 */
	private static String lastError = null;

	/**
	 * Download progress as a fraction, 0 at the start and 1 when complete, not a percentage.
	 */
	private static double downloadPercent = 0;

	/**
	 * Stores s only when no error is pending or s is null, so the earliest failure survives until
	 * getError reads it, and passing null clears it.
	 */
	private static void setError(String s) {
		if ( lastError==null || s==null )
			lastError = s;
		if ( lastError!=null ) {
		}
	}

	/**
	 * Returns the pending error and clears it, or "" when none is pending, so each message is read
	 * once.
	 */
	public static String getError() {
		if ( lastError == null ) return "";
		String r = lastError;
		lastError = null;
		return r;
	}

	public static String fixUrl(String url) {
		if ( url.length() < 1 ) return url;
		if ( !url.regionMatches(true, 0, "http://", 0, 7) ) { //$NON-NLS-1$
			String norm = ItemList.extract(url, 0, '?');
			if ( !norm.contains(":") ) url = "http://" + url; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return url;
	}

	/**
	 * Walks each interface and address in enumeration order and returns the first non-loopback
	 * match; gives "" when none matches or enumeration throws, with the exception recorded.
	 */
	public static String getLocalIpAddress() {
		try {
			for ( Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for ( Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if ( !inetAddress.isLoopbackAddress() ) {
						String addr = inetAddress.getHostAddress().toString();
						// only IPv4 addresses (three dots) are returned
						if ( countChar(addr,'.')==3 ) return addr;
					}
				}
			}
		} catch (Exception ex) {
			setError(ex.toString());
		}
		return ""; //$NON-NLS-1$
	}

	private static int countChar(String s, char c) {
		int p = 0;
		int num = 0;
		while ( (p=s.indexOf(c, p))>=0 ) {
			p++;
			num++;
		}
		return num;
	}

	/**
	 * Reports only whether an active network exists, without checking that it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if ( activeNetwork == null ) return false;
		return true;
	}
	
	/**
	 * True only for a connected, non-roaming Wi-Fi active network.
	 */
	public static boolean isUsingWiFi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		if ( info == null || !info.isConnected() ) return false;
		if ( info.isRoaming() ) return false;
		if ( info.getType() != ConnectivityManager.TYPE_WIFI ) return false;
		return true;
	}

	/**
	 * Returns the time in milliseconds of a HEAD request, measured from before the connection
	 * opens, when the status is 200; no network, a null or empty URL, an exception or any other
	 * status gives -1.
	 */
	public static int ping(Context context, String url_spec) {
		if ( !isNetworkAvailable(context) ) return -1;
		if ( url_spec==null ) return -1;
		if ( url_spec.length() < 1 ) return -1;
		url_spec = fixUrl(url_spec);
		HttpURLConnection connection = null;
		int resp = 0;
		long startTime = System.currentTimeMillis();
		try {
			connection = (HttpURLConnection) new URL(url_spec).openConnection();
			connection.setRequestMethod("HEAD");
			resp = connection.getResponseCode();
		} catch (Exception e) {
			setError(e.toString());
		} finally {
			if ( connection != null ) connection.disconnect();
		}
		if ( resp == 200 ) {
			return (int)(System.currentTimeMillis() - startTime);
		}
		return -1;
	}

	// get cookie using url matching
	public static String getCookie(Context context, String url) {
		// CookieSyncManager.getInstance needs createInstance to have run first, so each cookie
		// method creates it before use; unlike setCookie, the URL here is not passed through
		// fixUrl.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		// A URL with no cookies gives "" rather than null.
		if ( cookie == null ) return ""; //$NON-NLS-1$
		return cookie;
	}

	// register cookie to the url
	public static void setCookie(Context context, String url, String s) {
		url = fixUrl(url);
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, s);
	}
	
	public static double getDownloadPercent() {
		return downloadPercent;
	}

	public static void resetDownloadPercent() {
		downloadPercent = 0;
	}

	/** Download the file from the HTTP server **/
	public static boolean downloadFile(Context context, String url, String path, boolean overwrite) {
		downloadPercent = 0;
		if ( !isNetworkAvailable(context) ) {
			setError("No Network Connection."); //$NON-NLS-1$
			return false;
		}
		// Clears any earlier error so that, since setError keeps the first message, a failure in
		// this download is the one getError reports.
		lastError = null;
		url = fixUrl(url);
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		URLConnection connection = null;
		try {
			connection = new URL(url).openConnection();
			// Sends the cookies stored for this URL in the shared CookieManager.
			connection.addRequestProperty("Cookie", cookie); //$NON-NLS-1$
			connection.connect();
		} catch (Exception e) {
			setError(e.toString());
			connection = null;
			return false;
		}
		try {
			File file = new File(path);
			// Without overwrite, an existing regular file makes the call fail before anything is
			// read or written.
			if ( !overwrite && file.isFile() ) {
				setError("File exists and overwrite not allowed."); //$NON-NLS-1$
				return false;
			}
			InputStream in = null;
			in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			double len = connection.getContentLength();
			// unknown length: assume 10 MB for the progress estimate
			if ( len <= 0 ) len = 10*1000*1000; 
			final byte buf[] = new byte[1024];
			int actual = 0;
			double readBytes = 0;
			while ( (actual=in.read(buf))>0 ) {
				out.write(buf, 0, actual);
				readBytes += actual;
				// E.g. 2,500,000 bytes read of an unknown length, assumed to be 10,000,000, gives
				// 0.25.
				downloadPercent = readBytes/len;
			}
			out.flush();
			// Forces the written bytes to the storage device before closing, so the file is
			// complete on disk when true is returned.
			out.getFD().sync();
			out.close();
			downloadPercent = 1;
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
		return true;
	}
	
	/** Upload a file to an HTTP URL using PUT method **/
	public static boolean uploadFile(Context context, String uploadURL, String fileName)
	{
		// Sends the file as one multipart part named "uploadedfile" with boundary "*****" in a PUT
		// request; returns false on no network or any exception, without recording an error.
		if ( !isNetworkAvailable(context) ) return false;
		URL url;
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream inStream = null;
		String crlf = "\r\n"; //$NON-NLS-1$
		String twoHyphens = "--"; //$NON-NLS-1$
		String boundary = "*****"; //$NON-NLS-1$
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;

		try {
			inStream = new FileInputStream(new File(fileName));
			url = new URL(uploadURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("PUT"); //$NON-NLS-1$
			conn.setRequestProperty("Connection", "Keep-Alive"); //$NON-NLS-1$ //$NON-NLS-2$
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary); //$NON-NLS-1$ //$NON-NLS-2$
			dos = new DataOutputStream( conn.getOutputStream() );
			dos.writeBytes(twoHyphens + boundary + crlf);
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" //$NON-NLS-1$
					+ FileIO.getFileName(fileName) +"\"" + crlf); //$NON-NLS-1$
			dos.writeBytes(crlf);
			// Reads in chunks sized by available(), capped at 1 MB by maxBufferSize.
			bytesAvailable = inStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];
			bytesRead = inStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = inStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = inStream.read(buffer, 0, bufferSize);
			}
			dos.writeBytes(crlf);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
			inStream.close();
			dos.flush();
			dos.close();
			try {
				// read and discard the server response
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()), 8 * 1024);
				String line;
				while ( (line = rd.readLine()) != null ) {
				}
				rd.close();
			} catch (Exception e) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/** GET data from an HTTP URL **/
	public static String get(Context context, String url) {
		// Reads the response entity as UTF-8, one char at a time; returns "" without a network, on
		// an empty body, or on an exception, which is recorded.
		if ( !isNetworkAvailable(context) ) return ""; //$NON-NLS-1$
		url = fixUrl(url);
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		InputStream inputStream = null;
		String result = ""; //$NON-NLS-1$
		if ( request != null )
			try {
				HttpResponse response = client.execute(request);
				inputStream = response.getEntity().getContent();
				StringBuffer sb = new StringBuffer();
				int ch;
				InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8"); //$NON-NLS-1$
				while ( (ch = reader.read()) != -1 ) {
					sb.append((char) ch);
				}
				if ( sb.length() > 0 ) result = sb.toString();
				inputStream.close();
			} catch (Exception e) {
				setError(e.toString());
			}
		return result;
	}

	/** POST data to an HTTP URL; postData is in name=value pairs separated by '&' **/
	public static String post (Context context, String url, String s) {
		// Splits s on '&' into name=value pairs and sends them form-URL-encoded, e.g. "a=1&b=2"
		// becomes (a,1),(b,2); a pair without '=' gets an empty value.
		if ( !isNetworkAvailable(context) ) return ""; //$NON-NLS-1$
		url = fixUrl(url);
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		InputStream inputStream = null;
		String result = ""; //$NON-NLS-1$
		try {
			int n = ItemList.count(s, '&');
			// An empty s holds no items, so no request is made and "" is returned.
			if ( n < 1 ) return result;
			List pairs = new ArrayList(n);
			for ( int i=0; i<n; i++ ) {
				String item = ItemList.extract(s, i, '&');
				String name = ItemList.extract(item, 0, '=');
				item = ItemList.extract(item, 1, '=');
				pairs.add( new BasicNameValuePair(name, item) );
			}
			request.setEntity(new UrlEncodedFormEntity(pairs));
			inputStream = client.execute(request).getEntity().getContent();
			StringBuffer sb = new StringBuffer();
			int ch;
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8"); //$NON-NLS-1$
			while ( (ch = reader.read()) != -1 ) {
				sb.append((char) ch);
			}
			if ( sb.length() > 0 ) result = sb.toString();
			inputStream.close();
		} catch (Exception e) {
			setError(e.toString());
		}
		return result;
	}
	
}
