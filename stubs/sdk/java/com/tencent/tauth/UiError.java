/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): the error a share reports. The stand-in
 * reports none. See stubs/sdk/README.md.
 */
package com.tencent.tauth;

public class UiError {
}
