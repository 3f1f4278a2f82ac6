/* Stand-in for the sign-in SDK's account types (outside code). */
package com.baidu.sapi2.account;

public enum AccountType {
    NORMAL
}
