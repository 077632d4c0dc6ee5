package com.branoro.transfer

/**
 * A transfer that failed with a file server result code (18023: the file is gone).
 */
class TransferException(val errorCode: Int) : Exception("file transfer failed: $errorCode")
