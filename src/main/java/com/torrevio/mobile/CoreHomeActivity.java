/*
 * Home menu screen that launches an action on another thread behind a progress dialog. onCreate
 * tags each menu view with its CoreAction and makes this activity its click listener. A click
 * stores that tag in action, shows the dialog and runs this object on a new thread. run builds an
 * Intent from the action and posts an empty message to the handler. The handler starts the
 * activity, dismisses the dialog and fades out menuLayer, and onResume clears that fade. The
 * fields action, intent and pd carry state between these steps, so start must set pd and the
 * handler before the thread runs.
 */
package com.torrevio.mobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torrevio.mobile.strict.Utils;

public abstract class CoreHomeActivity extends CoreActivity implements View.OnClickListener, Runnable {
	
	private Handler handler;

	protected int clickedViewId;

	protected CoreAction action;

	private Intent intent;

	protected View menuLayer;
	
	/**
	 * Created only once. When start calls this from onClick on the UI thread, the no-argument
	 * Handler binds to that looper, so handleMessage runs there.
	 */
	protected void initHandler() {
		if(handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					startActivity(intent);
					pd.dismiss();			
					final Animation fa = AnimationUtils.loadAnimation(CoreHomeActivity.this, android.R.anim.fade_out);
					// fillAfter keeps the menu faded after the 1000 ms animation, until onResume
					// clears it.
					fa.setDuration(1000);
					fa.setFillAfter(true);
					
					menuLayer.startAnimation(fa);
				}
			};			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		menuLayer.clearAnimation();
	}

	public void run() {
		// Written on the worker thread and read in handleMessage, which runs only after this
		// message is sent.
		intent = new Intent(Utils.getAction(this, action));
		handler.sendEmptyMessage(0);
	}

	ProgressDialog pd;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getActivityLayout());

		final int[] menuViews = getMenuViews();
		final CoreAction[] menuActions = getMenuActions();
		// The loop runs over menuActions.length, so getMenuViews must return at least as many ids.
		// View i is paired with action i by position.
		for (int i = 0; i < menuActions.length; i++) {
			final View menuItem = findViewById(menuViews[i]);
			menuItem.setOnClickListener(this);
			menuItem.setTag(menuActions[i]);
		}
		
		menuLayer = findViewById(getMenuContainerId());
	}

	public void onClick(final View clickedView) {
		action = (CoreAction) clickedView.getTag();
		start();
	}

	protected void start() {
		// Assigned before the thread starts, because handleMessage dismisses pd.
		pd = ProgressDialog.show(CoreHomeActivity.this, "Loading data", "Wait just a second");
		initHandler();
		new Thread(this).start();
	}

	protected abstract int getActivityLayout();

	protected abstract int[] getMenuViews();

	protected abstract CoreAction[] getMenuActions();

	protected abstract int getMenuContainerId();
	
}
