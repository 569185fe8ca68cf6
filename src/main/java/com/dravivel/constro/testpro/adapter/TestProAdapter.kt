/*
 * Binds each answer option of a question to a list row, showing its text and a checkbox that
 * reflects whether the option is selected.
 */
package com.dravivel.constro.testpro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calvilia.common.widget.checkbox.XCheckBox
import com.dravivel.constro.R
import com.dravivel.constro.test.ui.bean.TestScoreAnswerBean

class TestProAdapter constructor(data: MutableList<TestScoreAnswerBean.Questions.Answers>) :
    BaseQuickAdapter<TestScoreAnswerBean.Questions.Answers, BaseViewHolder>(
        R.layout.item_testpro_answer_layout,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: TestScoreAnswerBean.Questions.Answers) {
        // Set on every bind so a recycled row never keeps the previous answer's check state.
        holder.getView<XCheckBox>(R.id.cbox_checked).isChecked = item.isChecked
        holder.setText(R.id.tv_answer, item.content)

    }
}
