// Stands in for ShareSDK's WechatClientNotExistException.
package cn.sharesdk.wechat.utils;

/**
 * The WeChat client is not installed.
 */
public class WechatClientNotExistException extends Exception {
}
