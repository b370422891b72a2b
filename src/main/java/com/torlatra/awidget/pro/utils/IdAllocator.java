/*
 * Keeps a per-instance map from name to integer id, so a name asked for again gets the id it was
 * first given.
 */
package com.torlatra.awidget.pro.utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Hands out one stable id per name, counting up from 9000.
public class IdAllocator {
    private HashMap<String, Integer> idsByName = new HashMap<String, Integer>();
    private AtomicInteger nextId = new AtomicInteger(9000);

    private int allocateId() { return nextId.getAndIncrement(); }

    /**
     * Synchronized so that two threads asking for the same new name cannot both allocate an id. A
     * null name is a valid HashMap key and gets an id too.
     */
    public synchronized int getIdFor(String name) {
        Integer result = idsByName.get(name);
        if (result == null) {
            result = allocateId();
            idsByName.put(name, result);
        }
        return result;
    }
}
