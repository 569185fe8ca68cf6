/*
 * Plain holder for one test result with its score bounds; every field may be null.
 */
package com.dravivel.constro.testpro.bean

data class NewTestResult(
    var id: Long?,
    var description: String?,
    var minScore: String?,
    var maxScore: String?,
    var testId: String?,
    var result: String?
)
