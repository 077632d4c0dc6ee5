package com.drarezo.contacts.model

/**
 * A mail address row on the card: the plain text row, whose sheet the factory points at
 * showMailSheet.
 */
abstract class VCardMailField(base: Boolean, iconRes: Int?, keyRes: Int, value: String?) : VCardTxtField(base, iconRes, keyRes, value)
