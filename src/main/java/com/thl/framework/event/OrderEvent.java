/*
 * An empty marker event, the type that BaseAppFragment's subscriber method takes.
 */
package com.thl.framework.event;

public class OrderEvent {
}
