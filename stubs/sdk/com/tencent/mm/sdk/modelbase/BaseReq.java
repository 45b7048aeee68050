// 外部 SDK 替身：微信 com.tencent.mm.sdk，按本应用的调用处写成；本机没有微信，isWXAppInstalled() 为 false，请求不会送出。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
