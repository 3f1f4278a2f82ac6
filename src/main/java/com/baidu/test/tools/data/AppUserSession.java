/*
 * Serializable holder for the signed-in tester's user name only.
 */
package com.baidu.test.tools.data;

import java.io.Serializable;

/**
 * The signed-in road tester.
 */
public class AppUserSession implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mUserName;
}
