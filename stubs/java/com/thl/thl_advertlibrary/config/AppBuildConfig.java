// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.config.AppBuildConfig): the build's distribution channel.
package com.thl.thl_advertlibrary.config;

public class AppBuildConfig {
    private static final AppBuildConfig INSTANCE = new AppBuildConfig();

    public static AppBuildConfig getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return "official";
    }
}
