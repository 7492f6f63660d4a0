/*
 * Marker event with no data, so its type alone carries the meaning.
 */
package com.galrarex.forum.event;

public class LoginOutEvent {
}
