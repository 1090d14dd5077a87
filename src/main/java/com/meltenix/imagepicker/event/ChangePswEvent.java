/*
 * Immutable event object with two flags set once at construction: whether the password is numeric,
 * and whether the password view should be shown first.
 */
package com.meltenix.imagepicker.event;

/**
 * 密码设置完成的事件：数字密码或计算器密码
 */
public class ChangePswEvent {
    private final boolean isNumPwd;
    private final boolean mShowPasswordViewFirst;

    public ChangePswEvent(boolean isNumPwd, boolean showPasswordViewFirst) {
        this.isNumPwd = isNumPwd;
        this.mShowPasswordViewFirst = showPasswordViewFirst;
    }

    public boolean isNumPwd() {
        return isNumPwd;
    }

    public boolean ismShowPasswordViewFirst() {
        return mShowPasswordViewFirst;
    }
}
