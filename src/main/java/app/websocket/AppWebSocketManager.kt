package app.websocket

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.soldania.kds.model.EventModel
import com.soldania.kds.websocket.model.ConnectedDataModel
import com.soldania.kds.websocket.model.CustomData
import com.soldania.kds.websocket.model.PublishDataModel
import config.AppConfig
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import t2.a0_2
import t2.b1_2
import t2.d0_2
import t2.e0_2
import t2.f0_2
import t2.g0_2
import t2.k0
import t2.m0_2
import t2.w0_2
import t2.x0_2
import t2.y0_2
import t2.z0_2

class AppWebSocketManager(private val userId: String, userToken: String) {

    private var client: a0_2? = null
    private var subscription: y0_2? = null

    private var listener: ConnectionListener? = null

    interface ConnectionListener {
        fun onConnected()
        fun onSubscribed()
        fun onUnsubscribed()
        fun onError(message: String?)
        fun onClosed(message: String?)
    }

    /**
     * Callbacks reach the caller only after connect() has assigned the listener; before that they
     * are dropped.
     */
    private val connectionListener = object : g0_2() {

        override fun a(centrifuge: a0_2?, event: d0_2?) {
            // A null event or payload is ignored without any callback. Parse or subscribe failures
            // are reported through onError, and then no channel is subscribed.
            event?.a()?.let {
                try {
                    val connected = GsonUtils.fromJson(
                        it.toString(Charsets.UTF_8),
                        ConnectedDataModel::class.java
                    )

                    // onConnected fires before the subscription is requested, so onSubscribed can
                    // only follow it.
                    listener?.onConnected()

                    // The channel name comes from the server's connect payload, not from this
                    // client.
                    subscribe(connected.channel)
                } catch (e: Exception) {
                    listener?.onError(e.message)
                }
            }
        }

        override fun b(centrifuge: a0_2?, event: e0_2?) {
            listener?.onClosed(event?.a())
        }

        override fun c(centrifuge: a0_2?, event: f0_2?) {
            super.c(centrifuge, event)
            listener?.onError(event?.a()?.message)
        }
    }

    init {
        val url = if (AppConfig.isDev()) {
            "wss://dev.api.service.example/centrifugo/connection/websocket"
        } else {
            "wss://api.service.example/centrifugo/connection/websocket"
        }
        val options = k0().apply {
            h(mapOf("Content-Type" to "text/plain"))
            i(40 * 1000)
        }

        client = a0_2(url, options, connectionListener)

        // Connect payload carries the user token; the client name identifies this user
        val connectData: String = GsonUtils.toJson(mapOf("token" to userToken, "device" to "app"))
        client?.z0(connectData.toByteArray(Charsets.UTF_8))
        client?.A0("app_${userId}")
    }


    fun connect(callback: ConnectionListener) {
        // The listener is assigned before client.J() so that any callback it triggers already
        // finds it.
        listener = callback
        client?.J()
    }

    fun disconnect() {
        client?.K()
        unsubscribe()
    }

    fun subscribe(channel: String) {
        subscription = client?.o0(channel, object : z0_2() {

            override fun c(subscription: y0_2?, event: m0_2?) {
                super.c(subscription, event)
                onPublishData(event?.a())
            }

            override fun d(subscription: y0_2?, event: w0_2?) {
                super.d(subscription, event)
                listener?.onError(event?.a())
            }

            override fun e(subscription: y0_2?, event: x0_2?) {
                super.e(subscription, event)
                listener?.onSubscribed()
            }

            override fun f(subscription: y0_2?, event: b1_2?) {
                super.f(subscription, event)
                listener?.onUnsubscribed()
            }
        })
    }

    fun unsubscribe() {
        // Does nothing if subscribe() was never called. The field keeps its value afterwards.
        subscription?.let { client?.q0(it) }
    }

    private fun onPublishData(data: ByteArray?) {
        data?.let {
            // Undecodable payloads are printed and dropped; the listener is not told.
            val publishData = try {
                it.toString(Charsets.UTF_8).also { LogUtils.i("socketData: $it") }
                    .let { json -> GsonUtils.fromJson(json, PublishDataModel::class.java) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            publishData?.let { model ->

                runBlocking {

                    // A null or malformed customData skips the specific flow below but still
                    // reaches saveEvent().
                    val customData = try {
                        GsonUtils.fromJson(model.customData, CustomData::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    suspend fun saveEvent() {
                        EventFlowHolder.eventFlow.emit(EventModel(msgType = model))
                    }

                    // Unknown message types emit nothing here and still fall through to
                    // saveEvent().
                    when (model.msgType) {
                        "OrderPin:Kds:Dishes:Update" -> {
                            customData?.apply {
                                dishesUpdateFlow.emit(order_id)
                            }
                        }

                        "OrderPin:Kds:Order:StatusUpdate" -> {
                            customData?.apply {
                                statusUpdateFlow.emit(order_id)
                            }
                        }

                        "OrderPin:Kds:Order:Urge" -> {
                            customData?.apply {
                                urgeFlow.emit(order_id)
                            }
                        }

                        "OrderPin:Kds:Order:ChangeTable" -> {
                            customData?.apply {
                                changeTableFlow.emit(this)
                            }
                        }

                        "OrderPin:Kds:Order:AddDishes" -> {
                            customData?.apply {
                                addDishesFlow.emit(order_id)
                            }
                        }

                        "OrderPin:Kds:Order:Abnormal" -> {
                            customData?.apply {
                                abnormalFlow.emit(this)
                            }
                        }

                        "OrderPin:Kds:Order:New" -> {
                            customData?.apply {
                                newOrderFlow.emit(order_id)
                            }
                        }
                    }

                    // Runs for every parsed message, after the type-specific emit has returned.
                    saveEvent()
                }
            }

        }
    }

    companion object {
        /**
         * One extra slot with the default SUSPEND policy: a second emit suspends until a slow
         * collector takes the first. With no collectors, emits return at once and values are lost.
         */
        val newOrderFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val addDishesFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val urgeFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val statusUpdateFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val abnormalFlow = MutableSharedFlow<CustomData>(extraBufferCapacity = 1)
        val changeTableFlow = MutableSharedFlow<CustomData>(extraBufferCapacity = 1)
        /**
         * DROP_OLDEST never suspends: when a collector lags, only the newest order_id is kept.
         */
        val dishesUpdateFlow =
            MutableSharedFlow<String>(
                extraBufferCapacity = 1,
                onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
    }
}
