/*
 * Carries one login-state flag to whoever receives this event.
 */
package com.thl.framework.event;

public class LoginEvent {
    public boolean loginStatus;

    public LoginEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
