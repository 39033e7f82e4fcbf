/*
 * Adapts a two-argument (offset, length) call to BlockCacheSource.readCached on the receiver,
 * unboxing offset to long and length to int. The variant stored at construction selects a switch
 * branch, and each branch makes the same call.
 */
package app.playback;

import app.callable.MethodReference;
import app.fn.BinaryOperation;
import club.lorsaren.player.BlockCacheSource;

public final class PeekFunction extends MethodReference implements BinaryOperation {
    public final int variant;

    /**
     * The first six arguments go to MethodReference unchanged; variant is kept only for the switch
     * in invoke.
     */
    public PeekFunction(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant) {
        super(arity, receiver, owner, name, signature, flags);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object offset, Object length) {
        switch (this.variant) {
            case 0:
                {
                    long longValue = ((Number) offset).longValue();
                    int intValue = ((Number) length).intValue();
                    // readCached takes the length first and the offset second, the reverse of
                    // invoke's argument order.
                    return ((BlockCacheSource) this.receiver).readCached(intValue, longValue);
                }
            case 1:
                {
                    long longValue = ((Number) offset).longValue();
                    int intValue = ((Number) length).intValue();
                    return ((BlockCacheSource) this.receiver).readCached(intValue, longValue);
                }
            case 2:
                {
                    long longValue = ((Number) offset).longValue();
                    int intValue = ((Number) length).intValue();
                    return ((BlockCacheSource) this.receiver).readCached(intValue, longValue);
                }
            default:
                {
                    long longValue = ((Number) offset).longValue();
                    int intValue = ((Number) length).intValue();
                    return ((BlockCacheSource) this.receiver).readCached(intValue, longValue);
                }
        }
    }
}
