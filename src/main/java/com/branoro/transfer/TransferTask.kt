package com.branoro.transfer

/**
 * A transfer that a TransferRequestFactory made for a request; start() runs it.
 */
interface TransferTask {
    fun start()

    fun cancel()
}
