/*
 * Response wrapper carrying one optional test record with a message and status.
 */
package com.dravivel.constro.testpro.bean

data class TestProResultResponse(var data: TestProResult?, var message: String?, var status: String?)
