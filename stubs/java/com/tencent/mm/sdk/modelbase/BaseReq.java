/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): the type of a request that
 * IWXAPI.sendReq hands to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
