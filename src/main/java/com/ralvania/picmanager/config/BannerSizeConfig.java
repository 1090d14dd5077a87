/*
 * Static name and pixel size for two banner ad slots: both are 350 wide, the first is 150 high and
 * the second 75 high. The fields are not final, so any code can change them at runtime.
 */
package com.ralvania.picmanager.config;

public class BannerSizeConfig {

    public static String banner_1_name = "csj_banner_300";//第一场景广告banner图的名字
    public static int banner_1_wide = 350;//第一场景广告banner图的像素宽

    public static int banner_1_height = 150;//第一场景广告banner图像素高

    public static String banner_2_name = "csj_banner_150";//第二场景广告banner图的名字
    public static int banner_2_wide = 350;//第二场景广告banner图的像素宽

    public static int banner_2_height = 75;//第二场景广告banner图像素高
}
