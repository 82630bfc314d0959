package com.cylenia.vpn.vpn;

/**
 * Tracked alongside the numeric connectionState codes, not in place of them.
 */
public enum ControllerState {
    IDLE,                // 0 – нічого не відбувається
    STARTED,             // 1
    TESTING,             // 2 – виконуються тести зʼєднання
    RUNNING              // 3 – перевірку зʼєднання завершено
}
