package com.tang.project.bean;

import org.litepal.crud.LitePalSupport;

/**
 * Base of the app's LitePal tables. Declares no id: each table declares its own.
 */
public class BaseLitePalSupport extends LitePalSupport {
}
