/*
 * Event with no data; receiving its type is the entire signal.
 */
package com.galdalix.browser.evt;

public class EvtOutOfMemory {
}
