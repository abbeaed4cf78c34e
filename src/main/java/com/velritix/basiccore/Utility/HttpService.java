/*
 * Static helpers for network work on Android: connectivity checks, local IPv4 lookup, HEAD timing,
 * cookie access through the WebView cookie store, file download with progress, multipart file
 * upload, and GET and POST that return the body as text. Most methods catch failures and return a
 * sentinel such as -1, false or an empty string; most of them also store a message with setError,
 * which callers read and clear through getError. Download progress is kept in one static field
 * that downloadFile writes and getDownloadPercent reads. Most request methods first pass the URL
 * through fixUrl.
 */
package com.velritix.basiccore.Utility;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpService {

	/**
	 * Holds the first error since the last getError call; later errors are ignored until this one
	 * is read.
	 */
	private static String lastError = null;
	private static double downloadPercent = 0;
  
	/**
	 * A new message is stored only when none is pending, so the first error wins; passing null
	 * always clears it.
	 */
	private static void setError(String aError) {
		if ((lastError==null) || (aError==null))
			lastError = aError;
		if (lastError!=null) {
		}
	}
	
	/**
	 * Returns the pending message and clears it, so a second call in a row returns an empty
	 * string.
	 */
	public static String getError() {
		if (lastError==null) return "";
		String M=lastError;
		lastError = null;
		return M;
	}
	  
	public static String fixUrl(String aUrl) {
		if (aUrl.length()<1) return aUrl;
		if (!aUrl.regionMatches(true, 0, "http://", 0, 7) && !ItemList.extract(aUrl,0,'?').contains(":")) {
			aUrl = "http://" + aUrl;
		}
		return aUrl;
	}

	/**
	 * Returns the first non-loopback address whose text has exactly three dots, which picks an
	 * IPv4 address over IPv6. Returns an empty string when none is found or an error occurs.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String M = inetAddress.getHostAddress();
						if (countChar(M, '.')==3)
							return M;
					}
				}
			}
		} 
		catch (Exception e) {
			setError(e.toString());
		}
		return "";
	}

	private static int countChar(String aStr, char aChar) {
		int i=0; 
		int nCount=0;
		while ((i=aStr.indexOf(aChar, i))>=0) {
			i++;
			nCount++;
		}
		return nCount;
	}

	public static boolean isNetworkAvailable(Context aContext) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}


	/**
	 * Returns true only when the active network is connected, not roaming and of type Wi-Fi.
	 */
	public static boolean isUsingWiFi(Context aContext) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected() && !activeNetworkInfo.isRoaming()
	    		&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	    
	
	
    /**
     * Times a HEAD request in milliseconds, including connection setup. Returns -1 when there is
     * no network, the URL is null or empty, an error occurs, or the status is anything other than
     * 200.
     */
    public static int ping(Context aContext, String aUrl) {
        if (!isNetworkAvailable(aContext)) return -1;

        int responseCode = 0; 
        if (aUrl == null) return -1;
        if (aUrl.length()<1) return -1;
        aUrl = fixUrl(aUrl);
        HttpURLConnection c = null;
        long t = System.currentTimeMillis();
        try {
        	URL url = new URL(aUrl);
            c = (HttpURLConnection)url.openConnection();
            c.setRequestMethod("HEAD");
            responseCode = c.getResponseCode();
        }
    	catch (Exception e) {
    		setError(e.toString());
        } 
    	finally {
    		if (c != null) c.disconnect();
        }
        if (responseCode == 200)
        	return (int) (System.currentTimeMillis() - t);
        else 
        	return -1;
    }
    /**
     * Creates and starts the cookie sync manager before each read; unlike setCookie, this method
     * does not pass the URL through fixUrl. Returns an empty string when no cookie is stored.
     */
    public static String getCookie(Context aContext, String aUrl) {
    	CookieSyncManager.createInstance(aContext);
    	CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();    		
    	String M = cookieManager.getCookie(aUrl);
   		return (M!=null) ? M : "";
    }
    public static void setCookie(Context aContext, String aUrl, String aValue) {
    	aUrl = fixUrl(aUrl);
    	CookieSyncManager.createInstance(aContext);
    	CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setCookie(aUrl, aValue);
    }
    /**
     * A fraction from 0 to 1, not a percentage; downloadFile sets it to 1.0 only after the file
     * has been written completely.
     */
    public static double getDownloadPercent() {
		return downloadPercent;
    }
    public static void resetDownloadPercent() {
		downloadPercent = 0;	
    }

    /**
     * Streams the URL into saveToPath in 1 KB chunks, sends the stored cookies for that URL, and
     * updates downloadPercent after each chunk. Before connecting it calls getError to drop any
     * stale message, so a failure here gets recorded. Returns false with a message when there is
     * no network, the connection fails, the file exists and bOverwrite is false, or an I/O error
     * occurs.
     */
    public static boolean downloadFile(Context aContext, String aUrl, String saveToPath, boolean bOverwrite) {
    	downloadPercent = 0;
    	if (!isNetworkAvailable(aContext)) {
    		setError("No Network Connection.");
    		return false;
    	}
        getError();
		InputStream in;
		aUrl = fixUrl(aUrl);
    	CookieSyncManager.createInstance(aContext);
    	CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();    		
    	String cookieValue = cookieManager.getCookie(aUrl);
		URLConnection uc;
    	try {    		
    		uc = new URL(aUrl).openConnection();
            uc.addRequestProperty("Cookie", cookieValue);
			uc.connect();
		} 
    	catch (Exception e) {
    		setError(e.toString());
    		return false;
		}
		try {
    		File file = new File(saveToPath);
    		if (!bOverwrite) {
    			if (file.isFile()) {
    				setError("File exists and overwrite not allowed.");
    				return false;
    			}
    		}
			in = uc.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
	    	double nSize = uc.getContentLength();
	    	// When the length is unknown, 10,000,000 bytes is used as the divisor, so progress is
	    	// only an estimate; for example, 2,500,000 bytes read shows 0.25.
	    	if (nSize<=0) nSize = 10000000;
	    	double nDone = 0;
	    	byte[] b = new byte[1024];
			int len;
			while((len =in.read(b))>0)	{
				out.write(b,0,len);
				nDone+=len;
				downloadPercent = nDone / nSize;
			}
			out.flush();
			// sync forces the data to storage before close, so the file is complete on disk when
			// true is returned.
			out.getFD().sync();
			out.close();
			downloadPercent = 1.0;
			return true;
		}
		catch(Exception e) {
			setError(e.toString());
			return false;
		}
    }
    
	/**
	 * Sends the file with PUT as one multipart/form-data part named uploadedfile, reading at most
	 * 1 MB per step, then reads and discards the response. Returns false when there is no network
	 * or any step fails, and records no error message.
	 */
	public static boolean uploadFile(Context aContext, String aUrl, String aSourceFile) {
		if (!isNetworkAvailable(aContext)) return false;
		boolean bSuccess = true;
		String lineEnd = "\r\n";
	    String twoHyphens = "--";
	    String boundary =  "*****";
	    int bufferSize = 0;
	    int maxBufferSize = 1024*1024;
	    HttpURLConnection connection;
	    try
	    {
	    	FileInputStream fileInputStream = new FileInputStream(new File(aSourceFile));
	        URL url = new URL(aUrl);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.setDoOutput(true);
	        connection.setUseCaches(false);
	        connection.setRequestMethod("PUT");
	        connection.setRequestProperty("Connection", "Keep-Alive");
	        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

	        DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + FileIO.getFileName(aSourceFile) + "\"" + lineEnd);
	        outputStream.writeBytes(lineEnd);

	        // available() sets the size of each read, capped at 1,048,576 bytes; the loop ends
	        // when a read returns 0 or less.
	        bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
	        byte[] buffer = new byte[bufferSize];

	        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	        while (bytesRead > 0)
	        {
	            outputStream.write(buffer, 0, bufferSize);
	            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
	            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	        }
	        outputStream.writeBytes(lineEnd);
	        // The closing boundary puts two more hyphens after the boundary, which ends the
	        // multipart body.
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	        fileInputStream.close();
	        outputStream.flush();
	        outputStream.close();
	    }
	    catch(Exception ex) {
	        return false;
	    }
	    try	{
	        // Reading the response completes the request; an error status makes getInputStream
	        // throw, and the method then returns false.
	        BufferedReader br = new BufferedReader( new InputStreamReader(connection.getInputStream()), 8192);
	        String line;
	        while ((line = br.readLine()) != null) {
	        }
	        br.close();
	    }
	    catch(Exception ex) {
	        bSuccess = false;
	    }
	    return bSuccess;
	}    
  
	/**
	 * Returns the body decoded as UTF-8, read one char at a time. Returns an empty string when
	 * there is no network, an error occurs or the body is empty.
	 */
	public static String get(Context aContext, String aUrl) {
	    if (!isNetworkAvailable(aContext)) return "";
	    aUrl = fixUrl(aUrl);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(aUrl);
		String Result = "";
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			int ch;
			StringBuilder S=new StringBuilder(); 
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			while( ( ch = reader.read() ) != -1 ) S.append( (char) ch );
			if (S.length()>0)
				Result = S.toString();
			is.close();
		}
		catch (Exception e) {
			setError(e.toString());
		}
		return Result;
	}
	/**
	 * Splits aParameterList on & into name=value pairs and form-encodes them into the body, so
	 * "a=1&b=2" is meant to give two pairs. Returns an empty string when ItemList.count reports
	 * fewer than one item, and otherwise returns the response body decoded as UTF-8.
	 */
	public static String post(Context aContext, String aUrl, String aParameterList) {
		if (!isNetworkAvailable(aContext)) return "";
	    aUrl = fixUrl(aUrl);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(aUrl);
		String Data = "";
		try {
			String BodyName, BodyValue, Pair;
			int nCount = ItemList.count(aParameterList, '&');
			if (nCount<1) return "";
			List<NameValuePair> params = new ArrayList<NameValuePair>(nCount);
			for (int i=0; i<nCount; i++) {
				Pair = ItemList.extract(aParameterList, i, '&');
				BodyName = ItemList.extract(Pair, 0, '=');
				BodyValue = ItemList.extract(Pair, 1, '=');
				params.add(new BasicNameValuePair(BodyName, BodyValue));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			int ch;
			StringBuilder S=new StringBuilder(); 
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			while( ( ch = reader.read() ) != -1 ) S.append( (char) ch );
			if (S.length()>0)
				Data = S.toString();
			is.close();
		}
		catch (Exception e) {
			setError(e.toString());
		}
		return Data;
	}
}
