/*
 * Declares no methods, so implementing it adds no behaviour or obligations.
 */
package com.jaldezo.crossnet.service;

public interface ServiceControlBack {
}
