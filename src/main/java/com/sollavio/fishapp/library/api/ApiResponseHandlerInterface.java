/*
 * Callback contract that receives a status code and the parsed ApiResponse when a request
 * succeeds.
 */
package com.sollavio.fishapp.library.api;

public interface ApiResponseHandlerInterface {
    void onSuccess(int code, ApiResponse data);
}
