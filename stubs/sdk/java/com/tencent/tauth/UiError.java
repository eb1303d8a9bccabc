/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): the error a share reports. The stand-in
 * reports none. See stubs/README.md.
 */
package com.tencent.tauth;

public class UiError {
}
