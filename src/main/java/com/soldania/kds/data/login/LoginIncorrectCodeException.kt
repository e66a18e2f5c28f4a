/*
 * RuntimeException carrying count and msg; msg is not the exception message.
 */
package com.soldania.kds.data.login

class LoginIncorrectCodeException(val count: Int, val msg: String ) : RuntimeException()
