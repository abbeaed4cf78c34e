package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

class PageClient extends WebViewClient 
{
	  final Run activity;	
      /**
       * Stays empty when the resource is empty or unreadable, and the page then receives an empty
       * function.
       */
      private String injectCode="";
	
      public PageClient(Run activity) 
      {
		 super();	  
    	 this.activity=activity;
         injectCode="";
         InputStream is;
         try 
         {
           is = activity.getBaseContext().
	                getResources().openRawResource(R.raw.forminjectcode);
           StringBuilder sb = new StringBuilder();
           int u;
           // Each byte becomes one char, so the resource is read as single-byte text.
           while ((u=is.read())>=0)
        	  sb.append((char)u);
           is.close();
           if (sb.length()>0)
             injectCode=sb.toString();
         } catch (IOException e){}
      }
      
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	// Loading the URL here and returning true keeps navigation inside this WebView.
	    	view.setVerticalScrollBarEnabled(false);
	    	view.loadUrl(url);
	        return true;
	    }

	   @Override
	    public void 
	    onPageStarted(WebView view,String url,Bitmap favicon)
		{
		  super.onPageStarted(view, url, favicon);
		}
	 
	  @Override
	   public void 
	   onPageFinished(WebView view, String url)
	   {
		  // Runs after every finished page, with the code wrapped in a function that is called at
		  // once.
		  view.loadUrl("javascript:(function() { "+injectCode+"})()");
	   }
}
