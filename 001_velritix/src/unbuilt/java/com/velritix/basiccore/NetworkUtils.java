package com.velritix.basiccore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class NetworkUtils {

    private static double progress = 0.0;
    private static String lastError;

    /**
     * Pings a URL by sending a HEAD request and checking the response code.
     *
     * @param context the context to use for checking network availability
     * @param url the URL to ping
     * @return the response time in milliseconds if the server answers with 200, otherwise -1
     */
    // Ping an url
    public static int pingUrl(Context context, String url) {
        if (isNetworkAvailable(context) == false) return -1;
        if (url == null) return -1;
        if (url.length() <= 0)return -1;
        url = normalizeUrl(url);
        int responseCode = 0;

        HttpURLConnection con = null;
		long startTime = System.currentTimeMillis();
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            responseCode = con.getResponseCode();
        }
        catch (Exception e)	{
            setLastError(e.toString());
        }
        finally {
            if (con != null) con.disconnect();
        }
		if (responseCode == 200) {
			long stopTime = System.currentTimeMillis();
			return (int)(stopTime-startTime);
		}
        return -1; // error

    }

    /**
     * Returns the last error message, clearing the error message.
     *
     * @return the last error message, or an empty string if no error message exists
     */
    // get last error
    public static String takeLastError() {
        if (lastError == null) return "";
        String err = lastError;
        lastError = null;
        return err;
    }

    /**
     * Normalizes a URL by prepending "http://" if it does not already have a scheme.
     *
     * @param url the URL to normalize
     * @return the normalized URL
     */
    // make url syntax better
    public static String normalizeUrl(String url) {
        if (url.length() <= 0) return url;
        // add http:// if no scheme prefix was given
        if (
            (url.regionMatches(true /* ignore case */, 0, "http://", 0, 7) == false) &&
            (StringUtils.getField(url, 0, '?').contains(":") == false)
        )
            url = "http://" + url;
        return url;
    }                 
	
    /**
     * Sets a cookie for a specified URL and value in the WebView cookie store.
     *
     * @param context the context to use for setting the cookie
     * @param url the URL to set the cookie for
     * @param value the value of the cookie to set, must be a valid cookie string
     */
	// Set a cookie for a specified url and value
	public static void setCookie2(Context context, String url, String value) {
	    url = normalizeUrl(url);

        CookieSyncManager.createInstance(context);      
        CookieSyncManager.getInstance().startSync(); 
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
    
    /**
     * Checks if the network is available for making HTTP requests.
     *
     * @param context the context to use for checking network availability
     * @return true if the network is available, false otherwise
     */
    // is network available ?
    private static boolean isNetworkAvailable(Context context) {
          final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          final android.net.NetworkInfo wifi = connectivityManager.getActiveNetworkInfo();
          if (wifi != null) return true;
          return false;
    }  
	
    /**
     * Downloads a file from a specified URL to a local path.
     *
     * @param context the context to use for accessing network resources
     * @param url the URL of the file to download
     * @param localPath the local path where the file will be saved
     * @param overWrite true to allow overwriting an existing file at the specified path
     * @return true if the download was successful, false otherwise
     */
    // download url to local path
    public static boolean downloadFile(Context context, String url, String localPath, boolean overWrite) {
       progress = 0.0;
       String Error = "";
       boolean OK = false;
       if (isNetworkAvailable(context)) { 
           takeLastError();
           InputStream is = null;
           FileOutputStream fos = null;
		   url = normalizeUrl(url);
           CookieSyncManager.createInstance(context);
           CookieSyncManager.getInstance().startSync();
        	String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
           try {
    			URLConnection urlConn = new URL(url).openConnection();
	   		    	urlConn.addRequestProperty("Cookie",cookies);

	   		    	urlConn.connect();
	               File file = new File(localPath);
	               if (overWrite == false && file.isFile()) {
	                   setLastError("File exists and overwrite not allowed.");
	                   return false; // file exists and overwrite not allowed
	               }
                   is = urlConn.getInputStream();
                   fos = new FileOutputStream(file);
	               double totalSize = (double) urlConn.getContentLength();
                   // unknown length: assume a size for the progress value
                   if (totalSize <= 0.0) totalSize = 10000000;
                   byte buf[] = new byte[1024];
                   int len;
                   double readSize = 0.0;
                   while ((len = is.read(buf)) > 0) {
                       fos.write(buf, 0, len);
                       readSize += (double) len;
                       progress = readSize / totalSize;
                   }
                   fos.flush();
                   fos.getFD().sync();
                   fos.close();
                   progress = 1.0;
	               OK = true;
           } 
           catch (Exception e) {
               Error = e.toString();
		   }
        } else {
            Error = "No Network Connection.";
        }
        if (OK == false) setLastError(Error);
        return OK;
    }

    /**
     * Gets the local IP address of the device.
     *
     * @return the local IP address of the device, or an empty string if unavailable
     */
    // get local ip address
    public static String getLocalIp() {
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); //get all the network interfaces
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();  //get all the InetAddress information.
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                       String hostAddr = inetAddress.getHostAddress();
                       int n = 0;
                       int p = 0;
                       do {
                           p = hostAddr.indexOf('.', p);
                           if (p < 0) break;
                           n++;
                           p++;
                       } while(true);
                       // an address with three dots is taken as IPv4
                       if (n == 3) {
                           return hostAddr;
                       }
                    }
                }
            }
        }
		catch (Exception e)	{
			setLastError(e.toString());
		}
        return ipAddress;
    }


    /**
     * Retrieves the cookie for a specified URL from the WebView cookie store.
     *
     * @param context the context to use for accessing the cookie manager
     * @param myUrl the URL for which to retrieve the cookie
     * @return the cookie for the specified URL, or an empty string if no cookie exists
     */
    // get cookie for specified url from browser 
     public static String getCookie2(Context context,String myUrl) {
        CookieSyncManager.createInstance(context);      
        CookieSyncManager.getInstance().startSync(); 
        String cookies = android.webkit.CookieManager.getInstance().getCookie(myUrl);
        if (cookies == null) cookies = "";
        return cookies;
    }
    
    /**
     * Posts a form to a specified URL with the given form data.
     *
     * @param context the context to use for accessing network resources
     * @param url the URL to which the form data will be posted
     * @param formData the form data to be posted, in the format "key1=value1&key2=value2..."
     * @return the response from the server as a String, or an empty string if no response is received
     */
    public static String postForm(Context context, String url, String formData) {
        if (isNetworkAvailable(context) == false) return "";
        url = normalizeUrl(url);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        String returnStr = "";
        try {            
            int numPar = StringUtils.countFields(formData,'&');
            if (numPar <= 0) return "";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(numPar);
            for (int i=0; i < numPar; i++) {
                String par = StringUtils.getField(formData, i, '&');
                String name = StringUtils.getField(par, 0, '=');
                String value = StringUtils.getField(par, 1, '=');
                nameValuePairs.add(new BasicNameValuePair(name, value));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));       
            HttpResponse response = httpclient.execute(httppost);
            Reader entitystream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            StringBuffer htmlStrBuf = new StringBuffer();
            int a ;
            while((a = entitystream.read()) != -1) {
			    char c = (char) a;
			    htmlStrBuf.append(c);
            }
            if (htmlStrBuf.length() > 0) returnStr = htmlStrBuf.toString();
            entitystream.close();
        } 
        catch (Exception e) {
            setLastError(e.toString());
        }
        return returnStr;        
    }
    
    // Set last err, keeping the first one until it is taken
    private static void setLastError(String error) {
        if (lastError == null || error == null) lastError = error;
    }

    /**
     * Gets the progress of the current download operation.
     *
     * @return the progress as a double value between 0.0 and 1.0
     */
    // Get progress of current download operation
    public static double getProgress() {
        return progress;
    }

    /**
     * Fetches the text content of a web page from the given URL using a GET request.
     *
     * @param context the context to use for checking network availability and making the HTTP request
     * @param url the URL of the web page to fetch
     * @return the text content of the web page as a String, or an empty string if the content could not be retrieved
     */
    // get text of url
    public static String fetchText(Context context, String url) {
        if (isNetworkAvailable(context) == false) return "";
        url = NetworkUtils.normalizeUrl(url);
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        String returnStr = "";
        try {
            HttpResponse response = httpclient.execute(httpget);
            Reader entitystream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            StringBuffer htmlStrBuf = new StringBuffer();
            int a ;
            while((a = entitystream.read()) != -1) {
                char c = (char) a;
                htmlStrBuf.append(c);
            }
            if (htmlStrBuf.length() > 0) returnStr = htmlStrBuf.toString();
            entitystream.close();
        }
        catch (Exception e) {
            NetworkUtils.setLastError(e.toString());
        }
        return returnStr;
    }
    
    /**
     * Resets the progress of the current download operation to 0.0.
     */
    // Reset progress
    public static void resetProgress() {
        progress = 0.0;
    }    
}
