/*
 * Defines a single-element array of file extension strings that holds only JPG.
 */
package com.drarezo.camerax.fragments

val extensions = arrayOf("JPG")
