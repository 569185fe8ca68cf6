/*
 * Event object that carries a nullable token after a successful sign-in.
 */
package com.dravivel.constro.liveevents

class LoginEvent(var token: String?)
