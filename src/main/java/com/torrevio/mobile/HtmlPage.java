package com.torrevio.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrevio.mobile.strict.Utils;

import java.io.IOException;

public class HtmlPage extends CoreActivity implements View.OnClickListener{
	public static final String PAGE_PARAMETER = "page"; 
	private static final String HTML_EXTENSION = ".html";
	private static final String ASSET_PATH = "file:///android_asset/";
	
	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Otherwise it is null. After
	 * onCreate(Bundle) always followed by onStart().
	 * 
	 * @param savedInstanceState
	 *            The Bundle containing the activity's previous state, if that
	 * 			  state was captured. Otherwise null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_page);
		// JavaScript lets page scripts call the "handler" object below. startBrowser opens a URL
		// in an external viewer, and doAction starts the activity for a named Action; both close
		// this page.
		getPageView().getSettings().setJavaScriptEnabled(true);
		getPageView().addJavascriptInterface(new JSHandler() {
			@JavascriptInterface
			public void startBrowser(String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				finish();
			}
			@JavascriptInterface
			public void doAction(String action) {
				HtmlPage.this.startActivity(new Intent(Utils.getAction(HtmlPage.this,
						Action.valueOf(action))));
				finish();
			}
		}, "handler");
		View tmpView = this.findViewById(R.id.home);
		if (tmpView != null) {
			tmpView.setOnClickListener(this);
		}
		// A fully transparent background lets the layout behind the page show through.
		getPageView().setBackgroundColor(Color.TRANSPARENT);
		new PageLoadTask().execute(getPageView());
	}
	
	private WebView getPageView() {
		return (WebView) findViewById(R.id.web_view);
	}
	
	public interface JSHandler {
		public void startBrowser(String url);
		public void doAction(String action);
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			startActivity(getHomeIntent());
			finish();
		}
	}
	
	private class PageLoadTask extends AsyncTask<WebView, String, String> {
		
		/**
		 * The client is installed on the UI thread before loading starts. Its onPageFinished wakes
		 * doInBackground, which waits on the same task monitor.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			getPageView().setWebViewClient(new WebViewClient() {
		            @Override
		            public void onPageFinished(WebView view, String url) {
		            	synchronized (PageLoadTask.this) {
				            PageLoadTask.this.notify(); // Releases wait() in doInBackground
	    	    	        getPageView().requestFocus();
	    	    	    }
	                }
		    	});
		}

		@Override
		protected synchronized String doInBackground(WebView... params) {
		    String pageName = null;
			String action = getIntent().getAction();
		    // Keeps only the text after the last dot of the intent action, which must name an
		    // Action constant.
		    action = action.substring(action.lastIndexOf('.') + 1);
			switch (Action.valueOf(action)) {
			    case SHOW_TEACHER:
			    	pageName = "bio";
			    	break;
			    case SHOW_HELP:
			    	pageName = "help";
			    	break;
			    case SHOW_HTML:
			    	pageName = getIntent().getStringExtra(PAGE_PARAMETER);
			    	break;
			}
			// Other actions, or SHOW_HTML without a "page" extra, leave pageName null, and
			// onPostExecute then closes the activity.
			if (pageName != null) {
			    try {
					// Reads assets/<page>.html. The asset base URL lets relative links in the page
					// resolve into assets.
					final String html = Utils.streamToString(getAssets().open(pageName + HTML_EXTENSION));
					// WebView methods run on the UI thread. onPageFinished needs this task's monitor,
					// so its notify comes only after wait() below releases it.
					runOnUiThread(new Runnable() {
						public void run() {
							getPageView().loadDataWithBaseURL(ASSET_PATH, html, "text/html",
							       "UTF-8", null);
						}
					});
					wait();   // Waits for onPageFinished
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return pageName;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After an IOException the name is still returned, so the activity stays open.
			if (result == null) {
				finish();
			}
		}
	}
}
