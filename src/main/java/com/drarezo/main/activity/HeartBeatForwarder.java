/*
 * Adapts the IM client's heartbeat callback to MainActivity by passing each beat's interval to
 * MainActivity.onHeartBeat; remove() unregisters it through ListenerRemover.
 */
package com.drarezo.main.activity;

import com.drarezo.im.api.listener.HeartBeatListener;

import registry.ListenerRemover;

public final class HeartBeatForwarder implements HeartBeatListener {
	public final MainActivity activity;

	public HeartBeatForwarder(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beat(int itv) {
		MainActivity.onHeartBeat(activity, itv);
	}

	@Override
	public void remove() {
		ListenerRemover.remove(this);
	}
}
