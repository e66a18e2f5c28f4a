/*
 * RuntimeException carrying a lock_ttl value; its message is left unset.
 */
package com.soldania.kds.data.login

class DeviceLockedException(val lock_ttl: Long) : RuntimeException()
