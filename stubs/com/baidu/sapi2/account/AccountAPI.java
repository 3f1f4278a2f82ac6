/*
 * Stand-in for the sign-in SDK's remembered accounts (outside code): each successful login
 * remembers its account (in memory, with a display password in place of the real one).
 */
package com.baidu.sapi2.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AccountAPI {
    private static final AccountAPI INSTANCE = new AccountAPI();
    private final List<DisplayAccount> accounts = new ArrayList<DisplayAccount>();

    public static AccountAPI getInstance(Context context) {
        return INSTANCE;
    }

    /** Called by a successful login: the account replaces an earlier one of the same name. */
    public synchronized void remember(DisplayAccount account) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getAccountName().equals(account.getAccountName())) {
                accounts.remove(i);
            }
        }
        accounts.add(account);
    }

    /** The remembered accounts of the given type. */
    public synchronized void asyncGetAccounts(LocalAccountsListener listener, AccountType type) {
        List<DisplayAccount> result = new ArrayList<DisplayAccount>();
        for (DisplayAccount a : accounts) {
            if (a.getAccountType() == type) {
                result.add(a);
            }
        }
        listener.getResult(result);
    }

    /** Forgets the named account; the listener hears whether it was remembered. */
    public synchronized void asyncDeleteSingleItem(LocalAccountsListener listener, AccountType type, String name) {
        boolean removed = false;
        for (int i = accounts.size() - 1; i >= 0; i--) {
            DisplayAccount a = accounts.get(i);
            if (a.getAccountType() == type && a.getAccountName().equals(name)) {
                accounts.remove(i);
                removed = true;
            }
        }
        listener.getResult(removed);
    }
}
