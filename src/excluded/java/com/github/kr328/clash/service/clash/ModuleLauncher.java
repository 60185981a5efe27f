/*
 * Keeps a scope and a shared module list; each launch call passes the scope to w_2.p together with
 * a new RunModuleBlock built from that list and the given module.
 */
package com.github.kr328.clash.service.clash;

import com.github.kr328.clash.service.clash.module.Module;

import java.util.ArrayList;

import kotlinx.coroutines.u_2;
import kotlinx.coroutines.w_2;

public final class ModuleLauncher
{
    public final u_2 scope;
    public final ArrayList<Module> modules;

    public ModuleLauncher(u_2 scope, ArrayList<Module> modules) {
        this.scope = scope;
        this.modules = modules;
    }

    public final void launch(Module module) {
        w_2.p(scope, null, new RunModuleBlock(this.modules, module, null), 3);
    }
}
