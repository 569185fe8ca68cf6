/*
 * Response wrapper pairing an optional result with a message and status string.
 */
package com.dravivel.constro.testpro.bean

data class NewTestVipResp(val data: NewTestResult?, var message: String?, var status: String?)
