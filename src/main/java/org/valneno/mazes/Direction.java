package org.valneno.mazes;

/**
 * BACK is never chosen at random; it only signals a dead end.
 */
public enum Direction {
    TOP,              // 上
    RIGHT,          // 右
    BOTTOM,        // 下
    LEFT,            // 左
    BACK              // 如果3个方向都不能走，则退回
}
