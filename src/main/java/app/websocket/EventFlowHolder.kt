/*
 * Holds one process-wide, unbuffered flow that receives every decoded socket publication.
 */
package app.websocket

import com.soldania.kds.model.EventModel
import kotlinx.coroutines.flow.MutableSharedFlow

object EventFlowHolder {
    val eventFlow = MutableSharedFlow<EventModel>()
}
