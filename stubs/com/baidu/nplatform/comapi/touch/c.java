/* Stand-in for the map renderer's view under its obfuscated name touch.c (outside code). */
package com.baidu.nplatform.comapi.touch;

import android.content.Context;

public class c extends MapRenderView {
    public c(Context context) {
        super(context);
    }
}
