/* Stand-in for the sign-in SDK's remembered-accounts listener (outside code). */
package com.baidu.sapi2.account;

import java.util.List;

public interface LocalAccountsListener {
    void getResult(boolean result);

    void getResult(List<DisplayAccount> accounts);
}
