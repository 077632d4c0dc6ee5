/*
 * Gives each TransferListener callback it overrides an empty body, so a subclass of this open
 * class can override only the events it needs.
 */
package com.branoro.transfer

open class NoOpTransferListener: TransferListener {
	override fun onCancel(request: TransferRequest) {}

	override fun onFail(
		request: TransferRequest,
		e: Throwable?,
	) {
	}

	override fun onProcess(
		request: TransferRequest,
		info: TransferStateInfo?,
	) {
	}

	override fun onStart(
		request: TransferRequest,
		info: TransferStateInfo?,
	) {
	}

	override fun onSuccess(
		request: TransferRequest,
		info: TransferStateInfo?,
	) {
	}
}
