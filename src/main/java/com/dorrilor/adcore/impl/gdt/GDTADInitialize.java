/*
 * Initializes the GDT ad SDK by logging and then passing only the context and app id to
 * GDTAdSdk.init.
 */
package com.dorrilor.adcore.impl.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.dorrilor.adcore.base.IADInitialize;
import com.dorrilor.adcore.utils.ADLog;

public class GDTADInitialize implements IADInitialize {
    @Override
    public void init(Context context, String gdtAppId, String gdtAppKey, String... args) {
        ADLog.d("com.dorrilor.adcore.impl.gdt init");
        GDTAdSdk.init(context,gdtAppId);
    }
}
