/*
 * Forwards each callback to a listener held only through a WeakReference, so this wrapper does not
 * keep that listener alive. Once the listener is collected, every callback becomes a no-op.
 */
package com.branoro.transfer

import java.lang.ref.WeakReference

/**
 * 弱引用TransferListener
 */
class WeakTransferListener(listener: TransferListener): TransferListener {
	/**
	 * The wrapper itself stays strongly held wherever it is registered, so it remains in a
	 * listener list until it is removed.
	 */
	private val listenerRef = WeakReference(listener)

	override fun onCancel(request: TransferRequest) {
		listenerRef.get()?.onCancel(request)
	}

	override fun onFail(
		request: TransferRequest,
		e: Throwable?,
	) {
		listenerRef.get()?.onFail(request, e)
	}

	override fun onProcess(
		request: TransferRequest,
		info: TransferStateInfo?,
	) {
		listenerRef.get()?.onProcess(request, info)
	}

	override fun onStart(
		request: TransferRequest,
		info: TransferStateInfo?,
	) {
		listenerRef.get()?.onStart(request, info)
	}

	override fun onSuccess(
		request: TransferRequest,
		info: TransferStateInfo?,
	) {
		listenerRef.get()?.onSuccess(request, info)
	}

}
