// Stand-in for the maker's courseware player SDK (com.xh.player), which no registry serves: told the
// playing position (ms) while playing, and when playing reaches the end.
package com.xh.player.base;

public interface IPlayerProgressChangeListener {
    void onProgressChange(int progress);

    void onPlayComplete();
}
