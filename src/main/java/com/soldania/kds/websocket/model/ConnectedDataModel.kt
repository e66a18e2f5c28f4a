/*
 * Single-field websocket model holding a non-null channel string.
 */
package com.soldania.kds.websocket.model

data class ConnectedDataModel(
    val channel: String
)
