/*
 * Holds two int fields, srcFactor and dstFactor, with no methods.
 */
package com.velritix.basiccore.sprite;

public final class BlendMode {
    int srcFactor;
    int dstFactor;

}
