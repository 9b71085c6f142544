/*
 * Orders modules by depth-first search, so each module's dependencies are pushed before the module
 * itself. The constructor does all the work; getSorted returns the stack, whose list order runs
 * from dependencies to dependents.
 */
package com.velsavan.core.modules;

import java.util.List;
import java.util.Stack;

public class TopologicalSort
{
    private Stack<SDKModule> moduleStack;

    public TopologicalSort(List<SDKModule> modules)
    {
        moduleStack = new Stack<>();
        for (SDKModule sm : modules) {
            DFS(sm);
        }
    }

    /**
     * Example: if A depends on B and the input is [A, B], B is pushed during A's visit and then A;
     * B's own visit finds it already present, giving [B, A].
     */
    private  void DFS(SDKModule node)
    {
        List<SDKModule> dependencies = node.getDependencyModules();
        for (SDKModule child : dependencies) {
            if (child != null && !isExist(child)) {
                DFS(child);
            }
        }

        if (isExist(node)) {
            return;
        }
        moduleStack.push(node);
    }

    private boolean isExist(SDKModule sm)
    {
        return  (moduleStack.indexOf(sm) >= 0);
    }

    public List<SDKModule> getSorted()
    {
        return moduleStack;
    }
}
