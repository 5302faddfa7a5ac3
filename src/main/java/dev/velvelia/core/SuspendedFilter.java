package dev.velvelia.core;

/** Implemented by filters that can report whether they are suspended. */
public interface SuspendedFilter { boolean suspended(); }
