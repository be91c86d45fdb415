package io.norveno.api

/**
 * The outcome of an API call; [Success] carries what the call returned.
 */
abstract class ClyApiResponse<out T> {
    class Success<out T>(val result: T) : ClyApiResponse<T>()
}
