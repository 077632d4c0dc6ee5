/*
 * AspectJ around-closure: run ignores its argument array, casts state[0] to Context and state[1]
 * to JoinPoint, and returns Transfer.resolveFileSendProtocol for them; other types in those slots
 * make the casts throw.
 */
package com.branoro.transfer

import android.content.Context
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class TransferAroundClosure(args: Array<Any?>): AroundClosure(args) {
	override fun run(args: Array<Any?>): Any? {
		val _this = state[0] as Context
		val proceedingJoinPoint = state[1] as JoinPoint

		return Transfer.resolveFileSendProtocol(_this, proceedingJoinPoint)
	}

}
