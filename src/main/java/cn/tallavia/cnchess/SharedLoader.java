/*
 * Loads the shared C++ runtime, then OpenAL, into the process when load() is called.
 */
package cn.tallavia.cnchess;

/**
 * 加载依赖的本机库。
 */
public final class SharedLoader {
    // @formatter:off
    public static void load() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("openal");
    }
    // @formatter:on
}
