/*
 * Test channel entry whose two fields both default to "1".
 */
package com.dravivel.constro.test.bean

data class TestCategory(
    var idTestChannel: String = "1",
    var name: String = "1"
)
