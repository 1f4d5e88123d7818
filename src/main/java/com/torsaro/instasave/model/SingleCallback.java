/*
 * Generic callback that delivers three values of independent types in a single onResult call.
 */
package com.torsaro.instasave.model;

public interface SingleCallback<T, V,P> {
    void onResult(T arg1, V arg2,P arg3);
}
