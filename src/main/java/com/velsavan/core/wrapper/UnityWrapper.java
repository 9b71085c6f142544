/*
 * Empty CoreWrapper subclass whose source-only annotation asks export tooling for a Unity-facing
 * TortaNix class.
 */
package com.velsavan.core.wrapper;

import com.velsavan.sdk.wrapper.ZenExportClass;

@androidx.annotation.Keep
@ZenExportClass(
        exportClassName = "TortaNix",
        exportPath = "tortanix",
        namespace = "io.csharp.tortanix",
        isUnityWrapper = true
)
public class UnityWrapper extends CoreWrapper {
}
