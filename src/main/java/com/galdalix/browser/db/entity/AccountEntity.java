/*
 * Holds one account_name/account_type pair from the bookmarks' accounts.
 */
package com.galdalix.browser.db.entity;

public class AccountEntity {
    public String mAccountName;
    public String mAccountType;
}
