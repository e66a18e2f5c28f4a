/*
 * Two states telling whether the app is in the foreground or the background.
 */
package com.fensaren.project_common

enum class AppState {

    /**
     * 在前台
     */
    Foreground,

    /**
     * 在后台
     */
    Background
}
