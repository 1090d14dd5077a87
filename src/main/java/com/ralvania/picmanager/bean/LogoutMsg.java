/*
 * Empty class with no fields or methods; an instance carries meaning only through its type.
 */
package com.ralvania.picmanager.bean;

public class LogoutMsg {
}
