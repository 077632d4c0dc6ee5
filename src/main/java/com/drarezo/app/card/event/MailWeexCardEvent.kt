/*
 * Declares an empty marker class for mail-related Weex card events.
 */
package com.drarezo.app.card.event

public class MailWeexCardEvent
