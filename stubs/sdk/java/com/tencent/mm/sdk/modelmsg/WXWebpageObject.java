/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a shared web page. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
