package com.renvivex.libdiscovery

/**
 * Description:       操作信令的状态
 */
enum class ActionStatus {
    /**
     * Ordinals follow declaration order, so reordering entries changes ordinal and compareTo.
     */
    WAIT_CONNECT,       // 等待连接中
    CONNECTING,         // 连接中....
    CONNECTED,          // 连接已建立
    DISABLED            // 连接关闭了
}
