/*
 * Event object carrying a single mutable disable flag.
 */
package com.drarezo.im.api.events

class ImAccessEvent(var disable: Boolean)
