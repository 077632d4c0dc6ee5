package com.branoro.transfer

/**
 * Lifecycle callbacks for a transfer request. Transfer.startTransfer calls onFail on each listener
 * when starting the task throws.
 */
interface TransferListener {
    fun onStart(request: TransferRequest, stateInfo: TransferStateInfo?)
    fun onProcess(request: TransferRequest, stateInfo: TransferStateInfo?)
    fun onSuccess(request: TransferRequest, stateInfo: TransferStateInfo?)
    fun onFail(request: TransferRequest, throwable: Throwable?)
    fun onCancel(request: TransferRequest)
}
