/*
 * Process-wide fan-out listener: each callback goes, in registration order, to every registered
 * listener. Each TransferRequestBuilder starts with this object in its listener list, so listeners
 * registered here observe every built request. All access locks the list, and callbacks run while
 * the lock is held, so a listener must not add or remove listeners from inside a callback.
 */
package com.branoro.transfer

object TransferListenerDispatcher: TransferListener {
	private val listeners = mutableListOf<TransferListener>()

	fun hasListener(listener: TransferListener)
			= synchronized(listeners) {
		listeners.contains(listener)
	}

	fun addListener(listener: TransferListener) {
		synchronized(listeners) {
			// Duplicates are kept, so a listener added twice is called twice, and removeListener
			// drops only one occurrence.
			listeners.add(listener)
		}
	}

	fun removeListener(listener: TransferListener) {
		synchronized(listeners) {
			listeners.remove(listener)
		}
	}

	override fun onCancel(request: TransferRequest) {
		synchronized(listeners) {
			listeners.forEach {
				it.onCancel(request)
			}
		}
	}

	override fun onFail(request: TransferRequest, e: Throwable?) {
		synchronized(listeners) {
			listeners.forEach {
				it.onFail(request, e)
			}
		}
	}

	override fun onProcess(request: TransferRequest, info: TransferStateInfo?) {
		synchronized(listeners) {
			listeners.forEach {
				it.onProcess(request, info)
			}
		}
	}

	override fun onStart(request: TransferRequest, info: TransferStateInfo?) {
		synchronized(listeners) {
			listeners.forEach {
				it.onStart(request, info)
			}
		}
	}

	override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {
		synchronized(listeners) {
			listeners.forEach {
				it.onSuccess(request, info)
			}
		}
	}

}
