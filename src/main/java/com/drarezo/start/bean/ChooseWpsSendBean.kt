/*
 * Holds one file's display name, size text and extension for the send list.
 */
package com.drarezo.start.bean

class ChooseWpsSendBean(val name: String, val size: String, val ext: String)
