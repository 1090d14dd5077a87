package com.tang.project.listener;

import com.tang.project.bean.response.GoodsInfoCliVo;

/**
 * Told which VIP plan is selected.
 */
public interface IPayClickedListener {
    void onClicked(GoodsInfoCliVo goodsInfoCliVo);
}
