/*
 * Base for the beans: it holds a context that subclasses set, plus a main-looper Handler, and
 * offers toasts and helpers that run code on the UI thread.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.drarezo.util.ToastUtils;

public class BaseBean {

	public          Context context;
	public          Handler handler;

	{
		handler = new Handler(Looper.getMainLooper());
	}

	public void afterInject() {
	}

	public void toast(@StringRes final int strId) {
		uiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShort(context.getApplicationContext(), strId);
			}
		});
	}

	/**
	 * With sync true and the caller already on the main thread, the runnable runs at once; in
	 * every other case it is posted and runs later.
	 */
	public void uiThread(Runnable runnable, boolean sync) {
		if (sync && Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			this.handler.post(runnable);
		}
	}

	public void toast(final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		uiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShort(context.getApplicationContext(), msg);
			}
		}, true);
	}

	/**
	 * Always posts, even from the main thread, so the runnable runs after the current message.
	 */
	public void uiThread(Runnable runnable) {
		handler.post(runnable);
	}
}
