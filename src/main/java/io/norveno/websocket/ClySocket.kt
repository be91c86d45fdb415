package io.norveno.websocket

import io.norveno.entity.chat.ClyMessage

/**
 * The chat socket: hands the messages it is given on to whoever listens.
 */
class ClySocket {
    private val listeners = ArrayList<(ArrayList<ClyMessage>) -> Unit>()

    fun addListener(listener: (ArrayList<ClyMessage>) -> Unit) {
        listeners.add(listener)
    }

    fun onMessageNewsCallbackWithRetry(messages: ArrayList<ClyMessage>) {
        listeners.forEach { it(messages) }
    }
}
