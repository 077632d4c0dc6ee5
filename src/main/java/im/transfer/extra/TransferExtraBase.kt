package im.transfer.extra

/**
 * What a transfer's extra information is: the marker that TransferExtra and TransferExtraDetail
 * extend. Nothing calls a member of it.
 */
interface TransferExtraBase
