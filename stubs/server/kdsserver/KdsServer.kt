// Stand-in for the KDS backend (REST API), its Centrifugo websocket and the log collector, none of
// which can be reached here: one MockWebServer on loopback holding live state (devices, login
// attempts, tokens, orders per shop). The websocket speaks the client protocol of centrifuge-java 0.4.1
// (protobuf Command/Reply frames, varint length-delimited, in binary messages).
package kdsserver

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.protobuf.ByteString as ProtoBytes
import io.github.centrifugal.centrifuge.internal.protocol.Protocol
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.toByteString

class KdsServer(val data: StartData = StartData.load()) {

    class Device(val id: String, var name: String, val shopId: String, val loginCode: String, val orderTypes: List<OrderTypeData>)

    /** Serialized as the app's DishModel. */
    class Dish(
        val id: String, val name: String, val spec: String, val quantity: Int, val remark: String,
        val extra_needing: List<String>, val extra_option: List<String>, val is_takeaway: Boolean,
        val is_add_dishes: Boolean, val order_at: Long, var status: String
    )

    class Order(
        val id: String, val shopId: String, val orderType: String, var tableNum: String, val pickUpCode: String,
        val remark: String, val createAt: Long, val dueAt: Long, val needCutlery: Boolean, val platform: String,
        var isUrge: Boolean, val dishes: MutableList<Dish>, var status: String = "pending"
    )

    class LogUpload(val store: String, val body: String)

    private class Attempts(var failed: Int = 0, var lockedUntil: Long = 0)

    private class Reply(val code: Int, val msg: String, val reason: String? = null, val data: Any? = null)

    private val gson = Gson()
    private val server = MockWebServer()
    private val pinger = Executors.newSingleThreadScheduledExecutor { Thread(it, "kds-ws-ping").apply { isDaemon = true } }
    private val devices = linkedMapOf<String, Device>()
    private val orders = linkedMapOf<String, Order>()
    private val tokens = mutableMapOf<String, String>()
    private val attempts = mutableMapOf<String, Attempts>()
    private val sessions = mutableListOf<Session>()
    private val uploads = mutableListOf<LogUpload>()
    private var added = 0

    init {
        val now = System.currentTimeMillis()
        data.devices.forEach { devices[it.id] = Device(it.id, it.name, it.shop_id, it.login_code, it.order_types) }
        data.shops.forEach { shop ->
            shop.orders.forEach { o ->
                val createAt = now - o.minutes_ago * 60_000
                val dishes = o.dishes.map {
                    Dish(it.id, it.name, it.spec, it.quantity, it.remark, it.extra_needing, it.extra_option,
                        it.is_takeaway, it.is_add_dishes, createAt, it.status)
                }
                orders[o.id] = Order(o.id, shop.id, o.order_type, o.table_num, o.pick_up_code, o.remark, createAt,
                    if (o.due_in_minutes > 0) createAt + o.due_in_minutes * 60_000 else 0, o.is_need_cutlery,
                    o.third_party_platform, o.is_urge, dishes.toMutableList())
            }
        }
    }

    // ── Life cycle ────────────────────────────────────────────────────────────

