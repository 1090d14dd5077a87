/*
 * Answer to a feedback post; Gson sets the id, 0 if absent.
 */
package com.tang.project.bean.response;

/**
 * The stored feedback.
 */
public class SuggestVo {
    private long id;

    public long getId() {
        return id;
    }
}
