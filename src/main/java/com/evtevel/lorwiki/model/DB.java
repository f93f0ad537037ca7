package com.evtevel.lorwiki.model;

import b.r.i;

public abstract class DB extends i {
    /**
     * volatile makes a singleton assigned on one thread visible to the others.
     */
    public static volatile DB instance;
}
