/*
 * Acts as a callback for a message-list response, forwarding the messages to the outer object's
 * socket only when the response is a success.
 */
package io.norveno.websocket

import io.norveno.api.ClyApiResponse
import io.norveno.entity.chat.ClyMessage
import org.json.JSONObject

internal class ClySocketConnectLambdaCallback(
    private val payloadJson: JSONObject,
    private val outer: ClySocketConnectLambda
) : (ClyApiResponse<ArrayList<ClyMessage>>) -> Unit {
    override fun invoke(response: ClyApiResponse<ArrayList<ClyMessage>>) {
        // Any other response is ignored, so the socket gets nothing on failure.
        if (response is ClyApiResponse.Success) {
            outer.clySocket.onMessageNewsCallbackWithRetry(response.result)
        }
    }
}
