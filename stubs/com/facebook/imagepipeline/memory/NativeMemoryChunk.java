// Stands in for Fresco's NativeMemoryChunk (memory-type-native), whose memory is allocated and
// copied by the native libimagepipeline that is not here: the chunk is held in a Java buffer the
// way Fresco's own BufferMemoryChunk holds it, so encoded images fetched by the pipeline can be
// kept and decoded.
package com.facebook.imagepipeline.memory;

public class NativeMemoryChunk extends BufferMemoryChunk {

    public NativeMemoryChunk(int size) {
        super(size);
    }

    public NativeMemoryChunk() {
        super(0);
    }
}
