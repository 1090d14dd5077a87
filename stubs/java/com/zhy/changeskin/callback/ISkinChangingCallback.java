// Stand-in for ChangeSkin (com.zhy.changeskin): the callback of a skin change.
package com.zhy.changeskin.callback;

public interface ISkinChangingCallback {
    void onStart();

    void onError(Exception e);

    void onComplete();
}
