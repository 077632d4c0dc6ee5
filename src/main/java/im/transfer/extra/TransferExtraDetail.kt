/*
 * Marker interface extending TransferExtra without adding any members.
 */
package im.transfer.extra

interface TransferExtraDetail : TransferExtra
