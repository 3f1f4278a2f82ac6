/* Stand-in for the speech synthesizer SDK's PCM data source (outside code). */
package com.baidu.speechsynthesizer.data;

public interface DataSource {
    /** The next block of 16-bit PCM, or null when none is ready. */
    byte[] fetch();

    /** True once every block has been fetched. */
    boolean isFinished();

    /** True when a block is ready to fetch. */
    boolean canFetch();
}
