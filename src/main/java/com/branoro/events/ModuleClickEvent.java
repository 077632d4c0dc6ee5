/*
 * A plain, non-parcelable holder that carries one ModuleInfo, set at construction and changeable
 * later.
 */
package com.branoro.events;

import com.branoro.map.sdk.model.ModuleInfo;

public class ModuleClickEvent {
    public ModuleClickEvent(ModuleInfo module) {
        this.module = module;
    }
    public ModuleInfo module;
    
    public ModuleInfo getModule() {
        return module;
    }
    
    public void setModule(ModuleInfo module) {
        this.module = module;
    }
    
}
