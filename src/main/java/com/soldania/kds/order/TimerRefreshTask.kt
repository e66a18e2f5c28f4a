/*
 * Records the current time in lastRefreshTime on every timer tick.
 */
package com.soldania.kds.order

import java.util.TimerTask

class TimerRefreshTask(private val viewModel: OrderViewModel) : TimerTask() {
    override fun run() {
        viewModel.lastRefreshTime.value = System.currentTimeMillis()
    }

}
