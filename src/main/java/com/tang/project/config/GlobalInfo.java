package com.tang.project.config;

import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.UserVo;

import java.util.List;

/**
 * What the business server last answered, kept for the whole process.
 */
public class GlobalInfo {
    public static List<GoodsInfoCliVo> goodsInfoCliVos;
    public static UserVo userInfo;
    public static ConfigShareVo configShareVo;
}
