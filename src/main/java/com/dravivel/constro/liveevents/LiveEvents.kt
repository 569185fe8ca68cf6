/*
 * Holds a shared string constant named for the login-success-finish event.
 */
package com.dravivel.constro.liveevents

object LiveEvents {
    const val LOGIN_SUCCESS_FINISH = "Login_Success_Finish"
}
