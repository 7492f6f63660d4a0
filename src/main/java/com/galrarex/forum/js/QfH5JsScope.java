/*
 * Declares the QfH5JsScope type, which has no members.
 */
package com.galrarex.forum.js;

public class QfH5JsScope {
}
