package com.dravivel.constro.home.yunshi

/** True when the String is not null. */
fun String?.NOTNULL() = this != null
