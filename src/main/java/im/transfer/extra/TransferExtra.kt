/*
 * Marker interface adding no members to TransferExtraBase, which it extends.
 */
package im.transfer.extra

interface TransferExtra : TransferExtraBase
