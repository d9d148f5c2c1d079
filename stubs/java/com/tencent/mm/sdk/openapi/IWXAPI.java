/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the type of an unused field of LoginActivity.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
