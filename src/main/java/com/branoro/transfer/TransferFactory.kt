package com.branoro.transfer

import com.drarezo.im.api.model.IMMessage

/**
 * The factories of the IM transfer protocols extend TransferRequestFactory under this name.
 */
typealias TransferFactory = TransferRequestFactory

/**
 * The protocol a message's file went by, as the factories read it.
 */
fun getTransferProtocol(message: IMMessage): TransferProtocol = message.transferProtocol
