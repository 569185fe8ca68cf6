package com.dravivel.constro.test.bean

//测试bean
data class TestRowBean(
    var application_object: String?,//适用对象
    var consume_score:String?,//等级积分
    var createBy: Any?,//创建人id
    var createTime: Any?,//创建时间
    var discount_price: String?,//活动价格
    var idTestChannel: String?,//套题id
    var idTestInfo: String?,//测评id
    var indexs: String?,//题的index
    var isRecommend: String?,
    var link: String?,//测评路由地址app端
    var major_report_page: String?,//测评报告页
    var major_test_type: String?,//测评类型
    var parameter: String?,//测评路由参数类型json串
    var picUrl: String?,
    var question_num: String?,//题目数量
    var real_price: String?,//真实价格
    var reference: String?,//测评遵循
    var remark: Any?,//描述
    var route: String?,//测评页面路由名称
    var searchValue: Any?,//搜索信息
    var side_pic: Any?,//精选页侧边图
    var surplus_num: Any?,//剩余测评次数
    var testType: String?,//测评条目类型
    var test_harvest: String?,//测评收获
    var test_num: String?,
    var test_theory: String?,//测评原理
    var tikudesc: String?,
    var title: String?,//标题
    var type: String?,//测评分类
    var updateBy: Any?,//更新人id
    var updateTime: Any?,//更新时间
    var visitorCount: String? //参予次数
)
