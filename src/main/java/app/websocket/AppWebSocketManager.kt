/*
 * Connects to a Centrifugo server with the user's token and subscribes to the channel that the
 * server names in its connect reply. Each publication is parsed from JSON into a PublishDataModel,
 * and its customData string is parsed again into a CustomData. Depending on msgType, the result
 * goes to one of the shared flows in the companion object, and then to EventFlowHolder.eventFlow.
 * Lifecycle events from both the client and the subscription reach the single ConnectionListener
 * that connect() stores. Callers construct the manager, then call connect(); subscribing follows
 * on its own once the client reports that it is connected.
 */
package app.websocket

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.soldania.kds.model.EventModel
import com.soldania.kds.websocket.model.ConnectedDataModel
import com.soldania.kds.websocket.model.CustomData
import com.soldania.kds.websocket.model.PublishDataModel
import com.soldania.kds.websocket.model.type_msg_dish_update
import com.soldania.kds.websocket.model.type_msg_new_dish
import com.soldania.kds.websocket.model.type_msg_new_order
import com.soldania.kds.websocket.model.type_msg_order_abnormal
import com.soldania.kds.websocket.model.type_msg_order_change_table
import com.soldania.kds.websocket.model.type_msg_order_status_change
import com.soldania.kds.websocket.model.type_msg_urge
import config.AppConfig
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import io.github.centrifugal.centrifuge.Client
import io.github.centrifugal.centrifuge.ConnectedEvent
import io.github.centrifugal.centrifuge.DisconnectedEvent
import io.github.centrifugal.centrifuge.ErrorEvent
import io.github.centrifugal.centrifuge.EventListener
import io.github.centrifugal.centrifuge.Options
import io.github.centrifugal.centrifuge.PublicationEvent
import io.github.centrifugal.centrifuge.SubscribedEvent
import io.github.centrifugal.centrifuge.Subscription
import io.github.centrifugal.centrifuge.SubscriptionErrorEvent
import io.github.centrifugal.centrifuge.SubscriptionEventListener
import io.github.centrifugal.centrifuge.UnsubscribedEvent

class AppWebSocketManager(private val userId: String, userToken: String) {

    private var client: Client? = null
    private var subscription: Subscription? = null

    private var listener: ConnectionListener? = null

    /**
     * Receives every lifecycle and error callback from the client and from the subscription; all
     * of them may be invoked on the client's own threads.
     */
    interface ConnectionListener {
        fun onConnected()
        fun onSubscribed()
        fun onUnsubscribed()
        fun onError(message: String?)
        fun onClosed(message: String?)
    }

    private val connectionListener = object : EventListener() {

        override fun onConnected(centrifuge: Client?, event: ConnectedEvent?) {
            // If the connect event has no data, nothing happens: onConnected is not reported and
            // no channel is subscribed.
            event?.data?.let {
                try {
                    val connected = GsonUtils.fromJson(
                        it.toString(Charsets.UTF_8),
                        ConnectedDataModel::class.java
                    )

                    listener?.onConnected()

                    // The channel comes from the server's connect reply, so a parse failure above
                    // reaches onError and the manager never subscribes.
                    subscribe(connected.channel)
                } catch (e: Exception) {
                    listener?.onError(e.message)
                }
            }
        }

        override fun onDisconnected(centrifuge: Client?, event: DisconnectedEvent?) {
            // The reason is null when the event itself is null.
            listener?.onClosed(event?.reason)
        }

        override fun onError(centrifuge: Client?, event: ErrorEvent?) {
            super.onError(centrifuge, event)
            listener?.onError(event?.error?.message)
        }
    }

    init {
        // AppConfig.isDev() picks the endpoint, and AppConfig.rebase processes it before the
        // client is built.
        val url = if (AppConfig.isDev()) {
            "wss://dev.api.service.example/centrifugo/connection/websocket"
        } else {
            "wss://api.service.example/centrifugo/connection/websocket"
        }
        val options = Options().apply {
            setHeaders(mapOf("Content-Type" to "text/plain"))
            // 40 * 1000 gives 40000.
            setTimeout(40 * 1000)
        }

        // Connect payload carries the user token; the client name identifies this user
        val connectData: String = GsonUtils.toJson(mapOf("token" to userToken, "device" to "app"))
        options.setData(connectData.toByteArray(Charsets.UTF_8))
        // For example, a userId of "42" gives the name "app_42".
        options.setName("app_${userId}")

        client = Client(AppConfig.rebase(url), options, connectionListener)
    }


