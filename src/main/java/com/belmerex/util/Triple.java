/*
 * Holds three values of any types in public final fields, each set once by the constructor.
 */
package com.belmerex.util;

import java.io.Serializable;

/**
 * Three values held together.
 */
public class Triple<A, B, C> implements Serializable
{
    private static final long serialVersionUID = 1L;

    public final A a;
    public final B b;
    public final C c;

    public Triple(A a, B b, C c)
    {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
