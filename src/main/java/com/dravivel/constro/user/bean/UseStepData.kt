/*
 * Holds one step's content, image, ordering and type values, all as nullable strings.
 */
package com.dravivel.constro.user.bean

data class UseStepData(
    var content: String?,
    var idFunctionExplainInfo: String?,
    var img: String?,
    var indexs: String?,
    var type: String?
)
