package com.elremex.constellation.base.user

/**
 * The logged-in user, as AppUserC/login and getUserInfo answer it (stored by LoginUtils).
 * userType "1" ordinary, "2" VIP (gold name on the Me tab); endTime: end of the VIP ("yyyy-MM-dd HH:mm:ss").
 */
class UserInfo {
    var userId: String? = null
    var token: String? = null
    var userName: String? = null
    var userType: String? = null
    var avatar: String? = null
    var sex: String? = null
    var age: String? = null
    var thirdId: String? = null
    var sign_total_score: Int = 0
    var endTime: String? = null
}