    /** Starts on 127.0.0.1 ([port] 0: any free port) and returns the base URL, e.g. http://127.0.0.1:PORT. */
    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        // Centrifugo pings every PING_SECONDS; the client drops the link when pings stop.
        pinger.scheduleAtFixedRate({ ping() }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS)
        return "http://127.0.0.1:${server.port}"
    }

    fun shutdown() {
        pinger.shutdownNow()
        synchronized(this) { sessions.toList() }.forEach { it.socket?.close(1001, "server shutdown") }
        server.shutdown()
    }

    // ── Calls for tests and the launcher ──────────────────────────────────────

    class NewDish(val name: String, val quantity: Int = 1, val spec: String = "")

    /** Adds a pending order to [shopId] and publishes OrderPin:Kds:Order:New; returns its id. */
    @Synchronized
    fun addOrder(
        orderType: String, dishes: List<NewDish>, tableNum: String = "", pickUpCode: String = "",
        shopId: String = data.shops.first().id
    ): String {
        val now = System.currentTimeMillis()
        val id = "$shopId-n${++added}"
        val list = dishes.mapIndexed { i, d ->
            Dish("$id-d${i + 1}", d.name, d.spec, d.quantity, "", emptyList(), emptyList(), false, false, now, "pending")
        }
        val order = Order(id, shopId, orderType, tableNum, pickUpCode, "", now, 0, false, "", false, list.toMutableList())
        orders[id] = order
        publish(order, "OrderPin:Kds:Order:New")
        return id
    }

    /** Flags the order as urged and publishes OrderPin:Kds:Order:Urge. */
    @Synchronized
    fun urgeOrder(orderId: String) {
        val order = orders.getValue(orderId)
        order.isUrge = true
        publish(order, "OrderPin:Kds:Order:Urge")
    }

    /** Moves the order to [newTableNum] and publishes OrderPin:Kds:Order:ChangeTable (table_num old, new_table_num new). */
    @Synchronized
    fun changeTable(orderId: String, newTableNum: String) {
        val order = orders.getValue(orderId)
        val old = order.tableNum
        order.tableNum = newTableNum
        publish(order, "OrderPin:Kds:Order:ChangeTable", tableNum = old, newTableNum = newTableNum)
    }

    /** Cancels the order (it leaves the pending list) and publishes OrderPin:Kds:Order:Abnormal, type "cancel". */
    @Synchronized
    fun cancelOrder(orderId: String) {
        val order = orders.getValue(orderId)
        order.status = "cancelled"
        publish(order, "OrderPin:Kds:Order:Abnormal", type = "cancel")
    }

    /** pending, completed or cancelled; null for an unknown order. */
    @Synchronized
    fun orderStatus(orderId: String): String? = orders[orderId]?.status

    @Synchronized
    fun dishStatus(orderId: String, dishId: String): String? = orders[orderId]?.dishes?.firstOrNull { it.id == dishId }?.status

    @Synchronized
    fun deviceName(deviceId: String): String? = devices[deviceId]?.name

    @Synchronized
    fun logUploads(): List<LogUpload> = uploads.toList()

    /** Waits until a websocket client has subscribed to its channel. */
    fun awaitSubscriber(timeoutMs: Long = 10_000): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (synchronized(this) { sessions.any { it.subscribed.isNotEmpty() } }) return true
            Thread.sleep(20)
        }
        return false
    }

    // ── HTTP ──────────────────────────────────────────────────────────────────

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: ""
        if (path == WS_PATH) return MockResponse().withWebSocketUpgrade(Session())
        if (path.startsWith("/logstores/") && path.endsWith("/track")) return keepLog(path, request)
        synchronized(this) {
            if (path == "/kds/device/login") return json(200, login(body(request)))
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
            val device = tokens[token]?.let { devices[it] }
                ?: return json(401, Reply(401, "unauthorized", "unknown or missing token"))
            val reply = when (path) {
                "/kds/device/logout" -> Reply(0, "success").also { tokens.remove(token) }
                "/kds/device/detail" -> detail(device, body(request))
                "/kds/device/name" -> rename(device, body(request))
                "/kds/order/pending" -> pending(device, request.requestUrl?.queryParameter("shop_id"))
                "/kds/order/status" -> orderStatus(device, body(request))
                "/kds/dish/status" -> dishStatus(device, body(request))
                else -> return json(404, Reply(404, "not found", path))
            }
            return json(200, reply)
        }
    }

    private fun body(request: RecordedRequest): Map<String, Any?> {
        val text = request.body.readUtf8()
        @Suppress("UNCHECKED_CAST")
        return if (text.isBlank()) emptyMap() else gson.fromJson(text, Map::class.java) as Map<String, Any?>
    }

    private fun json(status: Int, reply: Reply) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(gson.toJson(reply))

    private fun login(body: Map<String, Any?>): Reply {
        val now = System.currentTimeMillis()
        val lock = data.login_lock
        // Wrong codes are counted per requesting device (its address and model).
        val record = attempts.getOrPut("${body["ip"]}|${body["device_model"]}") { Attempts() }
        if (record.lockedUntil > now) {
            val ttl = (record.lockedUntil - now + 999) / 1000
            return Reply(60002, "locked", "device locked for $ttl s", mapOf("lock_ttl" to ttl))
        }
        if (record.lockedUntil != 0L) {
            record.failed = 0
            record.lockedUntil = 0
        }
        val device = devices.values.firstOrNull { it.loginCode == body["login_code"] }
        if (device == null) {
            record.failed++
            if (record.failed >= lock.max_failures) {
                record.lockedUntil = now + lock.lock_seconds * 1000
                return Reply(60002, "locked", "device locked for ${lock.lock_seconds} s", mapOf("lock_ttl" to lock.lock_seconds))
            }
            return Reply(60001, "wrong code",
                "Incorrect login code, ${lock.max_failures - record.failed} attempts left",
                mapOf("failed_count" to record.failed))
        }
        record.failed = 0
        val token = UUID.randomUUID().toString()
        tokens[token] = device.id
        return Reply(0, "success", data = mapOf(
            "failed_count" to 0,
            "lock_ttl" to 0,
            "kds_device_info" to mapOf("id" to device.id, "name" to device.name, "shop_id" to device.shopId),
            "token" to token
        ))
    }

    private fun detail(device: Device, body: Map<String, Any?>): Reply {
        if (body["kds_device_id"] != device.id || body["shop_id"] != device.shopId) {
            return Reply(40003, "forbidden", "the device or shop does not belong to this login")
        }
        val types = device.orderTypes.map { mapOf("is_display" to it.is_display, "type" to it.type) }
        return Reply(0, "success", data = mapOf(
            "name" to device.name,
            "display_setting" to mapOf("order_display" to mapOf("order_type_display" to types))
        ))
    }

    private fun rename(device: Device, body: Map<String, Any?>): Reply {
        val name = (body["name"] as? String)?.trim().orEmpty()
        return when {
            body["kds_device_id"] != device.id || body["shop_id"] != device.shopId ->
                Reply(40003, "forbidden", "the device or shop does not belong to this login")
            name.isEmpty() -> Reply(40001, "bad request", "name is required")
            else -> {
                device.name = name
                Reply(0, "success", data = mapOf("name" to name))
            }
        }
    }

    private fun pending(device: Device, shopId: String?): Reply {
        if (shopId != device.shopId) return Reply(40003, "forbidden", "the shop does not belong to this login")
        val items = orders.values.filter { it.shopId == shopId && it.status == "pending" }.map { orderJson(it) }
        return Reply(0, "success", data = mapOf("total" to items.size, "items" to items))
    }

    private fun orderStatus(device: Device, body: Map<String, Any?>): Reply {
        val status = body["status"] as? String
        val order = findOrder(device, body) ?: return Reply(40004, "not found", "order not found")
        return when {
            status != "pending" && status != "completed" -> Reply(40001, "bad request", "unknown status $status")
            order.status == "cancelled" -> Reply(40009, "conflict", "order is cancelled")
            else -> {
                order.status = status
                // Completing an order completes its open dishes; reopening it reopens the completed ones.
                val from = if (status == "completed") "pending" else "completed"
                order.dishes.filter { it.status == from }.forEach { it.status = status }
                publish(order, "OrderPin:Kds:Order:StatusUpdate")
                Reply(0, "success", data = mapOf("order_id" to order.id, "status" to status))
            }
        }
    }

    private fun dishStatus(device: Device, body: Map<String, Any?>): Reply {
        val status = body["status"] as? String
        val order = findOrder(device, body) ?: return Reply(40004, "not found", "order not found")
        val dish = order.dishes.firstOrNull { it.id == body["dishes_id"] }
            ?: return Reply(40004, "not found", "dish not found")
        return when {
            status != "pending" && status != "completed" -> Reply(40001, "bad request", "unknown status $status")
            order.status == "cancelled" || dish.status == "cancelled" -> Reply(40009, "conflict", "cancelled")
            else -> {
                dish.status = status
                // The order is done once no dish is open, and open again as soon as one is.
                order.status = if (order.dishes.any { it.status == "pending" }) "pending" else "completed"
                publish(order, "OrderPin:Kds:Dishes:Update", dishes = listOf(dish))
                Reply(0, "success", data = mapOf("order_id" to order.id, "dishes_id" to dish.id, "status" to status))
            }
        }
    }

    private fun findOrder(device: Device, body: Map<String, Any?>): Order? =
        orders[body["order_id"] as? String ?: ""]?.takeIf { it.shopId == device.shopId && body["shop_id"] == device.shopId }

    /** The app's OrderModel JSON. */
    private fun orderJson(o: Order) = mapOf(
        "id" to o.id,
        "order_type" to o.orderType,
        "table_num" to o.tableNum,
        "pick_up_code" to o.pickUpCode,
        "remark" to o.remark,
        "create_at" to o.createAt,
        "order_at" to o.createAt,
        "delivered_at" to if (o.orderType == "delivery") o.dueAt else 0L,
        "self_pick_up_at" to if (o.orderType == "self_pick_up") o.dueAt else 0L,
        "is_need_cutlery" to o.needCutlery,
        "third_party_platform" to o.platform,
        "is_cancel" to (o.status == "cancelled"),
        "is_urge" to o.isUrge,
        "is_add_dish" to o.dishes.any { it.is_add_dishes },
        "pending_dishes" to o.dishes.filter { it.status == "pending" },
        "completed_dishes" to o.dishes.filter { it.status == "completed" },
        "cancelled_dishes" to o.dishes.filter { it.status == "cancelled" }
    )

    private fun keepLog(path: String, request: RecordedRequest): MockResponse {
        val text = request.body.readUtf8()
        val isLog = runCatching { JsonParser.parseString(text).asJsonObject.has("__logs__") }.getOrDefault(false)
        if (!isLog) return MockResponse().setResponseCode(400).setBody("body is not a log group")
        synchronized(this) { uploads += LogUpload(path.removePrefix("/logstores/").removeSuffix("/track"), text) }
        return MockResponse().setResponseCode(200)
    }

    // ── Centrifugo ────────────────────────────────────────────────────────────

    private fun channelOf(shopId: String) = "kds:$shopId"

    /** Sends a PublishDataModel JSON (custom_data: CustomData JSON) to the order's shop channel. */
    private fun publish(
        order: Order, msgType: String, type: String = "", dishes: List<Dish> = order.dishes,
        tableNum: String = order.tableNum, newTableNum: String = ""
    ) {
        val custom = mapOf(
            "order_id" to order.id,
            "type" to type,
            "order_type" to order.orderType,
            "pick_up_code" to order.pickUpCode,
            "table_num" to tableNum,
            "platform" to order.platform,
            "dishes" to dishes.map { mapOf("id" to it.id, "name" to it.name, "spec" to it.spec, "quantity" to it.quantity) },
            "new_table_num" to newTableNum
        )
        val payload = gson.toJson(mapOf(
            "biz_id" to order.id,
            "msg_type" to msgType,
            "custom_data_type" to 1,
            "custom_data" to gson.toJson(custom)
        ))
        val channel = channelOf(order.shopId)
        val push = Protocol.Push.newBuilder().setChannel(channel)
            .setPub(Protocol.Publication.newBuilder().setData(ProtoBytes.copyFromUtf8(payload)))
        val frame = frame(Protocol.Reply.newBuilder().setPush(push).build())
        sessions.filter { channel in it.subscribed }.forEach { it.socket?.send(frame) }
    }

    private fun ping() {
        // An empty reply is a server ping; the client answers with an empty command (pong).
        val frame = frame(Protocol.Reply.getDefaultInstance())
        synchronized(this) { sessions.filter { it.channel != null } }.forEach { it.socket?.send(frame) }
    }

    private fun frame(reply: Protocol.Reply): ByteString =
        ByteArrayOutputStream().also { reply.writeDelimitedTo(it) }.toByteArray().toByteString()

    private fun error(code: Int, message: String) =
        Protocol.Reply.newBuilder().setError(Protocol.Error.newBuilder().setCode(code).setMessage(message))

    /** One websocket connection. */
    private inner class Session : WebSocketListener() {
        var socket: WebSocket? = null
        /** The channel this connection may subscribe to, set by a successful connect. */
        var channel: String? = null
        val subscribed = mutableSetOf<String>()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            synchronized(this@KdsServer) { sessions += this }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            synchronized(this@KdsServer) {
                val input = bytes.toByteArray().inputStream()
                while (input.available() > 0) {
                    val command = Protocol.Command.parseDelimitedFrom(input)
                    // Only connect, subscribe, unsubscribe and the empty pong command are handled
                    // here. Every other command, such as publish, presence, history, RPC or
                    // refresh, gets error 104 "method not found". Centrifugo itself serves those
                    // commands.
                    val reply = when {
                        command.hasConnect() -> connect(command.connect)
                        command.hasSubscribe() -> subscribe(command.subscribe.channel)
                        command.hasUnsubscribe() -> {
                            subscribed.remove(command.unsubscribe.channel)
                            Protocol.Reply.newBuilder().setUnsubscribe(Protocol.UnsubscribeResult.getDefaultInstance())
                        }
                        // An empty command is the pong to a ping.
                        command.id == 0 -> continue
                        else -> error(104, "method not found")
                    }
                    webSocket.send(frame(reply.setId(command.id).build()))
                }
            }
        }

        /** The connect data {"token", "device"} must carry a live token, and the name be app_<device id>. */
        private fun connect(request: Protocol.ConnectRequest): Protocol.Reply.Builder {
            val token = runCatching {
                JsonParser.parseString(request.data.toStringUtf8()).asJsonObject.get("token").asString
            }.getOrNull()
            val device = token?.let { tokens[it] }?.let { devices[it] }
            if (device == null || request.name != "app_${device.id}") return error(101, "unauthorized")
            channel = channelOf(device.shopId)
            val result = Protocol.ConnectResult.newBuilder()
                .setClient(UUID.randomUUID().toString())
                .setVersion("kds-stand-in")
                .setData(ProtoBytes.copyFromUtf8(gson.toJson(mapOf("channel" to channel))))
                .setPing(PING_SECONDS.toInt())
                .setPong(true)
            return Protocol.Reply.newBuilder().setConnect(result)
        }

        private fun subscribe(name: String): Protocol.Reply.Builder = when {
            channel == null -> error(101, "unauthorized")
            name != channel -> error(103, "permission denied")
            !subscribed.add(name) -> error(105, "already subscribed")
            else -> Protocol.Reply.newBuilder().setSubscribe(Protocol.SubscribeResult.getDefaultInstance())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(this@KdsServer) { sessions -= this }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(this@KdsServer) { sessions -= this }
        }
    }

    companion object {
        const val WS_PATH = "/centrifugo/connection/websocket"
        private const val PING_SECONDS = 25L

        /** Starts the server with its start data (args: [port]) and prints its URL; runs until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = KdsServer()
            println(server.start(args.firstOrNull()?.toInt() ?: 0))
            Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
            Thread.currentThread().join()
        }
    }
}
