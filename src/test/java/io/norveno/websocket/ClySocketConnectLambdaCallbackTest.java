/*
 * Checks that the connect callback passes messages to the socket's listeners only for a successful
 * response. A bare ClyApiResponse subclass adds nothing. A Success that carries a list delivers
 * that same list once.
 */
package io.norveno.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import io.norveno.api.ClyApiResponse;
import io.norveno.entity.chat.ClyMessage;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;

public class ClySocketConnectLambdaCallbackTest {

    @Test
    public void onlyASuccessfulResponseReachesTheSocket() {
        ClySocket socket = new ClySocket();
        List<ArrayList<ClyMessage>> received = new ArrayList<>();
        // The lambda returns kotlin.Unit.INSTANCE because the listener is a Kotlin function that
        // returns Unit.
        socket.addListener(messages -> { received.add(messages); return kotlin.Unit.INSTANCE; });
        ClySocketConnectLambdaCallback callback =
                new ClySocketConnectLambdaCallback(new JSONObject(), new ClySocketConnectLambda(socket));

        callback.invoke(new ClyApiResponse<ArrayList<ClyMessage>>() { });
        assertEquals(0, received.size());

        ArrayList<ClyMessage> messages = new ArrayList<>();
        messages.add(new ClyMessage());
        callback.invoke(new ClyApiResponse.Success<>(messages));
        assertEquals(1, received.size());
        // assertSame shows that the list reaches the listener as the same instance, not as a copy.
        assertSame(messages, received.get(0));
    }
}
