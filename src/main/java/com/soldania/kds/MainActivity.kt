package com.soldania.kds

import android.media.RingtoneManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.cache.AppCache
import app.log.MBLogUtils
import app.websocket.AppWebSocketManager
import com.soldania.kds.order.OrderViewModel
import com.soldania.kds.order.ui.MainPage
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import loading.LoadingState

/**
 * The order board. Loads the board, keeps it in step with the server's websocket publications and
 * refreshes the waiting times while it is shown.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    val viewModel: OrderViewModel by viewModels()

    private var webSocketManager: AppWebSocketManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainPage()
        }
        // Collecting starts before the load, which emits the websocket event once the settings
        // are read.
        lifecycleScope.launch {
            LoadingState.eventFlow.collect {
                if (it.event == "main_event_init_websocket") initWebSocket()
            }
        }
        collectWebSocketFlows()
        viewModel.loadInitialData()
    }

    private suspend fun initWebSocket() {
        // Read on each init event, so a reconnect uses the device id and token saved at that
        // moment.
        val deviceId = AppCache.getString(this, "device_id", "")
        val token = AppCache.getString(this, "login_token", "")
        // The earlier manager is closed first, so a repeated init event never leaves two
        // connections open.
        webSocketManager?.disconnect()
        webSocketManager = AppWebSocketManager(deviceId, token).also {
            it.connect(object : AppWebSocketManager.ConnectionListener {
                override fun onConnected() = log("connected")
                override fun onSubscribed() = log("subscribed")
                override fun onUnsubscribed() = log("unsubscribed")
                override fun onError(message: String?) = log("error: $message")
                override fun onClosed(message: String?) = log("closed: $message")
            })
        }
    }

    private fun log(msg: String) {
        MBLogUtils.writeCommonLog("KDS", null, null, mapOf("fun" to "websocket", "msg" to msg))
    }

    /**
     * Routes the websocket's messages to the board. Runs for the activity's whole life, so the
     * board stays current (and a new order still sounds) while Settings is open.
     */
    private fun collectWebSocketFlows() {
        lifecycleScope.launch {
            AppWebSocketManager.newOrderFlow.collect {
                viewModel.reloadOrder(it)
                // Only new orders sound, after the board is reloaded, and only while the sound
                // setting is on.
                if (viewModel.soundEnabled) playNotificationSound()
            }
        }
        lifecycleScope.launch {
            AppWebSocketManager.addDishesFlow.collect { viewModel.reloadOrder(it) }
        }
        lifecycleScope.launch {
            AppWebSocketManager.statusUpdateFlow.collect { viewModel.reloadOrderStatus(it) }
        }
        lifecycleScope.launch {
            // The payload is ignored; the whole pending list is fetched again.
            AppWebSocketManager.dishesUpdateFlow.collect { viewModel.updatePendingList() }
        }
        lifecycleScope.launch {
            AppWebSocketManager.urgeFlow.collect { viewModel.updatePendingList() }
        }
        lifecycleScope.launch {
            AppWebSocketManager.changeTableFlow.collect {
                viewModel.updateTableNumber(it.order_id, it.new_table_num)
            }
        }
        lifecycleScope.launch {
            AppWebSocketManager.abnormalFlow.collect { viewModel.onCustomData(it) }
        }
    }

    private fun playNotificationSound() {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // getRingtone can return null when no tone is available. Then nothing plays.
        RingtoneManager.getRingtone(this, uri)?.play()
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopTimer in onStop, so waiting times refresh only while the board is
        // visible.
        viewModel.startTimer()
    }

    override fun onStop() {
        viewModel.stopTimer()
        super.onStop()
    }

    /** Back from another page (Settings): its changes are read again. */
    override fun onRestart() {
        super.onRestart()
        viewModel.updateSettings()
    }

    override fun onDestroy() {
        // The socket closes here rather than in onStop, matching the collectors that stay active
        // while Settings covers the board.
        webSocketManager?.disconnect()
        super.onDestroy()
    }
}
