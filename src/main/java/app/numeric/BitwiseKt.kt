/*
 * Bitwise inverse, and, or and xor extensions for Byte and Short; each widens to Int, applies the
 * Int operator, then truncates back to the original width.
 */
package app.numeric

import kotlin.SinceKotlin

@SinceKotlin("1.1")
public inline fun Byte.inverseByte(): Byte = toInt().inv().toByte()

@SinceKotlin("1.1")
public inline fun Short.inverseShort(): Short = toInt().inv().toShort()

@SinceKotlin("1.1")
public inline fun Byte.andByte(other: Byte): Byte = (toInt() and other.toInt()).toByte()

@SinceKotlin("1.1")
public inline fun Byte.orByte(other: Byte): Byte = (toInt() or other.toInt()).toByte()

@SinceKotlin("1.1")
public inline fun Byte.xorByte(other: Byte): Byte = (toInt() xor other.toInt()).toByte()

@SinceKotlin("1.1")
public inline fun Short.andShort(other: Short): Short = (toInt() and other.toInt()).toShort()

@SinceKotlin("1.1")
public inline fun Short.orShort(other: Short): Short = (toInt() or other.toInt()).toShort()

@SinceKotlin("1.1")
public inline fun Short.xorShort(other: Short): Short = (toInt() xor other.toInt()).toShort()