    fun connect(callback: ConnectionListener) {
        // The listener is assigned before client.connect() so that any callback it triggers already
        // finds it.
        listener = callback
        client?.connect()
    }

    /**
     * Disconnects the client first, then removes the current subscription; the subscription field
     * itself keeps its old value.
     */
    fun disconnect() {
        client?.disconnect()
        unsubscribe()
    }

    /**
     * Each call creates a new subscription and overwrites the field. If client is null, the field
     * becomes null and nothing is subscribed.
     */
    fun subscribe(channel: String) {
        subscription = client?.newSubscription(channel, object : SubscriptionEventListener() {

            override fun onPublication(subscription: Subscription?, event: PublicationEvent?) {
                super.onPublication(subscription, event)
                onPublishData(event?.data)
            }

            override fun onError(subscription: Subscription?, event: SubscriptionErrorEvent?) {
                super.onError(subscription, event)
                listener?.onError(event?.error?.message)
            }

            override fun onSubscribed(subscription: Subscription?, event: SubscribedEvent?) {
                super.onSubscribed(subscription, event)
                listener?.onSubscribed()
            }

            override fun onUnsubscribed(subscription: Subscription?, event: UnsubscribedEvent?) {
                super.onUnsubscribed(subscription, event)
                listener?.onUnsubscribed()
            }
        })
        subscription?.subscribe()
    }

    fun unsubscribe() {
        // Does nothing if no subscription has been created.
        subscription?.let { client?.removeSubscription(it) }
    }

    private fun onPublishData(data: ByteArray?) {
        // Null data is ignored. Unparsable JSON is printed and dropped, so no flow receives
        // anything for it.
        data?.let {
            val publishData = try {
                it.toString(Charsets.UTF_8).also { LogUtils.i("socketData: $it") }
                    .let { json -> GsonUtils.fromJson(json, PublishDataModel::class.java) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            publishData?.let { model ->

                runBlocking {

                    // A customData that fails to parse becomes null. The typed flows below then
                    // get nothing, but saveEvent still runs.
                    val customData = try {
                        GsonUtils.fromJson(model.customData, CustomData::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    suspend fun saveEvent() {
                        EventFlowHolder.eventFlow.emit(EventModel(model.msgType, model))
                    }

                    // A msgType that matches no branch reaches only eventFlow.
                    when (model.msgType) {
                        type_msg_dish_update -> {
                            customData?.apply {
                                dishesUpdateFlow.emit(order_id)
                            }
                        }

                        type_msg_order_status_change -> {
                            customData?.apply {
                                statusUpdateFlow.emit(order_id)
                            }
                        }

                        type_msg_urge -> {
                            customData?.apply {
                                urgeFlow.emit(order_id)
                            }
                        }

                        type_msg_order_change_table -> {
                            customData?.apply {
                                // Change-table and abnormal messages emit the whole CustomData;
                                // every other branch emits only order_id.
                                changeTableFlow.emit(this)
                            }
                        }

                        type_msg_new_dish -> {
                            customData?.apply {
                                addDishesFlow.emit(order_id)
                            }
                        }

                        type_msg_order_abnormal -> {
                            customData?.apply {
                                abnormalFlow.emit(this)
                            }
                        }

                        type_msg_new_order -> {
                            customData?.apply {
                                newOrderFlow.emit(order_id)
                            }
                        }
                    }

                    // Runs for every parsed publication, after the typed flow for it, if there is
                    // one.
                    saveEvent()
                }
            }

        }
    }

    companion object {
        /**
         * These flows belong to the class, so all instances share them. With no subscribers, an
         * emit drops its value at once. When one slow collector already has a value waiting in the
         * single buffer slot, a further emit suspends and holds the blocked callback thread.
         */
        val newOrderFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val addDishesFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val urgeFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val statusUpdateFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
        val abnormalFlow = MutableSharedFlow<CustomData>(extraBufferCapacity = 1)
        val changeTableFlow = MutableSharedFlow<CustomData>(extraBufferCapacity = 1)
        /**
         * DROP_OLDEST means emit never suspends here: a new order id replaces one that has not yet
         * been collected.
         */
        val dishesUpdateFlow =
            MutableSharedFlow<String>(
                extraBufferCapacity = 1,
                onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
    }
}
