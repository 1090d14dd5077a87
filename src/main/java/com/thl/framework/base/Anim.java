package com.thl.framework.base;

public class Anim {
    /**
     * Open/close transition of a screen.
     */
    public enum AnimType {
        ANIM_RIGHT, ANIM_BOTTOM, DEFAULT
    }
}
