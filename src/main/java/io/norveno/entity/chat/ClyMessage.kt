package io.norveno.entity.chat

/**
 * One chat message as the API returns it.
 */
class ClyMessage
