/*
 * SCHttp reports here: Success with the status code and body stream, Error with the failure.
 */
package com.jaltalin.kdsg;

import java.io.InputStream;

/**
 * Receives the answer of an SCHttp call.
 */
public interface SCHttpDelegate {
    void Success(int nResponseCode, InputStream inputStream);

    void Error(Exception e);
}
