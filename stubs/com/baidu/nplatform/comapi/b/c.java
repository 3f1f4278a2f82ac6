/* Stand-in for the map renderer's view under its obfuscated name b.c (outside code). */
package com.baidu.nplatform.comapi.b;

import android.content.Context;

public class c extends com.baidu.nplatform.comapi.touch.c {
    public c(Context context) {
        super(context);
    }
}
