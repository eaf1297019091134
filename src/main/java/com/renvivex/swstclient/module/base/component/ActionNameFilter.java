/*
 * Passes an action only when its getAction() exactly equals one of the names given to the
 * constructor, so event streams can keep just the actions they want.
 */
package com.renvivex.swstclient.module.base.component;

import androidx.annotation.NonNull;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

import io.reactivex.functions.Predicate;

public class ActionNameFilter implements Predicate<BaseAction> {
    final String[] actionNames;

    public ActionNameFilter(@NonNull String... actionNames) {
        this.actionNames = actionNames;
    }

    @Override
    public boolean test(BaseAction action) throws Exception {
        // Uses a case-sensitive linear scan; an action with a null name fails, an empty name list
        // lets nothing through, and a null entry in the array throws.
        for (String name : actionNames) {
            if (name.equals(action.getAction())) {
                return true;
            }
        }
        return false;
    }
}
