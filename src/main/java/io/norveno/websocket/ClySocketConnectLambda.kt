package io.norveno.websocket

/**
 * Connects to the chat socket; its callbacks deliver through [clySocket].
 */
class ClySocketConnectLambda(val clySocket: ClySocket)
