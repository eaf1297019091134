/*
 * Gson consults shouldSkipField for each field and shouldSkipClass for each type it meets;
 * answering true from shouldSkipClass would drop every field declared with that type, not just one
 * field.
 */
package com.renvivex.easiair.protocol;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * GsonProvider's exclusion strategy. A message's JSON keeps all its fields, header fields included
 * (see CommandEncoder), so nothing is skipped yet; this is where a field to leave out is named.
 */
public class MessageExclusion implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
