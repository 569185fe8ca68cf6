/*
 * Holds one chosen feedback image: whether it came from the camera, its original path, and the
 * path of a compressed copy. The class is Serializable.
 */
package com.dravivel.constro.user.bean

import java.io.Serializable

class FeedbackImageBean : Serializable {
    var isCamera = false // true为照相 false为图片
    var imagePath // 拍照后返回的图片路径或图库中图片的路径
            : String? = null
    var zipImagePath // 选择图库中的图片的压缩图。
            : String? = null

    constructor() {}
    constructor(isCamera: Boolean, imagePath: String?, zipImagePath: String?) {
        this.isCamera = isCamera
        this.imagePath = imagePath
        this.zipImagePath = zipImagePath
    }

    /**
     * Equality compares only isCamera and imagePath, so two beans that differ only in zipImagePath
     * are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val that = obj as FeedbackImageBean
        return if (isCamera != that.isCamera) {
            false
        } else imagePath == that.imagePath
    }
}
