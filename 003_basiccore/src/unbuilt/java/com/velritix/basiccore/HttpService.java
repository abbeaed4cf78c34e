/*
 * Static helpers for an Android app's network work: checking connectivity, timing a HEAD request,
 * reading and writing WebView cookies, downloading a URL to a file with progress, uploading a file
 * as a multipart PUT, and GET or POST requests that return the reply as text. Most request methods
 * first call isNetworkAvailable and pass the URL through fixUrl. Most also record an exception's
 * text through setError instead of throwing, so callers read the cause from getError afterwards.
 * Download progress and the pending error live in static fields shared by every caller.
 */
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpService
{
  /**
   * Holds the first error message recorded since the last getError call; null means none is
   * pending.
   */
  private static String lastError = null;
  /**
   * Progress of downloadFile as bytes read over the expected length; 1.0 is set when a download
   * finishes.
   */
  private static double downloadPercent = 0.0;;
  
  /**
   * Keeps an earlier pending message: a new message is stored only when none is pending, while
   * null clears it.
   */
  private static void setError(String err)
  {
    if (lastError == null || err == null) {
      lastError = err; 
    if (lastError != null) {}
      
    }
  }
  
  /**
   * Returns the pending message, or an empty string when there is none, and clears it so each
   * error is reported once.
   */
  public static String getError()
  {
    if (lastError == null) {
      return "";
    }
    String error = lastError;
    lastError = null;
    
    return error;
  }
  
  public static String fixUrl(String url)
  {
    if (url.length() < 1) {
      return url;
    }
    if ((!url.regionMatches(true, 0, "http://", 0, 7)) && 
      (!ItemList.extract(url, 0, '?').contains(":"))) {
      url = "http://" + url;
    }
    return url;
  }
  
  /**
   * Walks every interface and its addresses and returns the first non-loopback address whose text
   * has exactly three dots, such as 10.0.0.5. This picks the dotted IPv4 form over colon-separated
   * IPv6 forms. The result is an empty string when nothing matches or enumeration throws.
   */
  public static String getLocalIpAddress()
  {
    try
    {
      for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
      {
        NetworkInterface intf = (NetworkInterface)en.nextElement();
        for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
        {
          InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress())
          {
            String ip = inetAddress.getHostAddress();
            if (countChar(ip, '.') == 3) {
              return ip;
            }
          }
        }
      }
      return "";
    }
    catch (Exception ex)
    {
      setError(ex.toString());
    }
    return "";
  }
  
  /**
   * Jumps from match to match with indexOf; pos moves one past each match so the same one isn't
   * counted twice.
   */
  private static int countChar(String str, char ch)
  {
    int pos = 0;;
    int num = 0;;
    
    while ((pos = str.indexOf(ch, pos)) >= 0)
    {
      pos++;num++;
    }
    return num;
  }
  
  
  /**
   * Returns true as soon as getActiveNetworkInfo gives a non-null result.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
    
    NetworkInfo net = cm.getActiveNetworkInfo();
    if (net == null) {
      return false;
    }
    return true;
  }
  
  /**
   * Requires an active, connected Wi-Fi network that isn't roaming; each failed condition returns
   * false.
   */
  public static boolean isUsingWiFi(Context context)
  {
    ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
    NetworkInfo net = cm.getActiveNetworkInfo();
    if ((net == null) || (!net.isConnected())) {
      return false;
    }
    if (net.getType() != ConnectivityManager.TYPE_WIFI) {
      return false;
    }
    if (net.isRoaming()) {
      return false;
    }
    return true;
  }
  
  
  /**
   * Returns the time in milliseconds of a HEAD request that answers 200. It returns -1 for no
   * network, a null or empty URL, any other status, or an exception; ret stays 0 on an exception,
   * so that case also ends at -1.
   */
  public static int ping(Context context, String url)
  {
    if (!isNetworkAvailable(context)) {
      return -1;
    }
    if (url == null) {
      return -1;
    }
    if (url.length() < 1) {
      return -1;
    }
    url = fixUrl(url);
    
    int ret = 0;;
    // Timing starts before the URL is parsed and the connection opened, so the result includes
    // that setup.
    long t = System.currentTimeMillis();
    HttpURLConnection urlConn = null;
    try
    {
      URL mUrl = new URL(url);
      urlConn = (HttpURLConnection)mUrl.openConnection();
      urlConn.setRequestMethod("HEAD");
      ret = urlConn.getResponseCode();
    }
    catch (Exception ex)
    {
      setError(ex.toString());
    }
    finally
    {
      if (urlConn != null) {
        urlConn.disconnect();
      }
    }
    if (ret == 200) {
      return (int)(System.currentTimeMillis() - t);
    }
    return -1;
  }
  
  /**
   * Reads from the WebView cookie store after creating and starting CookieSyncManager; unlike
   * setCookie, the URL is used without fixUrl, and a missing cookie comes back as an empty string.
   */
  public static String getCookie(Context context, String url)
  {
    CookieSyncManager.createInstance(context);
    CookieSyncManager.getInstance().startSync();
    CookieManager cookieManager = CookieManager.getInstance();
    String cookie = cookieManager.getCookie(url);
    
    if (cookie == null) {
      return "";
    }
    return cookie;
  }
  
  /**
   * The URL is normalised with fixUrl before the cookie is stored under it.
   */
  public static void setCookie(Context context, String url, String cookie)
  {
    url = fixUrl(url);
    
    CookieSyncManager.createInstance(context);
    CookieSyncManager.getInstance().startSync();
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setCookie(url, cookie);
  }
  
  public static double getDownloadPercent()
  {
    return downloadPercent;
  }
  
  public static void resetDownloadPercent()
  {
    downloadPercent = 0.0;
  }
  
  /**
   * Streams the URL into filePath and sends the WebView cookie for that URL. It returns true only
   * when the whole body is written and synced to disk. With overwrite false, an existing regular
   * file makes it fail before any bytes are read.
   */
  public static boolean downloadFile(Context context, String url, String filePath, boolean overwrite)
  {
    downloadPercent = 0.0;
    if (!isNetworkAvailable(context))
    {
      setError("No Network Connection.");
      return false;
    }
    // Discards any earlier pending error so that an error reported after this call belongs to this
    // download.
    getError();
    
    url = fixUrl(url);
    
    CookieSyncManager.createInstance(context);
    CookieSyncManager.getInstance().startSync();
    CookieManager cookieManager = CookieManager.getInstance();
    String cookie = cookieManager.getCookie(url);
    
    URLConnection urlConn = null;
    try
    {
      URL mUrl = new URL(url);
      urlConn = mUrl.openConnection();
      urlConn.addRequestProperty("Cookie", cookie);
      urlConn.connect();
    }
    catch (Exception ex)
    {
      setError(ex.toString());
      urlConn = null;
      return false;
    }
    try
    {
      File mFile = new File(filePath);
      if ((!overwrite) && (mFile.isFile()))
      {
        setError("File exists and overwrite not allowed.");
        return false;
      }
      InputStream input = urlConn.getInputStream();
      FileOutputStream output = new FileOutputStream(mFile);
      
      // When the server reports no length, 10,000,000 bytes is used as the divisor. A
      // 5,000,000-byte body then reads 0.5 before the final set, and larger bodies pass 1.0.
      double len = urlConn.getContentLength();
      if (len <= 0.0D) {
        len = 10000000.0D;
      }
      // The char literal is widened to its code point for the array size, giving a 1024-byte
      // buffer.
      byte[] buffer = new byte['Ѐ'];
      
      int count = 0;;
      double sum_count = 0.0D;
      while ((count = input.read(buffer)) > 0)
      {
        output.write(buffer, 0, count);
        sum_count += count;
        downloadPercent = (sum_count / len);
      }
      output.flush();
      // Syncing the descriptor makes the bytes reach storage before success is reported.
      output.getFD().sync();
      output.close();
    }
    catch (Exception ex)
    {
      setError(ex.toString());
      return false;
    }
    // Sets the finished value even when the length was estimated.
    downloadPercent = 1.0D;
    return true;
  }
  
  /**
   * Sends filePath as the single part named uploadedfile of a multipart body over PUT, then reads
   * the reply to the end. It returns false on no network or any exception, without recording an
   * error.
   */
  public static boolean uploadFile(Context context, String url, String filePath)
  {
    if (!isNetworkAvailable(context)) {
      return false;
    }
    FileInputStream fileInputStream = null;
    HttpURLConnection connection = null;
    DataOutputStream output = null;
    BufferedReader reader = null;
    
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    // Each part starts with two hyphens plus this boundary, and the closing line adds two more
    // hyphens; the same boundary goes into the Content-Type header.
    String boundary = "*****";
    int maxBufferSize = 1048576;
    int iLen;
    try
    {
      fileInputStream = new FileInputStream(new File(filePath));
      
      URL url_connect = new URL(url);
      connection = (HttpURLConnection)url_connect.openConnection();
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      connection.setRequestMethod("PUT");
      
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
      
      output = new DataOutputStream(connection.getOutputStream());
      
      output.writeBytes(twoHyphens + boundary + lineEnd);
      output.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + FileIO.getFileName(filePath) + "\"" + lineEnd);
      output.writeBytes(lineEnd);
      
      // Chunk size is what the file stream reports as available, capped at 1 MiB.
      int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
      byte[] buffer = new byte[bufferSize];
      
      iLen = fileInputStream.read(buffer, 0, bufferSize);
      while (iLen > 0)
      {
        output.write(buffer, 0, bufferSize);
        bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
        iLen = fileInputStream.read(buffer, 0, bufferSize);
      }
      output.writeBytes(lineEnd);
      output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
      
      fileInputStream.close();
      
      output.flush();
      output.close();
      output = null;
    }
    catch (Exception ex)
    {
      return false;
    }
    try
    {
      // The reply body is read and discarded; a failure while reading it makes the upload return
      // false.
      reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8192);
      while (reader.readLine() != null) {}
      reader.close();
      reader = null;
    }
    catch (Exception ex)
    {
      reader = null;
      return false;
    }
    return true;
  }
  
  /**
   * Runs a GET and returns the body decoded as UTF-8. The result is an empty string for no
   * network, an empty body or an exception; an exception is also recorded for getError.
   */
  public static String get(Context context, String url)
  {
    if (!isNetworkAvailable(context)) {
      return "";
    }
    url = fixUrl(url);
    
    HttpClient client = new DefaultHttpClient();
    HttpGet get = new HttpGet(url);
    
    InputStream input = null;
    String ret = "";
    if (get != null) {
      try
      {
        HttpResponse response = client.execute(get);
        HttpEntity entity = response.getEntity();
        input = entity.getContent();
        StringBuffer sb = new StringBuffer();
        int ch;
        InputStreamReader reader = new InputStreamReader(input, "UTF-8");
        while ((ch = reader.read()) != -1) {
          sb.append((char)ch);
        }
        ret = sb.length() > 0 ? sb.toString() : "";
        input.close();
        input = null;
        get = null;
      }
      catch (Exception ex)
      {
        input = null;
        get = null;
        setError(ex.toString());
      }
    }
    return ret;
  }
  
  /**
   * Posts key=value pairs joined by '&' as a form-encoded body and returns the reply text as get
   * does. For a=1&b=2 the loop builds the pairs (a,1) and (b,2). Only the text between the first
   * and second '=' becomes a value. An empty string makes no request and returns empty.
   */
  public static String post(Context context, String url, String postDataKeyValuePairs)
  {
    if (!isNetworkAvailable(context)) {
      return "";
    }
    url = fixUrl(url);
    
    HttpClient client = new DefaultHttpClient();
    HttpPost post = new HttpPost(url);
    
    InputStream input = null;
    String ret = "";
    try
    {
      int nParams = ItemList.count(postDataKeyValuePairs, '&');
      if (nParams < 1) {
        return ret;
      }
      List<BasicNameValuePair> nameValuePairs = new ArrayList(nParams);
      for (int i = 0; i < nParams; i++)
      {
        String param = ItemList.extract(postDataKeyValuePairs, i, '&');
        String param_name = ItemList.extract(param, 0, '=');
        String param_value = ItemList.extract(param, 1, '=');
        nameValuePairs.add(new BasicNameValuePair(param_name, param_value));
      }
      post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      
      HttpResponse response = client.execute(post);
      HttpEntity entity = response.getEntity();
      input = entity.getContent();
      StringBuffer sb = new StringBuffer();
      int ch;
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      while ((ch = reader.read()) != -1) {
        sb.append((char)ch);
      }
      ret = sb.length() > 0 ? sb.toString() : "";
      input.close();
      input = null;
      post = null;
    }
    catch (Exception ex)
    {
      input = null;
      post = null;
      setError(ex.toString());
    }
    return ret;
  }
}
