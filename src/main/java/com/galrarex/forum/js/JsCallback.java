/*
 * Declares the JsCallback type, which has no members.
 */
package com.galrarex.forum.js;

public class JsCallback {
}
