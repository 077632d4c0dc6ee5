/*
 * Failure raised for an unreadable extension; the message embeds it, e.g. "Ext:xyz is not
 * support".
 */
package com.drarezo.viewer

class FileNotSupportException(ext: String) : Exception("Ext:$ext is not support")
