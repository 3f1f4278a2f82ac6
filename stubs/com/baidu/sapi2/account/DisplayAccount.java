/* Stand-in for the sign-in SDK's remembered account (outside code). */
package com.baidu.sapi2.account;

public class DisplayAccount {
    private final AccountType type;
    private final String name;
    private final String displayPassword;

    public DisplayAccount(AccountType type, String name, String displayPassword) {
        this.type = type;
        this.name = name;
        this.displayPassword = displayPassword;
    }

    public AccountType getAccountType() {
        return type;
    }

    public String getAccountName() {
        return name;
    }

    public String getDisplayPassword() {
        return displayPassword;
    }
}
